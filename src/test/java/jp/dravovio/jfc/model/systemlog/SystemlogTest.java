/*
 * Tests how one system log line is split into date, type, class, method, user, message and
 * command. Also checks the fields main prints for its own sample line, and that malformed lines
 * throw IllegalSystemlogFormatException.
 */
package jp.dravovio.jfc.model.systemlog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import jp.dravovio.jfc.TestLogs;

class SystemlogTest {

    @Test
    void mainPrintsTheFieldsOfItsSampleLine() {
        // Runs main with no arguments and captures its standard output; the sample line has no
        // method name, so that field prints empty.
        String out = TestLogs.printed(() -> Systemlog.main(new String[0]));
        assertTrue(out.contains("Date      :2004-10-06 10:42:41\n"), out);
        assertTrue(out.contains("Type      :WARN\n"), out);
        assertTrue(out.contains("Classname :BatchLib\n"), out);
        assertTrue(out.contains("Methodname:\n"), out);
        assertTrue(out.contains("Message   :java.util.MissingResourceException: Can't find"), out);
    }

    @Test
    void fullLineGivesEveryField() {
        Systemlog log = new Systemlog(
                "2004-10-06 10:42:41 [INFO LogonAction execute] (alice) alice is logged on.|CMD_logon");
        assertEquals("2004-10-06 10:42:41", log.getDateTime());
        assertEquals("INFO", log.getType());
        assertEquals("LogonAction", log.getClassname());
        assertEquals("execute", log.getMethodname());
        assertEquals("alice", log.getUsername());
        assertEquals("alice is logged on.", log.getMessage());
        assertEquals("logon", log.getCommand());
        assertEquals("2004-10-06 10:42:41 [INFO LogonAction execute] (alice) alice is logged on.",
                log.toString());
    }

    @Test
    void malformedLinesThrow() {
        // Cases are an empty line, a time cut short, a non-numeric date and a line with no
        // bracketed block; each failure reports the offending line.
        for (String line : new String[] { "", "2004-10-06 10:42", "yesterday, 10:42:41 [INFO A b] x",
                "2004-10-06 10:42:41 INFO A b x" }) {
            assertThrows(IllegalSystemlogFormatException.class, () -> new Systemlog(line), line);
        }
    }
}
