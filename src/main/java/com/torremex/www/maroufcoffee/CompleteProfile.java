/*
 * Collects a first name, last name, gender and birth date, checks them, and posts them as JSON to
 * the profile-update endpoint through RetrofitClient; on success it stores a completed-profile
 * preference and opens ReferralCode. onCreate calls initUI, which inflates the layout and then
 * runs initControls, initGenderSpinner and setEventsListner in that order, because the last two
 * use the views the first one finds. The spinner listener writes GenderId and the date picker
 * writes the birthday field, and both are read by validateControls and setProfileEntity when Save
 * is pressed. A 10-second Handler timeout and the network callbacks share the loading dialog
 * field, and the callbacks cancel that timeout. Back presses show a dialog instead of leaving the
 * screen.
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

import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.torremex.www.maroufcoffee.items.DefaultResponse;
import com.torremex.www.maroufcoffee.restful.RetrofitClient;
import com.torremex.www.maroufcoffee.utils.CustomExceptionHandler;
import com.torremex.www.maroufcoffee.utils.Dialogs;
import com.torremex.www.maroufcoffee.utils.GlobalConstants;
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

public class CompleteProfile extends AppCompatActivity implements
        DatePickerDialog.OnDateSetListener {

    private ScrollView scrollview;
    private MaterialSpinner GenderSpinner;
    /**
     * Chooses which field onDateSet fills. The birthday click sets it to 0, which is also its
     * default, and only 0 is acted on.
     */
    private int flag;
    /**
     * An empty string means no gender is chosen, and validateControls rejects it; spinner position
     * 1 gives "1" and position 2 gives "2".
     */
    private String GenderId = "";
    private EditText FirstName;
    private EditText LastName;
    private EditText birthday;
    private Button buttonSave;
    /**
     * Field initialisers run in declaration order, so now is set before dpd reads its month and
     * day.
     */
    Calendar now = Calendar.getInstance();
    /**
     * The picker opens on the year 2001 with today's month and day, and reports the chosen date
     * back to this activity's onDateSet.
     */
    DatePickerDialog dpd = DatePickerDialog.newInstance(
            this,
            2001,
            now.get(Calendar.MONTH), // Initial month selection
            now.get(Calendar.DAY_OF_MONTH) // Initial day selection
    );
    private MaterialDialog loading;
    /**
     * Runs on the main thread, so the timeout runnable can touch the dialog and show a toast.
     */
    private Handler handler = new Handler();
    /**
     * Posted 10000 ms after a save starts and removed by either network callback. If it fires
     * first, it closes the loading dialog and shows a toast, or closes the activity when no dialog
     * was ever created.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (loading != null) {
                loading.dismiss();
                UtilityHelper.showToast(CompleteProfile.this, "Something went wrong please try again later");
            } else {
                finish();
            }
        }
    };


    @Override
    public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, hence the +1, and nothing is zero-padded: year 2001,
        // monthOfYear 2, day 5 gives "2001-3-5".
        String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;

        if (flag == 0) {
            birthday.setText(date);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilityHelper.getTokens(this);
        initUI();
    }

    private void initUI() {
        // Keeps the soft keyboard hidden when the screen opens, even though initControls requests
        // focus on FirstName.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Replaces the process-wide default handler for uncaught exceptions, so any crash on any
        // thread goes to CustomExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(this, CompleteProfile.class,
                "CompleteProfile"));

        setContentView(R.layout.complete_profile);

        initControls();
        initGenderSpinner();
        setEventsListner();
    }

    private void setEventsListner() {
        Calendar calendar = Calendar.getInstance();
        dpd.setVersion(DatePickerDialog.Version.VERSION_1);
        // Today is the latest selectable date, so a future birthday can't be picked.
        dpd.setMaxDate(calendar);
        // The picker is closed when the activity pauses, so it isn't left showing after the app
        // returns.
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

                // The request is built only after every field passes. Nothing is sent if the
                // connectivity check fails.
                if (validateControls()) {
                    RequestBody body = setProfileEntity();
                    if (Dialogs.isConnectedDialog(CompleteProfile.this, false)) {
                        loading = Dialogs.initLoadingDialog(CompleteProfile.this);
                        loading.show();
                        // The timeout is posted after the dialog exists, so when it fires it finds
                        // a dialog to close rather than finishing the activity.
                        handler.postDelayed(runnable, 10000);
                        RetrofitClient.getInstance(getApplicationContext()).getAPIWorker().
                                updateProfile(body, GlobalConstants.AccessToken, GlobalConstants.UserLanguageValue).
                                enqueue(new Callback<DefaultResponse>() {
                                    @Override
                                    public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                                        // The timeout is cancelled first, so it can't later close
                                        // the screen's dialog again or show a second error.
                                        handler.removeCallbacks(runnable);
                                        if (loading != null) {
                                            loading.dismiss();
                                        }
                                        // Retrofit gives a null body for non-2xx replies, so those
                                        // close the dialog without any message.
                                        if (response.body() != null) {
                                            if (response.body().getIsSucceeded()) {
                                                // The flag is stored as the string "true" under
                                                // "isCompleted".
                                                UtilityHelper.putPref("isCompleted", "true", CompleteProfile.this);
                                                Intent intent = new Intent(CompleteProfile.this, ReferralCode.class);

                                                // Clear-top removes activities above any existing
                                                // ReferralCode, and finish() drops this screen, so
                                                // Back can't return to it.
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);
                                                finish();
                                            } else {
                                                Toast.makeText(CompleteProfile.this, "Please Complete the Required Fields", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<DefaultResponse> call, Throwable t) {
                                        if (loading != null) {
                                            loading.dismiss();
                                        }
                                        handler.removeCallbacks(runnable);
                                        Toast.makeText(CompleteProfile.this, "Something went wrong please try again later", Toast.LENGTH_SHORT).show();
                                    }
                                });

                    }
                }
            }
        });

    }

    /**
     * Builds the JSON sent by Save from the trimmed names, the birthday text, GenderId and a fixed
     * CountryId. If a put throws JSONException, the exception is swallowed and null is returned.
     */
    private RequestBody setProfileEntity() {
        RequestBody body = null;
        try {
            JSONObject fields = new JSONObject();
            fields.put("FirstName", FirstName.getText().toString().trim());
            fields.put("LastName", LastName.getText().toString().trim());
            fields.put("BirthDate", birthday.getText().toString().trim());
            fields.put("Gender", GenderId);
            fields.put("CountryId", "113");
            body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), fields.toString());
        } catch (JSONException e) {
        }
        return body;
    }


    /**
     * Checks the fields in screen order and stops at the first failure, shaking the view and
     * scrolling to it. An empty name only shakes, while 1 or 2 characters also shows the
     * minimum-length toast: "Al" passes the first check and fails the second. It returns true only
     * when every check passes.
     */
    private boolean validateControls() {

        // Focus is cleared first so the later requestFocus actually moves focus to the failing
        // field.
        FirstName.clearFocus();
        LastName.clearFocus();

        if (FirstName.getText().toString().trim().length() < 1) {
            YoYo.with(Techniques.Shake).playOn(FirstName);
            FirstName.requestFocus();
            focusOnView(FirstName);
            return false;
        }
        if (FirstName.getText().toString().trim().length() < 3) {
            YoYo.with(Techniques.Shake).playOn(FirstName);
            FirstName.requestFocus();
            focusOnView(FirstName);
            UtilityHelper.showToast(CompleteProfile.this, getResources().getString(R.string.minumumChar_st));
            return false;
        }
        if (LastName.getText().toString().trim().length() < 1) {
            YoYo.with(Techniques.Shake).playOn(LastName);
            focusOnView(LastName);
            LastName.requestFocus();
            return false;
        }
        if (LastName.getText().toString().trim().length() < 3) {
            YoYo.with(Techniques.Shake).playOn(LastName);
            focusOnView(LastName);
            LastName.requestFocus();
            UtilityHelper.showToast(CompleteProfile.this, getResources().getString(R.string.minumumChar_st));
            return false;
        }
        // matches("") is true only for an empty string, which is the value GenderId holds while no
        // real gender is selected.
        if (GenderId.matches("")) {
            YoYo.with(Techniques.Shake).playOn(GenderSpinner);
            focusOnView(GenderSpinner);
            return false;
        }
        if (birthday.getText().toString().trim().length() < 1) {
            YoYo.with(Techniques.Shake).playOn(birthday);
            focusOnView(birthday);
            return false;
        }


        return true;
    }

    /**
     * The scroll is posted to the next pass of the main looper so it runs after the current focus
     * change and layout settle. getBottom is relative to the view's parent, so the scroll target
     * assumes the field sits directly in the scroll view's content.
     */
    private final void focusOnView(final View view) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                scrollview.smoothScrollTo(0, view.getBottom());
            }
        });
    }


    private void initGenderSpinner() {
        ArrayAdapter genderAdapter;
        // With "ar" the labels are Arabic; any other language, or a null one, gets the English
        // labels. Index 0 is always the prompt entry.
        if (GlobalConstants.UserLanguage != null) {
            if (GlobalConstants.UserLanguage.equals("ar")) {
                String[] genders = new String[]{"الجنس", "ذكر", "أنثى"};
                genderAdapter = new ArrayAdapter<String>(CompleteProfile.this, R.layout.spinner_item, genders);
            } else {
                String[] genders = new String[]{"Gender", "Male", "Female"};
                genderAdapter = new ArrayAdapter<String>(CompleteProfile.this, R.layout.spinner_item, genders);
            }
        } else {
            String[] genders = new String[]{"Gender", "Male", "Female"};
            genderAdapter = new ArrayAdapter<String>(CompleteProfile.this, R.layout.spinner_item, genders);
        }
        genderAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        GenderSpinner.setAdapter(genderAdapter);

        GenderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and -1 both mean no choice, so GenderId goes back to empty and Save
                // stays blocked.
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
        // Starts on the prompt entry, so the user must pick a gender before Save passes.
        GenderSpinner.setSelection(0);
    }

    private void initControls() {
        scrollview = (ScrollView) findViewById(R.id.scrollview);
        GenderSpinner = (MaterialSpinner) findViewById(R.id.GenderSpinner);
        FirstName = (EditText) findViewById(R.id.FirstName);
        LastName = (EditText) findViewById(R.id.LastName);
        birthday = (EditText) findViewById(R.id.birthday);
        buttonSave = (Button) findViewById(R.id.buttonSave);
        FirstName.requestFocus();
    }

    @Override
    public void onBackPressed() {
        // Back is blocked here: the activity only shows a dialog and never calls super.
        Dialogs.cantBackDialog(CompleteProfile.this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // ViewPump wraps the base context so its inflation interceptors apply to every view this
        // activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

}
