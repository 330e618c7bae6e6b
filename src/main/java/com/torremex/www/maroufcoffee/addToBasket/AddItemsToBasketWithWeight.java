/*
 * Shows one product's details fetched by id and lets the user pick a price entry, option items, a
 * quantity and, for weight-priced products, a weight, keeping a running total in two text views.
 * onCreateView enqueues the detail request. GetResolver.onResponse stores the reply in
 * addToBasketNetworkItems, then builds the footer, header and options list before the first price
 * calculation. Each picker changes that shared model or the selected* fields and then calls
 * calculateAllPrices to rewrite the totals. The add-to-cart button turns the same state into JSON
 * for BasketHelper, and SetApp_db receives the callback afterwards.
 */
package com.torremex.www.maroufcoffee.addToBasket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.appevents.AppEventsLogger;
import com.torremex.www.maroufcoffee.ImageActivity;
import com.torremex.www.maroufcoffee.R;
import com.torremex.www.maroufcoffee.adapters.PricesAdapter;
import com.torremex.www.maroufcoffee.database.DataBaseAble;
import com.torremex.www.maroufcoffee.items.AddToBasketNetworkItems;
import com.torremex.www.maroufcoffee.restful.RetrofitClient;
import com.torremex.www.maroufcoffee.stepertouch.OnStepCallback;
import com.torremex.www.maroufcoffee.stepertouch.StepperTouch;
import com.torremex.www.maroufcoffee.utils.BasketHelper;
import com.torremex.www.maroufcoffee.utils.Dialogs;
import com.torremex.www.maroufcoffee.utils.GlobalConstants;
import com.torremex.www.maroufcoffee.utils.ItemClickSupport;
import com.torremex.www.maroufcoffee.utils.UtilityHelper;
import com.squareup.picasso.Picasso;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.IndicatorStayLayout;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements DataBaseAble so that BasketHelper.addToBasket can call back into SetApp_db; the other
 * three callbacks have empty bodies.
 */
public class AddItemsToBasketWithWeight extends Fragment implements DataBaseAble {
    private ProgressBar progressBar;
    private Activity activity;
    private RecyclerView PriceRecyclerView;
    private RelativeLayout MultiblePricesLayout;
    private StepperTouch stepperTouch;
    /**
     * The title and image URL start from the fragment arguments and are overwritten in
     * addHeaderView with server values. The price, price id and weight unit id then change
     * whenever another price entry is tapped.
     */
    private String selectedTitle, selectedImageURL, selectedDescription, selectedPriceUnit, selectedBrandName;
    private double selectedPrice;
    private int selectedId, selectedPriceId, selectedBrandId,WeightUnitId;
    private TextView title, price,description, priceFooter;
    private EditText instructionsEditText;
    private boolean HasOnlineOrdering;
    private ImageView image;
    private IndicatorStayLayout weightLayout;
    private IndicatorSeekBar weightSeekBar;
    /**
     * One callback instance handles the single product-detail request sent from onCreateView.
     */
    private GetResolver getResolver = new GetResolver();
    private PricesAdapter pricesAdapter;
    private LinearLayout addToCartButton, quantityLayout;
    private AddToBasketNetworkItems addToBasketNetworkItems;
    private AddItemsToBasketWithOptionsAdapter addItemsToBasketAdapter;
    private ExpandableListView listViewOptions;
    private Handler handler = new Handler();
    /**
     * Fallback that hides the spinner 7000 ms after the request if no response has arrived;
     * GetResolver.onResponse removes it from the handler when the reply comes first.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
    };
    /**
     * totalQuantity starts at 1 to match the stepper's minimum and initial value; categoryId is
     * only filled from the server reply.
     */
    private int totalQuantity = 1, categoryId;
    /**
     * Scratch instance shared between setUpNewData, which replaces it per group, and the child
     * click listener, which re-inserts it into listChildData.
     */
    private AddToBasketNetworkItems.OptionItems optionItem = new AddToBasketNetworkItems().new OptionItems();
    /**
     * One entry per option group, with index i matching group i; it is handed to the options
     * adapter as its child data.
     */
    private List<AddToBasketNetworkItems.OptionItems> listChildData = new ArrayList<>();

