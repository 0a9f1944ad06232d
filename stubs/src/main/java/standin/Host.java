// Stand-in server: an example host that does a Bukkit server's part and no more. It loads the plug-in named in
// plugin.yml, enables it, feeds it the lines read from standard input (see USAGE), and disables it at the end.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Host {
    public static final String USAGE = "Lines: join NAME [op] | quit NAME | perm NAME PERMISSION | block X Y Z MATERIAL"
        + " | look NAME X Y Z | NAME /LABEL [ARGS...] (NAME may be console) | click NAME left|right X Y Z"
        + " | place NAME MATERIAL X Y Z | explode X Y Z [X Y Z...] | tick N";

    public final Server server = new Server();
    public final World world;
    public final JavaPlugin plugin;
    /** plugin.yml's command names and aliases, lower-cased, each to its command's name. */
    private final Map<String, String> labels = new HashMap<>();

    /** Loads and enables the plug-in, with its data folder at serverFolder/plugins/NAME. */
    @SuppressWarnings("unchecked")
    public Host(File serverFolder) throws ReflectiveOperationException {
        Map<String, Object> description = new Yaml().load(Host.class.getClassLoader().getResourceAsStream("plugin.yml"));
        Bukkit.setServer(server);
        world = server.createWorld("world");
        Map<String, Map<String, Object>> commands = (Map<String, Map<String, Object>>) description.get("commands");
        for (Map.Entry<String, Map<String, Object>> command : commands.entrySet()) {
            labels.put(command.getKey().toLowerCase(), command.getKey());
            Object aliases = command.getValue() == null ? null : command.getValue().get("aliases");
            for (Object alias : aliases instanceof List ? (List<Object>) aliases : Arrays.asList(aliases)) {
                if (alias != null) {
                    labels.put(alias.toString().toLowerCase(), command.getKey());
                }
            }
        }
        Map<String, Map<String, Object>> permissions = (Map<String, Map<String, Object>>) description.get("permissions");
        for (Map.Entry<String, Map<String, Object>> permission : permissions.entrySet()) {
            // Only default: true grants to everyone; Bukkit also reads values such as not op, and
            // an unset default means op.
            if (Boolean.TRUE.equals(permission.getValue().get("default"))) {
                server.defaultPermissions.add(permission.getKey());
            }
        }
        String name = (String) description.get("name");
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(server, name, new File(serverFolder, "plugins" + File.separator + name));
        plugin.onEnable();
    }

    /** Runs the host: the server folder is the first argument, the current folder by default. */
    public static void main(String[] args) throws Exception {
        Host host = new Host(new File(args.length > 0 ? args[0] : "."));
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            host.run(line);
        }
        host.stop();
    }

    public void stop() {
        plugin.onDisable();
    }

    /** Carries out one line; a line that cannot be read prints USAGE and is skipped. */
    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "join":
                    join(words[1], words.length > 2 && words[2].equals("op"));
                    break;
                case "quit":
                    quit(words[1]);
                    break;
                case "perm":
                    player(words[1]).addPermission(words[2]);
                    break;
                case "block":
                    block(words, 1).setType(Material.valueOf(words[4].toUpperCase()));
                    break;
                case "look":
                    player(words[1]).setTargetBlock(block(words, 2));
                    break;
                case "click":
                    click(player(words[1]), words[2], block(words, 3));
                    break;
                case "place":
                    place(player(words[1]), Material.valueOf(words[2].toUpperCase()), block(words, 3));
                    break;
                case "explode":
                    explode(words);
                    break;
                case "tick":
                    // Ticks advance only here; a Bukkit server moves them on twenty times a
                    // second.
                    server.getScheduler().tick(Long.parseLong(words[1]));
                    break;
                default:
                    if (words.length < 2 || !words[1].startsWith("/")) {
                        throw new IllegalArgumentException(line);
                    }
                    CommandSender sender = words[0].equalsIgnoreCase("console") ? server.getConsoleSender() : player(words[0]);
                    command(sender, words[1].substring(1), Arrays.copyOfRange(words, 2, words.length));
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException ex) {
            server.print(USAGE);
        }
    }

    /** A new Player object each time, as a server makes one. */
    public void join(String name, boolean op) {
        // Every player starts at 0 64 0 of the one world, where a server uses the saved position
        // or the spawn.
        Player player = new Player(name, op, new Location(world, 0, 64, 0));
        server.addPlayer(player);
        call(new PlayerJoinEvent(player));
    }

    public void quit(String name) {
        Player player = player(name);
        call(new PlayerQuitEvent(player));
        player.setOnline(false);
        server.removePlayer(player);
    }

    /** Hands the command to the plug-in when plugin.yml declares the label, ignoring case. */
    public boolean command(CommandSender sender, String label, String[] args) {
        String name = labels.get(label.toLowerCase());
        if (name == null) {
            sender.sendMessage("Unknown command");
            return false;
        }
        // Unlike a Bukkit server, this neither checks the command's plugin.yml permission first
        // nor sends its usage text when onCommand returns false.
        return plugin.onCommand(sender, new Command(name), label, args);
    }

    public void click(Player player, String button, Block block) {
        Action action = Action.valueOf(button.toUpperCase() + "_CLICK_BLOCK");
        if (!call(new PlayerInteractEvent(player, action, block))) {
            server.print(player.getName() + (action == Action.RIGHT_CLICK_BLOCK ? " opens " : " hits ") + describe(block));
        }
    }

    public void place(Player player, Material material, Block block) {
        // The block below is passed as the one placed against and canBuild is always true, where a
        // server gives the clicked block and its build check.
        if (!call(new BlockPlaceEvent(block, block.getState(), block.getRelative(BlockFace.DOWN), new ItemStack(material), player, true))) {
            block.setType(material);
            server.print(player.getName() + " placed " + describe(block));
        }
    }

    public void explode(String[] words) {
        List<Block> blocks = new ArrayList<>();
        for (int i = 1; i < words.length; i += 3) {
            blocks.add(block(words, i));
        }
        BlockExplodeEvent event = new BlockExplodeEvent(blocks);
        if (!call(event)) {
            for (Block block : event.blockList()) {
                server.print("destroyed " + describe(block));
                block.setType(Material.AIR);
            }
        }
    }

    /** Calls the event and prints "cancelled" when a listener cancelled it. */
    private boolean call(Event event) {
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            server.print("cancelled");
        }
        return event.isCancelled();
    }

    public Player player(String name) {
        Player player = server.getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private Block block(String[] words, int from) {
        return world.getBlockAt(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
    }

    private static String describe(Block block) {
        return block.getType() + " at " + block.getX() + " " + block.getY() + " " + block.getZ();
    }
}
