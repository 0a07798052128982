/*
 * Tests SessionCount, which reads session totals from the logs in ../logs. For each of the 24
 * hours it writes the highest total seen in that hour, over one day or a date range, as a quoted
 * CSV.
 */
package jp.dravovio.jfc.tools.loganalyzer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import jp.dravovio.jfc.TestLogs;

class SessionCountTest {

	static final Path CSV = Paths.get("sessions.csv");

	@BeforeEach
	void writeLogs() throws Exception {
		TestLogs.reset();
		// Hour 10 on the 6th has 3, 7 and 5, so its maximum is 7; hour 23 has only the single
		// entry 2.
		TestLogs.write("system.log.2004-10-06",
				"2004-10-06 10:05:00 [INFO SessionManager check] total session is 3.",
				"2004-10-06 10:35:00 [INFO SessionManager check] total session is 7.",
				"2004-10-06 10:50:00 [INFO SessionManager check] total session is 5.",
				"2004-10-06 23:00:00 [INFO SessionManager check] total session is 2.");
		TestLogs.write("system.log.2004-10-07",
				"2004-10-07 00:30:00 [INFO SessionManager check] total session is 4.",
				"2004-10-07 10:10:00 [INFO SessionManager check] total session is 9.");
		Files.deleteIfExists(CSV);
	}

	@Test
	void writesTheHighestCountPerHourForOneDay() throws Exception {
		SessionCount.main(new String[] { "sessions.csv", "2004-10-06" });

		// For the 6th alone, hour 0 has no entry and gives 0, hour 10 gives 7 and hour 23 gives 2.
		assertRows("(2004-10-06)", 0, 7, 2);
	}

	@Test
	void writesTheHighestCountPerHourForARange() throws Exception {
		SessionCount.main(new String[] { "sessions.csv", "2004-10-06", "2004-10-07" });

		// Over both days each hour takes the larger value: hour 0 gets 4 from the 7th and hour 10
		// gets 9 rather than 7.
		assertRows("(2004-10-06\u301c2004-10-07)", 4, 9, 2);
	}

	@Test
	void badDateWritesNoFile() {
		// Slashes instead of dashes are rejected and no file is written.
		String out = TestLogs.printed(() -> SessionCount.main(new String[] { "sessions.csv", "2004/10/06" }));
		assertTrue(out.contains("start/end date must be formatted 'yyyy-MM-dd'"), out);
		assertFalse(Files.exists(CSV));
	}

	/** Checks the header's period and the counts of hours 0, 10 and 23; the other hours are 0. */
	static void assertRows(String period, int hour0, int hour10, int hour23) throws Exception {
		List<String> csv = Files.readAllLines(CSV);
		assertEquals("\"\u6642\u9593\",\"\u6642\u9593\u6bce\u6700\u5927\u540c\u6642\u63a5\u7d9a\u6570" + period + "\"",
				csv.get(0));
		// One header row plus one row per hour, 0 through 23.
		assertEquals(25, csv.size());
		for (int h = 0; h < 24; h++) {
			int count = h == 0 ? hour0 : h == 10 ? hour10 : h == 23 ? hour23 : 0;
			assertEquals("\"" + h + "\",\"" + count + "\"", csv.get(h + 1));
		}
	}
}
