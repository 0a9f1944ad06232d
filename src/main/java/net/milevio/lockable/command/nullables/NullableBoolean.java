/*
 * Wraps an optional Boolean command argument together with whether it was supplied.
 */
package net.milevio.lockable.command.nullables;

public class NullableBoolean extends NullableParameter<Boolean> {
	public NullableBoolean(Boolean object, boolean isSet) {
		super(object, isSet);
	}
}
