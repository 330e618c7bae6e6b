/*
 * Contact screen that sends an email address and message to the contact endpoint, and offers dial
 * and WhatsApp shortcuts using numbers fetched from the server. onCreate first runs initUI, which
 * inflates the layout, sets up the inherited toolbar and menu icon, and hides the two shortcut
 * icons before fading them in after 500 ms. It then loads tokens, starts the asynchronous
 * getNumbers request that fills the number fields, and wires the click handlers. The shortcut taps
 * do nothing until that request has stored a number. Send validates the fields, posts them as
 * JSON, and on success clears the fields and shows a confirmation dialog.
 */
package com.torremex.www.maroufcoffee;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.textfield.TextInputLayout;
import com.torremex.www.maroufcoffee.items.ContactUsItems;
import com.torremex.www.maroufcoffee.items.DataResponse;
import com.torremex.www.maroufcoffee.restful.RetrofitClient;
import com.torremex.www.maroufcoffee.utils.Bungee;
import com.torremex.www.maroufcoffee.utils.CustomExceptionHandler;
import com.torremex.www.maroufcoffee.utils.Dialogs;
import com.torremex.www.maroufcoffee.utils.GlobalConstants;
import com.torremex.www.maroufcoffee.utils.UiConstants;
import com.torremex.www.maroufcoffee.utils.UtilityHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactUs extends BaseActivity {

    private EditText emailEdit;
    private EditText messageEdit;
    private ImageView CallImage;
    private ImageView WhatsAppImage;

    private ScrollView scrollContact;

    private Button sendButton;

    /**
     * Created for each send and dismissed by whichever network callback runs.
     */
    private MaterialDialog loading;

    /**
     * These three fields stay null until getNumbers gets a successful reply; the tap handlers
     * check for null before using them.
     */
    private String PhoneNumber;
    private String SmsNumber;
    private String WhatsAppNumber;

    /**
     * The wrapping layouts that display validation errors under the two fields.
     */
    private TextInputLayout emailInput;
    private TextInputLayout messageInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        UtilityHelper.getTokens(this);
        getNumbers();
        setEventHandler();
    }

    private void setEventHandler() {

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The body is built only when validation passes, and the request is sent only
                // after the connectivity check succeeds.
                if (validateControls()) {
                    RequestBody body = setContactEntity();
                    if (Dialogs.isConnectedDialog(ContactUs.this, false)) {
                        loading = Dialogs.initLoadingDialog(ContactUs.this);
                        loading.show();
                        RetrofitClient.getInstance(getApplicationContext()).getAPIWorker()
                                .sendContactMessage(body, GlobalConstants.AccessToken, GlobalConstants.UserLanguageValue)
                                .enqueue(new Callback<DataResponse>() {
                                    @Override
                                    public void onResponse(Call<DataResponse> call, Response<DataResponse> response) {
                                        // The dialog is assigned before enqueue, so it is not null
                                        // when a callback runs.
                                        loading.dismiss();
                                        if (response.body() != null) {
                                            if (response.body().getIsSucceeded()) {
                                                // Both fields are cleared on success so the same
                                                // message isn't sent twice by accident.
                                                emailEdit.setText("");
                                                messageEdit.setText("");
                                                // Not cancelable, so only the OK button closes the
                                                // confirmation.
                                                new MaterialDialog.Builder(ContactUs.this)
                                                        .title(R.string.contactUsSend_st)
                                                        .content(R.string.thanksWeWillContact_st)
                                                        .contentColor(UiConstants.Colors.colorContact)
                                                        .titleColor(UiConstants.Colors.colorContact)
                                                        .positiveColor(UiConstants.Colors.colorContact)
                                                        .positiveText(R.string.oK_st)
                                                        .callback(new MaterialDialog.ButtonCallback() {
                                                            @Override
                                                            public void onPositive(MaterialDialog dialog) {
                                                                dialog.dismiss();
                                                            }
                                                        })
                                                        .cancelable(false)
                                                        .show();
                                            }else {
                                                // Shown when the server answers but reports failure;
                                                // a null body, as Retrofit returns for non-2xx
                                                // replies, closes the dialog silently.
                                                Toast.makeText(ContactUs.this, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<DataResponse> call, Throwable t) {
                                        // A network failure closes the dialog with the same
                                        // message as a refused send.
                                        loading.dismiss();
                                        Toast.makeText(ContactUs.this, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                }

            }
        });

        CallImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ACTION_DIAL only opens the dialer with the number filled in. It does not place
                // the call, so no call permission is needed.
                if (PhoneNumber != null) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + PhoneNumber));
                    startActivity(intent);
                }
            }
        });
        WhatsAppImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WhatsAppNumber != null) {
                    UtilityHelper.openWhatsAppConversationUsingUri(ContactUs.this, WhatsAppNumber, "");
                }
            }
        });
    }


    /**
     * Builds the JSON with the trimmed email and message. If a put throws JSONException, the
     * exception is swallowed and null is returned.
     */
    private RequestBody setContactEntity() {
        RequestBody body = null;
        try {
            JSONObject fields = new JSONObject();
            fields.put("Email", emailEdit.getText().toString().trim());
            fields.put("Message", messageEdit.getText().toString().trim());

            body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), fields.toString());
        } catch (JSONException e) {
        }
        return body;
    }

    /**
     * Old errors are cleared first so a field fixed since the last attempt stops showing its
     * error. The checks run as empty email, invalid email, then empty message, stopping at the
     * first failure.
     */
    private boolean validateControls() {
        emailInput.setError(null);
        messageInput.setError(null);
        if (emailEdit.getText().toString().trim().length() < 1) {
            setControlError(emailEdit, emailInput, R.string.pleaseAddEmail_st);
            return false;
        }
        if (!UtilityHelper.isEmailValid(emailEdit.getText().toString().trim())) {
            setControlError(emailEdit, emailInput, R.string.pleaseAddValidEmail_st);
            return false;
        }
        if (messageEdit.getText().toString().trim().length() < 1) {
            setControlError(messageEdit, messageInput, R.string.pleaseAddaMessage_st);
            return false;
        }
        return true;
    }

    /**
     * Besides showing the error, this erases the field's text, so an invalid email must be typed
     * again. The scroll runs at once rather than being posted.
     */
    private void setControlError(EditText control, TextInputLayout input, int str) {
        YoYo.with(Techniques.Shake).playOn(control);
        control.setText("");
        input.setError(getResources().getString(str));
        control.requestFocus();
        scrollContact.smoothScrollTo(0, control.getBottom());
    }

    /**
     * Fills the contact numbers in the background. A failure, or a reply that isn't marked
     * succeeded, is ignored, leaving the numbers null and the shortcuts inactive.
     */
    private void getNumbers() {

        RetrofitClient.getInstance(getApplicationContext()).getAPIWorker()
                .getContactInfo(GlobalConstants.AccessToken, GlobalConstants.UserLanguageValue)
                .enqueue(new Callback<ContactUsItems>() {
                    @Override
                    public void onResponse(Call<ContactUsItems> call, Response<ContactUsItems> response) {

                        if (response.body() != null) {

                            ContactUsItems contactUsItems = response.body();
                            if (contactUsItems.getIsSucceeded()) {

                                PhoneNumber = contactUsItems.getContactCallNumber();
                                SmsNumber = contactUsItems.getContactSmsNumber();
                                WhatsAppNumber = contactUsItems.getContactWhatsAppNumber();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ContactUsItems> call, Throwable t) {

                    }
                });
    }


    private void initUI() {
        // Installs the process-wide handler for uncaught exceptions, built with the application
        // context rather than this activity.
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(getApplicationContext(), ContactUs.class, "ContactUs"));

        setContentView(R.layout.activity_contact_us);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // toolbar and materialMenu are inherited fields. initControls assigns toolbar here, before
        // initToolBar and the navigation listener use it.
        initControls();
        initDrawableMenu();
        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);
        initToolBar(getResources(), R.string.ContactUs_st, null);
        // The toolbar arrow closes the screen with a plain finish(), without the slide animation
        // that back() adds.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // "ar" switches the menu icon to right-to-left and "en" to left-to-right; any other
        // language, or a null one, leaves its current setting.
        if (GlobalConstants.UserLanguage != null) {
            if (GlobalConstants.UserLanguage.equals("ar")) {
                materialMenu.setRTLEnabled(true);
            } else if (GlobalConstants.UserLanguage.equals("en")) {
                materialMenu.setRTLEnabled(false);
            }
        }

        // Both icons start invisible so animateControls can fade them in. Both use the same 500 ms
        // delay, so they appear together.
        CallImage.setVisibility(View.INVISIBLE);
        WhatsAppImage.setVisibility(View.INVISIBLE);
        UtilityHelper.tintWidget(emailEdit, UiConstants.Colors.colorWhite);
        UtilityHelper.tintWidget(messageEdit, UiConstants.Colors.colorWhite);
        animateControls();
    }

    private void initControls() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        emailEdit = (EditText) findViewById(R.id.emailEdit);
        messageEdit = (EditText) findViewById(R.id.messageEdit);

        CallImage = (ImageView) findViewById(R.id.CallImage);
        WhatsAppImage = (ImageView) findViewById(R.id.WhatsAppImage);

        scrollContact = (ScrollView) findViewById(R.id.scrollContact);

        sendButton = (Button) findViewById(R.id.sendButton);

        emailInput = (TextInputLayout) findViewById(R.id.emailInput);
        messageInput = (TextInputLayout) findViewById(R.id.messageInput);

    }


    private void animateControls() {
        CallImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                CallImage.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeIn).playOn(CallImage);
            }
        }, 500);
        WhatsAppImage.postDelayed(new Runnable() {
            @Override
            public void run() {

                WhatsAppImage.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeIn).playOn(WhatsAppImage);
            }
        }, 500);
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Runs the normal back handling and then applies the slide-left transition.
     */
    public void back() {
        super.onBackPressed();
        Bungee.slideLeft(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // ViewPump wraps the base context so its inflation interceptors apply to every view this
        // activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

}
