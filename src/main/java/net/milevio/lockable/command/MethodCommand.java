/*
 * Wraps a reflected method that carries a CommandMethod annotation as a SkyCommand, turning chat
 * arguments into typed method arguments. The constructor reads the method's parameters once, maps
 * each one to a ParameterType and builds the usage string. invoke later walks those cached types
 * in the same order to parse args, calls the method, and reports format errors or crashes to the
 * sender. The type arrays, names and raw classes are parallel, indexed by parameter position minus
 * one, because the first parameter must be the sender. An unexpected exception during invoke marks
 * the command disabled.
 */
package net.milevio.lockable.command;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.milevio.lockable.LockableChests;
import net.milevio.lockable.SimpleLanguage;
import net.milevio.lockable.command.nullables.NullableBoolean;
import net.milevio.lockable.command.nullables.NullableFloat;
import net.milevio.lockable.command.nullables.NullableInt;
import net.milevio.lockable.command.nullables.NullableParameter;
import net.milevio.lockable.command.nullables.NullableUser;
import net.milevio.lockable.command.sender.SkyCommandSender;
import net.milevio.lockable.command.sender.User;
import net.milevio.lockable.util.StringUtils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

final class MethodCommand implements SkyCommand {

	/**
	 * Target of method.invoke in invoke; it receives the sender followed by the parsed arguments.
	 */
	private Method method;
	/**
	 * One entry per method parameter after the sender; the four NullableX kinds and NULLABLE
	 * itself are all stored as NULLABLE.
	 */
	private ParameterType[] methodParametersTypes;
	/**
	 * Inner value kind for each NULLABLE entry, in parameter order; invoke walks it with a
	 * separate counter, so it must stay in step with methodParametersTypes.
	 */
	private ParameterType[] nullableParametersTypes;
	private String[] aliases;
	private String[] parameterNames;
	/**
	 * Declared class per parameter, with the same indexing as methodParametersTypes; ENUM parsing
	 * needs the concrete enum class from here.
	 */
	private Class<?>[] rawParameters; // Enum Class Detection
	private CommandMethod annotation;
	/**
	 * Set from the configured disabled aliases, and also set by invoke after an unexpected
	 * exception.
	 */
	private boolean isDisabled;
	/**
	 * True when the method returns a value; invoke then casts that value to boolean and prints
	 * usage when it is false.
	 */
	private boolean printUsageOnFail;
	/**
	 * Built in the constructor, e.g. '/give [target] <amount>'; invoke searches it for bracketed
	 * parameter names to highlight the failing one.
	 */
	private String genUsage;

	@SuppressWarnings("unused")
	private MethodCommand() {
	}

	/**
	 * Ignores usedCommands and delegates to the two-argument constructor.
	 */
	public MethodCommand(Method method, List<String> usedCommands, List<String> disabledCommands) throws Exception {
		this(method, disabledCommands);
	}

