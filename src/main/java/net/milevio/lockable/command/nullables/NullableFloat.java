/*
 * Wraps an optional Float command argument together with whether it was supplied.
 */
package net.milevio.lockable.command.nullables;

public class NullableFloat extends NullableParameter<Float> {
	public NullableFloat(Float object, boolean isSet) {
		super(object, isSet);
	}
}
