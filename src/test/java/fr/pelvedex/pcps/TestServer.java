package fr.pelvedex.pcps;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Pattern;

import org.bukkit.configuration.file.YamlConfiguration;

import standin.StandInServer;

/**
 * The stand-in server in this JVM, with the built target/pCPS.jar in its plugins/, driven by
 * console lines; each run returns what the server printed.
 */
final class TestServer {
    final Path root;
    private ByteArrayOutputStream output;
    private BlockingQueue<String> lines;
    private Thread thread;

    TestServer() throws IOException {
        root = Files.createTempDirectory("pcps");
        Files.createDirectories(root.resolve("plugins"));
        Files.copy(Path.of("target/pCPS.jar"), root.resolve("plugins/pCPS.jar"));
    }

    Path file(String name) {
        return root.resolve("plugins/pCPS/" + name);
    }

    /** Sets keys of plugins/pCPS/config.yml (the bundled one on a first start): path, value, ... */
    TestServer config(Object... pathsAndValues) throws IOException {
        File file = file("config.yml").toFile();
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file.exists() ? file : new File("target/classes/config.yml"));
        for (int i = 0; i < pathsAndValues.length; i += 2) {
            config.set((String) pathsAndValues[i], pathsAndValues[i + 1]);
        }
        config.save(file);
        return this;
    }

    /** Starts, runs the lines, stops, and returns the output. */
    String run(String... script) throws InterruptedException {
        start(script);
        return stop();
    }

    void start(String... script) {
        output = new ByteArrayOutputStream();
        lines = new LinkedBlockingQueue<>(List.of(script));
        PrintStream out = new PrintStream(output, true, StandardCharsets.UTF_8);
        thread = new Thread(() -> {
            try {
                new StandInServer(root.toFile(), out).run(lines);
            } catch (Exception e) {
                e.printStackTrace(out);
            }
        });
        thread.start();
    }

    void send(String... script) {
        lines.addAll(List.of(script));
    }

    /** Waits up to 10 s for the text to be printed. */
    void await(String text) throws InterruptedException {
        for (int i = 0; i < 500 && !output.toString(StandardCharsets.UTF_8).contains(text); i++) {
            Thread.sleep(20);
        }
    }

    String stop() throws InterruptedException {
        lines.add("stop");
        thread.join(60_000);
        return output.toString(StandardCharsets.UTF_8);
    }

    /** Each text must be in the output. */
    static void has(String out, String... texts) {
        for (String text : texts) {
            assertTrue(out.contains(text), "missing \"" + text + "\" in:\n" + out);
        }
    }

    /** No text may be in the output. */
    static void lacks(String out, String... texts) {
        for (String text : texts) {
            assertTrue(!out.contains(text), "unexpected \"" + text + "\" in:\n" + out);
        }
    }

    /** The texts are in the output in this order. */
    static void inOrder(String out, String... texts) {
        int at = -1;
        for (String text : texts) {
            int next = out.indexOf(text, at + 1);
            assertTrue(next > at, "\"" + text + "\" not found after index " + at + " in:\n" + out);
            at = next;
        }
    }

    /** Steve hits Zed 6 times every 0.25 s (about 24 CPS) for the given number of batches. */
    static String[] steadyHits(int batches) {
        String[] script = new String[batches * 2];
        for (int i = 0; i < batches; i++) {
            script[2 * i] = "hit Steve Zed 6";
            script[2 * i + 1] = "wait 0.25";
        }
        return script;
    }

    static String[] concat(String[] first, String... more) {
        String[] all = Arrays.copyOf(first, first.length + more.length);
        System.arraycopy(more, 0, all, first.length, more.length);
        return all;
    }

    static int count(String out, String text) {
        return out.split(Pattern.quote(text), -1).length - 1;
    }
}
