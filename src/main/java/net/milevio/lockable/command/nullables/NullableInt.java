/*
 * Wraps an optional Integer command argument together with whether it was supplied.
 */
package net.milevio.lockable.command.nullables;

public class NullableInt extends NullableParameter<Integer> {
	public NullableInt(Integer object, boolean isSet) {
		super(object, isSet);
	}
}
