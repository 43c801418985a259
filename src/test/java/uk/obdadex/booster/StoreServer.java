package uk.obdadex.booster;

import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.function.BooleanSupplier;

/** Test helper: runs the local Store server of stubs/server for the tests that reach the hosts. */
public final class StoreServer {

    private static Process process;

    private StoreServer() {
    }

    public static synchronized void start() throws Exception {
        // Retrofit picks its Android platform, which delivers callbacks on the main looper, by the
        // VM's name, as it does on a device.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        Class.forName("retrofit2.Platform");
        System.setProperty("java.vm.name", vm);
        if (process != null && process.isAlive()) return;
        process = new ProcessBuilder("python3", "stubs/server/store_server.py", "target/stub-env").redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        if (!"serving".equals(line)) throw new IllegalStateException("Store server did not start: " + line);
    }

    public static synchronized void stop() throws Exception {
        if (process == null) return;
        process.destroy();
        process.waitFor();
        process = null;
    }

    /** Runs the main looper until the condition holds, as the app's replies arrive from the network. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
