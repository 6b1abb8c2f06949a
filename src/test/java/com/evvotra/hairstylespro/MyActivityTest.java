/*
 * Drives MyActivity against the local API. The tests cover the drawer menu and categories, paged
 * style grids and retrying failed pages, the offline view, back handling with the rate and exit
 * dialogs, and the banner. Pages are fragments in R.id.container, found through page(). Settings 2
 * and 3 in DBhelper carry the rate answer and the exit count from one activity to the next within
 * a test.
 */
package com.evvotra.hairstylespro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.evvotra.hairstylespro.Utils.Constans;
import com.evvotra.hairstylespro.adapters.CatAdapter;
import com.evvotra.hairstylespro.functions.DBhelper;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import api.StylesServer;

public class MyActivityTest extends AppTestBase {

    static Fragment page(MyActivity activity) {
        // The current page is the fragment that fills the container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static String title(MyActivity activity) {
        return ((Toolbar) view(activity, R.id.toolbar)).getTitle().toString();
    }

    @Test
    public void startOpensMenuAndNewStyles() {
        ActivityController<MyActivity> controller = Robolectric.buildActivity(MyActivity.class).create();
        // Right after create, the toolbar still shows the app name; the "New Styles" title appears
        // only once the later lifecycle steps have run.
        assertEquals(controller.get().getString(R.string.app_name), title(controller.get()));
        MyActivity activity = controller.start().postCreate(null).resume().visible().get();

        ListView menus = view(activity, R.id.menus);
        String[] titles = {"New Styles", "Random Styles", "Best Styles", "Favourites"};
        int[] icons = {R.drawable.ic_home, R.drawable.ic_random, R.drawable.ic_best, R.drawable.fav2};
        assertEquals(4, menus.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            // Rows are built straight from the adapter, so the check does not depend on which rows
            // the ListView has laid out.
            View row = menus.getAdapter().getView(i, null, menus);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.title)).getText().toString());
            assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
        }
        assertEquals("new", page(activity).getArguments().getString("page"));
        assertEquals("New Styles", title(activity));
    }

    @Test
    public void newStylesLoadPageByPageAndStoreTotal() {
        MyActivity activity = startMyActivity();
        AdapterView<?> grid = firstPage(activity);
        View row = grid.getChildAt(0);
        assertEquals("Top knot", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals(1, row.findViewById(R.id.fav).getTag());
        // After the first page loads, the server's total of 25 styles is saved under "total" in
        // the preferences file.
        assertEquals(25, activity.getSharedPreferences(Constans.pref_file_name, 0).getInt("total", 0));

        View more = view(activity, R.id.button);
        assertTrue(shown(more));
        more.performClick();
        // One click loads the rest. Once the grid holds all 25 styles, the more button is hidden.
        waitFor(() -> grid.getAdapter().getCount() == 25);
        assertFalse(shown(more));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        AdapterView<?> grid = firstPage(startMyActivity());
        // Selecting the last row of the first page counts as reaching the end and requests the
        // next page.
        grid.setSelection(StylesServer.PAGE_SIZE - 1);
        waitFor(() -> grid.getAdapter().getCount() == 25);
    }

    @Test
    public void aPageThatFailedIsAskedForAgain() throws Exception {
        answerWith(200, "{\"error\":\"busy\"}"); // a JSON error object without "data"
        MyActivity activity = startMyActivity();
        View more = view(activity, R.id.button);
        // sayfa is read reflectively. A reply without data leaves it at 1 with the more button
        // shown, so the same page can be asked for again.
        waitFor(() -> (int) ReflectionHelpers.getField(page(activity), "sayfa") == 1 && shown(more));
        stopApi();
        // Restarting the API drops the answerWith handler and restores the normal replies.
        startApi();
        more.performClick();
        AdapterView<?> grid = firstPage(activity);

        stopApi();
        more.performClick();
        // After the first page succeeds, sayfa is 2. A connection failure keeps it at 2 and the
        // more button visible.
        waitFor(() -> (int) ReflectionHelpers.getField(page(activity), "sayfa") == 2);
        assertTrue(shown(more));

        startApi();
        answerWith(500, "busy"); // an error that is not JSON
        more.performClick();
        waitFor(() -> (int) ReflectionHelpers.getField(page(activity), "sayfa") == 2 && shown(more));
        // A non-JSON 500 reply also leaves the page number and the grid's single page unchanged.
        assertEquals(StylesServer.PAGE_SIZE, grid.getAdapter().getCount());

        stopApi();
        startApi();
        more.performClick();
        waitFor(() -> grid.getAdapter().getCount() == 25);
    }

    @Test
    public void randomAndBestPagesLoadFromTheirLists() {
        MyActivity activity = startMyActivity();
        firstPage(activity);
        ListView menus = view(activity, R.id.menus);
        String[] pages = {"random", "best"};
        // Menu rows 1 and 2 open the random and best pages; each should load one full page from
        // its own list.
        for (int row = 1; row <= 2; row++) {
            click(menus, row);
            Fragment page = page(activity);
            assertEquals(pages[row - 1], page.getArguments().getString("page"));
            AdapterView<?> grid = (AdapterView<?>) page.getView().findViewById(R.id.grid);
            waitFor(() -> grid.getAdapter().getCount() == StylesServer.PAGE_SIZE);
        }
        AdapterView<?> best = (AdapterView<?>) page(activity).getView().findViewById(R.id.grid);
        waitFor(() -> best.getChildCount() > 0);
        assertEquals("Top knot", ((TextView) best.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("Best Styles", title(activity));
    }

    @Test
    public void offlineShowsErrorUntilRefreshLoads() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every network is marked disconnected before start, so the first check sees no
        // connection.
        for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        MyActivity activity = startMyActivity();
        assertTrue(shown(view(activity, R.id.error)));
        assertFalse(shown(view(activity, R.id.styles)));

        // Only the active network is reconnected. The refresh click shows the styles view at once,
        // and the first page then loads as usual.
        shadowOf(connectivity.getActiveNetworkInfo()).setConnectionStatus(NetworkInfo.State.CONNECTED);
        view(activity, R.id.refresh).performClick();
        assertTrue(shown(view(activity, R.id.styles)));
        firstPage(activity);
    }

    @Test
    public void categoriesLoadIntoTheDrawerAndOpenTheirPage() {
        MyActivity activity = startMyActivity();
        ListView cats = view(activity, R.id.left_drawer);
        // The drawer starts with another adapter and is swapped to a CatAdapter once the
        // categories reply arrives; the progress bar then hides.
        waitFor(() -> cats.getAdapter() instanceof CatAdapter);
        assertEquals(4, cats.getAdapter().getCount());
        assertFalse(shown(view(activity, R.id.progressBar)));

        click(cats, 1);
        Fragment page = page(activity);
        assertEquals("cat", page.getArguments().getString("page"));
        // The second category has id 2; its page URL comes from that id, and its title replaces
        // the toolbar title.
        assertEquals(Constans.getCatStylesUrl(2), page.getArguments().getString("url"));
        assertEquals("Buns", title(activity));
        AdapterView<?> grid = (AdapterView<?>) page.getView().findViewById(R.id.grid);
        waitFor(() -> grid.getAdapter().getCount() == 7);
    }

    @Test
    public void failedCategoriesShowOnlyRefreshWhichRetries() throws Exception {
        stopApi();
        MyActivity activity = startMyActivity();
        View refresh = view(activity, R.id.cat_refresh);
        ListView cats = view(activity, R.id.left_drawer);
        // With the API down, only the category refresh button shows; both the list and the
        // progress bar stay hidden.
        waitFor(() -> shown(refresh));
        assertFalse(shown(cats));
        assertFalse(shown(view(activity, R.id.progressBar)));

        startApi();
        refresh.performClick();
        waitFor(() -> cats.getAdapter() instanceof CatAdapter && shown(cats));
        assertFalse(shown(refresh));

        // A non-JSON error reply, seen by a new activity, must also end in the refresh-only state.
        answerWith(500, "busy"); // an error that is not JSON
        MyActivity second = startMyActivity();
        waitFor(() -> shown(view(second, R.id.cat_refresh)));
        assertFalse(shown(view(second, R.id.left_drawer)));
    }

    @Test
    public void menuActionsStartTheirScreens() {
        assertMenuActions(startMyActivity());
    }

    @Test
    public void backClosesTheDrawerThenPopsPages() {
        MyActivity activity = startMyActivity();
        DrawerLayout drawer = view(activity, R.id.drawerLayout);
        // The drawer can only be opened after layout, hence the wait.
        waitFor(drawer::isLaidOut);
        drawer.openDrawer(Gravity.LEFT, false);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        activity.onBackPressed();
        waitFor(() -> {
            // Each computeScroll call advances the close animation by one step.
            drawer.computeScroll(); // the frames of the closing slide, which Robolectric does not draw
            return !drawer.isDrawerOpen(Gravity.LEFT);
        });

        click((ListView) view(activity, R.id.menus), 1);
        // Opening a second page adds a back-stack entry; back pops it without finishing the
        // activity or showing a dialog.
        assertEquals(2, activity.getSupportFragmentManager().getBackStackEntryCount());
        activity.onBackPressed();
        waitFor(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 1);
        assertEquals("new", page(activity).getArguments().getString("page"));
        assertFalse(activity.isFinishing());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    static AlertDialog backToRatePrompt(MyActivity activity) {
        activity.onBackPressed();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        return prompt;
    }

    static SweetAlertDialog backToExitAlert(MyActivity activity) {
        activity.onBackPressed();
        SweetAlertDialog alert = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        return alert;
    }

    /** Presses a rate prompt button: each stores the rate setting (2) and closes the app. */
    static void pressOnRatePrompt(int button, int rate) {
        MyActivity activity = startMyActivity();
        backToRatePrompt(activity).getButton(button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(rate, (int) new DBhelper(activity).getSetting(2));
        assertTrue(activity.isFinishing());
        if (button == DialogInterface.BUTTON_POSITIVE) {
            assertEquals(Constans.store_url, shadowOf(activity).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void exitAsksToRateFirstThenEverySixthExitAfterLater() {
        pressOnRatePrompt(DialogInterface.BUTTON_NEUTRAL, 1);
        DBhelper db = new DBhelper(RuntimeEnvironment.getApplication());
        // After "later" (neutral, stored as 1), the next five exits show the exit alert instead.
        // Setting 3 counts them from 1 to 5, and cancelling keeps the activity open.
        for (int exits = 1; exits <= 5; exits++) {
            MyActivity activity = startMyActivity();
            SweetAlertDialog alert = backToExitAlert(activity);
            assertEquals(exits, (int) db.getSetting(3));
            alert.findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
            assertFalse(activity.isFinishing());
        }
        // The sixth exit asks to rate again. Accepting stores 2 and resets the exit count to 0.
        pressOnRatePrompt(DialogInterface.BUTTON_POSITIVE, 2);
        assertEquals(0, (int) db.getSetting(3));

        MyActivity activity = startMyActivity();
        // With the rating done, back goes to the exit alert, and its confirm button finishes the
        // activity.
        backToExitAlert(activity).findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dontAskEndsTheRatePrompt() {
        pressOnRatePrompt(DialogInterface.BUTTON_NEGATIVE, 2);
        // The negative button stores 2, so the next back press skips the rate prompt and shows the
        // exit alert directly.
        backToExitAlert(startMyActivity());
    }

    @Test
    public void bannerIsRequestedOnStartAndEachPageLoad() {
        MyActivity activity = startMyActivity();
        firstPage(activity);
        AdView banner = view(activity, R.id.adView);
        // Two banner requests are counted by the time the first page shows, and one more comes
        // with each further page request.
        assertEquals(2, banner.requests);
        view(activity, R.id.button).performClick();
        assertEquals(3, banner.requests);
        waitFor(() -> ((AdapterView<?>) view(activity, R.id.grid)).getAdapter().getCount() == 25);
        // Once the grid holds all 25 styles, the banner is hidden.
        assertFalse(shown(banner));
    }
}
