/*
 * Lets the user pick a location by panning a Google map, showing the reverse-geocoded address of
 * the camera centre and returning it to the caller. onCreate reads optional edit coordinates,
 * builds the UI and starts the map asynchronously; once the map is ready it centres on the device
 * after permission and GPS checks and then, in edit mode, on the passed coordinates. Each time the
 * camera stops, onCameraIdle geocodes the centre into the address label and globalAddressStr,
 * which the select dialog later returns with the centre's latitude and longitude as string extras.
 * A granted permission or a return from the location settings screen runs setUpMap again.
 */
package com.torremex.www.maroufcoffee.ordering;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.torremex.www.maroufcoffee.BaseBlackActivity;
import com.torremex.www.maroufcoffee.R;
import com.torremex.www.maroufcoffee.utils.Bungee;
import com.torremex.www.maroufcoffee.utils.GPSTracker;
import com.torremex.www.maroufcoffee.utils.UiConstants;

import java.util.List;
import java.util.Locale;

/*
*
* Find the current location of the current device and the selected address
*
* */

public class MapActivity extends BaseBlackActivity implements GoogleMap.OnCameraIdleListener {

    //required permission for android >22
    private String permissions[] = {Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Request code for the location permission; onRequestPermissionsResult acts only when it
     * receives this value back.
     */
    private static final int REQUEST_CODE = 17;
    private MapView mapView;
    /**
     * Null until onMapReady runs; clickedSelect checks it, and onCameraIdle can only fire after
     * assignment because the listener is registered inside onMapReady.
     */
    private GoogleMap map;
    private LocationManager locationManager, mLocationManager;
    /**
     * Recreated on every setUpMap call; a latitude and a longitude both exactly 0.0 from it are
     * treated as having no fix.
     */
    private GPSTracker gps;
    private ImageView basket, notification;
    /**
     * Set when the intent carries an "Edit" extra; the Latitude and Longitude extras are then
     * required as decimal strings for Double.parseDouble.
     */
    private boolean isEdit;
    private double latitudeEdit, longitudeEdit;
    private TextView AddressTextView;
    /**
     * Last address produced by getCompleteAddressString; null until the first camera-idle event.
     */
    private String globalAddressStr;
    private Button selectButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //get passed values between activities
        Intent in = getIntent();
        if (in.hasExtra("Edit")) {
            isEdit = true;
            latitudeEdit = Double.parseDouble(in.getStringExtra("Latitude"));
            longitudeEdit = Double.parseDouble(in.getStringExtra("Longitude"));
        } else {
            isEdit = false;
        }

        // initUI must run first because mapView is only looked up in initControls.
        initUI();

        // MapView needs its host to forward lifecycle calls, which is why onCreate, onResume,
        // onPause, onDestroy and onLowMemory all pass them on.
        mapView.onCreate(savedInstanceState);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        setUpMap();
    }

    @Override
    public void onCameraIdle() {
        // Runs whenever panning or zooming stops, so the label always describes the current
        // centre; the geocoding inside runs on this thread.
        AddressTextView.setText(getCompleteAddressString(map.getCameraPosition().target.latitude, map.getCameraPosition().target.longitude));
    }

    /*
    * init the UI controllers and components
    */
    private void initUI() {
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_map);

