/*
 * Unchecked exception that carries, beside its message, the number of the command parameter it
 * concerns.
 */
package net.milevio.lockable.command;

public class CommandFormatException extends RuntimeException {
    private final int param;

    public CommandFormatException(int param, String message) {
        super(message);
        this.param = param;
    }

    public int getParameter() {
        return this.param;
    }
}
