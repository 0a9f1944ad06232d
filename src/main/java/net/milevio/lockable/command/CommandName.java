/*
 * Holds one command name string, set at construction and read back through getName.
 */
package net.milevio.lockable.command;

public class CommandName {
    private String name;

    public CommandName(String name) {
        this.name = name;
    }

    /**
     * @return the name
     */
    public String getName() {
        return this.name;
    }
}
