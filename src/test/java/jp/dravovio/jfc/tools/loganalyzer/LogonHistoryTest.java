/*
 * Tests LogonHistory, which reads the log files in ../logs and writes one user's logon times,
 * sorted, as a quoted CSV. It also checks that bad arguments print an error and create no output
 * file.
 */
package jp.dravovio.jfc.tools.loganalyzer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import jp.dravovio.jfc.TestLogs;

class LogonHistoryTest {

	@BeforeEach
	void writeLogs() throws Exception {
		TestLogs.reset();
		// The entries are out of order and include another user and a logoff, so both the
		// filtering and the sorting are exercised.
		TestLogs.write("system.log.2004-10-06",
				"2004-10-06 17:00:00 [INFO LogonAction execute] (alice) alice is logged on.",
				"2004-10-06 09:00:00 [INFO LogonAction execute] (bob) bob is logged on.",
				"2004-10-06 08:30:00 [INFO LogonAction execute] (alice) alice is logged on.",
				"2004-10-06 12:00:00 [INFO LogoffAction execute] (alice) alice is logged off.");
		// The file without a date suffix is read too, and its later entry must come last.
		TestLogs.write("system.log",
				"2004-10-07 07:45:00 [INFO LogonAction execute] (alice) alice is logged on.");
		// Output goes to the working directory and is removed first, so the existence checks below
		// start from no file.
		Files.deleteIfExists(Paths.get("logon.csv"));
		Files.deleteIfExists(Paths.get("logon.txt"));
	}

	@Test
	void writesTheSortedLogonTimesOfTheUser() throws Exception {
		LogonHistory.main(new String[] { "logon.csv", "alice" });

		List<String> csv = Files.readAllLines(Paths.get("logon.csv"));
		// The header names the user in parentheses; bob's logon and alice's logoff are left out.
		assertEquals(List.of("\"\u30ed\u30b0\u30aa\u30f3\u65e5\u6642(alice)\"",
				"\"2004-10-06 08:30:00\"", "\"2004-10-06 17:00:00\"", "\"2004-10-07 07:45:00\""), csv);
	}

	@Test
	void badArgumentsWriteNoFile() {
		assertError("ERROR : File type must be 'csv'", "logon.txt", "alice");
		assertError("ERROR : No userid", "logon.csv");
	}

	/** Runs the program with args and checks its error and that args[0] was not written. */
	static void assertError(String error, String... args) {
		String out = TestLogs.printed(() -> LogonHistory.main(args));
		assertTrue(out.contains(error), out);
		// args[0] is the output path, which must not have been created.
		assertFalse(Files.exists(Paths.get(args[0])));
	}
}
