/*
 * Checks that Systemlogs picks log files by the date in their names, regardless of the time of day
 * in its range bounds.
 */
package jp.dravovio.jfc.model.systemlog;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

import jp.dravovio.jfc.TestLogs;

class SystemlogsTest {

    @Test
    void rangeWithTimeOfDaySelectsTheWholeDay() throws Exception {
        TestLogs.reset();
        // Empty files are enough because only file names are compared.
        TestLogs.write("system.log.2004-10-06");
        TestLogs.write("system.log.2004-10-07");
        Calendar cal = new GregorianCalendar(2004, Calendar.OCTOBER, 6, 15, 0, 0);
        Date afternoon = cal.getTime();
        cal.set(Calendar.HOUR_OF_DAY, 9);
        // A nonzero millisecond on the same day must not change which file is chosen.
        cal.set(Calendar.MILLISECOND, 500);
        Date morning = cal.getTime();

        String[] expected = { "system.log.2004-10-06" };
        // Start and end are the same instant, yet the whole day's file is selected and the next
        // day's is not.
        for (Date d : new Date[] { afternoon, morning }) {
            File[] files = new Systemlogs(d, d).getLogFiles();
            assertArrayEquals(expected, Arrays.stream(files).map(File::getName).toArray(), d.toString());
        }
    }
}
