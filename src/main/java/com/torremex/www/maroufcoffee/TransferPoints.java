/*
 * Lets the signed-in user send loyalty points to another phone number. It loads the current
 * balance, checks the recipient number and the amount, then posts the transfer. onCreate builds
 * the UI, fills in a default country and calling code, wires the send actions and starts the
 * balance request. The balance that comes back in userLoyaltyItems is what validateControls later
 * checks the amount against. Both requests share the loading dialog and arm the same 15-second
 * runnable on handler, and every callback removes it. validateControls must run before
 * setTransferEntity, because it leaves the normalized number and amount in the fields that the
 * request body is built from.
 */
package com.torremex.www.maroufcoffee;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.mikepenz.materialdrawer.Drawer;
import com.torremex.www.maroufcoffee.items.DataResponse;
import com.torremex.www.maroufcoffee.items.UserLoyaltyItems;
import com.torremex.www.maroufcoffee.restful.RetrofitClient;
import com.torremex.www.maroufcoffee.utils.Bungee;
import com.torremex.www.maroufcoffee.utils.CustomExceptionHandler;
import com.torremex.www.maroufcoffee.utils.Dialogs;
import com.torremex.www.maroufcoffee.utils.GlobalConstants;
import com.torremex.www.maroufcoffee.utils.UiConstants;
import com.torremex.www.maroufcoffee.utils.UtilityHelper;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen for sending points. toolbar, materialMenu, initDrawableMenu and initToolBar are not
 * declared here, so they come from BaseActivity or above it.
 */
public class TransferPoints extends BaseActivity

{
    //---------------------------------------------------------------------------------------------------
    private DataResponse items;
    //---------------------------------------------------------------------------------------------------
    private UserLoyaltyItems userLoyaltyItems;
    //--------------------------------------------------------------------------------------------------
    private ImageView notification;
    //--------------------------------------------------------------------------------------------------
    private Drawer drawer;
    //---------------------------------------------------------------------------------------------------
    private TextView  PointsNumber ;
    //---------------------------------------------------------------------------------------------------
    private ScrollView  scrollContact ;
    //---------------------------------------------------------------------------------------------------
    private EditText CountryEdit, PhoneEdit ,CodeEdit,pointsTransfer;
    /**
     * Runs transferPoints when clicked directly, and also when the phone field's done or enter
     * action calls performClick on it.
     */
    private Button sendButton;
    //--------------------------------------------------------------------------------------------------
    private String CountryName ,CallingCode ;
    //--------------------------------------------------------------------------------------------------
    private String userPhoneString;
    /**
     * Shared by both requests and replaced each time a new request starts. The runnable's null
     * check on it decides between showing a toast and finishing the screen.
     */
    private MaterialDialog loading ;
    //---------------------------------------------------------------------------------------------------
    private Handler handler = new Handler();
    // Timeout fallback for pending requests
    private Runnable runnable = new Runnable()
    {
        // Posted 15 seconds after a request starts and removed by every response and failure
        // callback, so it runs only if neither has arrived by then. Both request paths assign
        // loading before posting it, so from those paths the dismiss-and-toast branch is the one
        // taken.
        public void run()
        {
            if(loading!=null)
            {
                loading.dismiss();
                UtilityHelper.showToast(TransferPoints.this , "Something went wrong Please Try Later");
            }
            else
            {
                // Reached only if the runnable fires while loading was never assigned; it closes
                // the screen instead of showing a toast.
                finish();
            }
        }
    };
    //----------------------------------------------------------------------------------------------------------
    private int pointsToTransfer ;
    //----------------------------------------------------------------------------------------------------------
    private TransferHandler transferHandler = new TransferHandler();
    //----------------------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // initUI must run first, because it inflates the layout and assigns the EditText fields
        // that the lines below write into.
        initUI();
        UtilityHelper.getTokens(this);

