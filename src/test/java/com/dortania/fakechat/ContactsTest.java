/*
 * Checks the launcher's promo panel and other-apps button against a local HTTP server that serves
 * files from stubs/server, and checks that both stay hidden when nothing listens. serve() and the
 * await helpers are static so OtherAppsTest can reuse them. await pumps Robolectric's main looper
 * in small steps while real threads (OkHttp, Picasso) do their work, and awaitCalls waits on the
 * app's OkHttp dispatcher. A test keeps the server it starts in a field, so the @After method can
 * stop it and free the port.
 */
package com.dortania.fakechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortania.fakechat.activity.MainActivity;
import com.dortania.fakechat.activity.OtherApps;
import com.dortania.fakechat.middleware.ServiceManager;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * The Contacts tab's promo panel and other-apps button, from the app's server.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /**
     * Stays null in tests that leave the server down; stop() checks for that.
     */
    private HttpServer server;

    /**
     * Serves stubs/server's data files at the address Constant names, as the stub server does. Also
     * starts Picasso's provider, which a device starts from the manifest and Robolectric does not.
     */
    static HttpServer serve() throws IOException {
        Robolectric.setupContentProvider(PicassoProvider.class);
        // A fixed port allows only one server at a time, which is why each test stops its own in
        // @After; a backlog of 0 leaves the queue length to the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        server.createContext("/", exchange -> {
            // The request path is resolved under stubs/server, relative to the working directory;
            // for example, /a/b reads stubs/server/a/b.
            Path file = Paths.get("stubs/server", exchange.getRequestURI().getPath());
            byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            // A missing file gets 404 with length -1, which HttpServer takes to mean no body; a
            // file that is found gets 200 with its exact byte length.
            exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
            if (body != null) exchange.getResponseBody().write(body);
            // Closing the exchange completes the response; without it the client would keep
            // waiting for more bytes.
            exchange.close();
        });
        server.start();
        return server;
    }

    /**
     * Runs the main looper until the condition holds (at most 5 s). The clock moves on too, for
     * Picasso's batched deliveries.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 10 ms of fake time plus 10 ms of real sleep give the 5 s bound, and the
        // condition is checked after each idle so callbacks posted by then are seen.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) return;
            // The real sleep gives background threads time to finish work that moving the looper
            // clock cannot speed up.
            Thread.sleep(10);
        }
        // Thrown as an AssertionError so a timeout shows up as a test failure.
        throw new AssertionError("timed out");
    }

    /** Waits until the app's server calls have ended and their callbacks have run. */
    static void awaitCalls() throws InterruptedException {
        // Casting callFactory to OkHttpClient relies on the app's ServiceManager client being
        // built on OkHttp; its dispatcher counts both running and queued calls.
        Dispatcher calls = ((OkHttpClient) ServiceManager.getClient().callFactory()).dispatcher();
        await(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        // The count can reach zero before the callback posted to the main thread has run, so the
        // looper is idled once more.
        UtilsTest.idle();
    }

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    @Test
    public void promoPanelShowsServerAdAndOpensItsLinkAndOtherApps() throws Exception {
        server = serve();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View panel = main.findViewById(R.id.layoutppropaganda);
        // The panel appears only after the server's reply has been handled, so the test waits
        // instead of asserting at once.
        await(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals("Pocket Notes", ((TextView) main.findViewById(R.id.pview_title)).getText().toString());
        assertTrue(((TextView) main.findViewById(R.id.pview_content)).getText().toString().startsWith("Write notes"));
        ImageView logo = main.findViewById(R.id.pview_logo);
        // Picasso loads the logo off the main thread and delivers it later, hence a second wait.
        await(() -> logo.getDrawable() != null);

        main.findViewById(R.id.layoutbutton).performClick();
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The link in the served data comes through unchanged as the data of a VIEW intent.
        assertEquals("market://details?id=com.example.pocketnotes", link.getDataString());

        main.findViewById(R.id.pview_close).performClick();
        assertEquals(View.GONE, panel.getVisibility());

        View otherApps = main.findViewById(R.id.other_apps);
        assertEquals(View.VISIBLE, otherApps.getVisibility());
        otherApps.performClick();
        assertEquals(OtherApps.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serverDownShowsNoPanelNorButton() throws Exception {
        // No server is started here, so the calls fail; the test waits for them to end before
        // checking that both views stayed gone.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitCalls();
        assertEquals(View.GONE, main.findViewById(R.id.layoutppropaganda).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.other_apps).getVisibility());
    }
}
