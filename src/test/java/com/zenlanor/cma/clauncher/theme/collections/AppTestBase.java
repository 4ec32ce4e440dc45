/*
 * Gives each test a newly initialised preferences singleton and a running server, then wraps one
 * AppShell in short helpers. The helpers run commands, read the screen and assert on what left the
 * app. They also read Analytics events back from the log, create packages and download files and
 * remove packages, and put another HTTP handler on the server's port for the length of a block.
 * Tests drive the UI only through the shell, so its log and its screen text reflect what it saw.
 */
package com.zenlanor.cma.clauncher.theme.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app as AppShell does, against the server stand-in; each test starts from a fresh app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {

    static final String THEME = "com.zenlanor.theme.pastelhearts";
    /**
     * Must match the port in R.string.api_base_url, since withServer stops and rebinds this port
     * while the app connects to the resource's port.
     */
    static final int PORT = 8327;

    final AppShell shell = new AppShell();

    @Before
    public void freshPreferences() throws Exception {
        // PreferenceHelper keeps the first context it is given; each test has a new application.
        Field instance = PreferenceHelper.class.getDeclaredField("instance");
        // The static field is cleared by reflection before init, so init takes this test's
        // application rather than keeping an earlier test's context.
        instance.setAccessible(true);
        instance.set(null, null);
        PreferenceHelper.getInstance().init(RuntimeEnvironment.getApplication());
        AppShell.startServer();
    }

    Activity launch() throws Exception {
        return shell.launch();
    }

    void run(String... commands) throws Exception {
        for (String command : commands) {
            // Each command settles and syncs, so later commands see the effects of earlier ones.
            shell.run(command);
        }
    }

    String screen() {
        return shell.describe();
    }

    String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    View view(String key) {
        return shell.find(key, 0, false);
    }

    /** Runs a command that must neither start, send nor show anything. */
    void runLeavingNothing(String command) throws Exception {
        // Compares log sizes, so any line sync reports during the command fails the test.
        int before = shell.log.size();
        run(command);
        assertEquals(before, shell.log.size());
    }

    void assertLeft(String expected) {
        assertTrue(expected + " not in " + shell.log, shell.log.stream().anyMatch(s -> s.contains(expected)));
    }

    static List<String> events() {
        List<String> events = new ArrayList<>();
        // Analytics writes each event to the log under this tag, so the events come back from
        // ShadowLog in order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            events.add(item.msg);
        }
        return events;
    }

    static File themeDir() {
        return new File(Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getPackageName() + "/" + THEME);
    }

    /** Puts files into the theme's download folder as a finished download leaves them. */
    static void downloaded(String... names) throws Exception {
        // The folder is the app's package name, then THEME, under external storage; each file
        // holds the same three bytes.
        themeDir().mkdirs();
        for (String name : names) {
            try (FileOutputStream out = new FileOutputStream(new File(themeDir(), name))) {
                out.write(new byte[]{1, 0, 2});
            }
        }
    }

    static void uninstall(String packageName) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(packageName);
    }

    /** Launches the app, which stores the server's config, and opens the first Home theme. */
    Activity openPreview() throws Exception {
        launch();
        // mainLayout is matched by find as an id entry name, and the first match is tapped.
        run("tap mainLayout");
        return shell.top();
    }

    /** Runs body while another server answers on the app server's port. */
    static void withServer(HttpHandler handler, ThrowingRunnable body) throws Exception {
        // The regular server is stopped to free the port, and restarted in finally even when body
        // throws, so later tests find it.
        server.AppServer.stop(PORT);
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        other.createContext("/", handler);
        other.start();
        try {
            body.run();
        } finally {
            other.stop(0);
            server.AppServer.ensureRunning(PORT);
        }
    }

    static void reply(HttpExchange exchange, int code, String body) throws java.io.IOException {
        // The declared length is the byte count rather than the character count; the exchange is
        // closed after the one write.
        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    interface ThrowingRunnable {
        void run() throws Exception;
    }
}
