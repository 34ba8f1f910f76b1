package example;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/**
 * Starts the host as example/ does, on the given console input, and gives back what it printed.
 */
final class HostRun {

    private HostRun() {
    }

    static Host start(String input, ByteArrayOutputStream output, String oldConfig) throws Exception {
        return new Host(new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)), new PrintStream(output, true, StandardCharsets.UTF_8), oldConfig);
    }

    static String run(String input, String... args) throws Exception {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        start(input, output, null).run(args);
        return output.toString(StandardCharsets.UTF_8);
    }
}
