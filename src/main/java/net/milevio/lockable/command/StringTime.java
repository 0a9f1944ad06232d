package net.milevio.lockable.command;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A duration written in weeks, days, hours, minutes and seconds, in that order, such as "3w5h" or
 * "5w4d3h2m1s". Precision is one second.
 */
public class StringTime {
    private static final Pattern FORMAT = Pattern.compile("(?:(\\d+)w)?(?:(\\d+)d)?(?:(\\d+)h)?(?:(\\d+)m)?(?:(\\d+)s)?");
    private static final String UNITS = "wdhms";
    private static final long[] UNIT_SECONDS = {604800, 86400, 3600, 60, 1};

    private final long seconds;

    /**
     * @throws NotATimeException when the text is empty or not in the form above.
     */
    public StringTime(String time) {
        Matcher matcher = FORMAT.matcher(time);
        if (time.isEmpty() || !matcher.matches()) {
            throw new NotATimeException();
        }
        long total = 0;
        for (int i = 0; i < UNIT_SECONDS.length; i++) {
            if (matcher.group(i + 1) != null) {
                total += Long.parseLong(matcher.group(i + 1)) * UNIT_SECONDS[i];
            }
        }
        this.seconds = total;
    }

    /**
     * @param milliseconds true when time is in milliseconds, false when in seconds.
     */
    public StringTime(long time, boolean milliseconds) {
        this.seconds = milliseconds ? time / 1000 : time;
    }

    /**
     * The duration in the same form, largest unit first, e.g. 604799 seconds gives "6d23h59m59s".
     */
    public String getTimeString() {
        StringBuilder text = new StringBuilder();
        long rest = seconds;
        for (int i = 0; i < UNIT_SECONDS.length; i++) {
            if (rest >= UNIT_SECONDS[i]) {
                text.append(rest / UNIT_SECONDS[i]).append(UNITS.charAt(i));
                rest %= UNIT_SECONDS[i];
            }
        }
        return text.length() == 0 ? "0s" : text.toString();
    }
}
