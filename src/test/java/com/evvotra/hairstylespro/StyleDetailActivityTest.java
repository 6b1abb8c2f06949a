/*
 * Tests StyleDetailActivity under Robolectric by opening it the way the app does: the first row of
 * MyActivity's first page is clicked, and the intent that click started is built into a detail
 * activity with setup(). Each test then drives the activity's toolbar menu items directly and
 * checks drawable ids, pager position and the favourites database. Private fields such as
 * swipeTimer and interstitial are read by reflection, so renaming them in the activity breaks
 * these tests.
 */
package com.evvotra.hairstylespro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.AdapterView;

import com.evvotra.hairstylespro.functions.DBhelper;
import com.evvotra.hairstylespro.functions.Functions;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

public class StyleDetailActivityTest extends AppTestBase {

    /** Opens the first row of the "new" page ("Top knot", two steps) as the grid does. */
    static ActivityController<StyleDetailActivity> detailOfFirstStyle(MyActivity activity, AdapterView<?> grid) {
        click(grid, 0);
        // getNextStartedActivity removes the intent the click queued and gives null when none is
        // left, so each call here must follow exactly one click.
        return Robolectric.buildActivity(StyleDetailActivity.class, shadowOf(activity).getNextStartedActivity())
                .setup();
    }

    static StyleDetailActivity openFirstStyle(MyActivity activity, AdapterView<?> grid) {
        return detailOfFirstStyle(activity, grid).get();
    }

    static StyleDetailActivity openFirstStyle() {
        MyActivity activity = startMyActivity();
        return openFirstStyle(activity, firstPage(activity));
    }

    static Menu menu(StyleDetailActivity detail) {
        Toolbar toolbar = view(detail, R.id.toolbar);
        // Polls until the addFav item exists, so callers never act on a toolbar menu that has not
        // been filled yet.
        waitFor(() -> toolbar.getMenu().findItem(R.id.addFav) != null);
        return toolbar.getMenu();
    }

    static int icon(Menu menu, int id) {
        // getCreatedFromResId gives the drawable resource the icon was made from, so it can be
        // compared with R.drawable ids. An id with no item makes findItem return null and this
        // call throw.
        return shadowOf(menu.findItem(id).getIcon()).getCreatedFromResId();
    }

    @Test
    public void detailShowsTheStepsAndPlaysThemInTurn() {
        MyActivity activity = startMyActivity();
        ActivityController<StyleDetailActivity> controller = detailOfFirstStyle(activity, firstPage(activity));
        StyleDetailActivity detail = controller.get();
        assertEquals("Top knot", detail.getSupportActionBar().getTitle());
        ViewPager pager = view(detail, R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());

        Menu menu = menu(detail);
        menu.performIdentifierAction(R.id.play, 0);
        assertEquals(R.drawable.stop, icon(menu, R.id.play));
        // With two steps the slide show goes from page 0 to 1 and then back to 0, so these waits
        // must pass in this order.
        waitFor(() -> pager.getCurrentItem() == 1);
        waitFor(() -> pager.getCurrentItem() == 0);
        menu.performIdentifierAction(R.id.play, 0);
        assertEquals(R.drawable.play, icon(menu, R.id.play));
        // Stopping the show must also clear the field, not just cancel the timer.
        assertNull(ReflectionHelpers.getField(detail, "swipeTimer"));

        // Closing the screen while the slide show plays cancels its timer.
        menu.performIdentifierAction(R.id.play, 0);
        Timer timer = ReflectionHelpers.getField(detail, "swipeTimer");
        controller.pause().stop().destroy();
        // Timer.schedule throws IllegalStateException once the timer has been cancelled, so this
        // proves destroy cancelled the running slide show.
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }

    @Test
    public void detailWithoutAStyleCloses() {
        // Built with no intent, the activity has no style to show and must already be finishing
        // after setup.
        assertTrue(Robolectric.buildActivity(StyleDetailActivity.class).setup().get().isFinishing());
    }

    @Test
    public void menuHeartAddsAndRemovesTheStyle() {
        StyleDetailActivity detail = openFirstStyle();
        DBhelper db = new DBhelper(detail);
        Menu menu = menu(detail);

        menu.performIdentifierAction(R.id.addFav, 0);
        // Style id 8 is the first row; adding it stores the style together with both of its steps.
        assertTrue(db.existsStyle(8));
        assertEquals(2, db.getSteps(8).size());
        assertEquals(R.drawable.fav2, icon(menu, R.id.addFav));

        // A second press on the same item removes the style and turns the heart back to fav1.
        menu.performIdentifierAction(R.id.addFav, 0);
        assertFalse(db.existsStyle(8));
        assertEquals(R.drawable.fav1, icon(menu, R.id.addFav));

        detail.favAction(new RoboMenuItem(R.id.addFav)); // an item never tagged adds
        assertTrue(db.existsStyle(8));
    }

    @Test
    public void menuActionsStartTheirScreensAndHomeGoesBack() {
        StyleDetailActivity detail = openFirstStyle();
        assertMenuActions(detail);
        detail.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // Home finishes the detail screen rather than starting another one.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void interstitialIsRequestedForEveryFifthOpenedStyle() {
        MyActivity activity = startMyActivity();
        AdapterView<?> grid = firstPage(activity);
        // The open counter starts at 3. Each opened style adds one, so the first open gives 4 and
        // creates no interstitial, and the second gives 5 and requests one.
        new Functions(activity).saveNo(activity, 3);

        assertNull(ReflectionHelpers.getField(openFirstStyle(activity, grid), "interstitial"));
        StyleDetailActivity detail = openFirstStyle(activity, grid);
        assertEquals(5, new Functions(activity).getNo(activity));
        InterstitialAd ad = ReflectionHelpers.getField(detail, "interstitial");
        // Exactly one loadAd call is counted. Nothing is loaded, yet the pager still shows both
        // steps.
        assertEquals(1, ad.requests);
        assertFalse(ad.isLoaded());
        assertEquals(2, ((ViewPager) view(detail, R.id.pager)).getAdapter().getCount());
    }
}
