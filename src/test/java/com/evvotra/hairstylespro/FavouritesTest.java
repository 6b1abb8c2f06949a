/*
 * Checks favourites end to end through the local SQLite helper DBhelper. The first test toggles a
 * grid row's heart and checks the stored style, its step URLs and the icon. The second reads the
 * favourites page empty, writes a style straight into the database, reopens the page, and opens
 * the saved style to see its steps restored from the database.
 */
package com.evvotra.hairstylespro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvotra.hairstylespro.functions.DBhelper;
import com.evvotra.hairstylespro.models.StyleModel;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class FavouritesTest extends AppTestBase {

    /**
     * The heart's tag tracks its state: the tests expect tag 1 with fav1 when unsaved and tag 2
     * with fav2 when saved.
     */
    static void assertHeart(ImageView heart, int tag, int icon) {
        assertEquals(tag, heart.getTag());
        assertEquals(icon, shadowOf(heart.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void heartOnAGridRowAddsAndRemovesTheStyle() {
        MyActivity activity = startMyActivity();
        ImageView heart = (ImageView) firstPage(activity).getChildAt(0).findViewById(R.id.fav);
        DBhelper db = new DBhelper(activity);

        // The first grid row is the style with id 8; saving it also stores both of its step URLs.
        heart.performClick();
        assertTrue(db.existsStyle(8));
        assertEquals(Arrays.asList("http://www.app-host.example/photos/p1.png", "http://www.app-host.example/photos/p2.png"),
                db.getSteps(8));
        assertHeart(heart, 2, R.drawable.fav2);

        heart.performClick();
        assertFalse(db.existsStyle(8));
        // Removing the style deletes its steps too, so none are left under id 8.
        assertEquals(0, db.getSteps(8).size());
        assertHeart(heart, 1, R.drawable.fav1);
    }

    @Test
    public void favouritesPageListsSavedStylesAndOpensThemWithTheirSteps() {
        MyActivity activity = startMyActivity();
        ListView menus = view(activity, R.id.menus);
        // Row 3 of the menu is Favourites. With nothing saved, the page shows the no_favori text,
        // and the refresh button stays hidden because retrying cannot help.
        click(menus, 3);
        TextView text = view(activity, R.id.error_text);
        waitFor(() -> shown(text) && text.getText().toString().equals(activity.getString(R.string.no_favori)));
        assertFalse(shown(view(activity, R.id.refresh)));

        StyleModel style = new StyleModel();
        style.setId(3);
        style.setTitle("Dutch braid");
        style.setPhoto("http://www.app-host.example/photos/p3.png");
        DBhelper db = new DBhelper(activity);
        db.addStyle(style);
        db.addSteps(3, new ArrayList<String>(Arrays.asList("a.png", "b.png")));

        // Clicking the row again builds a new page, which reads the style that was just added.
        click(menus, 3);
        AdapterView<?> grid = (AdapterView<?>) MyActivityTest.page(activity).getView().findViewById(R.id.grid);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1 && shown(grid));
        click(grid, 0);
        StyleModel opened = (StyleModel) shadowOf(activity).getNextStartedActivity().getSerializableExtra("style");
        assertEquals("Dutch braid", opened.getTitle());
        // The opened style's steps match what addSteps stored, not the empty list a fresh
        // StyleModel starts with.
        assertEquals(Arrays.asList("a.png", "b.png"), opened.getSteps());
    }
}
