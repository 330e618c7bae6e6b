/*
 * Turns a failed Retrofit response into an on-screen dialog. parseError reads the error body's
 * JSON into an ErrorModel with Gson, takes the first error's code and message, and passes them to
 * showErrorDialog. showErrorDialog looks the code up in a fixed table of localized strings and
 * shows a centered single-button MaterialDialog. Every parsing failure ends in the generic code
 * 9001, and the context is held only weakly.
 */
package com.torremex.www.maroufcoffee.restful;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torremex.www.maroufcoffee.R;
import com.torremex.www.maroufcoffee.items.ErrorModel;
import com.torremex.www.maroufcoffee.utils.UiConstants;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;

import retrofit2.Response;

/**
 * Holds only static methods and keeps no state between calls.
 */
public class ErrorUtils
{
    public static void parseError(Response<?> response, WeakReference<? extends Context> weakReferenceContext) {

        try {
            // A null response also ends up here, because the NullPointerException from
            // response.errorBody() is caught below and shows 9001.
            if(response.errorBody()!=null){
                Gson gson = new Gson();
                Type type = new TypeToken<ErrorModel>() {
                }.getType();

                // Reads and consumes the error body stream, and malformed JSON throws into the
                // catch, which falls back to 9001.
                ErrorModel errorModel = gson.fromJson(response.errorBody().charStream(), type);

                // Gson returns null for an empty stream; in that case the generic 9001 dialog is
                // shown.
                if (errorModel != null) {
                    // Only the first error is used; an empty or null errors list throws here and
                    // falls through to the 9001 dialog.
                    Log.e("errorModel", "Code= " + errorModel.getErrors().get(0).getErrorCode());
                    Log.e("errorModel", "Message= " + errorModel.getErrors().get(0).getErrorMessage());
                    // For example, a first error with code 12 shows the localized
                    // ErrorNoEnoughBalance_st text and discards the server's own message.
                    showErrorDialog(weakReferenceContext, errorModel.getErrors().get(0).getErrorCode(), errorModel.getErrors().get(0).getErrorMessage());
                } else showErrorDialog(weakReferenceContext, 9001, null);
            }else{
                showErrorDialog(weakReferenceContext, 9001, null);
            }

        } catch (Exception e) {
            // This fallback also runs when the dialog call itself throws.
            showErrorDialog(weakReferenceContext, 9001, null);
        }
    }

