/*
 * Fragment that shows a grid of categories and opens PagerActivity for the category the user taps.
 * onAttach keeps the host Activity, which both the request and the click listener use.
 * onViewCreated finds the grid, starts an asynchronous category request and sets the click
 * handler. When the reply carries a non-empty list, setAdapterList creates the adapter on the
 * first load and refreshes it on later ones.
 */
package com.torremex.www.maroufcoffee.ordering;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.torremex.www.maroufcoffee.R;
import com.torremex.www.maroufcoffee.items.CategoriesItems;
import com.torremex.www.maroufcoffee.products.PagerActivity;
import com.torremex.www.maroufcoffee.products.SubCategoriesAdapter;
import com.torremex.www.maroufcoffee.restful.RetrofitClient;
import com.torremex.www.maroufcoffee.utils.GlobalConstants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Home extends Fragment {

    private GridView gridView ;
    private Activity activity;
    private SubCategoriesAdapter adapter;
    private Intent myIntent;
    private CategoriesItems items;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Skips setup unless the fragment is attached, because the request and the listener use
        // the stored activity.
        if (isAdded()) {

            gridView = (GridView) view.findViewById(R.id.gridview);

            getCategory();

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position,
                                        long id) {
                    // items stays null until the reply arrives, but the grid has no rows before
                    // then. The size check keeps a tap on an empty list from indexing into it.
                    if (items.getCategoryModel() != null && items.getCategoryModel().size() > 0) {
                        myIntent = new Intent(activity, PagerActivity.class);
                        myIntent.putExtra("Title", items.getCategoryModel().get(position).getName());
                        // The category id is sent as a string. The brand name and brand id extras
                        // are fixed values and are not read from the reply.
                        myIntent.putExtra("id", "" + items.getCategoryModel().get(position).getId());
                        myIntent.putExtra("position", position);
                        myIntent.putExtra("selectedBrandName","MaroufCoffee");
                        myIntent.putExtra("selectedBrandId","1");
                        activity.startActivity(myIntent);
                    }
                }

            });

        }
    }

    private void getCategory() {
        RetrofitClient.getInstance(activity).getAPIWorker().getBrandCategories(1, 1, GlobalConstants.UserLanguageValue).enqueue(new Callback<CategoriesItems>() {
            @Override
            public void onResponse(Call<CategoriesItems> call, Response<CategoriesItems> response) {
                if (response.body() != null) {
                    items = response.body();

                    if (items.getCategoryModel() != null && items.getCategoryModel().size() > 0) {
                        setAdapterList();
                    }

                }
            }

            // A failed request is ignored, which leaves the grid as it was.
            @Override
            public void onFailure(Call<CategoriesItems> call, Throwable t) {
            }
        });
    }
    private void setAdapterList() {

            // The first load builds the adapter and plays a 500 ms slide-in. Later loads hand the
            // new list to restart on the existing adapter without animating.
            if (adapter == null) {
                adapter = new SubCategoriesAdapter(activity, R.layout.sub_categories_items, items.getCategoryModel());
                gridView.setAdapter(adapter);
                YoYo.with(Techniques.SlideInUp).duration(500).playOn(gridView);
            } else {
                adapter.restart(items.getCategoryModel());
            }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // activity is set only for an Activity context. onAttach runs before onCreateView, so
        // activity is set before getCategory runs.
        if (context instanceof Activity){
            this.activity =(Activity) context;
        }
    }
}
