/*
 * Shows a paged list of products, either for a category or for a brand's most popular items, and
 * opens the basket screen for a tapped row. onCreate reads the arguments that newInstance packed.
 * onCreateView binds the views and starts the first request, and GetApiResolver then either fills
 * the list through setAdapterList or shows the empty or offline panel. loadMore fetches later
 * pages into the same items list, and it shares relatedLoading and currentPage with
 * GetLoadMoreResolver. The activity field is set in onAttach and is needed by the request, layout
 * and click code, so these work only while the fragment is attached.
 */
package com.torremex.www.maroufcoffee.products;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.Gson;
import com.torremex.www.maroufcoffee.R;
import com.torremex.www.maroufcoffee.addToBasket.AddToBasketPager;
import com.torremex.www.maroufcoffee.items.ProductsItems;
import com.torremex.www.maroufcoffee.ordering.ProductsAdapter;
import com.torremex.www.maroufcoffee.restful.RetrofitClient;
import com.torremex.www.maroufcoffee.utils.Connectivity;
import com.torremex.www.maroufcoffee.utils.GlobalConstants;
import com.torremex.www.maroufcoffee.utils.UtilityHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductsFragment extends Fragment implements AdapterView.OnItemClickListener {
    private ListView listView;
    private ProductsAdapter adapter;

    private View NetworkLayout;
    private RelativeLayout circle;
    private ImageView NetworkImage;
    private TextView stateText, stateDescText;
    private Button sendButton;

    private Activity activity;
    /**
     * Category id sent with the category request; it is ignored when IsMostPopular is set, since
     * that request uses selectedBrandId.
     */
    private int id;
    private Point displayDimension;
    /**
     * items holds the first page's response, and later pages are appended to its product list;
     * newleyItems holds only the most recent load-more page.
     */
    private ProductsItems items, newleyItems;
    private int screenWidth, screenHeight;
    /**
     * Gate for loadMore: true while a page request is pending or after an empty page ended the
     * list, false when another page may be requested.
     */
    private boolean relatedLoading;

    private ProgressBar progressBar;
    /**
     * Last page requested; the first load and retries use it as is, and loadMore raises it before
     * each request.
     */
    private int currentPage = 1;
    /**
     * Used only to schedule and cancel the load-more timeout runnable.
     */
    private Handler handler = new Handler();
    // Hides the load-more progress bar if the request takes too long
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
        }
    };
    private GetLoadMoreResolver getLoadMoreResolver = new GetLoadMoreResolver();
    private String CategoryName, selectedBrandName,selectedBrandId;
    private boolean IsMostPopular;

    /**
     * Packs the values under the keys that onCreate reads back, so a renamed key must change in
     * both places. Arguments survive the system recreating the fragment, which plain fields would
     * not.
     */
    public static ProductsFragment newInstance(int Id, String CategoryName,boolean IsMostPopular, String selectedBrandName,String selectedBrandId) {
        Bundle args = new Bundle();
        args.putInt("Id", Id);
        args.putString("CategoryName", CategoryName);
        args.putString("selectedBrandName", selectedBrandName);
        args.putString("selectedBrandId", selectedBrandId);
        args.putBoolean("IsMostPopular", IsMostPopular);
        ProductsFragment fragment = new ProductsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced without a check, so the fragment has to be built through
        // newInstance.
        id = getArguments().getInt("Id");
        CategoryName = getArguments().getString("CategoryName");
        selectedBrandName = getArguments().getString("selectedBrandName");
        selectedBrandId = getArguments().getString("selectedBrandId");
        IsMostPopular = getArguments().getBoolean("IsMostPopular");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.items_fragment, container, false);
        // Every lookup below uses activity from onAttach. When the fragment is not added, the
        // setup is skipped and the bare inflated layout is returned.
        if (isAdded()) {
            displayDimension = UtilityHelper.getDisplayDimensions(activity);
            screenWidth = displayDimension.x;
            screenHeight = displayDimension.y;
            listView = view.findViewById(R.id.listView);
            progressBar = view.findViewById(R.id.progressBar);
            // Tints the spinner with the primary dark colour; MULTIPLY blends that colour with the
            // drawable's own pixels.
            progressBar.getIndeterminateDrawable().setColorFilter(activity.getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.MULTIPLY);
            NetworkLayout = view.findViewById(R.id.NetworkLayout);
            circle = view.findViewById(R.id.circle);
            NetworkImage = view.findViewById(R.id.NetworkImage);
            stateText = view.findViewById(R.id.stateText);
            stateDescText = view.findViewById(R.id.stateDescText);
            sendButton = view.findViewById(R.id.sendButton);

            // A view made again keeps the adapter already loaded; otherwise the request is started
            // before the click listener is attached. Clicks can't hit an empty list, so this order
            // is harmless.
            if (adapter == null)
                getItemsList();
            else
                listView.setAdapter(adapter);

            listView.setOnItemClickListener(this);
        }
        return view;
    }

    /**
     * Offline, no request is sent and the retry panel is shown instead. Online, it fetches the
     * brand's most popular items or the category's items for currentPage, and GetApiResolver
     * handles the result. Concatenating with an empty string passes the ids as strings.
     */
    private void getItemsList() {
        if (!Connectivity.isConnected(activity)) {
            setUpNetworkLayout();
        } else {
            progressBar.setVisibility(View.VISIBLE);
            if (IsMostPopular)
                RetrofitClient.getInstance(activity).getAPIWorker().getGetMostPopularItems(selectedBrandId + "", currentPage, GlobalConstants.AccessToken, GlobalConstants.UserLanguageValue).enqueue(getAPIResolver);

            else
                RetrofitClient.getInstance(activity).getAPIWorker().getCategoryItemsByCity(id + "", currentPage, GlobalConstants.UserLanguageValue).enqueue(getAPIResolver);
        }
    }

    /**
     * Sends the whole items object as JSON together with the tapped position, so the next screen
     * indexes into the same list the adapter was given, including pages appended by loadMore. The
     * id parameter shadows the field and is not used.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity, AddToBasketPager.class);
        Gson gson = new Gson();
        intent.putExtra("itemsObject", gson.toJson(items));
        intent.putExtra("position", position);
        intent.putExtra("CategoryName", CategoryName);
        intent.putExtra("selectedBrandName", selectedBrandName + "");
        intent.putExtra("selectedBrandId", selectedBrandId + "");
        startActivity(intent);
    }

    private class GetApiResolver implements Callback<ProductsItems> {
        @Override
        public void onResponse(Call<ProductsItems> call, Response<ProductsItems> response) {
            // A null body, which Retrofit returns for an unsuccessful HTTP status, only hides the
            // spinner, so neither the list nor a state panel appears.
            progressBar.setVisibility(View.GONE);
            if (response.body() != null) {
                items = response.body();
                // A null or empty product list counts as no results and shows the empty panel
                // instead of the list.
                if (items.getProductItems() != null && items.getProductItems().size() > 0) {
                    setAdapterList();
                } else {
                    setUpEmptyItemsLayout();
                }
            }
        }

        /**
         * Any transport failure, not only a lost connection, shows the offline panel with its
         * retry button.
         */
        @Override
        public void onFailure(Call<ProductsItems> call, Throwable t) {
            progressBar.setVisibility(View.GONE);
            setUpNetworkLayout();
        }
    }

    /**
     * One shared callback instance serves both the first load and each retry.
     */
    private GetApiResolver getAPIResolver = new GetApiResolver();

    /**
     * Reveals the panel's parts in sequence: the circle at 250 ms, the image at 750 ms and both
     * texts at 1000 ms. Unlike the offline panel, this one does not show the retry button.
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
        }, 750);

        stateText.postDelayed(new Runnable() {
            @Override
            public void run() {
                stateText.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeInUp).playOn(stateText);
            }
        }, 1000);

        stateDescText.postDelayed(new Runnable() {
            @Override
            public void run() {
                stateDescText.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeInUp).playOn(stateDescText);
            }
        }, 1000);
    }

    /**
     * Uses the same staggered reveal as the empty panel, but faster: the circle at 250 ms, the
     * image at 500 ms, both texts at 750 ms, and the retry button last at 1000 ms.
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

        // Setting the listener on each call replaces the earlier one, so one tap starts one retry.
        // Every part is set back to INVISIBLE first, so if the retry fails again the next panel
        // replays its fade-ins from hidden.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkLayout.setVisibility(View.GONE);
                circle.setVisibility(View.INVISIBLE);
                NetworkImage.setVisibility(View.INVISIBLE);
                stateText.setVisibility(View.INVISIBLE);
                stateDescText.setVisibility(View.INVISIBLE);
                sendButton.setVisibility(View.INVISIBLE);
                getItemsList();
            }
        });
    }

    /**
     * The activity check skips the update once the fragment is detached. The first call builds the
     * adapter around items' product list, and later calls pass the same, now longer list through
     * restart.
     */
    private void setAdapterList() {
        if (activity != null) {
            if (adapter == null) {
                adapter = new ProductsAdapter(activity, R.string.app_name, items.getProductItems(), this, selectedBrandName,selectedBrandId, screenWidth);
                listView.setAdapter(adapter);
            } else {
                adapter.restart(items.getProductItems());
            }
        }
    }

    /**
     * A non-empty page opens the gate again and appends to items. An empty page leaves the gate
     * closed for good. A null body or a failure opens it again and steps the page back, so the
     * next load-more asks for the same page.
     */
    private class GetLoadMoreResolver implements Callback<ProductsItems> {
        @Override
        public void onResponse(Call<ProductsItems> call, Response<ProductsItems> response) {
            // Cancels the 7 s timeout, because this callback now handles the spinner itself.
            handler.removeCallbacks(runnable);
            if (response.body() != null) {
                newleyItems = response.body();
                if (newleyItems != null) {
                    if (newleyItems.getProductItems() != null && newleyItems.getProductItems().size() >= 1) {
                        relatedLoading = false;
                        // Appending in place keeps the positions used by onItemClick valid. For
                        // example, 20 rows plus a 10-item page gives 30 rows, and a tap on row 25
                        // sends index 25 with all 30 items in the JSON.
                        items.getProductItems().addAll(newleyItems.getProductItems());
                        if (items.getProductItems() != null && items.getProductItems().size() > 0) {
                            setAdapterList();
                        }

                    } else {
                        // No more pages: keep further load-more requests blocked
                        relatedLoading = true;
                    }
                    progressBar.setVisibility(View.GONE);
                }
            } else {
                progressBar.setVisibility(View.GONE);
                relatedLoading = false;
                currentPage--;
            }
        }

        @Override
        public void onFailure(Call<ProductsItems> call, Throwable t) {
            handler.removeCallbacks(runnable);
            progressBar.setVisibility(View.GONE);
            relatedLoading = false;
            currentPage--;
        }
    }

    /**
     * Example: after the first load currentPage is 1. A call moves it to 2 and requests page 2. If
     * that fails, it drops back to 1 and the gate reopens, so the next call requests page 2 again.
     * While a request is pending, further calls return at once.
     */
    public void loadMore() {
        if (relatedLoading) return;
        relatedLoading = true;
        // The page number goes up before the request. When offline no request is made, and the
        // gate and page are set back so a later call tries again.
        currentPage++;
        if (Connectivity.isConnected(activity)) {
            progressBar.setVisibility(View.VISIBLE);
            // After 7 s only the spinner is hidden; the request keeps running and the gate stays
            // closed until its callback arrives.
            handler.postDelayed(runnable, 7000);
            if (IsMostPopular)
                RetrofitClient.getInstance(activity).getAPIWorker().getGetMostPopularItems(selectedBrandId + "", currentPage, GlobalConstants.AccessToken, GlobalConstants.UserLanguageValue).enqueue(getLoadMoreResolver);

            else
                RetrofitClient.getInstance(activity).getAPIWorker().getCategoryItemsByCity(id + "", currentPage, GlobalConstants.UserLanguageValue).enqueue(getLoadMoreResolver);
        } else {
            relatedLoading = false;
            currentPage--;
        }
    }

    /**
     * activity stays null if the context is not an Activity, and the request and layout code above
     * relies on it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

}
