/*
 * Shows the subcategories of one category in a grid, loading them page by page over Retrofit.
 * onCreateView finds the views and calls getData for the first page, which fills items and builds
 * the adapter. loadMore is public and appends later pages to that same items list, then refreshes
 * the adapter. When the device is offline, a call fails or the list comes back empty, a status
 * panel fades in piece by piece. The offline panel's button hides the panel again and reruns
 * getData. The activity reference set in onAttach is used by every loading and panel method.
 */
package com.torremex.www.maroufcoffee.products;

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
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.torremex.www.maroufcoffee.R;
import com.torremex.www.maroufcoffee.items.CategoriesItems;
import com.torremex.www.maroufcoffee.ordering.ItemsListActivity;
import com.torremex.www.maroufcoffee.ordering.SubCatigory;
import com.torremex.www.maroufcoffee.restful.RetrofitClient;
import com.torremex.www.maroufcoffee.utils.Connectivity;
import com.torremex.www.maroufcoffee.utils.GlobalConstants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubFragment  extends Fragment {
    public static final String ARG_PAGE = "ARG_PAGE";
    /**
     * id is the category id read from the arguments and sent to the server as a string.
     * currentPage starts at 1, the page that getData asks for; loadMore moves it forward.
     */
    private int id,currentPage=1;
    private GridView gridView;
    private ProgressBar progressBar;
    private View NetworkLayout;
    private RelativeLayout circle;
    private ImageView NetworkImage;
    private TextView stateText, stateDescText;
    private Button sendButton;
    private Activity activity;
    /**
     * items holds the list the grid shows, and loadMore adds each new page into it. newleyItems
     * only holds the latest page that loadMore received.
     */
    private CategoriesItems items,newleyItems;
    private SubCategoriesAdapter adapter;
    /**
     * True while a loadMore request is in flight, so a second call does nothing until the reply
     * arrives.
     */
    private boolean relatedLoading;
    /**
     * Used only to schedule and cancel the spinner timeout runnable for loadMore.
     */
    private Handler handler = new Handler();
    private String selectedBrandName;
    private String selectedBrandId;

    /**
     * Timeout action for loadMore's spinner. It is cancelled in both callbacks once a reply or
     * failure comes in.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (progressBar!=null)
                progressBar.setVisibility(View.GONE);
        }
    };

    /**
     * Stores the category id and the selected brand in the arguments so they survive fragment
     * re-creation. onCreate reads them back using the same keys.
     */
    public static SubFragment newInstance(int categoryId, String selectedBrandName, String selectedBrandId) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, categoryId);
        args.putString("selectedBrandName", selectedBrandName);
        args.putString("selectedBrandId", selectedBrandId);
        SubFragment fragment = new SubFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments set by newInstance. A fragment built any other way has no
        // arguments bundle to read here.
        id = getArguments().getInt(ARG_PAGE);
        selectedBrandName = getArguments().getString("selectedBrandName");
        selectedBrandId = getArguments().getString("selectedBrandId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sub_page, container, false);
        // Views are looked up and loading starts only while the fragment is attached to its
        // activity.
        if (isAdded()) {
            gridView = view.findViewById(R.id.gridview);
            progressBar = view.findViewById(R.id.progressBar);
            // activity is already set here because onAttach runs before onCreateView.
            progressBar.getIndeterminateDrawable().setColorFilter(activity.getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.MULTIPLY);
            NetworkLayout = view.findViewById(R.id.NetworkLayout);
            circle = (RelativeLayout) view.findViewById(R.id.circle);
            NetworkImage = view.findViewById(R.id.NetworkImage);
            stateText = view.findViewById(R.id.stateText);
            stateDescText = view.findViewById(R.id.stateDescText);
            sendButton = view.findViewById(R.id.sendButton);
            // When offline, the network panel is shown at once and no request is sent.
            if (!Connectivity.isConnected(activity))
                setUpNetworkLayout();
            else
                getData();
            // items is read at click time. The grid only has rows once setAdapterList has run, and
            // that happens only after items holds a non-empty list.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A category with children opens SubCatigory for another level, and one
                    // without opens ItemsListActivity. Both get the name, the id as a string and
                    // the selected brand.
                    if (items.getCategoryModel().get(position).getHasSubCategory()){
                        Intent intent = new Intent(activity, SubCatigory.class);
                        intent.putExtra("Title", items.getCategoryModel().get(position).getName());
                        intent.putExtra("id", ""+items.getCategoryModel().get(position).getId());
                        intent.putExtra("selectedBrandId", selectedBrandId);
                        intent.putExtra("selectedBrandName", selectedBrandName);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(activity, ItemsListActivity.class);
                        intent.putExtra("Title", items.getCategoryModel().get(position).getName());
                        intent.putExtra("id", ""+items.getCategoryModel().get(position).getId());
                        intent.putExtra("selectedBrandId", selectedBrandId);
                        intent.putExtra("selectedBrandName", selectedBrandName);
                        startActivity(intent);
                    }

                }
            });
        }
        return view;
    }

    /**
     * Asks for currentPage, which is 1 on the first load. It rechecks connectivity because the
     * retry button can call it after the first check.
     */
    private void getData() {
        progressBar.setVisibility(View.VISIBLE);
        if (Connectivity.isConnected(activity)) {
            RetrofitClient.getInstance(activity).getAPIWorker().getSubCategories(""+id, currentPage, GlobalConstants.UserLanguageValue).enqueue(new Callback<CategoriesItems>() {
                @Override
                public void onResponse(Call<CategoriesItems> call, Response<CategoriesItems> response) {
                    progressBar.setVisibility(View.GONE);
                    // A reply with no body, such as an error status, only hides the spinner:
                    // neither the grid nor a panel is shown.
                    if (response.body()!=null){
                        items = response.body();
                        if (items!=null) {
                            // A list with at least one entry goes to the grid. A null or empty
                            // list shows the empty panel instead.
                            if (items.getCategoryModel()!=null && items.getCategoryModel().size()>=1){
                                setAdapterList();
                            }else{
                                setUpEmptyItemsLayout();
                            }
                        }
                    }
                }
                // A transport failure shows the offline panel, whose button retries.
                @Override
                public void onFailure(Call<CategoriesItems> call, Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    setUpNetworkLayout();
                }
            });
        }else {
            // Reached when the connection drops before a retry, so the offline panel is shown
            // again.
            progressBar.setVisibility(View.GONE);
            setUpNetworkLayout();
        }
    }

    /**
     * Staggered reveal for the empty-list panel: the circle fades in at 250 ms, the image at 500
     * ms, and both texts at 750 ms. sendButton is not revealed here, so no retry is offered.
     */
    private void setUpEmptyItemsLayout() {
        NetworkLayout.setVisibility(View.VISIBLE);
        NetworkImage.setBackgroundResource(R.drawable.no_item);
        stateText.setText(activity.getResources().getString(R.string.noItemsFragmentTitle_st));
        stateDescText.setText(activity.getResources().getString(R.string.noItemsFragmentDesc_st));
        circle.postDelayed(new Runnable() {
            @Override
            public void run() {
                circle.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeIn).playOn(circle);
            }
        }, 250);
        NetworkImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                NetworkImage.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeInUp).playOn(NetworkImage);
            }
        }, 500);
        stateText.postDelayed(new Runnable() {
            @Override
            public void run() {
                stateText.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeInUp).playOn(stateText);
            }
        }, 750);
        stateDescText.postDelayed(new Runnable() {
            @Override
            public void run() {
                stateDescText.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeInUp).playOn(stateDescText);
            }
        }, 750);
    }

    /**
     * Same reveal as the empty panel, with the offline image and texts, and the retry button added
     * at 1000 ms.
     */
    private void setUpNetworkLayout() {
        NetworkLayout.setVisibility(View.VISIBLE);
        NetworkImage.setBackgroundResource(R.drawable.no_internet);
        stateText.setText(activity.getResources().getString(R.string.noIntenetFragmentTitle_st));
        stateDescText.setText(activity.getResources().getString(R.string.noIntenetFragmentDesc_st));
        circle.postDelayed(new Runnable() {
            @Override
            public void run() {
                circle.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeIn).playOn(circle);
            }
        }, 250);
        NetworkImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                NetworkImage.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeInUp).playOn(NetworkImage);
            }
        }, 500);
        stateText.postDelayed(new Runnable() {
            @Override
            public void run() {
                stateText.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeInUp).playOn(stateText);
            }
        }, 750);
        stateDescText.postDelayed(new Runnable() {
            @Override
            public void run() {
                stateDescText.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeInUp).playOn(stateDescText);
            }
        }, 750);
        sendButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendButton.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeInDown).playOn(sendButton);
            }
        }, 1000);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every piece goes back to hidden so the next panel reveal replays its fades from
                // the start. getData then shows the spinner and sends the request again.
                NetworkLayout.setVisibility(View.GONE);
                circle.setVisibility(View.INVISIBLE);
                NetworkImage.setVisibility(View.INVISIBLE);
                stateText.setVisibility(View.INVISIBLE);
                stateDescText.setVisibility(View.INVISIBLE);
                sendButton.setVisibility(View.INVISIBLE);
                getData();
            }
        });
    }

    /**
     * The first successful load creates the adapter over items' list and hands it this fragment.
     * Later calls pass the list to restart; after loadMore that list already includes the appended
     * page.
     */
    private void setAdapterList() {
        if (adapter==null){
            adapter = new SubCategoriesAdapter(activity, R.layout.sub_categories_items, items.getCategoryModel(), this, selectedBrandName,  selectedBrandId);
            gridView.setAdapter(adapter);
        }else{
            adapter.restart(items.getCategoryModel());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // activity is set only when the context is an Activity; otherwise it stays null.
        if (context instanceof Activity){
            this.activity =(Activity) context;
        }
    }

    /**
     * Fetches the next page and appends it to items. relatedLoading blocks overlapping calls. An
     * empty page leaves it true, so later calls do nothing once the list has run out. Being
     * offline, an error reply or a failed call clears it and steps currentPage back, so the same
     * page is asked for again on the next call.
     */
    public void loadMore() {
        if (!relatedLoading) {
            relatedLoading = true;
            // The page is increased before the request. For example, after page 1 has loaded, this
            // asks for page 2; if that fails, the value goes back to 1 so the next call asks for 2
            // again.
            currentPage++;
            if (Connectivity.isConnected(activity)) {
                progressBar.setVisibility(View.VISIBLE);
                // Hides the spinner after 7000 ms if no response has arrived.
                handler.postDelayed(runnable, 7000);
                RetrofitClient.getInstance(activity).getAPIWorker().getSubCategories("" + id, currentPage, GlobalConstants.UserLanguageValue).enqueue(new Callback<CategoriesItems>() {
                    @Override
                    public void onResponse(Call<CategoriesItems> call, Response<CategoriesItems> response) {
                        // The reply arrived, so the 7000 ms timeout must not hide a spinner that a
                        // later load may be showing.
                        handler.removeCallbacks(runnable);
                        if (response.body()!= null){
                            newleyItems = response.body();
                            if (newleyItems!=null){
                                // Only a non-empty page is merged. The new entries are added to
                                // items before setAdapterList so the adapter gets the full list.
                                if (newleyItems.getCategoryModel()!=null && newleyItems.getCategoryModel().size()>=1){
                                    // Clearing the flag allows the next page to be requested.
                                    relatedLoading = false;
                                    items.getCategoryModel().addAll(newleyItems.getCategoryModel());
                                    setAdapterList();
                                }else{
                                    relatedLoading = true;
                                }
                                progressBar.setVisibility(View.GONE);
                            }
                        } else {
                            // An error reply with no body is treated like a failed call.
                            progressBar.setVisibility(View.GONE);
                            relatedLoading = false;
                            currentPage--;
                        }
                    }
                    @Override
                    public void onFailure(Call<CategoriesItems> call, Throwable t) {
                        handler.removeCallbacks(runnable);
                        progressBar.setVisibility(View.GONE);
                        relatedLoading = false;
                        currentPage--;
                    }
                });
            } else {
                relatedLoading = false;
                currentPage--;
            }
        }
    }
}
