/*
 * Gives every test a fresh local HTTP API and the helpers the screen tests share. A test can stop
 * and restart the API mid-run to simulate an outage, or swap in a fixed reply with answerWith.
 * Because the app's requests complete on other threads, waitFor alternates real sleeps with idling
 * the main looper until a condition holds. The remaining helpers start MyActivity, read views,
 * click list rows and check the options-menu intents.
 */
package com.evvotra.hairstylespro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.evvotra.hairstylespro.Utils.Constans;
import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import api.StylesServer;

/** Starts the styles API stand-in for each test, and waits for the app's requests to answer. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Null between tests, and after stopApi, so a second stop is harmless.
     */
    HttpServer api;

    @Before
    public void startApi() throws Exception {
        // Runs before each test, so every test begins with the API's normal replies on port 80.
        api = StylesServer.start(80);
    }

    @After
    public void stopApi() {
        // Tests call stopApi and startApi themselves; this guard lets the @After run after either
        // call and still stop only a server that exists.
        if (api != null) {
            api.stop(0);
            api = null;
        }
    }

    /** Makes the API answer every request with this status and body, until it is started again. */
    void answerWith(int status, String body) {
        // HttpServer rejects a second handler on the same path, so the old "/" handler must be
        // removed first.
        api.removeContext("/");
        api.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The exact body length is sent as Content-Length before writing. Closing the exchange
            // ends the response.
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    /** Runs the main looper until the condition holds; the app's requests answer on other threads. */
    static void waitFor(BooleanSupplier condition) {
        // A 15 s real-time deadline: a condition that never holds fails the test instead of
        // hanging it.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                // The real sleep gives the request threads time to run. Idling the looper then
                // delivers whatever callbacks they posted to the main thread.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T view(Activity activity, int id) {
        // Unchecked cast: a view of another type fails with ClassCastException where the result is
        // assigned.
        return (T) activity.findViewById(id);
    }

    static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    static MyActivity startMyActivity() {
        // setup() drives the activity through create, start, postCreate, resume and visible.
        return Robolectric.buildActivity(MyActivity.class).setup().get();
    }

    /** The "new" page's grid once its first page has loaded. */
    static AdapterView<?> firstPage(MyActivity activity) {
        AdapterView<?> grid = view(activity, R.id.grid);
        // Checking both conditions waits until the adapter holds one full page and the grid has
        // laid out rows to inspect.
        waitFor(() -> grid.getAdapter().getCount() == StylesServer.PAGE_SIZE && grid.getChildCount() > 0);
        return grid;
    }

    static void click(AdapterView<?> list, int position) {
        // No row view is passed, so item-click listeners receive a null view. Idling afterwards
        // runs the work the click posts, such as a page change.
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Share, rate, my apps, website and settings, as both screens' menus start them. */
    static void assertMenuActions(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        shadow.clickMenuItem(R.id.action_share);
        // Share starts a chooser, so the send intent is read from its EXTRA_INTENT.
        Intent share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.share_text) + " " + Constans.store_url_http,
                share.getStringExtra(Intent.EXTRA_TEXT));
        // getNextStartedActivity consumes one started intent per call, so the clicks and reads
        // must stay paired in this order.
        shadow.clickMenuItem(R.id.action_rate);
        assertEquals(Constans.store_url, shadow.getNextStartedActivity().getDataString());
        shadow.clickMenuItem(R.id.action_my_apps);
        assertEquals(Constans.my_apps_url, shadow.getNextStartedActivity().getDataString());
        shadow.clickMenuItem(R.id.action_go_web);
        assertEquals(Constans.web_url, shadow.getNextStartedActivity().getDataString());
        shadow.clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
