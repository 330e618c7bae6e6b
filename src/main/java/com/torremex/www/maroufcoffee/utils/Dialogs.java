/*
 * Static helpers that build and show the app's modal messages: no connection, minimum order total,
 * blocked back navigation, loading progress, a website link, payment result, ordering hours, a
 * busy brand and a sign-up prompt. Most use MaterialDialog builders tinted with the shared color
 * field or with black color resources. The payment success dialog uses FancyGifDialog, and the
 * link dialog uses a plain Dialog with a custom layout. Methods taking a WeakReference call get()
 * at each use, so the referenced activity must not have been cleared. The navigation helpers start
 * Master or SignUp and finish the calling activity.
 */
package com.torremex.www.maroufcoffee.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.torremex.www.maroufcoffee.Master;
import com.torremex.www.maroufcoffee.R;
import com.torremex.www.maroufcoffee.SignUp;
import com.torremex.www.maroufcoffee.payfortModels.OrderPossibilityResult;
import com.shashank.sony.fancygifdialoglib.FancyGifDialog;
import com.shashank.sony.fancygifdialoglib.FancyGifDialogListener;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Dialogs {



    /**
     * Shared black tint read when each dialog is built; it is public and mutable, so changing it
     * affects dialogs built afterwards.
     */
    public static int color = Color.parseColor("#000000");

    /**
     * The return value is the connectivity result itself. When offline, the dialog is shown and
     * false comes back at once, before the user taps OK. With finish true, tapping OK also closes
     * the activity.
     */
    public static boolean isConnectedDialog(final Activity activity, boolean finish) {

        if (Connectivity.isConnected(activity)) {
            return true;
        } else {
            new MaterialDialog.Builder(activity)
                    .title(R.string.noIntenetTitle_st)
                    .content(R.string.noIntenetDesc_st)
                    .contentColor(color)
                    .titleColor(color)
                    .positiveColor(color)
                    .positiveText(R.string.oK_st)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            dialog.dismiss();
                            if (finish){
                                activity.finish();
                            }

                        }
                    })
                    .show();
            return false;
        }

    }

    /**
     * Same offline message as isConnectedDialog, but with no callback and no finish; a null
     * activity shows nothing.
     */
    public static void notConnectedDialog(Activity activity) {

        if (activity != null) {
            new MaterialDialog.Builder(activity)
                    .title(R.string.noIntenetTitle_st)
                    .content(R.string.noIntenetDesc_st)
                    .contentColor(color)
                    .titleColor(color)
                    .positiveColor(color)
                    .positiveText(R.string.oK_st)

                    .show();

        }

    }

    /**
     * MinimumTotal and priceUnit fill the resource string's format specifiers in that order, using
     * the default locale. The dialog cannot be cancelled and its OK callback does nothing beyond
     * the button press.
     */
    public static void limitedAmount(Activity activity, double MinimumTotal, String priceUnit) {

        if (activity != null) {

            String dialogMsg = String.format(activity.getResources().getString(R.string.TotalPriceLimitation_st), MinimumTotal, priceUnit);
            new MaterialDialog.Builder(activity)
                    .title(R.string.app_name)
                    .content(dialogMsg)
                    .contentColor(color)
                    .titleColor(color)
                    .positiveColor(color)
                    .positiveText(R.string.oK_st)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {

                        }
                    }).cancelable(false)
                    .show();

        }

    }

    /**
     * Cannot be cancelled, so only the OK button closes it.
     */
    public static void cantBackDialog(Activity activity) {

        if (activity != null) {

            new MaterialDialog.Builder(activity)
                    .title(R.string.Youcantgoback_st)
                    .content(R.string.Pleasecompletetherequiredfields_st)
                    .contentColor(color)
                    .titleColor(color)
                    .positiveColor(color)
                    .positiveText(R.string.oK_st)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive (MaterialDialog dialog){
                        }

                    }).cancelable(false)
                    .show();

        }
    }


    /**
     * Returns a built but unshown dialog; the caller must show and dismiss it. progress(true, 0)
     * makes the spinner indeterminate, and cancelable(false) keeps the user from closing it.
     */
    public static MaterialDialog initLoadingDialog(Activity activity){

        return new MaterialDialog.Builder(activity)
                .title(R.string.Loading_st)
                .content(R.string.pleaseWait_st)
                .progress(true, 0)
                .widgetColor(color)
                .contentColor(color)
                .titleColor(color)
                .cancelable(false)
                .build();

    }

    public static void websiteDialog(final Activity activity) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Cannot be cancelled, so only the two text views below close the dialog.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.website_dialog);
        TextView linktxt  = (TextView) dialog.findViewById(R.id.websiteText);
        linktxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Dismisses first, then opens the link with whatever app handles ACTION_VIEW.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor-site.example"));
                activity.startActivity(browserIntent);
            }
        });
        TextView ok = (TextView) dialog.findViewById(R.id.btn_dialog);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // A transparent window background lets only the custom layout's own drawing show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }
    /**
     * Both buttons return to Master and finish the current activity; only the positive one adds an
     * extra asking Master to show order history. The dialog cannot be cancelled, so the user must
     * pick one.
     */
    public static void paymentOnlineSuccessDialog(final Activity context) {
        new FancyGifDialog.Builder(context)
                .setTitle(context.getResources().getString(R.string.PendingForReview_st))
                .setMessage(context.getResources().getString(R.string.TanksForOrder_st))
                .setNegativeBtnText(context.getResources().getString(R.string.Home_st))
                .setPositiveBtnBackground("#424242")
                .setPositiveBtnText(context.getResources().getString(R.string.OrderHistory_st))
                .setNegativeBtnBackground("#020202")
                .setGifResource(R.drawable.order_complete)
                .isCancellable(false)
                .OnPositiveClicked(new FancyGifDialogListener() {
                    @Override
                    public void OnClick() {
                        Intent intent = new Intent(context, Master.class);
                        intent.putExtra("CheckOutOrder", "OrderHistory");
                        // setFlags replaces any earlier flags and addFlags then adds CLEAR_TOP, so
                        // both flags are set.
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                        context.finish();
                    }
                })
                .OnNegativeClicked(new FancyGifDialogListener() {
                    @Override
                    public void OnClick() {
                        Intent intent = new Intent(context, Master.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                        context.finish();
                    }
                })
                .build();
    }

    /**
     * Shows the fixed payment error text from resources; the overload below shows a
     * caller-supplied reason instead.
     */
    public static void paymentOnlineFailed(Activity activity) {
        new MaterialDialog.Builder(activity)
                .title(activity.getResources().getString(R.string.PaymentError_st))
                .content(activity.getResources().getString(R.string.PaymentErrorDesc_st))
                .contentColor(UiConstants.Colors.colorBlack)
                .titleColor(UiConstants.Colors.colorBlack)
                .positiveColor(UiConstants.Colors.colorBlack)
                .positiveText(R.string.oK_st)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {

                        dialog.dismiss();

                    }
                })
                .show();
    }

    public static void paymentOnlineFailed(Activity activity, String reason) {
        new MaterialDialog.Builder(activity)
                .title(activity.getResources().getString(R.string.PaymentError_st))
                .content(reason)
                .contentColor(UiConstants.Colors.colorBlack)
                .titleColor(UiConstants.Colors.colorBlack)
                .positiveColor(UiConstants.Colors.colorBlack)
                .positiveText(R.string.oK_st)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();

                    }
                })
                .show();
    }

    /**
     * Builds the message shown when ordering is closed. isFeature selects the FromDate/ToDate
     * pair; otherwise the delivery pair is used. If there is no start time or the times fail to
     * parse, a fixed fallback text is shown. Otherwise both times go into NotReceivingOrders_st,
     * each labelled Morning or Evening.
     */
    public static void showTimeDialog(WeakReference<Activity> activity, OrderPossibilityResult orderPossibilityResult,boolean isFeature ) {

        String msg = "";
        boolean notAvailable = false;
        String toTime = "";
        String fromTime = "";
        if (isFeature){

         // Only the start time is checked for null here; the end time is copied even when null.
         if (orderPossibilityResult.getFromDate()!=null){
             fromTime = orderPossibilityResult.getFromDate();
             toTime = orderPossibilityResult.getToDate();
         }else{
             notAvailable = true;
         }
        }else {

            if (orderPossibilityResult.getDeliveryFromDate()!=null){
                fromTime = orderPossibilityResult.getDeliveryFromDate();
                toTime = orderPossibilityResult.getDeliveryToDate();
            }else{
                notAvailable = true;
            }
        }

        if (!notAvailable){
            // Parses "HH:mm" in the default locale; a missing or malformed end time falls into the
            // catch branch.
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            try {
                Date fromDate = format.parse(fromTime);
                Date toDate = format.parse(toTime);
                Calendar fromCalendar = Calendar.getInstance();
                fromCalendar.setTime(fromDate);

                Calendar toCalendar = Calendar.getInstance();
                toCalendar.setTime(toDate);

                int hourFrom = fromCalendar.get(Calendar.HOUR_OF_DAY);
                int hourTo = toCalendar.get(Calendar.HOUR_OF_DAY);

                String minuteFrom = String.format(Locale.US, "%02d", fromCalendar.get(Calendar.MINUTE));
                String minuteTo = String.format(Locale.US, "%02d", toCalendar.get(Calendar.MINUTE));
                String fromText = " ",toText = " ";
                // Each time gets its own morning or evening label from its 24-hour hour;
                // Calendar.HOUR gives 0 for both midnight and noon, which shows as 12.
                int hourShownFrom = fromCalendar.get(Calendar.HOUR) == 0 ? 12 : fromCalendar.get(Calendar.HOUR);
                int hourShownTo = toCalendar.get(Calendar.HOUR) == 0 ? 12 : toCalendar.get(Calendar.HOUR);
                // The four branches cover every pair of labels. Example: "09:30" to "21:00" gives
                // hourFrom 9 and hourTo 21, so the third branch produces "9:30 Morning" and "9:00
                // Evening".
                if (hourFrom >= 12 && hourTo >= 12) {

                    fromText = hourShownFrom + ":" + minuteFrom + " " + activity.get().getResources().getString(R.string.Evening_st);
                    toText = hourShownTo + ":" + minuteTo + " " + activity.get().getResources().getString(R.string.Evening_st);
                    msg = activity.get().getResources().getString(R.string.NotReceivingOrders_st, fromText, toText);

                } else if (hourFrom < 12 && hourTo < 12) {

                    fromText = hourShownFrom + ":" + minuteFrom + " " + activity.get().getResources().getString(R.string.Morning_st);
                    toText = hourShownTo + ":" + minuteTo + " " + activity.get().getResources().getString(R.string.Morning_st);
                    msg = activity.get().getResources().getString(R.string.NotReceivingOrders_st, fromText, toText);

                } else if (hourFrom < 12 && hourTo >= 12) {

                    fromText = hourShownFrom + ":" + minuteFrom + " " + activity.get().getResources().getString(R.string.Morning_st);
                    toText = hourShownTo + ":" + minuteTo + " " + activity.get().getResources().getString(R.string.Evening_st);
                    msg = activity.get().getResources().getString(R.string.NotReceivingOrders_st, fromText, toText);

                } else {

                    // Reached when the start is 12 or later and the end is before 12. Example:
                    // "22:00" to "02:00" gives "10:00 Evening" and "2:00 Morning".
                    fromText = hourShownFrom + ":" + minuteFrom + " " + activity.get().getResources().getString(R.string.Evening_st);
                    toText = hourShownTo + ":" + minuteTo + " " + activity.get().getResources().getString(R.string.Morning_st);
                    msg = activity.get().getResources().getString(R.string.NotReceivingOrders_st, fromText, toText);

                }
            }catch (ParseException | NullPointerException e){
                // Same fallback texts as the no-start-time case below, chosen by isFeature.
                if (isFeature){
                    msg = activity.get().getString(R.string.Error42_st);

                }else{
                    msg = activity.get().getString(R.string.ScheduladNotAvailable_st);
                }
            }


        }else{

            if (isFeature){
                msg = activity.get().getString(R.string.Error42_st);

            }else{
                msg = activity.get().getString(R.string.ScheduladNotAvailable_st);
            }
        }



        // Every path above has set msg before the dialog is built.
        new MaterialDialog.Builder(activity.get())
                .title(R.string.app_name)
                .content(msg)
                .contentColor(UiConstants.Colors.colorBlack)
                .titleColor(UiConstants.Colors.colorBlack)
                .positiveColor(UiConstants.Colors.colorBlack)
                .positiveText(R.string.oK_st)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();

                    }
                })
                .show();
    }
    /**
     * Shows caller-supplied text, with colors taken from resources instead of the color field.
     */
    public static void notReceivingOrders(WeakReference<Activity> activity,String msg) {
        new MaterialDialog.Builder(activity.get())
                .title(R.string.app_name)
                .content(msg)
                .contentColorRes(R.color.black)
                .titleColorRes(R.color.black)
                .positiveColorRes(R.color.black)
                .positiveText(R.string.oK_st)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();

                    }
                })
                .show();
    }

    /**
     * Same layout as notReceivingOrders but with the fixed busy text from resources.
     */
    public static void busyBrand(WeakReference<Activity> activity) {
        new MaterialDialog.Builder(activity.get())
                .title(R.string.app_name)
                .content(R.string.BusyDesc_st)
                .contentColorRes(R.color.black)
                .titleColorRes(R.color.black)
                .positiveColorRes(R.color.black)
                .positiveText(R.string.oK_st)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();

                    }
                })
                .show();
    }
    /**
     * The negative button has no callback of its own.
     */
    public static void signUpDialog(final WeakReference<Activity> activity){

        new MaterialDialog.Builder(activity.get())
                .title(R.string.SignDialogTitle_st)
                .content(R.string.SignDialogDesc_st)
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .contentColorRes(R.color.black)
                .titleColorRes(R.color.black)
                .positiveColorRes(R.color.black)
                .negativeColorRes(R.color.black)
                .positiveText(R.string.SignDialogButton_st)
                .negativeText(R.string.cancel_st)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                        Intent intent = new Intent(activity.get(), SignUp.class);
                        // CLEAR_TASK with NEW_TASK clears the existing task, so SignUp becomes its
                        // root; the calling activity is also finished explicitly.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.get().startActivity(intent);
                        activity.get().finish();
                    }


                })
                .show();

    }
}
