/*
 * Lets the user edit their profile: the fields are prefilled from the launching intent's extras,
 * and a save validates the form, builds a JSON body and posts it with the stored access token. A
 * successful reply returns RESULT_OK and closes the screen. A refused reply, a failed call or a
 * 10-second timeout shows a toast and keeps the screen open. GenderId follows the spinner, and
 * BirthdateST carries either the passed birthdate or, when the birthday field is shown, the date
 * the user entered.
 */
package com.torremex.www.maroufcoffee;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.torremex.www.maroufcoffee.items.DefaultResponse;
import com.torremex.www.maroufcoffee.restful.RetrofitClient;
import com.torremex.www.maroufcoffee.utils.Bungee;
import com.torremex.www.maroufcoffee.utils.CustomExceptionHandler;
import com.torremex.www.maroufcoffee.utils.Dialogs;
import com.torremex.www.maroufcoffee.utils.GlobalConstants;
import com.torremex.www.maroufcoffee.utils.UiConstants;
import com.torremex.www.maroufcoffee.utils.UtilityHelper;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import fr.ganfra.materialspinner.MaterialSpinner;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditProfile extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    private MaterialMenuDrawable materialMenu;
    private Toolbar toolbar;
    private EditText FirstName;
    private EditText LastName;
    private MaterialSpinner GenderSpinner;
    private String GenderId = "";
    private String GenderST;
    /**
     * Created when the activity object is constructed, so the picker exists before
     * setEventsListner configures it during onCreate.
     */
    Calendar now;
    DatePickerDialog dpd;
    private EditText birthday;
    private String FirstNameST;
    private String LastNameST;
    private String BirthdateST;
    private String intentCountryId;
    private Button buttonSave;
    /**
     * Set to 0 before the picker opens; onDateSet writes the birthday field only while it is 0.
     */
    private int flag;
    private ScrollView scrollview;
    /**
     * Dialog shown during a save. The timeout and both request callbacks dismiss it.
     */
    private MaterialDialog loading;
    private Handler handler = new Handler();
    /**
     * Timeout for a save, posted 10 seconds after the request starts and removed by either
     * callback. It only dismisses the dialog and shows a toast; the request is not cancelled, so a
     * late reply still runs onResponse. If no dialog was ever created, it closes the screen
     * instead.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (loading != null) {
                loading.dismiss();
                UtilityHelper.showToast(EditProfile.this,"Server Internal Error Please Try Later");
            } else {
                finish();
            }
        }
    };

    public EditProfile() {
        now = Calendar.getInstance();
        // The picker opens on the year 2001 with today's month and day.
        dpd = DatePickerDialog
                .newInstance(this, 2001, now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before the form is built. The prefill at the end of onCreate needs both
        // the views and these values.
        getActivityIntent();
        initUI();
        UtilityHelper.getTokens(this);
        setEventsListner();


        // Gender "1" and "2" select Male and Female, and the spinner listener then sets GenderId
        // to the same code, so an unchanged gender still passes validation. Any other value leaves
        // the placeholder selected and GenderId empty.
        if (GenderST.equals("1")) {
            GenderSpinner.setSelection(1);
        } else if (GenderST.equals("2")) {
            GenderSpinner.setSelection(2);
        }

        // The birthday field appears only when the Birthdate extra is the text "null". Otherwise
        // it stays hidden and the passed value is sent back unchanged.
        if (BirthdateST != null && BirthdateST.equals("null")) {
            birthday.setVisibility(View.VISIBLE);
        } else {
            birthday.setVisibility(View.GONE);
        }
        LastName.append(LastNameST);
        // Focus goes to the first name before its text is added.
        FirstName.requestFocus();
        FirstName.append(FirstNameST);
    }

    private void getActivityIntent() {
        Intent intent = getIntent();
        GenderST = intent.getStringExtra("Gender");
        FirstNameST = intent.getStringExtra("FirstName");
        LastNameST = intent.getStringExtra("LastName");
        BirthdateST = intent.getStringExtra("Birthdate");
        intentCountryId = intent.getStringExtra("CountryId");
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's month is zero-based, so it is raised by one, and no zero padding is added.
        // For example, 2001, month 0, day 5 gives "2001-1-5".
        String date = year + "-" + (++monthOfYear) + "-" + dayOfMonth;

        if (flag == 0) {
            birthday.setText(date);
        }
    }

    private void setEventsListner() {


        Calendar calendar = Calendar.getInstance();


        dpd.setVersion(DatePickerDialog.Version.VERSION_1);
        // Dates after today cannot be picked.
        dpd.setMaxDate(calendar);
        // The picker closes if the activity pauses.
        dpd.dismissOnPause(true);
        dpd.showYearPickerFirst(true);
        dpd.setAccentColor(Color.parseColor("#020202"));


        birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = 0;
                dpd.show(getFragmentManager(), "Dialog");
            }
        });


        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs first and may copy the entered birthdate into BirthdateST, so
                // the body is built after it.
                if (validateControls()) {
                    RequestBody requestBody = setProfileEntity();
                    if (Dialogs.isConnectedDialog(EditProfile.this, false)) {
                        loading = Dialogs.initLoadingDialog(EditProfile.this);
                        loading.show();
                        // The timeout starts only after the dialog exists, so the runnable takes
                        // its dismiss-and-toast path.
                        handler.postDelayed(runnable, 10000);

                        RetrofitClient.getInstance(getApplicationContext()).getAPIWorker()
                                .updateProfile(requestBody, GlobalConstants.AccessToken, GlobalConstants.UserLanguageValue).enqueue(new Callback<DefaultResponse>() {
                            @Override
                            public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                                // Removing the timeout first keeps its toast from appearing after
                                // a reply.
                                handler.removeCallbacks(runnable);
                                if (loading != null) {
                                    loading.dismiss();
                                }
                                // A reply without a body only dismisses the dialog. A body whose
                                // IsSucceeded is false leaves the screen open with a toast.
                                if (response.body() != null) {
                                    if (response.body().getIsSucceeded()) {

                                        setResult(RESULT_OK);
                                        finish();

                                    } else {
                                        Toast.makeText(EditProfile.this, "Please Complete the Required Fields", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<DefaultResponse> call, Throwable t) {
                                if (loading != null) {
                                    loading.dismiss();
                                }
                                handler.removeCallbacks(runnable);
                                Toast.makeText(EditProfile.this, "Something went wrong please try again later", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }

    private RequestBody setProfileEntity() {
        RequestBody body = null;
        try {
            JSONObject jsonObject = new JSONObject();
            // Names are trimmed; validation has already required them to be non-blank.
            jsonObject.put("FirstName", FirstName.getText().toString().trim());
            jsonObject.put("LastName", LastName.getText().toString().trim());
            // With Android's JSONObject, a put with a null value removes the key, so a missing
            // extra leaves BirthDate or CountryId out of the body.
            jsonObject.put("BirthDate", BirthdateST);
            jsonObject.put("Gender", GenderId);
            jsonObject.put("CountryId", intentCountryId);

            body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        } catch (JSONException ex) {
            // Returns null if building the JSON throws.
            body = null;
        }
        return body;
    }


    /**
     * Checks the first name, then the last name, then the birthday when shown, then the gender.
     * The first failing field is shaken and scrolled into view and false is returned, so only one
     * field is flagged per tap. Trimming makes a value of only spaces count as empty.
     */
    private boolean validateControls() {

        // Focus is cleared first so the requestFocus below moves it to the failing field.
        FirstName.clearFocus();
        LastName.clearFocus();

        if (FirstName.getText().toString().trim().length() < 1) {
            YoYo.with(Techniques.Shake).playOn(FirstName);
            focusOnView(FirstName);
            FirstName.requestFocus();
            return false;
        } else if (LastName.getText().toString().trim().length() < 1) {
            YoYo.with(Techniques.Shake).playOn(LastName);
            focusOnView(LastName);
            LastName.requestFocus();
            return false;
        } else if (birthday.getVisibility() == View.VISIBLE) {
            if (birthday.getText().toString().trim().length() < 1) {
                YoYo.with(Techniques.Shake).playOn(birthday);
                focusOnView(birthday);
                birthday.requestFocus();
                return false;
            } else {
                // Copies the entered date into BirthdateST on each save while the field is shown,
                // so a save after a refused or failed one sends the date shown now.
                BirthdateST = birthday.getText().toString();
            }

        }
        // An empty GenderId means the placeholder or nothing is selected. The spinner is only
        // shaken and scrolled to, not focused.
        if (GenderId.matches("")) {
            YoYo.with(Techniques.Shake).playOn(GenderSpinner);
            focusOnView(GenderSpinner);
            return false;
        }
        return true;

    }

    private final void focusOnView(final View view) {
        // The scroll is posted so it runs after the current event, once the focus change has been
        // handled.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // getTop is measured from the view's parent.
                scrollview.smoothScrollTo(0, view.getTop());
            }
        });
    }

    private void initUI() {
        // Keeps the keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(EditProfile.this, EditProfile.class, "EditProfile"));
        setContentView(R.layout.activity_edit__profile);
        // Views must be found before the spinner and toolbar are set up, since both use them.
        initControls();
        initGenderSpinner();
        materialMenu = new MaterialMenuDrawable(this, UiConstants.Colors.colorWhite, MaterialMenuDrawable.Stroke.THIN);
        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(materialMenu);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getResources().getString(R.string.Edityourprofile_st));

        }


        // Only "ar" and "en" set the arrow direction; any other value keeps the drawable's
        // default.
        if (GlobalConstants.UserLanguage != null) {
            if (GlobalConstants.UserLanguage.equals("ar")) {
                materialMenu.setRTLEnabled(true);
            } else if (GlobalConstants.UserLanguage.equals("en")) {
                materialMenu.setRTLEnabled(false);
            }
        }


    }

    private void initGenderSpinner() {

        ArrayAdapter<String> genderAdapter;
        // Uses Arabic labels when the language is "ar" and English otherwise. In both, position 0
        // is the placeholder.
        if (GlobalConstants.UserLanguage != null && GlobalConstants.UserLanguage.equals("ar")) {
            genderAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, new
                    String[]{"الجنس", "ذكر", "أنثى"});
        } else {

            genderAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, new
                    String[]{"Gender", "Male", "Female"});
        }
        genderAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        GenderSpinner.setAdapter(genderAdapter);
        GenderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions map to gender codes: 1 gives "1" and 2 gives "2". The placeholder at
                // 0, and -1, clear the code.
                if (position == 0) {
                    GenderId = "";
                } else if (position == 1) {
                    GenderId = "1";
                } else if (position == 2) {
                    GenderId = "2";
                } else if (position == -1) {
                    GenderId = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                GenderId = "";
            }
        });
        // Starts on the placeholder; onCreate may then move it to the passed gender.
        GenderSpinner.setSelection(0);
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so layout inflation in this activity goes through ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private void initControls() {
        toolbar = findViewById(R.id.toolbar);
        buttonSave = findViewById(R.id.buttonSave);
        FirstName = findViewById(R.id.FirstName);
        LastName = findViewById(R.id.LastName);
        birthday = findViewById(R.id.birthday);
        GenderSpinner = findViewById(R.id.GenderSpinner);
        scrollview = findViewById(R.id.scrollview);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs the slide transition after finishing.
        Bungee.slideLeft(EditProfile.this);
    }

}