	/**
	 * Throws NotACommandException when the annotation is absent, and IllegalAccessException when
	 * there are no parameters or the first is not a SkyCommandSender; aliases()[0] must exist
	 * because it starts the usage string.
	 */
	public MethodCommand(Method method, List<String> disabledCommands) throws Exception {
		CommandMethod info = method.getAnnotation(CommandMethod.class);

		if (info == null) {
			throw new NotACommandException("This method is not a command");
		}

		this.method = method;
		this.annotation = info;
		this.printUsageOnFail = !method.getReturnType().equals(void.class);
		this.aliases = info.aliases();
		this.isDisabled = false;
		// Any single alias listed in disabledCommands disables the whole command.
		for (String commandAlias : info.aliases()) {
			if (disabledCommands.contains(commandAlias)) {
				this.isDisabled = true;
			}
		}

		ArrayList<ParameterType> list = new ArrayList<ParameterType>();
		ArrayList<ParameterType> listNullable = new ArrayList<ParameterType>();
		ArrayList<Class<?>> rawList = new ArrayList<Class<?>>();
		ArrayList<String> nameList = new ArrayList<String>();
		genUsage = "/" + aliases[0];

		boolean first = true;
		for (Parameter par : method.getParameters()) {
			// findType compares classes by identity, so an enum parameter gets null here and is
			// recognised through isEnum instead.
			ParameterType type = ParameterType.findType(par.getType());
			if (type == null && par.getType().isEnum()) {
				type = ParameterType.ENUM;
			}

			// Without stored parameter names, getName returns synthesized names such as arg0,
			// which then appear in the usage text and error highlighting.
			if (!par.isNamePresent()) {
				LockableChests._instance.getConsole().printError("Parameter names are not present!");
			}

			if (first) {
				if (type != ParameterType.COMMAND_SENDER) {
					throw new IllegalAccessException("First argument MUST be SkyCommandSender");
				}

				first = false;
			} else {
				// Each NullableX wrapper becomes NULLABLE in the main list while its inner kind
				// goes to listNullable; a plain NullableParameter is treated as a nullable String.
				switch (type) {
				case NULLABLE_BOOLEAN:
					type = ParameterType.NULLABLE;
					listNullable.add(ParameterType.BOOLEAN);
					break;
				case NULLABLE_FLOAT:
					type = ParameterType.NULLABLE;
					listNullable.add(ParameterType.FLOAT);
					break;
				case NULLABLE_INT:
					type = ParameterType.NULLABLE;
					listNullable.add(ParameterType.INT);
					break;
				case NULLABLE_USER:
					type = ParameterType.NULLABLE;
					listNullable.add(ParameterType.USER);
					break;

				case NULLABLE:
					listNullable.add(ParameterType.STRING);
					break;
				default:
					break;
				}

				list.add(type);
				rawList.add(par.getType());
				nameList.add(par.getName());
				// Optional parameters are shown in angle brackets and required ones in square
				// brackets; a User[] parameter gets '...', e.g. '[targets...]'.
				String append = type == ParameterType.USER_ARRAY ? "..." : "";
				if (type == ParameterType.NULLABLE) {
					genUsage += " <" + par.getName() + append + ">";
				} else {
					genUsage += " [" + par.getName() + append + "]";
				}
			}
		}

		// Still true only when the method had no parameters at all.
		if (first) {
			throw new IllegalAccessException("Command contains no arguments!");
		}

		rawParameters = rawList.toArray(new Class<?>[rawList.size()]);
		parameterNames = nameList.toArray(new String[nameList.size()]);
		methodParametersTypes = list.toArray(new ParameterType[list.size()]);
		nullableParametersTypes = listNullable.toArray(new ParameterType[listNullable.size()]);

	}

	@Override
	public boolean canUseOnWorld(SkyCommandSender commandSender) {
		// Operators bypass the world check, and console senders are never blocked by it either.
		if (commandSender.isOp()) {
			return true;
		}

		if (commandSender.isPlayer()) {
			World world = ((User) commandSender).getWorld();
			// World names are compared case-insensitively.
			for (String name : annotation.disabledWorlds()) {
				if (world.getName().equalsIgnoreCase(name)) {
					return false;
				}
			}
		}

		return true;
	}

	@Override
	public String getDescription() {
		return annotation.description();
	}

	@Override
	public String[] getAliases() {
		return aliases;
	}

	@Override
	public String getUsage() {
		return genUsage;
	}

	@Override
	public String getPermission() {
		return annotation.permission();
	}

	@Override
	public String[] getBonusPermissions() {
		return annotation.bonusPermissions();
	}

	@Override
	public boolean isDisabled() {
		return isDisabled;
	}

	@Override
	public boolean canUseCommand(SkyCommandSender commandSender) {
		// Needs the annotation's permission, and non-player senders additionally need
		// serverCommand enabled.
		return commandSender.hasPermission(annotation.permission())
				&& (commandSender.isPlayer() || annotation.serverCommand());
	}

