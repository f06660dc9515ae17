/*
 * Shared helpers for Robolectric tests that talk to the local ApiServer. startServer binds that
 * server to a free loopback port and writes its URL, key and secret into the static AppConstants
 * fields, offline removes the active network, and waitFor pumps the main looper while background
 * work finishes. The AppConstants fields are static, so every startServer call overwrites whatever
 * an earlier test set.
 */
package com.rendatra.easyrecipes;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.function.BooleanSupplier;

import app.recipes.AppConstants;
import stubserver.ApiServer;

/** The API stand-in of stubs/server, the network switch and waits for background work. */
final class TestSupport {
    static final String KEY = "test-consumer-key";
    static final String SECRET = "test-consumer-secret";
    static final File DATA = new File("stubs/server/recipes.json");

    private TestSupport() {
    }

    /** Starts the stand-in on a free loopback port and points the app's settings at it. */
    static HttpServer startServer(File data, String appSecret) throws Exception {
        // The server checks requests against KEY and SECRET, while the app signs with appSecret;
        // passing any other secret makes every signed call come back as error 8, Invalid
        // signature.
        HttpServer server = ApiServer.start(0, data, KEY, SECRET);
        AppConstants.apiUrl = "http://127.0.0.1:" + server.getAddress().getPort() + ApiServer.API_PATH;
        AppConstants.apiKey = KEY;
        AppConstants.apiSecret = appSecret;
        return server;
    }

    static HttpServer startServer() throws Exception {
        return startServer(DATA, SECRET);
    }

    static void offline() {
        Context context = RuntimeEnvironment.getApplication();
        // A null active network makes the platform's connectivity queries report no connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            // idle() runs every task queued on the main thread, so results posted from background
            // threads are delivered before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked before the deadline, so a condition met on the last pass
            // still passes; once 10000 ms have gone by, this assertion fails the test.
            assertTrue("condition not met in time", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }
}
