/*
 * Runs the app's main screen: a toolbar with a navigation drawer that holds a fixed menu list and
 * a category list fetched over HTTP, plus a container that shows one style or favorites fragment
 * at a time. onCreate looks up views, builds the drawer toggle and menu, starts the first category
 * request, then opens the new-styles page. Drawer clicks close the drawer and replace the
 * container fragment, adding each page to the back stack. Back closes an open drawer or pops a
 * page. At the root page it instead runs an exit flow that may ask for a rating, and that prompt
 * state is kept in DBhelper settings 2 and 3.
 */
package com.evvotra.hairstylespro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.evvotra.hairstylespro.Utils.Constans;
import com.evvotra.hairstylespro.adapters.CatAdapter;
import com.evvotra.hairstylespro.adapters.DrawAdapter;
import com.evvotra.hairstylespro.adapters.MenuAdapter;
import com.evvotra.hairstylespro.fragments.FavFragment;
import com.evvotra.hairstylespro.fragments.StyleFragment;
import com.evvotra.hairstylespro.functions.DBhelper;
import com.evvotra.hairstylespro.functions.Functions;
import com.evvotra.hairstylespro.models.CatModel;
import com.evvotra.hairstylespro.models.DrawListModel;
import com.evvotra.hairstylespro.models.MenuListModel;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyActivity extends ActionBarActivity
{

    /**
     * Support fragment manager used for every container swap and for the back-stack count that
     * onBackPressed reads.
     */
    FragmentManager fm;
    /**
     * Created only when a category response yields at least one usable entry; getListFragment
     * reads the clicked item from it.
     */
    CatAdapter adapter;
    ListView lvDraw, lvMenu;
    /**
     * Last category response array; initView sets it to an empty array and each successful fetch
     * replaces it.
     */
    JSONArray cats = null;
    Functions f;
    DBhelper db;
    String[] menuTitles;
    ProgressBar pr;
    Button cat_refresh;

    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;

    /**
     * True while the drawer is open. The toggle's open and close callbacks keep it, so
     * onBackPressed can close the drawer before touching the back stack.
     */
    private Boolean drawState = false;

    /**
     * Backing list of the drawer list's first adapter, in use until a fetched CatAdapter replaces
     * it.
     */
    ArrayList<DrawListModel> drawList = new ArrayList<DrawListModel>();
    ArrayList<MenuListModel> menuList = new ArrayList<MenuListModel>();

    /**
     * Icons by menu position, matching getMainMenuFragment's cases 0 to 3. setMenuList indexes
     * this array by title position, so menuTitles must have no more than four entries or it throws
     * ArrayIndexOutOfBoundsException.
     */
    int[] menuImg = new int[]{
            R.drawable.ic_home,
            R.drawable.ic_random,
            R.drawable.ic_best,
            R.drawable.fav2
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my);

        // Every screen that shows photos is reached from here.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));

        // The banner looks up its own view, so it does not depend on fields that initView sets.
        loadBannerAds();

        // Must run before initDrawer, setMenuList and getCategories, since they use the toolbar,
        // drawer, titles, list views and progress bar looked up here.
        initView();

        // A toolbar setup failure is swallowed and the rest of onCreate still runs.
        try
        {
            if (toolbar != null)
            {
                toolbar.setTitle(R.string.app_name);
                setSupportActionBar(toolbar);
            }
        }
        catch (Throwable e)
        {

        }

        initDrawer();

        setMenuList();

        getCategories();

        // The click position indexes the fetched CatAdapter to pick the category whose styles
        // open.
        lvDraw.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                drawerLayout.closeDrawers();

                getListFragment(position);

            }
        });

        // Positions 0 to 3 map onto the new, random, best and favorites pages.
        lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                drawerLayout.closeDrawers();

                getMainMenuFragment(position);
            }
        });

        // The new-styles page is the start screen. Its commit also leaves one back-stack entry,
        // which is the root case that onBackPressed checks for.
        getMainMenuFragment(0);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * Looks up views and creates helpers; no data is loaded here. The refresh button retries the
     * category request, and getCategories only shows it after a failure.
     */
    private void initView()
    {

        menuTitles = getResources().getStringArray(R.array.menuTitles);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);

        lvDraw = (ListView) findViewById(R.id.left_drawer);
        lvMenu = (ListView) findViewById(R.id.menus);

        cat_refresh = (Button) findViewById(R.id.cat_refresh);
        cat_refresh.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getCategories();
            }
        });

        pr = (ProgressBar) findViewById(R.id.progressBar);

        // Keeps cats non-null before the first response arrives.
        cats = new JSONArray();

        lvDraw.setAdapter(new DrawAdapter(MyActivity.this, drawList));

        lvMenu.setAdapter(new MenuAdapter(MyActivity.this, menuList));

        fm = getSupportFragmentManager();

        f = new Functions(getApplicationContext());

        db = new DBhelper(getApplicationContext());

    }

    private void setMenuList()
    {
        // One menu row per title, pairing title i with icon i.
        for (int i = 0; i < menuTitles.length; i++)
        {
            MenuListModel ld = new MenuListModel();
            ld.setTitle(menuTitles[i]);
            ld.setImgResId(menuImg[i]);
            menuList.add(ld);
        }
    }

    /**
     * Builds the page for a menu position and swaps it into the container. Style pages get a
     * Bundle with url, title and page keys, and the favorites page gets no arguments. A position
     * outside 0 to 3 leaves fragment null, so nothing is committed.
     */
    private void getMainMenuFragment(int pos)
    {

        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        Fragment fragment = null;

        Bundle args = new Bundle();

        switch (pos)
        {
            case 0:
                fragment = new StyleFragment();
                args.putString("url", Constans.new_styles_url);
                args.putString("title", getResources().getString(R.string.new_styles));
                args.putString("page", "new");
                fragment.setArguments(args);
                // Home clears the whole back stack first, so after this page is added the stack
                // holds one entry and the next Back at home reaches the exit flow.
                // popBackStackImmediate lowers the count at once; a deferred pop would leave the
                // loop condition true.
                while (fm.getBackStackEntryCount() > 0)
                {
                    fm.popBackStackImmediate();
                }
                break;
            case 1:
                fragment = new StyleFragment();
                args.putString("url", Constans.random_styles_url);
                args.putString("title", getResources().getString(R.string.random_styles));
                args.putString("page", "random");
                fragment.setArguments(args);
                break;
            case 2:
                fragment = new StyleFragment();
                args.putString("url", Constans.best_styles_url);
                args.putString("title", getResources().getString(R.string.best_styles));
                args.putString("page", "best");
                fragment.setArguments(args);
                break;
            case 3:
                fragment = new FavFragment();
                break;
            default:
                break;
        }

        if (fragment != null)
        {
            fragmentTransaction.replace(R.id.container, fragment);
            fragmentTransaction.setCustomAnimations(R.animator.card_flip_right_in, R.animator.card_flip_right_out,
                    R.animator.card_flip_left_in, R.animator.card_flip_left_out);
            // Every page is pushed, so Back returns to the previous page.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }

    }

    /**
     * Opens a category's styles. The clicked CatModel is passed whole under cat, its id picks the
     * url through Constans.getCatStylesUrl, and page is set to cat.
     */
    private void getListFragment(int position)
    {

        CatModel model = adapter.getItem(position);

        Bundle args = new Bundle();
        args.putSerializable("cat", model);
        args.putString("url", Constans.getCatStylesUrl(model.getId()));
        args.putString("title", model.getTitle());
        args.putString("page", "cat");

        StyleFragment fragment = new StyleFragment();
        fragment.setArguments(args);


        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

    }

    /**
     * The toggle ties the toolbar's drawer button to the layout and records open or closed state
     * in drawState. It must exist before onPostCreate, onConfigurationChanged and
     * onOptionsItemSelected use it.
     */
    private void initDrawer()
    {
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close)
        {
            @Override
            public void onDrawerClosed(View drawerView)
            {

                super.onDrawerClosed(drawerView);
                drawState = false;
            }

            @Override
            public void onDrawerOpened(View drawerView)
            {
                super.onDrawerOpened(drawerView);
                drawState = true;
            }
        };

        drawerLayout.setDrawerListener(drawerToggle);
    }

    /**
     * Fetches the categories asynchronously and rebuilds the drawer list from them. onStart hides
     * the list and refresh button and shows progress, and onFinish hides progress after either
     * outcome. Each call starts with a fresh catList, so a retry does not add to old entries.
     */
    public void getCategories()
    {
        AsyncHttpClient client = new AsyncHttpClient();
        final ArrayList<CatModel> catList = new ArrayList<CatModel>();
        client.get(Constans.cats_url, new JsonHttpResponseHandler()
        {
            @Override
            public void onStart()
            {
                lvDraw.setVisibility(View.GONE);
                cat_refresh.setVisibility(View.GONE);
                pr.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response)
            {
                super.onSuccess(statusCode, headers, response);
                lvDraw.setVisibility(View.VISIBLE);
                try
                {
                    cats = response;
                }
                catch (Throwable e)
                {

                }


                if (cats.length() > 0)
                {
                    // Each element needs an id string that parses as an int, and a names array
                    // whose first object has a title. For example,
                    // {"id":"7","names":[{"title":"Bob"}]} gives id 7 and title Bob. An element
                    // missing any of these is skipped by the catch, and the rest still load.
                    for (int i = 0; i < cats.length(); i++)
                    {
                        try
                        {
                            CatModel model = new CatModel();
                            model.setId(Integer.parseInt(cats.getJSONObject(i).getString("id")));
                            model.setTitle(cats.getJSONObject(i).getJSONArray("names").getJSONObject(0).getString("title"));
                            catList.add(model);
                        }
                        catch (Throwable e)
                        {

                        }
                    }
                }
                // With no usable element, the drawer keeps whatever adapter it already had.
                if (catList.size() > 0)
                {

                    try
                    {
                        adapter = new CatAdapter(MyActivity.this, catList);
                        lvDraw.setAdapter(adapter);
                    }
                    catch (Throwable e)
                    {

                    }


                }
            }

            // On an error the list is hidden and the refresh button is shown, so the user can
            // retry.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
            {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                lvDraw.setVisibility(View.GONE);
                pr.setVisibility(View.GONE);
                cat_refresh.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                // An error body that is not JSON fails the same way.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
                pr.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Requests a banner targeted at female users. The ad view is made visible only once an ad
     * loads, and a failed load changes nothing.
     */
    public void loadBannerAds()
    {

        AdRequest adRequest;
        final AdView mAdView = (AdView) findViewById(R.id.adView);

        adRequest = new AdRequest.Builder()
                .setGender(AdRequest.GENDER_FEMALE)
                .build();

        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener()
        {
            @Override
            public void onAdFailedToLoad(int errorCode)
            {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded()
            {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Brings the drawer indicator in line with the drawer's actual state once the activity is set
     * up.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.my, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        boolean handle = false;

        if (id == R.id.action_settings)
        {
            startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
            handle = true;
        }
        else if (id == R.id.action_share)
        {
            f.shareApp(this);
            handle = true;
        }
        else if (id == R.id.action_rate)
        {
            f.rateApp(this);
            handle = true;
        }
        else if (id == R.id.action_my_apps)
        {
            f.goMyApps(this);
            handle = true;
        }
        else if (id == R.id.action_go_web)
        {
            f.openWebURL(this, Constans.web_url);
            handle = true;
        }
        else
        {
            // Items not matched above go to the drawer toggle, which handles the navigation
            // button; if it declines too, the superclass decides.
            handle = drawerToggle.onOptionsItemSelected(item);
        }

        return handle ? handle : super.onOptionsItemSelected(item);
    }

    /**
     * An open drawer is closed first. Otherwise one page is popped, and at the root page (exactly
     * one back-stack entry) the exit flow runs instead.
     */
    @Override
    public void onBackPressed()
    {
        if (drawState)
        {
            drawerLayout.closeDrawers();
        }
        else
        {
            int count = fm.getBackStackEntryCount();

            if (count == 1)
            {
                // Setting 2 holds the rate prompt state, setting 3 counts exits since the last prompt
                if (db.getSetting(2).equals(0))
                {
                    showRate();
                }
                else if (db.getSetting(2).equals(1))
                {
                    // With the prompt state at 1 the counter cycles. Starting from 0, the first
                    // five root-level Backs show the exit alert and raise it to 5, and the sixth
                    // shows the rating prompt and resets it to 0.
                    Integer i = db.getSetting(3);
                    if (i.equals(5))
                    {
                        showRate();
                        db.updateSetting(3, 0);
                    }
                    else
                    {
                        db.updateSetting(3, i + 1);
                        showExitAlert();
                    }
                }
                else
                {
                    // Any other prompt state, such as 2 stored by yes or don't ask, never prompts
                    // again.
                    showExitAlert();
                }
            }
            else
            {
                // Reached with more than one entry, or with none; the pop is deferred rather than
                // immediate.
                fm.popBackStack();
            }
        }
    }

    /**
     * Only the confirm button has a listener, and it dismisses the dialog and finishes the
     * activity.
     */
    void showExitAlert()
    {
        new SweetAlertDialog(MyActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getResources().getString(R.string.are_you_sure))
                .setContentText(getResources().getString(R.string.closing_app))
                .setCancelText(getResources().getString(R.string.no))
                .setConfirmText(getResources().getString(R.string.yes_close))
                .showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                {
                    @Override
                    public void onClick(SweetAlertDialog sDialog)
                    {
                        sDialog.cancel();
                        exitApp();
                    }
                })
                .show();
    }

    void exitApp()
    {
        MyActivity.this.finish();
    }

    /**
     * Each of the three buttons stores the next prompt state, then finishes the activity in
     * finally, even if the database write or the rate call throws. Yes stores 2 and calls
     * f.rateApp. Later stores 1, so the exit counter in onBackPressed applies. Don't ask stores 2.
     */
    void showRate()
    {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        alertDialog.setTitle(getResources().getString(R.string.app_rate_title));

        alertDialog.setMessage(getResources().getString(R.string.app_rate_question));

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.yes), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                try
                {
                    db.updateSetting(2, 2);
                    f.rateApp(MyActivity.this);
                }
                catch (Throwable e)
                {

                }
                finally
                {
                    exitApp();
                }

            }
        });

        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getResources().getString(R.string.later), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                try
                {
                    db.updateSetting(2, 1);
                }
                catch (Throwable e)
                {

                }
                finally
                {
                    exitApp();
                }

            }
        });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.dont_ask), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                try
                {
                    db.updateSetting(2, 2);
                }
                catch (Throwable e)
                {

                }
                finally
                {
                    exitApp();
                }

            }
        });

        alertDialog.show();
    }

}
