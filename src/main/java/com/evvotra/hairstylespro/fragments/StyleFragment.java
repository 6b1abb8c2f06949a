/*
 * Shows one paged list of styles fetched from the server, chosen by the "url", "title" and "page"
 * arguments. loadMore requests url plus the page number held in sayfa and advances that number.
 * veriCek performs the asynchronous GET, turns each entry of the JSON "data" array into a
 * StyleModel with photo and step-photo paths, appends them to menuList and refreshes the animated
 * grid. More pages are requested from the load-more button, the refresh button on the error panel
 * and an endless-scroll listener, and a failed request steps sayfa back so the same page is asked
 * for again. For the "new" list, the server's total is saved in shared preferences.
 */
package com.evvotra.hairstylespro.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.evvotra.hairstylespro.MyActivity;
import com.evvotra.hairstylespro.R;
import com.evvotra.hairstylespro.StyleDetailActivity;
import com.evvotra.hairstylespro.Utils.Constans;
import com.evvotra.hairstylespro.adapters.StyleAdapter;
import com.evvotra.hairstylespro.functions.Functions;
import com.evvotra.hairstylespro.models.StyleModel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StyleFragment extends Fragment implements AdapterView.OnItemClickListener{

    GridView grid;

    ArrayList<StyleModel> menuList = null;
    StyleAdapter adapter;

    RelativeLayout stil_layout;
    LinearLayout error_layout;

    ProgressBar pr;
    Functions f;



    JSONArray modeller = null;
    JSONObject model = null;

    /**
     * total is the number of styles the server reports for this list, and sayfa is the next page
     * number to request, starting at 1.
     */
    int total = 0;
    int sayfa = 1;
    Boolean islem = true;

    String title;
    String url;
    /**
     * The list kind from the arguments; only "new" leads to the total being saved.
     */
    String page = "";

    //// ANIMATION
    SwingBottomInAnimationAdapter animationAdapter;

    Button btnLoadMore;
    Button btn_refresh;
    public SharedPreferences aData = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        f = new Functions(getActivity());

        menuList = new ArrayList<StyleModel>();

        // If getArguments returns null, the calls below throw, and the catch blanks url and title,
        // shows a message and pops the back stack. In that case page stays "".
        try {

            Bundle bundleObj = getArguments();

            url = (String)bundleObj.get("url");
            title = (String)bundleObj.get("title");
            page = (String)bundleObj.get("page");

        } catch (Throwable e) {

            url = "";
            title = "";

            f.showMessage("Styles Not loaded!", 1);
            getActivity().getSupportFragmentManager().popBackStack();

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View vi = inflater.inflate(R.layout.fragment_style, container, false);

        ((MyActivity)getActivity()).getSupportActionBar().setTitle(title);


        initView(vi);

        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });

        btnLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });

        // The request is asynchronous, so its items reach menuList through the handler after the
        // adapter below has been attached.
        loadMore();

        // The adapter holds menuList itself, so veriCek only appends to that list and notifies the
        // animation adapter.
        adapter = new StyleAdapter(getActivity(), menuList);
        animationAdapter = new SwingBottomInAnimationAdapter(adapter);
        animationAdapter.setAbsListView(grid);
        grid.setAdapter(animationAdapter);

        // Each time the scroll listener fires, loadMore requests the page held in sayfa. The
        // listener's own page number is ignored.
        grid.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                loadMore();
            }
        });

        return vi;
    }

    public void initView(View vi) {


        grid = (GridView) vi.findViewById(R.id.grid);
        btnLoadMore = (Button) vi.findViewById(R.id.button);
        pr = (ProgressBar) vi.findViewById(R.id.progressBar);

        stil_layout = (RelativeLayout) vi.findViewById(R.id.styles);
        error_layout = (LinearLayout) vi.findViewById(R.id.error);
        btn_refresh = (Button) vi.findViewById(R.id.refresh);

    }

    /**
     * Starts the request and returns at once. The handler methods run later and update the shared
     * fields total, menuList, sayfa and the views.
     */
    public void veriCek(String url) throws JSONException {

        AsyncHttpClient client = new AsyncHttpClient();

        // Collects this page's items, so they are added to menuList in one step after parsing.
        final ArrayList<StyleModel> list = new ArrayList<StyleModel>();

        client.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {

                // The load-more button stays hidden while a request is in flight, and the success
                // or failure path decides whether it comes back.
                btnLoadMore.setVisibility(View.GONE);
                pr.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                super.onSuccess(statusCode, headers, response);
                // The grid is made visible on any successful response, even one that yields no
                // items.
                grid.setVisibility(View.VISIBLE);
                try {
                    modeller = response.getJSONArray("data");

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body without "data", such as an error object, fails the page.
                    onFailure(statusCode, headers, e, response);
                    return;
                }

                // Each entry needs an "id" string that parses as an int, the first element of
                // "titles" for its title, and a "photo" name, which is prefixed with
                // Constans.photo_path. An entry failing any of these is skipped with a message
                // while the other entries still load. For example, photo "a.jpg" becomes
                // photo_path followed by "a.jpg".
                if (modeller.length() > 0) {


                    for (int i = 0; i < modeller.length(); i++) {

                        try {
                            model = modeller.getJSONObject(i);
                            // total is reread from the response for every entry, so an empty
                            // "data" array leaves the previous value in place.
                            total = Integer.parseInt(response.getString("total"));
                            StyleModel photo = new StyleModel();
                            photo.setId(Integer.parseInt(model.getString("id")));

                            photo.setTitle(model.getJSONArray("titles").getJSONObject(0).getString("title"));
                            photo.setPhoto(Constans.photo_path + model.getString("photo"));

                            // Steps are set only when at least one step photo was read. A failure
                            // partway keeps the photos read before it.
                            if (model.getJSONArray("steps").length() > 0) {

                                ArrayList<String> step_photos = new ArrayList<String>();
                                try {

                                    for(int j =0;j<model.getJSONArray("steps").length();j++){
                                        step_photos.add( Constans.photo_path + model.getJSONArray("steps").getJSONObject(j).getString("photo") );
                                    }

                                } catch (Throwable e) {
                                    f.showMessage("Styles Not loaded!", 1);

                                }
                                if (step_photos.size() > 0) {
                                    photo.setSteps(step_photos);
                                }
                            }

                            list.add(photo);

                        } catch (Throwable e) {
                            f.showMessage("Styles Not loaded!", 1);
                        }

                    }

                }




                // The items are added only after the whole page is parsed, and a single notify on
                // the animation adapter then redraws the wrapped StyleAdapter.
                if (list.size() > 0) {

                    for (StyleModel data : list) {
                        menuList.add(data);
                    }
                    animationAdapter.notifyDataSetChanged();
                }

                // The load-more button is hidden once the grid holds as many styles as the server
                // reports, and shown again while it holds fewer.
                if (total == menuList.size()) {
                    btnLoadMore.setVisibility(View.GONE);
                } else {
                    btnLoadMore.setVisibility(View.VISIBLE);
                }


                // Stored under the key "total" in the app's preference file, using the activity
                // kept in onAttach. Any failure here is ignored.
                if(page.equals("new")){
                    try {
                        aData = mActivity.getSharedPreferences(Constans.pref_file_name, Context.MODE_PRIVATE);
                        SharedPreferences.Editor prefEditor = aData.edit();
                        prefEditor.putInt("total", total);
                        prefEditor.apply();

                    } catch (Throwable e) {
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {

                super.onFailure(statusCode, headers, throwable, errorResponse);

                btnLoadMore.setVisibility(View.VISIBLE);
                pr.setVisibility(View.GONE);

                // Undoes the increment that loadMore made right after starting this request, so
                // the next loadMore asks for the same page. Example: loadMore requests page 3 and
                // sets sayfa to 4, and a failure sets it back to 3.
                sayfa -= 1;

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // An error body that is not JSON fails the page the same way.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }

            @Override
            public void onFinish() {

                super.onFinish();
                // Runs after both success and failure, so the spinner ends up hidden either way.
                pr.setVisibility(View.GONE);

            }

        });
    }

    /**
     * Without a connection, only the error panel is shown and sayfa is unchanged. Otherwise it
     * loads banner ads, starts the request for the current page, increments sayfa before any
     * response arrives, and shows the styles panel.
     */
    public void loadMore() {

        if (!f.isConnectingToInternet()) {
            errors(true);

        } else {
            ((MyActivity)getActivity()).loadBannerAds();

            try {

                veriCek(url + sayfa);

                // Because the increment happens before the response, a second call in the meantime
                // requests the following page instead of repeating this one.
                sayfa++;

                errors(false);

            } catch (JSONException e) {

                f.showMessage("Styles Not loaded!", 1);

                errors(true);

            }

        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the preference write in the response handler, which runs after the request has
        // started.
        mActivity = activity;

    }

    private Activity mActivity;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        try {
            f.saveNo(getActivity(), f.getNo(getActivity()) + 1);
            StyleModel item_list = menuList.get(position);
            Intent myIntent = new Intent(getActivity(), StyleDetailActivity.class);
            myIntent.putExtra("style", item_list);
            startActivity(myIntent);
        } catch (Throwable e) {
        }
    }
    @Override
    public void onResume() {
        super.onResume();

        grid.setOnItemClickListener(this);
    }

    /**
     * true shows the error panel and hides the styles; false does the reverse.
     */
    public void errors(Boolean result) {

        if (result) {
            stil_layout.setVisibility(View.GONE);
            error_layout.setVisibility(View.VISIBLE);
        } else {
            stil_layout.setVisibility(View.VISIBLE);
            error_layout.setVisibility(View.GONE);
        }

    }

    /**
     * Calls onLoadMore once each time the user scrolls within visibleThreshold items of the end,
     * then waits until the item count grows before it can fire again.
     */
    public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {
        // The minimum amount of items to have below your current scroll position
        // before loading more.
        private int visibleThreshold = 10;
        // The current offset index of data you have loaded
        private int currentPage = 0;
        // The total number of items in the dataset after the last load
        private int previousTotalItemCount = 0;
        // True if we are still waiting for the last set of data to load.
        private boolean loading = true;
        // Sets the starting page index
        private int startingPageIndex = 0;

        public EndlessScrollListener() {
        }

        public EndlessScrollListener(int visibleThreshold) {
            this.visibleThreshold = visibleThreshold;
        }

        public EndlessScrollListener(int visibleThreshold, int startPage) {
            this.visibleThreshold = visibleThreshold;
            this.startingPageIndex = startPage;
            this.currentPage = startPage;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // A falling item count is treated as a reset: the page returns to its start index, and
            // an empty list sets loading, so the next growth counts as a finished load.
            if (totalItemCount < previousTotalItemCount) {
                this.currentPage = this.startingPageIndex;
                this.previousTotalItemCount = totalItemCount;
                if (totalItemCount == 0) {
                    this.loading = true;
                }
            }
            // A count above the last recorded one means the awaited items have arrived, so the
            // count is recorded and the page advances.
            if (loading && (totalItemCount > previousTotalItemCount)) {
                loading = false;
                previousTotalItemCount = totalItemCount;
                currentPage++;
            }

            // Example with a threshold of 10: 40 items, 8 visible and the first visible at 22 give
            // 40 - 8 = 32 <= 22 + 10 = 32. So onLoadMore(currentPage + 1, 40) runs, and loading
            // blocks further calls until the count passes 40.
            if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                onLoadMore(currentPage + 1, totalItemCount);
                loading = true;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        public abstract void onLoadMore(int page, int totalItemsCount);

    }
}
