/*
 * Screen for entering a new address and posting it to the server. onCreate lays out the views and
 * starts an asynchronous city-list request that fills the city spinner. It also wires three
 * listeners: the map icon opens MapActivity for coordinates, the area field opens AreaActivity for
 * the chosen city, and the save button validates and then sends the address. Both pickers return
 * through onActivityResult, which fills latitude, longitude, AreaId and the visible text. CityId,
 * AreaId, latitude and longitude hold empty strings until chosen, and validateControls refuses to
 * send while any of them is empty. A successful save finishes the activity with RESULT_OK.
 */
package com.torremex.www.maroufcoffee.ordering;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.torremex.www.maroufcoffee.AreaActivity;
import com.torremex.www.maroufcoffee.BaseBlackActivity;
import com.torremex.www.maroufcoffee.R;
import com.torremex.www.maroufcoffee.items.CityItems;
import com.torremex.www.maroufcoffee.items.DataResponse;
import com.torremex.www.maroufcoffee.restful.ErrorUtils;
import com.torremex.www.maroufcoffee.restful.RetrofitClient;
import com.torremex.www.maroufcoffee.utils.Bungee;
import com.torremex.www.maroufcoffee.utils.CustomExceptionHandler;
import com.torremex.www.maroufcoffee.utils.Dialogs;
import com.torremex.www.maroufcoffee.utils.GlobalConstants;
import com.torremex.www.maroufcoffee.utils.UiConstants;
import com.torremex.www.maroufcoffee.utils.UtilityHelper;

