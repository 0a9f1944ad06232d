/*
 * Checks that StringTime reads and writes times like 5w4d3h2m1s, and that malformed strings throw
 * NotATimeException.
 */
package net.milevio.lockable.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class StringTimeTest {
    @Test
    public void timesAreReadAndWrittenInWeeksDaysHoursMinutesAndSeconds() {
        assertEquals("5w4d3h2m1s", new StringTime("5w4d3h2m1s").getTimeString());
        assertEquals("6d23h59m59s", new StringTime(604799999L, true).getTimeString());
        assertEquals("1h1m", new StringTime(3660L, false).getTimeString());
        // Covers empty text, a bare number, an unknown unit, units out of order, a unit with no
        // number and a trailing space.
        for (String malformed : new String[] {"", "5", "3x", "2h3w", "h", "1d "}) {
            try {
                new StringTime(malformed);
                fail("took " + malformed);
            } catch (NotATimeException expected) {
            }
        }
    }
}
