/*
 * Lists a brand's branches in a fragment, showing cached page-1 data first and then refreshing
 * from the server. onViewCreated asks the local cache for page 1. GetCache_db fills the list from
 * a usable cached copy and then calls getData, or calls getData directly when nothing is cached.
 * GetResolver replaces items with a successful, non-empty page 1 and writes it back to the cache
 * under the same key. BranchesListAdapter calls loadMore as rows near the end are drawn, and
 * GetLoadMoreResolver appends later pages onto items.
 */
package com.torremex.www.maroufcoffee.branches;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torremex.www.maroufcoffee.R;
import com.torremex.www.maroufcoffee.database.ApiHelper;
import com.torremex.www.maroufcoffee.database.DataBaseAble;
import com.torremex.www.maroufcoffee.restful.RetrofitClient;
import com.torremex.www.maroufcoffee.utils.Connectivity;
import com.torremex.www.maroufcoffee.utils.GlobalConstants;

import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Branches extends Fragment implements DataBaseAble, AdapterView.OnItemClickListener{
    private GetResolver getResolver = new GetResolver();
    private GetLoadMoreResolver getLoadMoreResolver = new GetLoadMoreResolver();
    /**
     * Set in onAttach. It is the context used for ApiHelper, RetrofitClient and the list adapter.
     */
    private Activity activity;
    private ApiHelper apiHelper;
    private BranchesListAdapter adapter;
    /**
     * items holds every loaded row, and its list is what the adapter displays. newleyItems holds
     * only the latest extra page.
     */
    private BranchesListItems items, newleyItems;
    private Intent myIntent;
    private ListView listview;
    private ProgressBar progressBar;
    /**
     * Pages are numbered from 1. currentPage advances in loadMore and starts again at 1 with each
     * view, so getData always asks for page 1.
     */
    private int merchentId = 1  ,currentPage = 1;
    private Type listType;
    private boolean relatedLoading;
    private Handler handler = new Handler();
    /**
     * Fallback that hides the spinner if no response cancels it within seven seconds.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if(progressBar != null) progressBar.setVisibility(View.GONE);
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.branches, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(isAdded()) {
            apiHelper = new ApiHelper(activity);
            listview = (ListView) view.findViewById(R.id.listview);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.MULTIPLY);
            progressBar.setVisibility(View.VISIBLE);
            handler.postDelayed(runnable, 7000);
            currentPage = 1;
            relatedLoading = false;
            // The cache key is the page-1 request URL. With merchentId 1 it is
            // "...Branch/GetBranchesByBrandId?brandId=1&pageNumber=1". SetCache in GetResolver
            // builds the same string, so the two must stay identical.
            GlobalConstants.db.GetCache(RetrofitClient.BASE_URL + "Branch/GetBranchesByBrandId?brandId=" + merchentId + "&pageNumber=" + 1, 0, this, apiHelper.App, apiHelper.Cache);
            listview.setOnItemClickListener(this);
        }
    }
    private void getData(){
        RetrofitClient.getInstance(activity).getAPIWorker().getBranchesByBrandId(merchentId, currentPage,GlobalConstants.UserLanguageValue).enqueue(getResolver);
    }

    private void setAdapterList() {
        // The adapter field outlives the view. A recreated ListView has no adapter and gets a new
        // one; otherwise the existing adapter just switches to the current list.
        if (adapter == null || listview.getAdapter() == null) {
            adapter = new BranchesListAdapter(activity, R.layout.branches_items, items.getBranchModel(), this);
            listview.setAdapter(adapter);
        } else adapter.restart(items.getBranchModel());
    }
    private class GetResolver implements Callback<BranchesListItems> {

        @Override
        public void onResponse(Call<BranchesListItems> call, Response<BranchesListItems> response) {
            // Cancels the seven-second fallback because a response has arrived.
            handler.removeCallbacks(runnable);
            progressBar.setVisibility(View.GONE);
            if (response.body() != null) {
                // A failed or empty refresh leaves whatever the cache already put on screen.
                if (response.body().getIsSucceeded() && response.body().getBranchModel() != null && response.body().getBranchModel().size() > 0) {
                    items = response.body();
                    setAdapterList();
                    // The whole response is stored as JSON. GetCache_db parses it back into the
                    // same type.
                    String cachedData = new Gson().toJson(response.body());
                    GlobalConstants.db.SetCache(RetrofitClient.BASE_URL + "Branch/GetBranchesByBrandId?brandId=" + merchentId + "&pageNumber=" + 1, cachedData, 0, null, apiHelper.App, apiHelper.Cache);
                }
            }
        }

        @Override
        public void onFailure(Call<BranchesListItems> call, Throwable t) {
        }
    }
    /**
     * An empty page sets relatedLoading to true for good, which stops any further loadMore calls.
     * A failure releases it and steps back a page, so the next scroll to the end asks again.
     */
    private class GetLoadMoreResolver implements Callback<BranchesListItems> {

        @Override
        public void onResponse(Call<BranchesListItems> call, Response<BranchesListItems> response) {
            handler.removeCallbacks(runnable);
            progressBar.setVisibility(View.GONE);
            if (response.body() != null) {
                newleyItems = response.body();
                if (newleyItems != null) {
                    if (newleyItems.getBranchModel() != null && newleyItems.getBranchModel().size() >= 1) {
                        relatedLoading = false;
                        // addAll extends the list that items already holds, and setAdapterList
                        // then hands that list to the adapter.
                        items.getBranchModel().addAll(newleyItems.getBranchModel());
                        setAdapterList();
                    } else
                        relatedLoading = true;
                }
            } else onFailure(call, null);
        }

        @Override
        public void onFailure(Call<BranchesListItems> call, Throwable t) {
            relatedLoading = false;
            currentPage --;
        }
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        myIntent = new Intent(activity, BranchDetails.class);
        // Row index i matches the items list because the adapter displays that list. "Title" and
        // "id" are the keys BranchDetails reads.
        myIntent.putExtra("Title", items.getBranchModel().get(i).getName());
        myIntent.putExtra("id", items.getBranchModel().get(i).getId());
        startActivity(myIntent);
    }

    @Override
    public void SetCache_db(String url, int isItem) {

    }

    @Override
    public void SetApp_db(String url, int isItem) {

    }

    @Override
    public void GetCache_db(String url, String result, int isItem) {
        if (result != null) {
            // A TypeToken supplies the exact type Gson needs to rebuild a BranchesListItems from
            // the cached JSON.
            listType = new TypeToken<BranchesListItems>() {
            }.getType();
            items = new Gson().fromJson(result, listType);
            if (items != null && items.getBranchModel() != null && items.getBranchModel().size() > 0) {
                setAdapterList();
                getData();
            }
        } else getData();
    }
    @Override
    public void GetApp_db(String url, String result, int isItem) {

    }
    /**
     * relatedLoading guards against concurrent page requests, because getView calls this for
     * several rows near the end. Offline, nothing is counted or requested, so the next scroll to
     * the end asks again.
     */
    public void loadMore() {
        if (relatedLoading) return;
        else{
            if(Connectivity.isConnected(activity)) {
                // The guard is set before the request so that overlapping getView calls return
                // early.
                relatedLoading = true;
                currentPage ++;
                progressBar.setVisibility(View.VISIBLE);
                handler.postDelayed(runnable, 7000);
                RetrofitClient.getInstance(activity).getAPIWorker().getBranchesByBrandId(merchentId, currentPage,GlobalConstants.UserLanguageValue).enqueue(getLoadMoreResolver);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The reference is kept only when the host is an Activity; otherwise activity stays null.
        if (context instanceof Activity){
            activity =(Activity) context;
        }
    }
}
