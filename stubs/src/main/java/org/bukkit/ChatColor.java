// Stand-in for the Bukkit API: the chat colour codes the plug-in uses, written with the section sign.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
    DARK_GREEN('2'),
    DARK_RED('4'),
    DARK_PURPLE('5'),
    GRAY('7'),
    DARK_GRAY('8'),
    GREEN('a'),
    RED('c'),
    LIGHT_PURPLE('d'),
    YELLOW('e'),
    WHITE('f'),
    ITALIC('o'),
    RESET('r');

    public static final char COLOR_CHAR = '\u00A7';
    private static final String CODES = "[0-9A-Fa-fK-Ok-oRr]";

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return new String(new char[] {COLOR_CHAR, code});
    }

    /**
     * Keeps the letter's case, so &A becomes §A, where Bukkit lower-cases it to §a.
     */
    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        return textToTranslate.replaceAll(Pattern.quote(String.valueOf(altColorChar)) + "(?=" + CODES + ")",
            String.valueOf(COLOR_CHAR));
    }

    public static String stripColor(String input) {
        return input == null ? null : input.replaceAll(COLOR_CHAR + CODES, "");
    }
}
