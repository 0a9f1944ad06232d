/*
 * Signals that a method given to MethodCommand lacks the CommandMethod annotation.
 */
package net.milevio.lockable.command;

class NotACommandException extends RuntimeException {
    public NotACommandException(String message) {
        super(message);
    }
}
