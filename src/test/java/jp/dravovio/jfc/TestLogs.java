package jp.dravovio.jfc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * Writes the test log files into ../logs, where Systemlogs reads them, and captures what a
 * program prints.
 */
public class TestLogs {

    public static final Path DIR = Paths.get("..", "logs");

    /** Empties ../logs. */
    public static void reset() throws IOException {
        Files.createDirectories(DIR);
        try (var files = Files.list(DIR)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Files.delete(p);
            }
        }
    }

    public static Path write(String name, String... lines) throws IOException {
        return Files.write(DIR.resolve(name), Arrays.asList(lines));
    }

    /** Runs the program and returns what it printed. */
    public static String printed(Runnable program) {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            program.run();
        } finally {
            System.setOut(out);
        }
        return buf.toString();
    }
}