	@Override
	public boolean isAlias(String command) {
		// Case-insensitive match against every alias.
		for (String alias : aliases) {
			if (alias.equalsIgnoreCase(command)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void invoke(SkyCommandSender<? extends CommandSender> commandSender, String commandName, String[] args) {
		try {
			// Slot 0 is the sender, so parameter i reads its type from index i - 1.
			Object params[] = new Object[methodParametersTypes.length + 1];
			params[0] = commandSender;

			// nullable indexes nullableParametersTypes. negative is the gap between the parameter
			// index and the argument index: it starts at 1 for the sender slot and grows each time
			// an optional parameter rejects an argument, so the next parameter re-reads that same
			// argument.
			int nullable = 0;
			int negative = 1;

			// For example, with parameters (sender, NullableInt count, String name) and args
			// ['bob'], i = 1 reads args[0], fails to parse, leaves count unset and raises negative
			// to 2; i = 2 then reads args[0] again, so name becomes 'bob'.
			paramLoop: for (int i = 1; i < params.length; i++) {
				int argPos = i - negative;
				boolean isSet = true;
				// Running out of arguments is allowed only for a String[] parameter, which becomes
				// empty, or an optional one, which is left unset; anything else fails.
				if (args.length <= argPos) {
					if (methodParametersTypes[i - 1] == ParameterType.STRING_ARRAY) {
						List<String> args2 = new ArrayList<String>();
						// This range starts at args.length, so it holds only null padding, which
						// the filter drops, leaving an empty array.
						for (String string : Arrays.copyOfRange(args, args.length, params.length)) {
							if (string != null && !string.isEmpty()) {
								args2.add(string);
							}
						}
						params[i] = args2.toArray(new String[args2.size()]);
						// Leaves the loop, so any parameters after it stay null.
						break;
					} else if (methodParametersTypes[i - 1] == ParameterType.NULLABLE) {
						isSet = false;
					} else {
						throw new CommandFormatException(i - 1, "You are missing an argument.");
					}
				}

				switch (methodParametersTypes[i - 1]) {
				case BOOLEAN:
					// Unlike the optional boolean below, 'on' and 'off' are not accepted here.
					switch (args[argPos].toLowerCase()) {
					case "1":
					case "true":
					case "t":
					case "yes":
					case "y":
						params[i] = true;
						break;
					case "0":
					case "false":
					case "f":
					case "no":
					case "n":
						params[i] = false;
						break;
					default:
						throw new CommandFormatException(i - 1,
								ChatColor.YELLOW + args[argPos] + ChatColor.GRAY + " is not a toggle (e.g. true/false)");
					}
					break;

				case ENUM:
					try {
						// Input is upper-cased first, so 'red' matches a constant RED; any other
						// mismatch lists every constant of the enum.
						params[i] = Enum.valueOf(rawParameters[i - 1].asSubclass(Enum.class),
								args[argPos].toUpperCase());
					} catch (IllegalArgumentException ex) {
						throw new CommandFormatException(i - 1, "Valid " + rawParameters[i - 1].getSimpleName()
								+ " Types: [" + ChatColor.YELLOW + StringUtils.joinString(
										rawParameters[i - 1].asSubclass(Enum.class).getEnumConstants(),
										ChatColor.GRAY + ", " + ChatColor.YELLOW) + ChatColor.GRAY + "]");
					}
					break;

				case FLOAT:
					try {
						params[i] = Float.parseFloat(args[argPos]);
					} catch (NumberFormatException ex) {
						throw new CommandFormatException(i - 1,
								ChatColor.YELLOW + args[argPos] + ChatColor.GRAY + " is not a number.");
					}
					break;

				case INT:
					try {
						params[i] = Integer.parseInt(args[argPos]);
					} catch (NumberFormatException ex) {
						throw new CommandFormatException(i - 1,
								ChatColor.YELLOW + args[argPos] + ChatColor.GRAY + " is not a number.");
					}
					break;

				case NULLABLE:
					// Nullable kinds are consumed in the order the constructor recorded them.
					switch (nullableParametersTypes[nullable]) {
					case BOOLEAN:
						boolean value = false;
						if (isSet) {
							switch (args[argPos].toLowerCase()) {
							case "1":
							case "true":
							case "t":
							case "yes":
							case "y":
							case "on":
								value = true;
								break;
							case "0":
							case "false":
							case "f":
							case "no":
							case "n":
							case "off":
								value = false;
								break;
							// An unrecognised word leaves the boolean unset and shifts the
							// argument to the next parameter instead of failing.
							default:
								isSet = false;
								negative++;
								break;
							}
						}
						params[i] = new NullableBoolean(value, isSet);
						break;
					case FLOAT:
						float valueFloat = 0f;
						if (isSet) {
							try {
								valueFloat = Float.parseFloat(args[argPos]);
							} catch (NumberFormatException ex) {
								isSet = false;
								negative++;
							}
						}
						params[i] = new NullableFloat(valueFloat, isSet);
						break;
					case INT:
						int valueInt = 0;
						if (isSet) {
							try {
								valueInt = Integer.parseInt(args[argPos]);
							} catch (NumberFormatException ex) {
								isSet = false;
								negative++;
							}
						}
						params[i] = new NullableInt(valueInt, isSet);
						break;
					// A name with no matching player is not an error here; the argument passes to
					// the next parameter.
					case USER:
						User valueUser = null;
						if (isSet) {
							Player player = Bukkit.getPlayer(args[argPos]);
							if (player == null) {
								isSet = false;
								negative++;
							} else {
								valueUser = User.getUser(player);
							}
						}
						params[i] = new NullableUser(valueUser, isSet);
						break;
					case STRING:
						// Any present argument is accepted as the string, so this kind never
						// raises negative.
						params[i] = new NullableParameter<String>(isSet ? args[argPos] : null, isSet) {};
						break;
					default:
						break;
					}
					nullable++;
					break;
				case STRING:
					params[i] = args[argPos];
					break;
				case STRING_ARRAY:
					// Collects every remaining argument and ends parsing.
					params[i] = Arrays.copyOfRange(args, argPos, args.length);
					break paramLoop;
				case TIME:
					try {
						params[i] = new StringTime(args[argPos]);
					} catch (NotATimeException ex) {
						throw new CommandFormatException(i - 1,
								"Valid Time Example: '" + ChatColor.YELLOW + "3w5h" + ChatColor.GRAY + "'" + " '"
										+ ChatColor.YELLOW + "2m" + ChatColor.GRAY + "'" + " '" + ChatColor.YELLOW
										+ "4d7h" + ChatColor.GRAY + "'" + " '" + ChatColor.YELLOW + "5w4d3h2m1s"
										+ ChatColor.GRAY + "'");
					}
					break;
				case USER:
					// A name that Bukkit.getPlayer cannot resolve is a format error for a required
					// user.
					Player player = Bukkit.getPlayer(args[argPos]);
					if (player == null) {
						throw new CommandFormatException(i - 1,
								ChatColor.YELLOW + args[argPos] + ChatColor.GRAY + " is not a player.");
					}
					params[i] = User.getUser(player);
					break;
				case USER_ARRAY:
					// Consumes all remaining arguments; a User already in the list by equals is
					// skipped.
					List<User> userList = new ArrayList();
					for (int j = argPos; j < args.length; j++) {
						Player target = Bukkit.getPlayer(args[j]);
						if (target == null) {
							throw new CommandFormatException(i - 1,
									ChatColor.YELLOW + args[j] + ChatColor.GRAY + " is not a player.");
						}
						User targetUser = User.getUser(target);
						if (!userList.contains(targetUser)) {
							userList.add(targetUser);
						}
					}
					params[i] = userList.toArray(new User[userList.size()]);
					break paramLoop;
				case COMMAND_SENDER:
				default:
					// Reached for a sender-typed parameter after the first one, which gets null
					// and a console error.
					params[i] = null;
					LockableChests._instance.getConsole().printError("CommandMethod '" + method.getName()
							+ "' has an unknown parameter type! (parameter nr. " + argPos + ")");
				}
			}
			// Recorded only after every argument has parsed, before the method runs.
			commandSender.setLastCommand(commandName);
			try {
				if (printUsageOnFail) {
					// The method's own return value decides whether usage is shown; false means it
					// rejected its input.
					boolean result = (boolean) method.invoke(this, params);
					if (!result) {
						commandSender.printInfo(SimpleLanguage.getCaption("Usage") + this.getUsage());
					}
				} else {
					method.invoke(this, params);
				}
			} catch (InvocationTargetException ex) {
				if (ex.getCause() instanceof Exception) {
					throw (Exception) ex.getCause();
				} else {
					LockableChests._instance.getConsole().printError("Unexpected error:");
					ex.printStackTrace();
				}
			}

		} catch (CommandFormatException ex) {
			commandSender.printRaw("");
			// Colours the failing parameter's bracketed name yellow within the usage line;
			// ex.getParameter() indexes parameterNames.
			commandSender.printError(SimpleLanguage.getCaption("Usage")
					+ this.getUsage()
							.replace("[" + parameterNames[ex.getParameter()] + "]", ChatColor.YELLOW + "["
									+ parameterNames[ex.getParameter()] + "]" + ChatColor.GRAY)
							.replace("<" + parameterNames[ex.getParameter()] + ">", ChatColor.YELLOW + "<"
									+ parameterNames[ex.getParameter()] + ">" + ChatColor.GRAY));
			commandSender.printError("Error: " + ex.getMessage());
		} catch (Exception ex) {
			// Derives the shown command from the method name, e.g. commandLock becomes lock.
			String name = method.getName().toLowerCase();
			if (name.startsWith("command")) {
				name = name.substring("command".length());
			}

			LockableChests._instance.getConsole().printError(
					"Error executing: /" + name + " " + StringUtils.joinString(args, " ") + ": (" + ex.getClass().getSimpleName() + ") ",
					ex.getLocalizedMessage());
			ex.printStackTrace();

			commandSender.lineBreak();
			commandSender.printError(SimpleLanguage.getCaption("InternalError"));
			// Exception details go only to senders with this permission.
			if (commandSender.hasPermission("pizza.extra.debuginfo")) {
				commandSender.printError(ex.getClass().getName() + ": " + ex.getMessage());
				boolean start = false;
				// Prints frames until the first frame outside net.milevio that follows a net.milevio
				// frame. That frame is printed too.
				for (StackTraceElement element : ex.getStackTrace()) {
					commandSender.printError(element.getClassName() + " (" + element.getLineNumber() + ")");
					if (start && !element.getClassName().startsWith("net.milevio")) {
						break;
					} else if (!start && element.getClassName().startsWith("net.milevio")) {
						start = true;
					}
				}
			}

			// An unexpected failure disables this command from then on.
			isDisabled = true;
		}
	}

	/**
	 * Maps a declared parameter class to the way invoke parses it; declaration order matters
	 * because findType returns the first match.
	 */
	private enum ParameterType {
		COMMAND_SENDER(SkyCommandSender.class),
		STRING_ARRAY(String[].class),
		USER_ARRAY(User[].class),
		NULLABLE_BOOLEAN(NullableBoolean.class),
		NULLABLE_FLOAT(NullableFloat.class),
		NULLABLE_INT(NullableInt.class),
		NULLABLE_USER(NullableUser.class),
		TIME(StringTime.class),
		USER(User.class),
		BOOLEAN(Boolean.class),
		FLOAT(Float.class),
		INT(int.class),
		NULLABLE(NullableParameter.class),
		ENUM(Enum.class),
		STRING(String.class);

		private final Class clazz;

		ParameterType(Class clazz) { this.clazz = clazz; }

		/**
		 * Finds type of parameter method parameter
		 *
		 * @param clazz Java class of parameter
		 * @return The {@link ParameterType} the parameter represents
		 */
		public static ParameterType findType(Class clazz) {
			// Matching is by exact class identity, so BOOLEAN and FLOAT match boxed Boolean and
			// Float while INT matches primitive int. An array matches the constant for its
			// component type, e.g. int[] gives INT, unless an earlier constant matches the array
			// class itself, as with String[] and User[].
			for (ParameterType type : values()) {
				if (type.clazz == clazz) {
					return type;
				} else if (clazz.isArray() && clazz.getComponentType() == type.clazz) {
					return type;
				}
			}
			return null;
		}
	}
}
