package com.evvotra.hairstylespro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import api.StylesServer;

/** Starts the styles API stand-in for each test, and waits for the app's requests to answer. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    HttpServer api;

    @Before
    public void startApi() throws Exception {
        api = StylesServer.start(80);
    }

    @After
    public void stopApi() {
        if (api != null) {
            api.stop(0);
        }
    }

    /** Runs the main looper until the condition holds; the app's requests answer on other threads. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T view(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    static MyActivity startMyActivity() {
        ActivityController<MyActivity> controller = Robolectric.buildActivity(MyActivity.class).setup();
        return controller.get();
    }
}