        // Both branches preset the code to +962 and differ only in the country name shown and kept
        // in CountryName. validateControls rejects an empty CountryName, so this default lets a
        // transfer pass validation without a country being picked.
        if (GlobalConstants.UserLanguage.equals("ar"))
        {
            CountryName = "الاردن";
            CountryEdit.setText("الاردن");
            CodeEdit.setText("+962");
        }
        else
        {
            CountryName = "Jordan";
            CountryEdit.setText("Jordan");
            CodeEdit.setText("+962");
        }
        // Listeners are attached before the balance request starts, so the send button is live
        // while the balance is still loading.
        setEventHandler();
        getUserCurrentPoints();

    }
    //----------------------------------------------------------------------------------------------------------
    private void getUserCurrentPoints()
    {
        // When isConnectedDialog returns false, no request is made and no loading dialog is shown,
        // and PointsNumber keeps its layout text.
        if(Dialogs.isConnectedDialog(this, true))
        {
            loading = Dialogs.initLoadingDialog(this);
            loading.show();
            // 15 * 1000 gives 15000 ms. The transfer request uses the same delay and the same
            // runnable.
            handler.postDelayed(runnable, 15*1000);
            RetrofitClient.getInstance(this).getAPIWorker().getUserLoyaltyData(GlobalConstants.AccessToken,GlobalConstants.UserLanguageValue).enqueue(new Callback<UserLoyaltyItems>()
            {
                @Override
                public void onResponse(Call<UserLoyaltyItems> call, Response<UserLoyaltyItems> response)
                {
                    // Removed first so the timeout cannot also fire after a reply has arrived.
                    handler.removeCallbacks(runnable);
                    // A null body, such as an HTTP error, closes the dialog as a failure does.
                    if (response.body() != null)
                    {
                        userLoyaltyItems = response.body();
                        if(userLoyaltyItems!=null)
                        {
                            // On success the balance is shown and kept in userLoyaltyItems.
                            // validateControls reads the balance from there, not from the
                            // TextView.
                            if(userLoyaltyItems.getIsSucceeded()){
                                PointsNumber.setText(String.valueOf(userLoyaltyItems.getBalance()));
                                if(loading!=null)
                                {
                                    loading.dismiss();
                                }
                            }
                            else
                            {
                                // A reply whose isSucceeded is false still replaces
                                // userLoyaltyItems, so a later validation sees a balance of 0.
                                if(loading!=null)
                                {
                                    loading.dismiss();
                                    UtilityHelper.showToast(TransferPoints.this , "Something went wrong Please Try Later");
                                }
                            }
                        }

                    }
                    else if(loading!=null)
                    {
                        loading.dismiss();
                        UtilityHelper.showToast(TransferPoints.this , "Something went wrong Please Try Later");
                    }
                }

                @Override
                public void onFailure(Call<UserLoyaltyItems> call, Throwable t)
                {
                    // A network or conversion failure clears the timeout and dialog like the error
                    // paths above, leaving userLoyaltyItems unchanged.
                    handler.removeCallbacks(runnable);
                    if(loading!=null)
                    {
                        loading.dismiss();
                        UtilityHelper.showToast(TransferPoints.this , "Something went wrong Please Try Later");
                    }
                }

            });
        }
    }
    //-----------------------------------------------------------------------------------------------------
    private void setEventHandler()
    {
        // Lets the keyboard submit the form from the phone field without a tap on the send button.
        PhoneEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // event is null for many soft-keyboard actions, so the null check guards the
                // key-code read; IME_ACTION_DONE covers the keyboard's done button.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) ||
                        (actionId == EditorInfo.IME_ACTION_DONE))
                {
                    sendButton.performClick();
                }
                // Returning false leaves the action to default handling as well, even after the
                // click has been triggered.
                return false;
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                 transferPoints();
            }
        });
    }
    //-----------------------------------------------------------------------------------------------------
    private void transferPoints()
    {
        // A request is sent only when the connectivity check and validateControls both pass.
        if(Dialogs.isConnectedDialog(this, true))
        {
            // Besides checking, validateControls stores userPhoneString and pointsToTransfer,
            // which setTransferEntity reads two lines later.
            if(validateControls())
            {
                loading = Dialogs.initLoadingDialog(this);
                loading.show();
                // Armed before the request is enqueued so the timeout covers the whole call.
                handler.postDelayed(runnable, 15*1000);
                RequestBody transferPointsEntity = setTransferEntity();
                // The shared transferHandler receives the reply; it reads loading, which was just
                // replaced above.
                RetrofitClient.getInstance(this).getAPIWorker().postTransferPoints(transferPointsEntity , GlobalConstants.AccessToken,GlobalConstants.UserLanguageValue).enqueue(transferHandler);
            }
        }
    }
    //-----------------------------------------------------------------------------------------------------
    private RequestBody setTransferEntity()
    {
        try
        {
            // For example, userPhoneString 962791234567 and pointsToTransfer 150 give
            // {"MobileNumber":"+962791234567","TransferBalance":"150"}. The plus is added back
            // here, and the amount is sent as a string through the concatenation with "".
            JSONObject body = new JSONObject();
            body.put("MobileNumber", "+" + userPhoneString);
            body.put("TransferBalance",pointsToTransfer+"");
            return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString());
        }
        catch (JSONException exception)
        {
            return null;
        }
    }
    //---------------------------------------------------------------------------------------------------
    private boolean validateControls()
    {
        // Reread on every call, so a value from an earlier failed pass never carries over.
        userPhoneString = "";
        userPhoneString = PhoneEdit.getText().toString().trim();
        // matches("") is true only for an empty string.
        if (CountryName.matches(""))
        {
            Techniques animationType = Techniques.Shake;
            YoYo.with(animationType).playOn(CountryEdit);
            CountryEdit.setError(getResources().getString(R.string.PleaseselectCountry_st));
            return false;
        }
        // Strips one leading zero when there is more than one character, so 0791234567 becomes
        // 791234567.
        if (userPhoneString.length() > 1 && userPhoneString.startsWith("0"))
            userPhoneString = userPhoneString.replaceFirst("0", "");
        if (userPhoneString.length() > 2 && userPhoneString.startsWith("00"))
            userPhoneString = userPhoneString.replaceFirst("00", "");
        // replace removes every plus sign in the string, not only the leading one.
        if (userPhoneString.length() > 1 && userPhoneString.startsWith("+"))
            userPhoneString = userPhoneString.replace("+", "");
        // The checks run in order: empty, rejected by SignUp.isLong, longer than 12, shorter than
        // 8. The first match shows its error, scrolls to the field and returns false. For example,
        // 791234567 has 9 characters and passes all four.
        if (userPhoneString.matches(""))
        {
            Techniques animationType = Techniques.Shake;
            YoYo.with(animationType).playOn(PhoneEdit);
            scrollContact.smoothScrollTo(0,PhoneEdit.getBottom());
            return false;
        }
        else if (!SignUp.isLong(userPhoneString))
        {
            PhoneEdit.setError(getResources().getString(R.string.WrongNumbercontainscharacter_st));
            scrollContact.smoothScrollTo(0,PhoneEdit.getBottom());
            return false;
        }
        else if (userPhoneString.length() > 12)
        {
            Techniques animationType = Techniques.Shake;
            YoYo.with(animationType).playOn(PhoneEdit);
            PhoneEdit.setError(getResources().getString(R.string.WrongNumberTooLong_st));
            scrollContact.smoothScrollTo(0,PhoneEdit.getBottom());
            return false;
        }
        else if (userPhoneString.length() < 8)
        {
            Techniques animationType = Techniques.Shake;
            YoYo.with(animationType).playOn(PhoneEdit);
            PhoneEdit.setError(getResources().getString(R.string.WrongNumberTooShort_st));
            scrollContact.smoothScrollTo(0,PhoneEdit.getBottom());
            return false;
        }
        else
        {
            // Only a number that passes is prefixed with the code field and has its plus removed,
            // so +962 and 791234567 give 962791234567.
            userPhoneString = CodeEdit.getText().toString() + userPhoneString;
            if (userPhoneString.length() > 1 && userPhoneString.startsWith("+"))
                userPhoneString = userPhoneString.replace("+", "");
        }

        // An empty amount only shakes and scrolls to the field, and sets no error text.
        if(pointsTransfer.getText().toString().trim().length()<1)
        {
            Techniques animationType = Techniques.Shake;
            YoYo.with(animationType).playOn(pointsTransfer);
            scrollContact.smoothScrollTo(0,pointsTransfer.getBottom());
            return false;
        }
        else
        {
            // Kept in the field so setTransferEntity can send it after validation returns true.
            pointsToTransfer = Integer.parseInt(pointsTransfer.getText().toString());
            // The balance counts as 0 until a successful balance load in getUserCurrentPoints.
            int userBalance = userLoyaltyItems != null && userLoyaltyItems.getIsSucceeded() ? userLoyaltyItems.getBalance() : 0;
            // With a balance of 250, an amount of 50 gets the minimum-amount error, 300 gets the
            // not-enough-balance dialog and 150 falls through to return true. An amount below 1,
            // or a balance below 1, only shakes the amount and balance views.
            if(pointsToTransfer>=1 && userBalance>=1)
            {
                if(pointsToTransfer<100)
                {
                    scrollContact.smoothScrollTo(0,pointsTransfer.getBottom());
                    Techniques animationType = Techniques.Shake;
                    YoYo.with(animationType).playOn(pointsTransfer);
                    YoYo.with(animationType).playOn(PointsNumber);
                    pointsTransfer.setError(getResources().getString(R.string.TransferMinimum_st));
                    return false;
                }
                else if(pointsToTransfer>userBalance)
                {
                    // The dialog cannot be dismissed by cancelling, so the user must press OK,
                    // whose callback clears the amount and shakes both fields.
                    new MaterialDialog.Builder(TransferPoints.this)
                            .title(R.string.NotEnoughBalance_st)
                            .content(R.string.NotEnoughBalanceDesc_st)
                            .contentColor(UiConstants.Colors.colorAccent)
                            .titleColor(UiConstants.Colors.colorAccent)
                            .positiveColor(UiConstants.Colors.colorAccent)
                            .positiveText(R.string.oK_st)
                            .callback(new MaterialDialog.ButtonCallback()
                            {
                                @Override
                                public void onPositive(MaterialDialog dialog)
                                {
                                    pointsTransfer.setText("");
                                    Techniques animationType = Techniques.Shake;
                                    YoYo.with(animationType).playOn(pointsTransfer);
                                    YoYo.with(animationType).playOn(PointsNumber);
                                }
                            })
                            .cancelable(false)
                            .show();

                    return false;
                }
            }
            else
            {
                Techniques animationType = Techniques.Shake;
                YoYo.with(animationType).playOn(pointsTransfer);
                YoYo.with(animationType).playOn(PointsNumber);
                scrollContact.smoothScrollTo(0,pointsTransfer.getBottom());
                return false;
            }
        }
        // Reached only when the phone and amount checks have all passed, with both fields set for
        // the request.
        return true;
    }
    //-----------------------------------------------------------------------------------------------------
    private void initUI()
    {
        // Set before the layout is inflated, so failures from here on reach
        // CustomExceptionHandler. It replaces the default handler for every thread, not only for
        // this screen.
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(this, TransferPoints.class, "TransferPoints"));
        // The layout must be set before initControls looks up views, and initControls assigns
        // toolbar and notification before the lines below use them.
        setContentView(R.layout.transfer_points);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initControls();
        initDrawableMenu();
        materialMenu.setIconState(MaterialMenuDrawable.IconState.BURGER);
        initToolBar(getResources(), R.string.TransferPoints_st, null);
        // Alpha 255 makes the toolbar background fully opaque; onResume applies it again each time
        // the screen returns.
        toolbar.getBackground().setAlpha(255);
        // The notification icon is hidden on this screen.
        notification.setVisibility(View.GONE);
    }
    //-----------------------------------------------------------------------------------------------------
    private void initControls()
    {
        // Assigns the inherited toolbar field that initToolBar and onResume rely on.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        //---------------------------------------------------------
        notification = (ImageView) findViewById(R.id.notification);
        //---------------------------------------------------------
        scrollContact = (ScrollView)findViewById(R.id.scrollContact);
        //---------------------------------------------------------
        PointsNumber = (TextView) findViewById(R.id.PointsNumber);
        //---------------------------------------------------------
        CodeEdit = (EditText) findViewById(R.id.CodeEdit);
        CountryEdit = (EditText) findViewById(R.id.CountryEdit);
        pointsTransfer = (EditText) findViewById(R.id.pointsTransfer);
        //---------------------------------------------------------
        PhoneEdit = (EditText)findViewById(R.id.PhoneEdit);
        //---------------------------------------------------------
        sendButton = (Button) findViewById(R.id.sendButton);

    }

    //-----------------------------------------------------------------------------------------------------
    @Override
    public void onBackPressed()
    {
        // The system back button follows the same path as back().
        back();
    }

    //-----------------------------------------------------------------------------------------------------
    public void back()
    {
        // An open drawer is closed first and the screen stays. Otherwise the default back handling
        // runs, then Bungee's slide-left transition.
        if (drawer != null && drawer.isDrawerOpen())
        {
            drawer.closeDrawer();
        } else
        {
            super.onBackPressed();
            Bungee.slideLeft(this);
        }
    }
    //-----------------------------------------------------------------------------------------------------
    @Override
    protected void onResume()
    {
        super.onResume();
        // Restores full toolbar opacity each time the screen comes back to the front.
        toolbar.getBackground().setAlpha(255);
    }
    //-----------------------------------------------------------------------------------------------------
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Only intents that carry a CallingCode extra change the country. The code is shown with a
        // leading plus, which validateControls strips again after prefixing the number.
        if (intent.hasExtra("CallingCode"))
        {
            CallingCode = intent.getExtras().getString("CallingCode");
            CountryName = intent.getExtras().getString("CountryName");
            CountryEdit.setText(CountryName);
            CodeEdit.setText("+"+CallingCode);
            // Moves the phone field's cursor to the end of its current text.
            PhoneEdit.setSelection(PhoneEdit.getText().toString().length());
        }
    }
    //----------------------------------------------------------------------------------------------------------
    private class TransferHandler implements Callback<DataResponse>
    {
        @Override
        public void onResponse(Call<DataResponse> call, Response<DataResponse> response)
        {
            // The timeout and the dialog are cleared before the body is examined, so every reply,
            // error replies included, closes the loading dialog.
            handler.removeCallbacks(runnable);
            if(loading!=null)
            {
                loading.dismiss();
            }
            if (response.body() != null)
            {
                items = response.body();
                if(items!=null)
                {
                    if(items.getIsSucceeded())
                    {
                        // The success dialog cannot be cancelled, and only its OK button leaves
                        // the screen.
                        new MaterialDialog.Builder(TransferPoints.this)
                                .title(R.string.app_name)
                                .content(R.string.TransferDoneDesc_st)
                                .contentColor(UiConstants.Colors.colorAccent)
                                .titleColor(UiConstants.Colors.colorAccent)
                                .positiveColor(UiConstants.Colors.colorAccent)
                                .positiveText(R.string.oK_st)
                                .callback(new MaterialDialog.ButtonCallback()
                                {
                                    @Override
                                    public void onPositive(MaterialDialog dialog)
                                    {
                                        // With CLEAR_TOP, if Master is already in the task, the
                                        // activities above it, this one included, are cleared as
                                        // Master is brought forward.
                                        Intent homeActivity = new Intent(TransferPoints.this,Master.class);
                                        homeActivity.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                        homeActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(homeActivity);
                                    }
                                })
                                .cancelable(false)
                                .show();
                    }
                    else
                    {
                        // Only the first error's code is checked. Codes 13 and 12 each get their
                        // own dialog, and any other code shows no dialog.
                        if(items.getErrors().get(0).getErrorCode()== 13)
                        {
                            new MaterialDialog.Builder(TransferPoints.this)
                                    .title(R.string.TransferError_st)
                                    .content(R.string.YouCantTransferDesc_st)
                                    .contentColor(UiConstants.Colors.colorAccent)
                                    .titleColor(UiConstants.Colors.colorAccent)
                                    .positiveColor(UiConstants.Colors.colorAccent)
                                    .positiveText(R.string.oK_st)
                                    .callback(new MaterialDialog.ButtonCallback()
                                    {
                                        @Override
                                        public void onPositive(MaterialDialog dialog)
                                        {
                                            // After this dialog the phone field is cleared and
                                            // shaken so a different number can be entered.
                                            PhoneEdit.setText("");
                                            Techniques animationType = Techniques.Shake;
                                            YoYo.with(animationType).playOn(PhoneEdit);
                                        }
                                    })
                                    .cancelable(false)
                                    .show();
                        }
                        else if(items.getErrors().get(0).getErrorCode()== 12)
                        {
                            new MaterialDialog.Builder(TransferPoints.this)
                                    .title(R.string.TransferError_st)
                                    .content(R.string.NotEnoughBalanceDesc_st)
                                    .contentColor(UiConstants.Colors.colorAccent)
                                    .titleColor(UiConstants.Colors.colorAccent)
                                    .positiveColor(UiConstants.Colors.colorAccent)
                                    .positiveText(R.string.oK_st)
                                    .callback(new MaterialDialog.ButtonCallback()
                                    {
                                        @Override
                                        public void onPositive(MaterialDialog dialog)
                                        {
                                            // After this dialog the amount is cleared and the
                                            // amount and balance views are shaken, as in the local
                                            // balance check.
                                            pointsTransfer.setText("");
                                            Techniques animationType = Techniques.Shake;
                                            YoYo.with(animationType).playOn(pointsTransfer);
                                            YoYo.with(animationType).playOn(PointsNumber);
                                        }
                                    })
                                    .cancelable(false)
                                    .show();
                        }
                    }
                }
            }
        }

        @Override
        public void onFailure(Call<DataResponse> call, Throwable t)
        {
            // Unlike the balance request's failure path, no toast is shown here; only the timeout
            // and the loading dialog are cleared.
            handler.removeCallbacks(runnable);
            if(loading!=null)
            {
                loading.dismiss();
            }
        }
    }
    //-----------------------------------------------------------------------------------------------------
}
