/*
 * Caught by MethodCommand around StringTime parsing to report an invalid time.
 */
package net.milevio.lockable.command;

class NotATimeException extends RuntimeException {
}
