package com.evvotra.hairstylespro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.evvotra.hairstylespro.fragments.StyleFragment;

import org.junit.Test;

import api.StylesServer;

public class MyActivityTest extends AppTestBase {

    @Test
    public void startOpensMenuAndNewStyles() {
        MyActivity activity = startMyActivity();
        ListView menus = view(activity, R.id.menus);
        assertEquals(4, menus.getAdapter().getCount());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof StyleFragment);
        GridView grid = view(activity, R.id.grid);
        waitFor(() -> grid.getAdapter().getCount() == StylesServer.PAGE_SIZE);
        Button more = view(activity, R.id.button);
        assertTrue(shown(more));
        more.performClick();
        waitFor(() -> grid.getAdapter().getCount() == 25);
        assertTrue(!shown(more));
    }
}
