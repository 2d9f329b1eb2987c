package raltarex;

import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;

/** Starts stubs/server.py once for the test run, as the README says, and waits for its answers. */
public final class StubServer {

    private static String sBase;

    public static synchronized String base() throws IOException {
        if (sBase == null) {
            final Process p = new ProcessBuilder("python3", "stubs/server.py", "0").redirectErrorStream(true).start();
            String line = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
            sBase = "http://127.0.0.1:" + line.substring(line.lastIndexOf(' ') + 1);
            Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
        }
        return sBase;
    }

    /** Runs the main looper until done holds: answers come back on it from OkHttp's threads. */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (done.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer in time");
            }
            Thread.sleep(20);
        }
    }
}