    /**
     * Maps a known error code to a localized string; any other code keeps errorMessage. A
     * collected context shows nothing.
     */
    public static void showErrorDialog(WeakReference<? extends Context> weakReferenceContext, int errorCode, String errorMessage) {
        // Unknown codes keep the message sent by the server
        String errorMsg = errorMessage;
        Context context = weakReferenceContext.get();
        if (context == null) return;
        Resources res = context.getResources();

        // Codes 0 to 23, 29, 36 to 39, 45 to 49 and 9001 have fixed strings; any other code, such
        // as 30, reaches default.
        switch (errorCode) {
            case 0:
                errorMsg = res.getString(R.string.ErrorNone_st);
                break;
            case 1:
                errorMsg = res.getString(R.string.ErrorInvalidPropertyValue_st);
                break;
            case 2:
                errorMsg = res.getString(R.string.ErrorAuthinticatedUser_st);
                break;
            case 3:
                errorMsg = res.getString(R.string.ErrorInternalServerError_st);
                break;
            case 4:
                errorMsg = res.getString(R.string.ErrorUserDoesNotExist_st);
                break;
            case 5:
                errorMsg = res.getString(R.string.ErrorInvalidVerificationCode_st);
                break;
            case 6:
                errorMsg = res.getString(R.string.ErrorExpiredVerificationCode_st);
                break;
            case 7:
                errorMsg = res.getString(R.string.ErrorDeviceNotActive_st);
                break;
            case 8:
                errorMsg = res.getString(R.string.ErrorResendActivationCodePeriod_st);
                break;
            case 9:
                errorMsg = res.getString(R.string.ErrorReferralCodeNotExist_st);
                break;
            case 10:
                errorMsg = res.getString(R.string.ErrorAlreadyEnteredReffarlCode_st);
                break;
            case 11:
                errorMsg = res.getString(R.string.ErrorSelfUserCode_st);
                break;
            case 12:
                errorMsg = res.getString(R.string.ErrorNoEnoughBalance_st);
                break;
            case 13:
                errorMsg = res.getString(R.string.ErrorTransferForSameUser_st);
                break;
            case 14:
                errorMsg = res.getString(R.string.ErrorCannotGetPromotionInfo_st);
                break;
            case 15:
                errorMsg = res.getString(R.string.ErrorOrderAmountDoesNotReachtheMinimumValue_st);
                break;
            case 16:
                errorMsg = res.getString(R.string.ErrorPromoCodeNotExists_st);
                break;
            case 17:
                errorMsg = res.getString(R.string.ErrorNotActivated_st);
                break;
            case 18:
                errorMsg = res.getString(R.string.ErrorPromoCodeUsed_st);
                break;
            case 19:
                errorMsg = res.getString(R.string.ErrorExpired_st);
                break;
            case 20:
                errorMsg = res.getString(R.string.ErrorUserInActive_st);
                break;
            case 21:
                errorMsg = res.getString(R.string.ErrorOutOfStock_st);
                break;
            case 22:
                errorMsg = res.getString(R.string.ErrorNotEnoughPoints_st);
                break;
            case 23:
                errorMsg = res.getString(R.string.ErrorRewardCanBeRedeemedOnce_st);
                break;
            case 29:
                errorMsg = res.getString(R.string.ErrorCardDeactiveError_st);
                break;
            case 36:
                errorMsg = res.getString(R.string.ErrorWhileDeletingPaymentCard_st);
                break;
            case 37:
                errorMsg = res.getString(R.string.ErrorCanOrderError_st);
                break;
            case 38:
                errorMsg = res.getString(R.string.ErrorOrderSchedulingError_st);
                break;
            case 39:
                errorMsg = res.getString(R.string.ErrorNoOrdersWhileThereIsPending_st);
                break;
            case 45:
                errorMsg = res.getString(R.string.ErrorMerchantCanOrder_st);
                break;
            case 46:
                errorMsg = res.getString(R.string.ErrorBusyBrand_st);
                break;
            case 47:
                errorMsg = res.getString(R.string.ErrorCanDeliverError_st);
                break;
            case 48:
                errorMsg = res.getString(R.string.ErrorSupportsBrandPreOrderOnly_st);
                break;
            case 49:
                errorMsg = res.getString(R.string.ErrorOutOfDeliveryZone_st);
                break;
            // 9001 is the code that parseError passes for every failure it cannot parse.
            case 9001:
                errorMsg = res.getString(R.string.SomeWrong_st);
                break;
            default:
                break;
        }

        String title = res.getString(R.string.Opps_st) + " " + errorCode;
        // errorMsg is null only when an unmapped code arrives without a server message; for
        // example, code 99 with a null message shows SomeWrong_st under the title Opps_st followed
        // by " 99".
        String message = errorMsg == null ? res.getString(R.string.SomeWrong_st) : errorMsg;

        // Title, content and the OK button all use UiConstants black, with the title and content
        // centered.
        new MaterialDialog.Builder(context)
                .title(title).content(message)
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .contentColor(UiConstants.Colors.colorBlack)
                .titleColor(UiConstants.Colors.colorBlack)
                .positiveColor(UiConstants.Colors.colorBlack)
                .positiveText(R.string.oK_st)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // The button only closes the dialog, so showing an error triggers no
                        // further action.
                        dialog.dismiss();
                    }
                })
                .show();
    }

}
