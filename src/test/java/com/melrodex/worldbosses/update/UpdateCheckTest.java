/*
 * Serves a given version file from a local HTTP server and points MkiUpdateChecker at it through a
 * system property. It captures System.err while the check's thread runs, then asserts on the
 * captured text. A newer fabric version must be reported with the installed version, 1.0.0 in the
 * expected message. Equal, older and suffixed versions must not be reported.
 */
package com.melrodex.worldbosses.update;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrodex.worldbosses.TestHost;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** The update check reads the version file, served here on this machine. */
class UpdateCheckTest {

    private static String logOfCheck(String versionFile) throws Exception {
        // Port 0 lets the system choose a free port, which getAddress reads back for the URL.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/mc_mod_version.json", exchange -> {
            byte[] body = versionFile.getBytes(StandardCharsets.UTF_8);
            // The content length is the exact byte count of the UTF-8 body.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The previous property value is kept so the finally block can restore or clear it.
        String configured = System.getProperty(MkiUpdateChecker.URL_PROPERTY);
        System.setProperty(MkiUpdateChecker.URL_PROPERTY,
                "http://127.0.0.1:" + http.getAddress().getPort() + "/mc_mod_version.json");
        try {
            // Autoflush makes each write reach the buffer, not wait in the stream.
            System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
            // The test expects the check to follow the property set above rather than the URL
            // given here.
            MkiUpdateChecker.register("worldbosses", "World Bosses Update", "fabric", "https://updates.example/mc_mod_version.json");
            // Waits up to 10 seconds for the check's named thread, so its output is captured
            // before System.err is restored.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getName().equals("worldbosses-update-check")) thread.join(10_000);
            }
        } finally {
            System.setErr(err);
            if (configured == null) System.clearProperty(MkiUpdateChecker.URL_PROPERTY);
            else System.setProperty(MkiUpdateChecker.URL_PROPERTY, configured);
            http.stop(0);
        }
        return log.toString(StandardCharsets.UTF_8);
    }

    @Test
    void newerVersionInTheFileIsReported() throws Exception {
        // Starts the shared test host before the check runs.
        TestHost.get();
        String log = logOfCheck("{\"worldbosses\": {\"fabric\": \"1.10.0\", \"neoforge\": \"9.0.0\"}}");
        assertTrue(log.contains("World Bosses Update 1.10.0 is available for fabric (installed: 1.0.0)."), log);
    }

    @Test
    void sameOrOlderOrPreReleaseVersionIsNotReported() throws Exception {
        TestHost.get();
        // Each candidate gets its own server and log, so one case's output cannot hide another's.
        for (String latest : new String[] {"1.0.0", "0.9.9", "1.0.0-beta.2", "1.0.0+26.1"}) {
            String log = logOfCheck("{\"worldbosses\": {\"fabric\": \"" + latest + "\"}}");
            assertFalse(log.contains("is available"), latest + ": " + log);
        }
    }
}