    /**
     * Stores the values in the arguments Bundle under the same keys onCreate reads back, so they
     * survive the system recreating the fragment.
     */
    public static AddItemsToBasketWithWeight newInstance(String title, int id, String imageURL,boolean isOnline) {
        Bundle args = new Bundle();
        args.putString("selectedTitle", title);
        args.putInt("selectedId", id);
        args.putString("selectedImageURL", imageURL);
        args.putBoolean("HasOnlineOrdering", isOnline);
        AddItemsToBasketWithWeight fragment = new AddItemsToBasketWithWeight();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced directly, so the fragment must be created through
        // newInstance or with equivalent arguments.
        selectedTitle = getArguments().getString("selectedTitle");
        selectedId = getArguments().getInt("selectedId");
        selectedImageURL = getArguments().getString("selectedImageURL");
        HasOnlineOrdering=getArguments().getBoolean("HasOnlineOrdering");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.items_details_fragment, container, false);
        if (isAdded()) {
            listViewOptions = (ExpandableListView) view.findViewById(R.id.listViewOptions);
            listViewOptions.setItemsCanFocus(true);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            addToCartButton = (LinearLayout) view.findViewById(R.id.addToCartButton);
            priceFooter = (TextView) view.findViewById(R.id.priceFooter);
            // Uses the activity captured in onAttach, which the fragment lifecycle runs before
            // onCreateView.
            progressBar.getIndeterminateDrawable().setColorFilter(activity.getResources().getColor(R.color.black), PorterDuff.Mode.MULTIPLY);
            // The spinner is shown and the request sent only when Dialogs.isConnectedDialog
            // returns true; otherwise the list stays empty and addToBasketNetworkItems stays null.
            if (Dialogs.isConnectedDialog(activity, true)) {
                progressBar.setVisibility(View.VISIBLE);
                handler.postDelayed(runnable, 7000);
                RetrofitClient.getInstance(activity).getAPIWorker().getProductFullDetails(selectedId, GlobalConstants.UserLanguageValue).enqueue(getResolver);
            }
            addToCartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks run in order. Signed-out users get the sign-up dialog. Next, required
                    // single-choice groups are validated. Last, the null check ignores taps made
                    // before the product reply arrived.
                    if (GlobalConstants.SessionToken == null) {
                        Dialogs.signUpDialog(new WeakReference<Activity>(activity));
                    } else if (!checkForOptionsRadioButtonsClicked()) {
                        return;
                    }
                    else {
                            if (addToBasketNetworkItems != null) {
                                addItemToBasket();
                                // The price view holds "unit total", so removing the unit leaves a
                                // leading space that Double.parseDouble ignores. For example, "U
                                // 7.5" becomes " 7.5" and parses as 7.5.
                                logAddToCartEvent(selectedTitle, selectedId+"", selectedTitle, Double.parseDouble(price.getText().toString().replace(selectedPriceUnit,"")));
                            }
                        }
                }
            });
        }
        return view;
    }

    /**
     * Rebuilds listChildData from the current option state; each group gets a new OptionItems
     * instance, overwritten by every inner iteration, so each group's entry holds the values of
     * that group's last option item.
     */
    private void setUpNewData() {
        listChildData.clear();
        for (int i = 0; i < addToBasketNetworkItems.getProductItemOptions().size(); i++) {
            optionItem = new AddToBasketNetworkItems().new OptionItems();
            for (int j = 0; j < addToBasketNetworkItems.getProductItemOptions().get(i).getOptionItems().size(); j++) {
                optionItem.setProductOptionItemId(addToBasketNetworkItems.getProductItemOptions().get(i).getOptionItems().get(j).getProductOptionItemId());
                optionItem.setName(addToBasketNetworkItems.getProductItemOptions().get(i).getOptionItems().get(j).getName());
                optionItem.setPrice(addToBasketNetworkItems.getProductItemOptions().get(i).getOptionItems().get(j).getPrice());
                optionItem.setIsSelected(addToBasketNetworkItems.getProductItemOptions().get(i).getOptionItems().get(j).getIsSelected());
            }
            listChildData.add(i, optionItem);
        }
    }

    /**
     * Creates the options adapter only once, backed by the model's option list and listChildData,
     * and expands every group so all choices start visible.
     */
    private void setAdapterList() {
        if (addItemsToBasketAdapter == null) {
            addItemsToBasketAdapter = new AddItemsToBasketWithOptionsAdapter(activity, addToBasketNetworkItems.getProductItemOptions(), listChildData);
            listViewOptions.setAdapter(addItemsToBasketAdapter);
        }
        int groupCount = addItemsToBasketAdapter.getGroupCount();

        for (int i = 0; i < groupCount; i++) {
            listViewOptions.expandGroup(i);
        }
        // Returning true consumes the group click so the default handling does not run on top of
        // the manual collapse/expand toggle.
        listViewOptions.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (parent.isGroupExpanded(groupPosition))
                    listViewOptions.collapseGroup(groupPosition);
                else
                    listViewOptions.expandGroup(groupPosition);
                return true;
            }
        });
        listViewOptions.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Type-1 groups toggle each item independently. Type-2 groups go through clearAll
                // so only the tapped item ends up selected. Both paths refresh the adapter data
                // and the totals.
                if (addToBasketNetworkItems.getProductItemOptions().get(groupPosition).getOptionType() == 1) {
                    if (addToBasketNetworkItems.getProductItemOptions().get(groupPosition).getOptionItems().get(childPosition).getIsSelected()) {
                        addToBasketNetworkItems.getProductItemOptions().get(groupPosition).getOptionItems().get(childPosition).setIsSelected(false);
                    } else {
                        addToBasketNetworkItems.getProductItemOptions().get(groupPosition).getOptionItems().get(childPosition).setIsSelected(true);
                    }
                    setUpNewData();
                    addItemsToBasketAdapter.set_listDataChild(listChildData);
                    calculateAllPrices();
                } else if (addToBasketNetworkItems.getProductItemOptions().get(groupPosition).getOptionType() == 2) {
                    clearAll(groupPosition, childPosition);
                    setUpNewData();
                }
                listChildData.add(groupPosition, optionItem);
                addItemsToBasketAdapter.set_listDataChild(listChildData);
                calculateAllPrices();
                return false;
            }
        });
    }

    /**
     * Leaves only childPosition selected in the group. With items A, B, C and B tapped while
     * unselected: at i=0, A is set true because B is still unselected, then cleared. At i=1, B is
     * set true and kept. At i=2, B is now selected, so C is only cleared. If B was already
     * selected, only the clearing runs, with the same result.
     */
    private void clearAll(int groupPosition, int childPosition) {
        for (int i = 0; i < addToBasketNetworkItems.getProductItemOptions().get(groupPosition).getOptionItems().size(); i++) {
            if (!addToBasketNetworkItems.getProductItemOptions().get(groupPosition).getOptionItems().get(childPosition).getIsSelected()) {
                addToBasketNetworkItems.getProductItemOptions().get(groupPosition).getOptionItems().get(i).setIsSelected(true);
            }
            if (i != childPosition) {
                addToBasketNetworkItems.getProductItemOptions().get(groupPosition).getOptionItems().get(i).setIsSelected(false);
            }
        }
    }

    /**
     * Adds the instructions field as a list footer. It is only called when HasOnlineOrdering is
     * true, and the add-to-cart button is only visible in that case, so addItemToBasket reads
     * instructionsEditText only after it exists.
     */
    private void addFooterView() {
        LayoutInflater layoutInflater = (LayoutInflater)
                activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footerPage = layoutInflater.inflate(R.layout.add_items_footer, null, false);
        listViewOptions.addFooterView(footerPage);
        instructionsEditText = (EditText) footerPage
                .findViewById(R.id.instructionsEditText);
        UtilityHelper.tintWidget(instructionsEditText, Color.parseColor("#000000"));
        // setItemsCanFocus(true) in onCreateView lets this footer EditText inside the list take
        // focus; the click handler requests it explicitly.
        instructionsEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                instructionsEditText.requestFocusFromTouch();
                instructionsEditText.requestFocus();
            }
        });
    }

    /**
     * Copies the product fields from the reply, taking the first price entry as the default
     * selection. The price and image lists must each hold at least one element, because get(0) is
     * read without a size check.
     */
    private void addHeaderView() {
        LayoutInflater layoutInflater = (LayoutInflater)
                activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View headerView = layoutInflater.inflate(R.layout.add_items_header, null, false);
        listViewOptions.addHeaderView(headerView);
        selectedTitle = addToBasketNetworkItems.getName();
        selectedId = addToBasketNetworkItems.getId();
        categoryId = addToBasketNetworkItems.getCategoryId();
        selectedImageURL = addToBasketNetworkItems.getProductItemImageModel().get(0).getUrl();
        this.selectedDescription = addToBasketNetworkItems.getDescription();
        selectedPrice = addToBasketNetworkItems.getProductItemPriceModel().get(0).getPrice();
        selectedPriceId = addToBasketNetworkItems.getProductItemPriceModel().get(0).getId();
        // When the first price entry has no weight unit, WeightUnitId keeps its current value, 0
        // on first load.
        if(addToBasketNetworkItems.getProductItemPriceModel().get(0).getWeightUnitId() != null) {
            WeightUnitId = addToBasketNetworkItems.getProductItemPriceModel().get(0).getWeightUnitId();
        }
        selectedPriceUnit = addToBasketNetworkItems.getProductItemPriceModel().get(0).getCurrancyDisplayName();
        selectedBrandName = activity.getResources().getString(R.string.app_name);
        // The brand is always the app name with id 1, whatever the product.
        selectedBrandId = 1;

        title = (TextView) headerView.findViewById(R.id.title);
        price = (TextView) headerView.findViewById(R.id.price);
        description = (TextView)headerView.findViewById(R.id.description);
        image = (ImageView) headerView.findViewById(R.id.productImage);
        quantityLayout = (LinearLayout) headerView.findViewById(R.id.quantityLayout);
        stepperTouch = (StepperTouch) headerView.findViewById(R.id.stepperTouch);
        stepperTouch.enableSideTap(true);
        // The quantity is limited to 1..30 and starts at 1, matching totalQuantity.
        stepperTouch.stepper.setMax(30);
        stepperTouch.stepper.setMin(1);
        stepperTouch.stepper.setValue(1);
        // Each step stores the new quantity and, for products with options, passes it to the
        // adapter's restart before recomputing the total.
        stepperTouch.stepper.addStepCallback(new OnStepCallback() {
            @Override
            public void onStep(int value, boolean positive) {
                totalQuantity = value;
                if(addToBasketNetworkItems.getHasOptions()) {
                    addItemsToBasketAdapter.restart(totalQuantity);
                }
                calculateAllPrices();
            }
        });
        if(HasOnlineOrdering) {
            addToCartButton.setVisibility(View.VISIBLE);
        }
        else {
            addToCartButton.setVisibility(View.GONE);
        }
        PriceRecyclerView = (RecyclerView) headerView.findViewById(R.id.PriceRecyclerView);
        MultiblePricesLayout = (RelativeLayout) headerView.findViewById(R.id.MultiblePricesLayout);
        // The price picker appears only with more than one price entry. The first entry is flagged
        // selected so the picker matches the defaults read above.
        if (addToBasketNetworkItems.getProductItemPriceModel().size() > 1) {
            MultiblePricesLayout.setVisibility(View.VISIBLE);
            PriceRecyclerView.setVisibility(View.VISIBLE);
            addToBasketNetworkItems.getProductItemPriceModel().get(0).setPriceSelected(true);
            // On later calls the existing adapter is reused and refreshed rather than rebuilt.
            if (pricesAdapter == null) {
                pricesAdapter = new PricesAdapter(addToBasketNetworkItems.getProductItemPriceModel(), activity, true);
            } else {
                pricesAdapter.notifyDataSetChanged();
            }
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            PriceRecyclerView.setLayoutManager(linearLayoutManager);
            PriceRecyclerView.setItemAnimator(new DefaultItemAnimator());
            PriceRecyclerView.setAdapter(pricesAdapter);
            // Single selection: all flags are cleared, the tapped entry is flagged, and its price,
            // id and weight unit are copied into the selected fields before the totals are
            // recomputed.
            ItemClickSupport.addTo(PriceRecyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                    for (int i = 0; i < addToBasketNetworkItems.getProductItemPriceModel().size(); i++) {
                        addToBasketNetworkItems.getProductItemPriceModel().get(i).setPriceSelected(false);
                    }
                    addToBasketNetworkItems.getProductItemPriceModel().get(position).setPriceSelected(true);
                    pricesAdapter.notifyDataSetChanged();
                    selectedPrice = addToBasketNetworkItems.getProductItemPriceModel().get(position).getPrice();
                    selectedPriceId = addToBasketNetworkItems.getProductItemPriceModel().get(position).getId();
                    if (addToBasketNetworkItems.getProductItemPriceModel().get(position).getWeightUnitId() != null) {
                        WeightUnitId = addToBasketNetworkItems.getProductItemPriceModel().get(position).getWeightUnitId();
                    }
                    calculateAllPrices();
                }
            });
        } else {
            MultiblePricesLayout.setVisibility(View.GONE);
            PriceRecyclerView.setVisibility(View.GONE);
        }

        quantityLayout.setVisibility(View.VISIBLE);
        title.setText(addToBasketNetworkItems.getName() + "");
        // Shows the base price only until GetResolver calls calculateAllPrices right after this
        // method, which overwrites both texts.
        price.setText(selectedPriceUnit + " " + selectedPrice);
        priceFooter.setText(selectedPriceUnit + " " + selectedPrice);
        // The description is hidden when it is null or the literal text "null".
        if (selectedDescription == null || (selectedDescription.equals("null"))) {
            description.setVisibility(View.GONE);
            description.setText(selectedDescription + " ");
        } else {
            description.setVisibility(View.VISIBLE);
            description.setText(selectedDescription + " ");
        }
        Picasso.get()
                .load(selectedImageURL)
                .placeholder(R.drawable.place_holder)
                .into(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ImageActivity.class);
                intent.putExtra("Title", addToBasketNetworkItems.getName());
                intent.putExtra("ImageURL", selectedImageURL);
                intent.putExtra("FromCheckOut", false);

                // The shared-element transition is requested only on Lollipop and later; older
                // devices start ImageActivity without options.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ActivityOptionsCompat options = ActivityOptionsCompat
                            .makeSceneTransitionAnimation(activity, v, "image");
                    activity.startActivity(intent, options.toBundle());
                } else {
                    activity.startActivity(intent);
                }
            }
        });

        weightLayout = (IndicatorStayLayout) headerView.findViewById(R.id.weightLayout);
        // Pricing type 2 shows the weight seek bar. weightSeekBar is assigned only in this branch,
        // and every reader checks getPricingTypes()==2 first.
        if (addToBasketNetworkItems.getPricingTypes()==2) {
            weightSeekBar = (IndicatorSeekBar) headerView.findViewById(R.id.weightSeekBar);
            weightLayout.setVisibility(View.VISIBLE);
            weightSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
                @Override
                public void onSeeking(SeekParams seekParams) {
                    calculateAllPrices();
                }

                @Override
                public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) {
                }

                @Override
                public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {
                }
            });
        }
        else {
            weightLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one basket line as JSON from the selected fields, the displayed total, the weight and
     * every selected option, then hands it to BasketHelper.
     */
    private void addItemToBasket() {
        JSONObject jsonObject = new JSONObject();
        JSONArray itemOptions = new JSONArray();
        try {
            jsonObject.put("ItemId", selectedId);
            jsonObject.put("ItemName", selectedTitle);
            jsonObject.put("ItemCategoryId", categoryId);
            jsonObject.put("ItemURL", selectedImageURL);
            jsonObject.put("ItemPrice", selectedPrice);
            jsonObject.put("ItemPriceId", selectedPriceId);
            jsonObject.put("ItemPriceUnit", selectedPriceUnit);
            // ItemPriceName is written only when several price entries exist, taking the size of
            // the entry whose id equals selectedPriceId.
            if (addToBasketNetworkItems.getProductItemPriceModel().size() > 1) {
                for (int i = 0; i < addToBasketNetworkItems.getProductItemPriceModel().size(); i++) {
                    if (addToBasketNetworkItems.getProductItemPriceModel().get(i).getId() == selectedPriceId) {
                        jsonObject.put("ItemPriceName", addToBasketNetworkItems.getProductItemPriceModel().get(i).getSize());
                    }
                }
            }
            jsonObject.put("ItemBrandId", selectedBrandId);
            jsonObject.put("ItemBrandName", selectedBrandName);
            jsonObject.put("HasOptions", addToBasketNetworkItems.getHasOptions());
            jsonObject.put("ItemInstructions", instructionsEditText.getText().toString().trim() + "");
            jsonObject.put("ItemQuantity", totalQuantity);
            jsonObject.put("ItemUniqueId", UtilityHelper.generateUniqueId());
            // ItemTotalPrice is the displayed text with the unit removed, so it is a string such
            // as " 7.5". It is only set when the text contains the unit.
            if(price.getText().toString().contains(selectedPriceUnit)) {
                jsonObject.put("ItemTotalPrice", price.getText().toString().replace(selectedPriceUnit,""));
            }
            if(addToBasketNetworkItems.getPricingTypes()==2) {
                // Seek bar progress is in grams; 1000 is stored as 1 kg
                if (weightSeekBar.getProgress() == 1000) {
                    jsonObject.put("ItemWeight", 1);
                    jsonObject.put("ItemWeightName", getString(R.string.KG_st));
                } else {
                    // Any progress other than 1000 is stored as a gram count; for example,
                    // progress 250 gives ItemWeight 250 with the gram label.
                    jsonObject.put("ItemWeight", weightSeekBar.getProgress());
                    jsonObject.put("ItemWeightName", getString(R.string.Gram_st));
                }
                jsonObject.put("WeightUnitId",WeightUnitId);
            }
            else {
                // Products not priced by weight always carry ItemWeight 0 and no weight name or
                // unit id.
                jsonObject.put("ItemWeight", 0);
            }
            // Only selected option items are exported, each tagged with its group's option id.
            // itemOptions stays an empty array when the product has no options.
            if (addToBasketNetworkItems.getHasOptions()) {
                for (int i = 0; i < addToBasketNetworkItems.getProductItemOptions().size(); i++) {
                    for (int j = 0; j < addToBasketNetworkItems.getProductItemOptions().get(i).getOptionItems().size(); j++) {
                        JSONObject finalObject = new JSONObject();
                        if (addToBasketNetworkItems.getProductItemOptions().get(i).getOptionItems().get(j).getIsSelected()) {
                            finalObject.put("optionId", addToBasketNetworkItems.getProductItemOptions().get(i).getOptionItems().get(j).getProductOptionItemId());
                            finalObject.put("optionPrice", addToBasketNetworkItems.getProductItemOptions().get(i).getOptionItems().get(j).getPrice());
                            finalObject.put("optionName", addToBasketNetworkItems.getProductItemOptions().get(i).getOptionItems().get(j).getName());
                            finalObject.put("optionParentId",addToBasketNetworkItems.getProductItemOptions().get(i).getOptionId());
                            itemOptions.put(finalObject);
                        }
                    }
                }
            }
                jsonObject.put("itemOptions", itemOptions);
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
        // Passes this fragment as the DataBaseAble that receives the result, with mode 0.
        BasketHelper.addToBasket(jsonObject, this, activity, 0);
    }

    /**
     * Called after the basket write. It updates the basket count on whichever of the two host
     * activity types is attached and disables the add button for 1000 ms, so taps in that window
     * are ignored.
     */
    @Override
    public void SetApp_db(final String result, int mode) {
        if (activity instanceof AddToBasketActivity) {
            try {
                addToCartButton.setEnabled(false);
                ((AddToBasketActivity) activity).setBasketNumber(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addToCartButton.setEnabled(true);
                    }
                }, 1000);
            } catch (Exception e) {

            }
        } else if (activity instanceof AddToBasketPager) {
            try {
                addToCartButton.setEnabled(false);
                ((AddToBasketPager) activity).setBasketNumber(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addToCartButton.setEnabled(true);
                    }
                }, 1000);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Total = (sum of selected option prices + item price) × quantity. For weight pricing, the
     * item price is the per-unit price scaled by grams / 1000.
     */
    private void calculateAllPrices() {
        double OptionsPrice = 0;
        double ItemPrice = 0;
        if(addToBasketNetworkItems.getHasOptions()) {
            for (int i = 0; i < addToBasketNetworkItems.getProductItemOptions().size(); i++) {
                for (int j = 0; j < addToBasketNetworkItems.getProductItemOptions().get(i).getOptionItems().size(); j++) {
                    if (addToBasketNetworkItems.getProductItemOptions().get(i).getOptionItems().get(j).getIsSelected()) {
                        OptionsPrice += addToBasketNetworkItems.getProductItemOptions().get(i).getOptionItems().get(j).getPrice();
                    }
                }
            }
        }
        if(addToBasketNetworkItems.getPricingTypes()==2) {
            // Price is per kilogram, seek bar progress is in grams
            float weight = (float) weightSeekBar.getProgress() / 1000;
            ItemPrice = weight * selectedPrice;
        }
        else {
            ItemPrice = selectedPrice;
        }
        // Continuing the example with 0.5 of options and quantity 3: (0.5 + 2.0) × 3 = 7.5, which
        // is then passed to UtilityHelper.round with 2 places.
        double total = (OptionsPrice + ItemPrice) * totalQuantity;
        total = UtilityHelper.round(total, 2);
        price.setText(selectedPriceUnit + " " + total);
        priceFooter.setText(selectedPriceUnit + " " + total);
    }

    @Override
    public void GetApp_db(String fromTable, String result, int mode) {

    }

    @Override
    public void GetCache_db(String fromTable, String result, int mode) {

    }

    @Override
    public void SetCache_db(String functionName, int mode) {

    }

    /**
     * activity is set only when the context is an Activity; the other methods use it without a
     * null check.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    /**
     * Returns false, with a toast naming the group's label, at the first type-2 group that has no
     * selected item. Type-1 groups and products without options always pass.
     */
    private boolean checkForOptionsRadioButtonsClicked() {
        if (addToBasketNetworkItems.getHasOptions()) {
            for (int i = 0; i < addToBasketNetworkItems.getProductItemOptions().size(); i++) {
                List<Boolean> optionsRadioButtonsStatues = new ArrayList<>();
                if (addToBasketNetworkItems.getProductItemOptions().get(i).getOptionType() == 2) {
                    for (int j = 0; j < addToBasketNetworkItems.getProductItemOptions().get(i).getOptionItems().size(); j++) {
                        optionsRadioButtonsStatues.add(addToBasketNetworkItems.getProductItemOptions().get(i).getOptionItems().get(j).getIsSelected());
                    }
                    if (!optionsRadioButtonsStatues.contains(true)) {
                        UtilityHelper.showToast(activity, activity.getResources().getString(R.string.SelectOption_st) + " " + addToBasketNetworkItems.getProductItemOptions().get(i).getOptionLable());
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Logs an add-to-cart app event with the given price as its value; the currency parameter is a
     * fixed string.
     */
    public void logAddToCartEvent(String contentData, String contentId, String contentType, double price) {
        AppEventsLogger logger = AppEventsLogger.newLogger(activity);
        Bundle params = new Bundle();
        params.putString("fb_content",contentData);
        params.putString("fb_content_id", contentId);
        params.putString("fb_content_type", contentType);
        params.putString("fb_currency", "JOD");
        logger.logEvent("fb_mobile_add_to_cart", price, params);
    }

    /**
     * Handles the product-detail reply. On success it drives all view building; on failure it
     * closes the host activity.
     */
    private class GetResolver implements Callback<AddToBasketNetworkItems> {
        @Override
        public void onResponse(Call<AddToBasketNetworkItems> call, Response<AddToBasketNetworkItems> response) {
            // Cancels the 7000 ms fallback and hides the spinner directly.
            handler.removeCallbacks(runnable);
            progressBar.setVisibility(View.GONE);
            // A null body leaves the screen without details and addToBasketNetworkItems unchanged.
            if (response.body() != null) {
                addToBasketNetworkItems = response.body();
                // The footer and header are attached before any adapter is set. setUpNewData fills
                // listChildData before setAdapterList passes it to the adapter. calculateAllPrices
                // runs last because it needs the price views created in addHeaderView.
                if(HasOnlineOrdering) {
                    addFooterView();
                }
                addHeaderView();
                setUpNewData();
                if (addToBasketNetworkItems.getHasOptions()) {
                    setAdapterList();
                } else {
                    // Products without options get no adapter on the expandable list.
                    listViewOptions.setAdapter((BaseExpandableListAdapter) null);
                }
                calculateAllPrices();
            }
        }

        @Override
        public void onFailure(Call<AddToBasketNetworkItems> call, Throwable t) {
            // Any request failure closes the host activity instead of showing an error on this
            // screen.
            activity.finish();
        }
    }
}
