/*
 * Abstract base for command objects that counts every world as allowed and is never disabled;
 * subclasses supply the rest.
 */
package net.milevio.lockable.command;

import net.milevio.lockable.command.sender.SkyCommandSender;

public abstract class ClassCommand implements SkyCommand {
    protected ClassCommand() {
    }

    @Override
    public boolean canUseOnWorld(SkyCommandSender commandSender) {
        return true;
    }

    @Override
    public boolean isDisabled() {
        return false;
    }
}
