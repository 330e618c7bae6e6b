/*
 * Shows the signed-in user's profile (name, gender, birth date and mobile number) fetched from the
 * server, and opens EditProfile to change it. onCreate builds the screen, hides the four detail
 * views and, when connected, requests the profile while a progress bar spins. The response is kept
 * in items, which setUi turns into text before animateControls fades the views in. The edit button
 * passes the current items to EditProfile under request code 1, and a successful return triggers
 * the same fetch again so the screen shows the saved values. A footer labels the version with the
 * backend environment, derived from the base URL.
 */
package com.torremex.www.maroufcoffee;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.torremex.www.maroufcoffee.items.ProfileItems;
import com.torremex.www.maroufcoffee.restful.RetrofitClient;
import com.torremex.www.maroufcoffee.utils.Bungee;
import com.torremex.www.maroufcoffee.utils.Connectivity;
import com.torremex.www.maroufcoffee.utils.CustomExceptionHandler;
import com.torremex.www.maroufcoffee.utils.Dialogs;
import com.torremex.www.maroufcoffee.utils.GlobalConstants;
import com.torremex.www.maroufcoffee.utils.UiConstants;
import com.torremex.www.maroufcoffee.utils.UtilityHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private ImageView editProfile;
    private MaterialMenuDrawable materialMenu;
    private TextView FullNameTextView, GenderTextView, birthdayTextView, MobileTextView, versionTextView;
    private ProgressBar progressBar;
    /**
     * Null until the first successful response; the edit button does nothing while it is null.
     */
    private ProfileItems items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        UtilityHelper.getTokens(ProfileActivity.this);
        // The progress bar is shown only when a request is actually sent, and both callbacks hide
        // it again.
        if (Dialogs.isConnectedDialog(this, true)) {
            progressBar.setVisibility(View.VISIBLE);
            RetrofitClient.getInstance(getApplicationContext()).getAPIWorker().getProfileData(GlobalConstants.AccessToken, GlobalConstants.UserLanguageValue).enqueue(new Callback<ProfileItems>() {
                @Override
                public void onResponse(Call<ProfileItems> call, Response<ProfileItems> response) {
                    progressBar.setVisibility(View.GONE);
                    if (response.body() != null) {
                        items = response.body();
                        if (items != null) {
                            setUi();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ProfileItems> call, Throwable t) {
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
        // The listener is attached even when offline; it simply stays inactive until items is
        // filled.
        editProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (items != null) {
                    Intent intent = new Intent(ProfileActivity.this, EditProfile.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    // Each value is turned into a string by concatenation, so a null field arrives
                    // in EditProfile as the text "null" and numbers arrive as digits.
                    intent.putExtra("Gender", "" + items.getGenderType());
                    intent.putExtra("FirstName", "" + items.getFirstName());
                    intent.putExtra("LastName", "" + items.getLastName());
                    intent.putExtra("Birthdate", "" + items.getBirthDate());
                    intent.putExtra("Country", "" + items.getCountryName());
                    intent.putExtra("CountryId", "" + items.getCountryId());
                    // Request code 1 is the value onActivityResult checks before refreshing.
                    startActivityForResult(intent, 1);
                }
            }
        });
        // Label the version with the backend environment the build talks to
        String environment = "";
        // "staging" is tested first, so a URL containing both words is labelled staging; a URL
        // with neither leaves the label empty.
        if (RetrofitClient.BASE_URL.contains("staging")){
            environment = "staging";
        } else if (RetrofitClient.BASE_URL.contains("development")){
            environment = "development";
        }
        versionTextView.setText("Copyright © " + " Example Software House 2020 \nVersion 1.0.4 " + environment + " ");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the editor refreshes the profile; a cancelled edit keeps
        // the data already shown.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // Checks connectivity without a dialog, so an offline return silently keeps the
                // old data.
                if (Connectivity.isConnected(this)) {
                    progressBar.setVisibility(View.VISIBLE);
                    RetrofitClient.getInstance(getApplicationContext()).getAPIWorker().getProfileData(GlobalConstants.AccessToken, GlobalConstants.UserLanguageValue).enqueue(new Callback<ProfileItems>() {
                        @Override
                        public void onResponse(Call<ProfileItems> call, Response<ProfileItems> response) {
                            progressBar.setVisibility(View.GONE);
                            if (response.body() != null) {
                                items = response.body();
                                if (items != null) {
                                    setUi();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ProfileItems> call, Throwable t) {
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                }

            }
        }
    }

    private void initUI() {
        // Installs the default handler for every thread without its own, not only for this screen.
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(ProfileActivity.this, ProfileActivity.class, "ProfileActivity"));
        setContentView(R.layout.activity_profile);
        initControls();
        materialMenu = new MaterialMenuDrawable(this, UiConstants.Colors.colorWhite, MaterialMenuDrawable.Stroke.THIN);
        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(materialMenu);
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(getResources().getString(R.string.MyProfile_st));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar arrow finishes without the slide transition that the back key adds
                // through back().
                finish();
            }
        });
        if (GlobalConstants.UserLanguage != null) {
            if (GlobalConstants.UserLanguage.equals("ar")) {
                materialMenu.setRTLEnabled(true);
            } else if (GlobalConstants.UserLanguage.equals("en")) {
                materialMenu.setRTLEnabled(false);
            }
        }
        editProfile.setVisibility(View.VISIBLE);
        // MULTIPLY tints the spinner's indeterminate drawable with the dark primary colour.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.MULTIPLY);
        // INVISIBLE keeps the views' layout space, so the page does not shift when animateControls
        // reveals them.
        setInvisibility();
    }

    private void setInvisibility() {
        GenderTextView.setVisibility(View.INVISIBLE);
        FullNameTextView.setVisibility(View.INVISIBLE);
        birthdayTextView.setVisibility(View.INVISIBLE);
        MobileTextView.setVisibility(View.INVISIBLE);
    }

    private void initControls() {
        toolbar = findViewById(R.id.toolbar);
        editProfile = findViewById(R.id.editProfile);
        FullNameTextView = findViewById(R.id.FullNameTextView);
        GenderTextView = findViewById(R.id.GenderTextView);
        birthdayTextView = findViewById(R.id.birthdayTextView);
        MobileTextView = findViewById(R.id.MobileTextView);
        progressBar = findViewById(R.id.progressBar);
        versionTextView = findViewById(R.id.versionTextView);
    }


    private void setUi() {
        // Gender code 1 shows Male and 2 shows Female; any other code shows the generic Gender
        // prompt, and tapping it opens the editor.
        if (items.getGenderType() == 1){
            GenderTextView.setText(getResources().getString(R.string.Male_st));
        } else if (items.getGenderType() == 2){
            GenderTextView.setText(getResources().getString(R.string.Female_st));
        } else {
            GenderTextView.setText(getResources().getString(R.string.Gender_st));
            GenderTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editProfile.performClick();
                }
            });

        }

        FullNameTextView.setText(items.getFirstName() + " " + items.getLastName());
        // Keeps only the date before the "T" of the timestamp, for example "1990-05-01T00:00:00"
        // shows as "1990-05-01"; an empty or one-character value shows the Birthdate prompt, which
        // also opens the editor.
        if (items.getBirthDate() != null && items.getBirthDate().length() > 1) {
            String str = items.getBirthDate();
            str = str.substring(0, str.indexOf("T"));
            birthdayTextView.setText(str);
        } else {
            birthdayTextView.setText(getResources().getString(R.string.Birthdate_st));
            birthdayTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editProfile.performClick();
                }
            });
        }
        MobileTextView.setText(items.getMobileNumber() + " ");
        // Runs after every text is set, so the views never appear empty.
        animateControls();
    }

    private void animateControls() {
        // All four views use the same 250 ms delay, so they appear together; each is made visible
        // before its fade-in, since setInvisibility hid it.
        MobileTextView.postDelayed(new Runnable() {
            public void run() {
                MobileTextView.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeInDown).playOn(MobileTextView);
            }
        }, 250);
        birthdayTextView.postDelayed(new Runnable() {
            public void run() {
                birthdayTextView.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeInDown).playOn(birthdayTextView);
            }
        }, 250);
        GenderTextView.postDelayed(new Runnable() {
            public void run() {
                GenderTextView.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeInDown).playOn(GenderTextView);
            }
        }, 250);
        FullNameTextView.postDelayed(new Runnable() {
            public void run() {
                FullNameTextView.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeInDown).playOn(FullNameTextView);
            }
        }, 250);
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Finishes through the parent back handling, then applies the slide-left transition to that
     * exit.
     */
    public void back() {
        super.onBackPressed();
        Bungee.slideLeft(ProfileActivity.this);
    }

    @Override
    protected void onResume() {
        // Only calls the parent; the profile is not refetched on resume.
        super.onResume();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so view inflation on this screen passes through its
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

}