        initControls();
        initDrawableMenu();
        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);
        initToolBar(getResources(), R.string.SelectAddress_st, null);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Both toolbar icons are hidden on this screen.
        basket.setVisibility(View.GONE);
        notification.setVisibility(View.GONE);
    }

    /*
    * Find UI controllers
    */
    private void initControls() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        basket = (ImageView) findViewById(R.id.basket);
        notification = (ImageView) findViewById(R.id.notification);

        //our map view
        mapView = (MapView) findViewById(R.id.map);

        //get the address of the selected location
        AddressTextView = (TextView) findViewById(R.id.AddressTextView);

        //user finish the address selection
        selectButton = (Button) findViewById(R.id.selectButton);
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickedSelect();
            }
        });
    }

    /*
    * Initialize the map
    */
    private void setUpMap() {
        // A new tracker on each call, so a rerun after a permission grant or a settings change
        // uses a tracker created after that change.
        gps = new GPSTracker(this);

        try {
            // Initializer failures are ignored; the availability check below decides whether the
            // map is used.
            MapsInitializer.initialize(this);
        } catch (Exception e) {
        }

        // Any status other than SUCCESS only shows a toast and leaves the map unloaded, so map
        // stays null.
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);

        switch (status) {
            case ConnectionResult.SUCCESS:
                break;
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                Toast.makeText(this, "UPDATE REQUIRED", Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.SERVICE_MISSING:
                Toast.makeText(this, "SERVICE MISSING", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(this, GoogleApiAvailability.getInstance().getErrorString(status), Toast.LENGTH_SHORT).show();
                break;
        }

        // the map is only set up when Google Play services are available
        if (status == ConnectionResult.SUCCESS && mapView != null) {
            // The GoogleMap arrives in a later callback, so everything that needs map runs inside
            // onMapReady; each setUpMap call registers another callback.
            mapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    map = googleMap;
                    map.getUiSettings().setMapToolbarEnabled(false);//to get rid of the direction button

                    // Moves the Google watermark from bottom-left to top-start by editing its
                    // RelativeLayout rules; if the tagged view is not found or its params are
                    // another type, the exception is ignored and the watermark stays where it was.
                    try {
                        // google watermark button
                        View mapView = MapActivity.this.mapView.findViewWithTag("GoogleWatermark");
                        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) mapView.getLayoutParams();
                        // A rule value of 0 removes that rule, so the bottom and left anchors are
                        // cleared before the top and start anchors are added.
                        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                        rlp.addRule(RelativeLayout.ALIGN_PARENT_START, 0);
                        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                        rlp.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
                        mapView.setLayoutParams(rlp);
                    } catch (Exception e) {

                    }

                    //if the android version > 22
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        //if already has permissions
                        if (checkSelfPermission(permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                            // if the users can't get location
                            if (gps.canGetLocation() == false) {
                                //open the location services
                                showSettingsAlert();
                            } else {
                                // Reached only with location permission granted and a usable
                                // provider; the my-location layer and button require that
                                // permission.
                                map.setMyLocationEnabled(true);
                                map.getUiSettings().setMyLocationButtonEnabled(true); //my location button
                                // Both coordinates exactly 0.0 are read as no GPS fix, so the best
                                // last-known location from the enabled providers is used instead;
                                // if none exists the camera is left where it is. Zoom 15 frames
                                // streets.
                                if (gps.getLatitude() == 0.0 && gps.getLongitude() == 0.0) {
                                    try {
                                        Location location = getLastKnownLocation();
                                        if (location != null) {
                                            // get the location on the map
                                            CameraUpdate center = CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 15);
                                            map.animateCamera(center);
                                        }
                                    } catch (NullPointerException e) {
                                    }
                                } else {
                                    CameraUpdate center = CameraUpdateFactory.newLatLngZoom(new LatLng(gps.getLatitude(), gps.getLongitude()), 15);
                                    map.animateCamera(center);
                                }
                            }
                        } else //if the permissions has NOT been granted
                        {
                            //then request the permission from the user
                            requestPermissions(permissions, REQUEST_CODE);
                        }

                    } else // if the android version <= 22
                    {

                        // if the users can't get location
                        if (gps.canGetLocation() == false) {
                            //open the location services
                            showSettingsAlert();
                        } else {
                            // Before API 23 location permission is granted at install time, so
                            // this path makes no runtime check; otherwise it mirrors the branch
                            // above.
                            map.setMyLocationEnabled(true);
                            map.getUiSettings().setMyLocationButtonEnabled(true);//my location button
                            if (gps.getLatitude() == 0.0 && gps.getLongitude() == 0.0) {
                                try {
                                    Location location = getLastKnownLocation();
                                    if (location != null) {
                                        CameraUpdate center = CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 15);
                                        map.animateCamera(center);
                                    }
                                } catch (NullPointerException e) {
                                }
                            } else {
                                CameraUpdate center = CameraUpdateFactory.newLatLngZoom(new LatLng(gps.getLatitude(), gps.getLongitude()), 15);
                                map.animateCamera(center);
                            }
                        }
                    }

                    //when the user finish scrolling on the maps
                    map.setOnCameraIdleListener(MapActivity.this);

                    // Issued last, so in edit mode this animation takes over from the one toward
                    // the device location and the map settles on the saved coordinates.
                    if (isEdit) {
                        LatLng coordinate = new LatLng(latitudeEdit, longitudeEdit);
                        CameraUpdate updateCam = CameraUpdateFactory.newLatLngZoom(coordinate, 15);
                        map.animateCamera(updateCam);
                    }
                }
            });
        }
    }

    /*
    * Handle user select click
    */
    private void clickedSelect() {
        // Confirmation dialog that cannot be dismissed by tapping outside or by Back; only OK
        // returns a result, and Cancel just closes the dialog.
        new MaterialDialog.Builder(this)
                .title(R.string.MapSelect_st)
                .content(R.string.MapSelectDesc_st)
                .contentColorRes(R.color.black)
                .titleColorRes(R.color.black)
                .positiveColorRes(R.color.black)
                .negativeColorRes(R.color.black)
                .positiveText(R.string.oK_st).
                        negativeText(R.string.cancel_st)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {

                        // Without a ready map there is no location to send; the screen stays open.
                        if (map == null) return;
                        //send the latitude , longitude and address we got
                        Intent returnIntent = new Intent();
                        // Coordinates travel as strings; for example a centre latitude of 24.5
                        // becomes "24.5", which the caller must parse back.
                        returnIntent.putExtra("Latitude", "" + map.getCameraPosition().target.latitude);
                        returnIntent.putExtra("Longitude", "" + map.getCameraPosition().target.longitude);
                        // String concatenation turns a null globalAddressStr into the text "null"
                        // when no camera-idle event has produced an address yet.
                        returnIntent.putExtra("GlobalAddress", "" + globalAddressStr);
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    }
                }).cancelable(false)
                .show();
    }

    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE:
                // An empty grantResults array, which Android delivers when the request is
                // interrupted, is handled like a denial and only shows a toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Rerunning setUpMap repeats the availability check and map callback now that
                    // the permission is held.
                    setUpMap();
                } else
                    Toast.makeText(this, "PERMISSION_DENIED", Toast.LENGTH_SHORT).show();
        }
    }

    /*
    * Launch the open GPS services dialog
    */
    public void showSettingsAlert() {
        // Non-cancelable dialog: Settings opens the system location settings with request code 1,
        // handled in onActivityResult, and Cancel closes the whole map screen.
        MaterialDialog materialDialog = new MaterialDialog.Builder(this)
                .title(R.string.EnableGPS_st)
                .content(R.string.GPSSittings_st)
                .contentColor(UiConstants.Colors.colorBlack)
                .titleColor(UiConstants.Colors.colorBlack)
                .positiveColor(UiConstants.Colors.colorBlack)
                .negativeColor(UiConstants.Colors.colorBlack)
                .positiveText(R.string.Settings_st).
                        negativeText(R.string.cancel_st)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 1);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        dialog.dismiss();
                        finish();
                    }
                }).cancelable(false)
                .build();

        materialDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            // The location settings screen answers RESULT_CANCELED; with request code 1 that
            // result or RESULT_FIRST_USER rebuilds the map. Any other result leaves it unchanged.
            case RESULT_CANCELED:
            case RESULT_FIRST_USER:
                switch (requestCode) {
                    case 1:
                        setUpMap();
                        break;
                }
                break;
        }
    }

    // obtain the location of the user
    private Location getLastKnownLocation() {
        // Asks each enabled provider for its last fix and keeps the one with the smallest accuracy
        // radius, returning null when none has a fix. Example: a GPS fix accurate to 12 m and a
        // network fix accurate to 80 m yield the GPS fix.
        mLocationManager = (LocationManager)getApplicationContext().getSystemService(LOCATION_SERVICE);
        List<String> providers = mLocationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            Location l = mLocationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        return bestLocation;
    }

    /*
    * set the correct address based on the location got
    */
    private String getCompleteAddressString(double LATITUDE, double LONGITUDE) {

        String strAdd = "";
        try {
            //Get an Address object from a pair of latitude and longitude
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            // At most one result is requested; any exception, including an IOException from the
            // geocoder or a null list, leaves strAdd at its value so far, usually the empty
            // string.
            List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);

            //if there is address
            if (addresses.size() >= 1) {
                //get the address
                strAdd = addresses.get(0).getAddressLine(0);
                // The sub-locality is appended only when it is non-null, not the literal text
                // "null" and not empty; for example address line "A" with sub-locality "B" gives
                // "A B".
                if (addresses.get(0).getSubLocality() != null) {
                    if (!addresses.get(0).getSubLocality().equals("null")) {
                        if (!addresses.get(0).getSubLocality().matches("")) {
                            strAdd = strAdd + " " + addresses.get(0).getSubLocality();
                        }
                    }
                }
            } else {
                // Used when the geocoder finds nothing for these coordinates.
                strAdd = "No Address";
            }
            strAdd = "" + strAdd;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stored on every call, including empty and "No Address" results, so the select dialog
        // returns whatever was last displayed.
        globalAddressStr = strAdd;
        return strAdd;
    }

    /*
    * user normal back
    */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed so the slide-left transition applies to the finishing
        // activity.
        Bungee.slideLeft(this);
    }
}
