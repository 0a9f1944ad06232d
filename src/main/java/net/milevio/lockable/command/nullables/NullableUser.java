/*
 * Wraps an optional User command argument together with whether it was supplied.
 */
package net.milevio.lockable.command.nullables;

import net.milevio.lockable.command.sender.User;

public class NullableUser extends NullableParameter<User> {
	public NullableUser(User object, boolean isSet) {
		super(object, isSet);
	}
}
