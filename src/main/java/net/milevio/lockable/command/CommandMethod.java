/*
 * Runtime-retained method annotation that declares a command's aliases, description, usage,
 * permission and server flag; bonusPermissions and disabledWorlds default to one empty string.
 */
package net.milevio.lockable.command;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = ElementType.METHOD)
public @interface CommandMethod {
    public String[] aliases();

    public String description();

    public String usage();

    public String permission();

    public String[] bonusPermissions() default {""};

    public String[] disabledWorlds() default {""};

    public boolean serverCommand();
}
