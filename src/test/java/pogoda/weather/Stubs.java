package pogoda.weather;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Starts the stand-ins of stubs/servers.py for the tests, once per test run, unless they are up
 * already, and reads what they kept.
 */
public final class Stubs {
    private static final int[] PORTS = {8090, 8091, 8092, 8094};

    private Stubs() {
    }

    public static synchronized void start() throws Exception {
        // Ports already open, whether from an earlier call or from servers started outside the
        // tests, mean no second process is started.
        if (allOpen()) {
            return;
        }
        // Starting throws if the target folder does not exist.
        Process process = new ProcessBuilder("python3", "stubs/servers.py").redirectErrorStream(true)
                .redirectOutput(new File("target/stubs.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        // Waits at most 100 × 100 ms = 10 s, then returns even if ports are still closed, so later
        // calls fail instead.
        for (int i = 0; i < 100 && !allOpen(); i++) {
            Thread.sleep(100);
        }
    }

    private static boolean allOpen() {
        for (int port : PORTS) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                // open
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }

    public static String call(String method, String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        // A status of 400 or higher throws here, so error bodies are never returned.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static JsonArray list(String url) throws IOException {
        return JsonParser.parseString(call("GET", url)).getAsJsonArray();
    }

    /**
     * Runs the main looper until the condition holds, for at most five seconds; tells whether it
     * came to hold.
     */
    public static boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            // Runs what is queued on the main looper, such as posted callbacks, before each check.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    /**
     * What the IWA collector kept, once it holds at least the given number of messages (or after
     * five seconds).
     */
    public static JsonArray iwaEvents(int atLeast) throws Exception {
        JsonArray events = new JsonArray();
        // After 50 tries it returns the last list even if it is shorter, so callers must check the
        // size.
        for (int i = 0; i < 50; i++) {
            events = JsonParser.parseString(call("GET", "http://127.0.0.1:8091/events")).getAsJsonArray();
            if (events.size() >= atLeast) {
                break;
            }
            Thread.sleep(100);
        }
        return events;
    }
}
