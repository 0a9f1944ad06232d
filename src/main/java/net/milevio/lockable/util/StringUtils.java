package net.milevio.lockable.util;

/**
 * String helpers for commands and listeners; the work is handed on to commons-lang, which the
 * server supplies.
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static int getLevenshteinDistance(String first, String second) {
        return org.apache.commons.lang.StringUtils.getLevenshteinDistance(first, second);
    }

    /**
     * Joins the elements' string forms, so enum constants give their names.
     */
    public static String joinString(Object[] array, String separator) {
        return org.apache.commons.lang.StringUtils.join(array, separator);
    }

    public static boolean isNullOrEmpty(String string) {
        return org.apache.commons.lang.StringUtils.isEmpty(string);
    }
}
