/*
 * Holds a command argument value with a flag telling whether the caller supplied it; the
 * no-argument constructor makes an unset, null holder.
 */
package net.milevio.lockable.command.nullables;

public abstract class NullableParameter<E> {
	private final E object;
	private final boolean isSet;
	public NullableParameter() {
		object = null;
		isSet = false;
	}
	public NullableParameter(E object, boolean isSet) {
		this.object = object;
		this.isSet = isSet;
	}
	public boolean isSet() { return isSet; }
	public E getObject() { return object; }
	/**
	 * Decides by the flag, not by nullness: a set holder returns its object even when that object
	 * is null.
	 */
	public E orDefault(E defaultValue) {
		if (isSet) {
			return object;
		} else {
			return defaultValue;
		}
	}
}