import fr.ganfra.materialspinner.MaterialSpinner;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddNewAddress extends BaseBlackActivity {
    private Button saveButton;
    private ScrollView scrollview;
    private EditText addressName;
    private EditText addressDetails;
    private EditText BuildingNom, FloorNom, ApartmentNom, AreaEditText;
    private TextView AddressTextView;
    private MaterialSpinner CitySpinner;
    private ImageView MapImageView;
    private ImageView notification;
    private ImageView basket;

    private ArrayAdapter<String> cityAdapter;

    /**
     * Request codes for the two pickers, 1 for the map and 5 for the area. onActivityResult tells
     * the results apart by these values, so the two must stay distinct.
     */
    private int PLACE_PICKER_REQUEST = 1;
    private int ariaFlag = 5;
    /**
     * An empty string means not yet picked. validateControls tests each of these with matches(""),
     * which is true only for an empty string.
     */
    private String latitude = "";
    private String longitude = "";
    private String AreaId = "";
    private String GlobalAddress;

    private ArrayList<String> cityNames = new ArrayList<>();

    private CityItems cityItems;
    /**
     * Set only when the spinner selects a row past the placeholder. Every other selection clears
     * it together with AreaId.
     */
    private String CityId = "";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initUI();
        initCountrySpinner();
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs first and stops at the first bad field. The JSON body is built
                // only after it passes, and the request goes out only when
                // Dialogs.isConnectedDialog returns true.
                if (validateControls()) {
                    RequestBody requestBody = setAddressEntity();
                    if (Dialogs.isConnectedDialog(AddNewAddress.this, false)) {
                        RetrofitClient.getInstance(getApplicationContext()).getAPIWorker().addNewAddress(requestBody, GlobalConstants.AccessToken, GlobalConstants.UserLanguageValue).enqueue(new Callback<DataResponse>() {
                            @Override
                            public void onResponse(Call<DataResponse> call, Response<DataResponse> response) {
                                // Retrofit leaves body() null for non-2xx replies, so those go to
                                // ErrorUtils.parseError. A parsed body is then checked for both
                                // HTTP success and the server's own IsSucceeded flag.
                                if (response.body() != null) {
                                    if (response.isSuccessful()) {
                                        if(response.body().getIsSucceeded()){
                                            // Reports the save to the activity that started this
                                            // one before closing.
                                            setResult(RESULT_OK);
                                            finish();
                                        }
                                        else {
                                            Toast.makeText(AddNewAddress.this, getResources().getString(R.string.Pleasecompletetherequiredfields_st), Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        // Shows only the first server error. With no error list, a
                                        // fixed code 9001 and a null message are passed instead.
                                        if (response.body().getErrors() != null && response.body().getErrors().size() > 0) {
                                            ErrorUtils.showErrorDialog(new WeakReference<Activity>(AddNewAddress.this), response.body().getErrors().get(0).getErrorCode(), response.body().getErrors().get(0).getErrorMessage());
                                        } else {
                                            ErrorUtils.showErrorDialog(new WeakReference<Activity>(AddNewAddress.this), 9001, null);
                                        }
                                    }
                                } else {
                                    ErrorUtils.parseError(response, new WeakReference<Activity>(AddNewAddress.this));
                                }
                            }

                            @Override
                            public void onFailure(Call<DataResponse> call, Throwable t) {
                                Toast.makeText(AddNewAddress.this, getResources().getString(R.string.SomeWrong_st), Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                }

            }
        });


        MapImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddNewAddress.this, MapActivity.class);
                // REORDER_TO_FRONT brings a MapActivity already in the task to the front rather
                // than starting a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(intent, PLACE_PICKER_REQUEST);
            }
        });

        AreaEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Areas depend on a city, so with no city chosen the spinner is shaken and
                // scrolled into view instead of opening the picker. AreaActivity receives the city
                // id as the CityId extra.
                if (CityId.matches("")) {
                    YoYo.with(Techniques.Shake).playOn(CitySpinner);
                    focusOnView(CitySpinner);

                } else {
                    Intent intent = new Intent(AddNewAddress.this, AreaActivity.class);
                    intent.putExtra("CityId", CityId);
                    startActivityForResult(intent, ariaFlag);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any code other than RESULT_OK, such as a cancelled picker, leave the
        // earlier values untouched.
        if (requestCode == PLACE_PICKER_REQUEST) {
            if (resultCode == RESULT_OK) {
                latitude = data.getStringExtra("Latitude");
                longitude = data.getStringExtra("Longitude");
                GlobalAddress = data.getStringExtra("GlobalAddress");
                // The picked address fills both the editable details field and the label. The
                // details check in validateControls can therefore pass without any typing, as long
                // as the text has at least 10 characters.
                addressDetails.setText(GlobalAddress);
                AddressTextView.setText(GlobalAddress);
            }
        } else if (requestCode == ariaFlag) {
            if (resultCode == RESULT_OK) {
                AreaId = data.getStringExtra("AreaId");
                AreaEditText.setText(data.getStringExtra("AreaName"));
            }
        }

    }

    private void initUI() {
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Replaces the process-wide default handler, which any thread without its own handler
        // uses, not only this screen's thread.
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(getApplicationContext(), AddNewAddress.class, "AddNewAddress"));

        // The layout must be set before initControls, because findViewById returns null without
        // it. initControls also assigns toolbar, which the navigation listener below relies on.
        setContentView(R.layout.activity_add_new_address);
        initControls();

        initDrawableMenu();
        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);
        initToolBar(getResources(), R.string.AddNewAddress_st, null);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        notification.setVisibility(View.GONE);
    }

    private void initControls() {

        addressName = (EditText) findViewById(R.id.addressName);
        addressDetails = (EditText) findViewById(R.id.addressDetails);
        CitySpinner = (MaterialSpinner) findViewById(R.id.CitySpinner);
        scrollview = (ScrollView) findViewById(R.id.scrollview);
        saveButton = (Button) findViewById(R.id.saveButton);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        notification = (ImageView) findViewById(R.id.notification);

        AddressTextView = (TextView) findViewById(R.id.AddressTextView);
        MapImageView = (ImageView) findViewById(R.id.MapImageView);
        BuildingNom = (EditText) findViewById(R.id.BuildingNom);
        FloorNom = (EditText) findViewById(R.id.FloorNom);
        ApartmentNom = (EditText) findViewById(R.id.ApartmentNom);
        AreaEditText = (EditText) findViewById(R.id.AreaEditText);
        basket = (ImageView) findViewById(R.id.basket);
        basket.setVisibility(View.GONE);

        UtilityHelper.tintWidget(addressName, UiConstants.Colors.colorBlack);
        UtilityHelper.tintWidget(addressDetails, UiConstants.Colors.colorBlack);
        UtilityHelper.tintWidget(BuildingNom, UiConstants.Colors.colorBlack);
        UtilityHelper.tintWidget(FloorNom, UiConstants.Colors.colorBlack);
        UtilityHelper.tintWidget(ApartmentNom, UiConstants.Colors.colorBlack);
        UtilityHelper.tintWidget(AreaEditText, UiConstants.Colors.colorBlack);
    }

    private void initCountrySpinner() {
        // City list for the fixed id "113". A failure is told to the user; the spinner stays empty
        // and blocks validation at the city step.
        RetrofitClient.getInstance(getApplicationContext()).getAPIWorker().getAddressCities("113", GlobalConstants.UserLanguageValue).enqueue(new Callback<CityItems>() {
            @Override
            public void onResponse(Call<CityItems> call, Response<CityItems> response) {
                // Only a non-null body fills the spinner. A non-2xx reply does nothing and shows
                // no message.
                if (response.body() != null) {
                    cityItems = response.body();
                    if (cityItems != null) {
                        setCountryAdapterList();

                    }
                }
            }

            @Override
            public void onFailure(Call<CityItems> call, Throwable t) {
                Toast.makeText(AddNewAddress.this, getResources().getString(R.string.SomeWrong_st), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds the spinner labels with a placeholder at index 0, so label index i maps to city i-1.
     * With cities [A, B] the labels are [City, A, B], and choosing row 2 gives
     * getCitiesList().get(1), which is B.
     */
    private void setCountryAdapterList() {
        if(cityItems.getCitiesList() != null) {
            // cityNames is created with the field and never set to null, so this check always
            // passes. Clearing it keeps a second call from appending the cities twice.
            if(cityNames != null){
                cityNames.clear();
            }
            int size = cityItems.getCitiesList().size();
            for (int i = 0; i < size; i++) {
                cityNames.add(cityItems.getCitiesList().get(i).getName());
            }
            cityNames.add(0, getResources().getString(R.string.City_st));
            cityAdapter = setSpinner(this, cityAdapter, cityNames, CitySpinner);
            CitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Each branch clears AreaId and the area text, because an area chosen earlier
                    // belongs to the previous city. Position -1 and position 0 (the placeholder)
                    // both leave no city selected.
                    if (position == -1) {
                        CityId = "";
                        AreaId = "";
                        AreaEditText.setText("");
                    } else if (position == 0) {
                        CityId = "";
                        AreaId = "";
                        AreaEditText.setText("");
                    } else {
                        CityId = cityItems.getCitiesList().get(CitySpinner.getSelectedItemPosition() - 1).getId() + "";
                        AreaId = "";
                        AreaEditText.setText("");
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    CityId = "";
                    AreaId = "";
                    AreaEditText.setText("");
                }
            });
        }
        // Starts the spinner on the placeholder row. This line runs even when the city list is
        // null.
        CitySpinner.setSelection(0);
    }

    /**
     * Always builds a new adapter over arrayList; the adapter argument is only overwritten, so
     * callers must keep the returned one. setError(null) clears any earlier spinner error.
     */
    private ArrayAdapter<String> setSpinner(Activity activity, ArrayAdapter<String> adapter, ArrayList<String> arrayList, MaterialSpinner materialSpinner) {
        adapter = new ArrayAdapter<>(activity, R.layout.spinner_item2, arrayList);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        materialSpinner.setAdapter(adapter);
        materialSpinner.setError(null);
        return adapter;
    }

    /**
     * Clears old errors and focus first, so that only the field failing now is marked. The checks
     * run in a fixed order and return false at the first failure: map location, name of at least 3
     * trimmed characters, city, area, building of at least 1, and details of at least 10. For
     * example, a name of " ab " trims to 2 characters and stops the checks before the city is
     * tested. Floor and apartment are never checked and may be sent empty.
     */
    private boolean validateControls() {
        addressName.setError(null);
        addressDetails.setError(null);
        BuildingNom.setError(null);
        FloorNom.setError(null);
        ApartmentNom.setError(null);

        addressName.clearFocus();
        addressDetails.clearFocus();
        BuildingNom.clearFocus();
        FloorNom.clearFocus();
        ApartmentNom.clearFocus();

        if (latitude.matches("") || longitude.matches("")) {
            YoYo.with(Techniques.Shake).playOn(MapImageView);
            // Posted to the main thread's queue, so the scroll to the top runs after the current
            // event finishes.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    scrollview.scrollTo(0, 0);
                }
            });
            return false;
        } else if (addressName.getText().toString().trim().length() < 3) {
            addressName.setError(getResources().getString(R.string.minumumAdressChar_st));
            YoYo.with(Techniques.Shake).playOn(addressName);
            focusOnView(addressName);
            addressName.requestFocus();
            return false;
        } else if (CityId.matches("")) {
            YoYo.with(Techniques.Shake).playOn(CitySpinner);
            focusOnView(CitySpinner);
            return false;
        } else if (AreaId.matches("")) {
            YoYo.with(Techniques.Shake).playOn(AreaEditText);
            focusOnView(AreaEditText);
            return false;
        } else if (BuildingNom.getText().toString().trim().length() < 1) {
            BuildingNom.setError(getResources().getString(R.string.minimumBuildingNumber_st));
            YoYo.with(Techniques.Shake).playOn(BuildingNom);
            focusOnView(BuildingNom);
            BuildingNom.requestFocus();
            return false;
        } else if (addressDetails.getText().toString().trim().length() < 10) {
            addressDetails.setError(getResources().getString(R.string.minumumAdressDeatialsChar_st));
            YoYo.with(Techniques.Shake).playOn(addressDetails);
            focusOnView(addressDetails);
            addressDetails.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Scrolls so that a point 30 pixels above the view's bottom edge sits at the top of the
     * ScrollView. getBottom is measured in the view's parent's coordinates. Posting the scroll
     * defers it until after the current message.
     */
    private final void focusOnView(final View view) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                scrollview.smoothScrollTo(0, view.getBottom() - 30);
            }
        });
    }

    /**
     * Sends CityId and AreaId as strings and the coordinates exactly as the map returned them;
     * floor and apartment may be empty. A JSONException yields null instead of a body.
     */
    private RequestBody setAddressEntity() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Address", addressDetails.getText().toString().trim());
            jsonObject.put("Name", addressName.getText().toString().trim());
            jsonObject.put("CityId", CityId);
            jsonObject.put("AreaId", AreaId);
            jsonObject.put("BuildingNumber", BuildingNom.getText().toString().trim());
            jsonObject.put("Floor", FloorNom.getText().toString().trim());
            jsonObject.put("Apartment", ApartmentNom.getText().toString().trim());
            jsonObject.put("Latitude", latitude);
            jsonObject.put("Longitude", longitude);
            return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed(), which finishes the activity, so the slide-left
        // transition applies to leaving this screen.
        Bungee.slideLeft(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context makes views inflated by this activity pass through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
