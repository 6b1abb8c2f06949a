/*
 * Shows the favourite styles saved in the local database as an animated grid. onCreateView clears
 * the list and starts a background task that reads all stored styles. Back on the UI thread, the
 * task either fills the list and wires a StyleAdapter wrapped in a swing-in animation adapter, or
 * shows a no-favourites message with the refresh button hidden. Tapping an item loads that style's
 * steps from the database and opens the detail screen with it.
 */
package com.evvotra.hairstylespro.fragments;

import android.content.Intent;
import android.os.AsyncTask;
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
import android.widget.TextView;

import com.evvotra.hairstylespro.MyActivity;
import com.evvotra.hairstylespro.R;
import com.evvotra.hairstylespro.StyleDetailActivity;
import com.evvotra.hairstylespro.adapters.StyleAdapter;
import com.evvotra.hairstylespro.functions.DBhelper;
import com.evvotra.hairstylespro.functions.Functions;
import com.evvotra.hairstylespro.models.StyleModel;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;

import java.util.ArrayList;

/**
 * The two scroll callbacks below are empty.
 */
public class FavFragment extends Fragment implements AbsListView.OnScrollListener,AdapterView.OnItemClickListener {

    ArrayList<StyleModel> menuList = null;
    StyleAdapter adapter;

    GridView grid;
    DBhelper db;

    ProgressBar pr;

    Functions f;

    LinearLayout error_layout;

    TextView tv;
    Button btn;

    //// ANIMATION
    SwingBottomInAnimationAdapter animationAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        db = new DBhelper(getActivity());
        f = new Functions(getActivity());

        // The list is created once per fragment, while onCreateView can run again each time the
        // view is rebuilt.
        menuList = new ArrayList<StyleModel>();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment


        View vi = inflater.inflate(R.layout.fragment_fav, container, false);

        ((MyActivity)getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.favourites));

        grid = (GridView) vi.findViewById(R.id.grid);
        pr = (ProgressBar) vi.findViewById(R.id.progressBar2);



        // Clears any adapter left on the grid until the task attaches a new one.
        grid.setAdapter(null);

        error_layout = (LinearLayout) vi.findViewById(R.id.error);
        tv = (TextView) vi.findViewById(R.id.error_text);
        btn = (Button) vi.findViewById(R.id.refresh);


        // Emptying the list before each load keeps a rebuilt view from showing every favourite
        // twice, because the task appends to this same list.
        menuList.clear();
        new AsyncTaskClass().execute();
        return vi;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The item click listener is attached on each resume.
        grid.setOnItemClickListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    class AsyncTaskClass extends AsyncTask<String, String, ArrayList<StyleModel>> {

        @Override
        protected void onPreExecute() {
            // The grid and the error panel are hidden while the spinner shows, and onPostExecute
            // reveals one of them.
            grid.setVisibility(View.INVISIBLE);
            error_layout.setVisibility(View.INVISIBLE);
            pr.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<StyleModel> doInBackground(String... strings) {

            // Runs off the main thread, so the database read does not block the UI.
            return db.getAllStyles();
        }


        @Override
        protected void onPostExecute(ArrayList<StyleModel> list) {
            // The result is copied item by item into menuList, the list the adapter is given.
            if (list.size() > 0) {

                for (int i = 0; i < list.size(); i++) {
                    menuList.add(list.get(i));
                }

                try{
                    adapter = new StyleAdapter(getActivity(), menuList);
                    animationAdapter = new SwingBottomInAnimationAdapter(adapter);
                    animationAdapter.setAbsListView(grid);
                    grid.setAdapter(animationAdapter);
                    grid.setVisibility(View.VISIBLE);
                }catch (Throwable e){
                    adapter=null;
                    grid.setAdapter(adapter);
                    grid.setVisibility(View.VISIBLE);
                }

            } else {
                // With nothing stored, the grid is removed, the no-favourites text is shown and
                // the refresh button is hidden.
                grid.setVisibility(View.GONE);
                btn.setVisibility(View.GONE);
                tv.setText(R.string.no_favori);
                error_layout.setVisibility(View.VISIBLE);
            }

            // Runs in both branches, so the spinner is gone once the task finishes.
            pr.setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any failure while opening the style is swallowed, and the user stays on the grid.
        try{
            // Adds one to the number read through f.getNo and stores it again with f.saveNo before
            // each open.
            f.saveNo(getActivity(), f.getNo(getActivity()) + 1);
            StyleModel item_list = menuList.get(position);
            // The chosen style's steps are read from the database by its id and set on it before
            // it is passed to the detail screen.
            item_list.setSteps(db.getSteps(item_list.getId()));
            Intent myIntent = new Intent(getActivity(), StyleDetailActivity.class);
            myIntent.putExtra("style", item_list);
            startActivity(myIntent);
        }catch (Throwable e){}
    }
}
