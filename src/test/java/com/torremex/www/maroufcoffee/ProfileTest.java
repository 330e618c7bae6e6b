/*
 * Drives the profile screens through Robolectric against the test server that MemberTestBase
 * provides: completing a new member's profile and applying a friend's referral code, the rules a
 * referral code must pass, and viewing then editing a profile opened from Master's drawer. Each
 * test acts on the UI and then checks the outcome, either on screen once the server's answer has
 * arrived or by reading the member back over HTTP with call. The screens answer asynchronously, so
 * both helpers act on a view and then wait with waitUntil before the test goes on.
 */
package com.torremex.www.maroufcoffee;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends MemberTestBase {

    private static EditText edit(Activity a, int id) { return a.findViewById(id); }

    private static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    /**
     * Opens the birthday field's date picker and confirms a date. The month is zero-based, as in
     * Calendar, so (2001, 2, 5) shows as "2001-3-5". The click shows the dialog fragment tagged
     * "Dialog" asynchronously, so the helper waits for that fragment before using it.
     */
    private void pickBirthday(Activity a, int year, int month, int day) {
        a.findViewById(R.id.birthday).performClick();
        waitUntil(() -> a.getFragmentManager().findFragmentByTag("Dialog") != null);
        DatePickerDialog picker = (DatePickerDialog) a.getFragmentManager().findFragmentByTag("Dialog");
        picker.onDayOfMonthSelected(year, month, day);
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the picker is gone before the next tap
    }

    /**
     * Types a code, submits it and waits until the field's error is exactly the given string
     * resource. A merely non-null error is not enough, because an earlier attempt may already have
     * left another message on the field.
     */
    private void submitReferral(ReferralCode screen, String code, int error) {
        edit(screen, R.id.ReferralEdit).setText(code);
        screen.findViewById(R.id.ReferralButton).performClick();
        waitUntil(() -> edit(screen, R.id.ReferralEdit).getError() != null
                && screen.getString(error).equals(edit(screen, R.id.ReferralEdit).getError().toString()));
    }

    @Test
    public void completeProfileThenFriendsReferralCode() {
        // The friend's code comes from a member signed up over HTTP. The second number is only
        // verified and then kept as the app's session, so launch lands on CompleteProfile, and its
        // token serves the server checks at the end.
        String friend = member("+962790000001").get("UserCode").getAsString(), token = keep(verified("+962790000002")).get("AccessToken").getAsString();
        CompleteProfile complete = next(launch(), CompleteProfile.class);
        edit(complete, R.id.FirstName).setText("Li");
        edit(complete, R.id.LastName).setText("Khalil");
        ((Spinner) complete.findViewById(R.id.GenderSpinner)).setSelection(1);
        pickBirthday(complete, 2001, 2, 5);
        assertEquals("2001-3-5", text(complete, R.id.birthday));
        complete.findViewById(R.id.buttonSave).performClick();
        // A two-letter first name is refused with a toast and the screen stays open, so the same
        // screen is edited and saved again.
        assertEquals(complete.getString(R.string.minumumChar_st), ShadowToast.getTextOfLatestToast());
        edit(complete, R.id.FirstName).setText("Lina");
        complete.findViewById(R.id.buttonSave).performClick();
        ReferralCode referral = next(complete, ReferralCode.class);
        edit(referral, R.id.ReferralEdit).setText(friend);
        referral.findViewById(R.id.ReferralButton).performClick();
        // A valid friend's code moves the app on to Master.
        next(referral, Master.class);
        JsonObject me = call("GET", "Profile/GetProfileData", token, null);
        // The month picked as 2 (zero-based) is stored as 03, and spinner position 1 is stored as
        // GenderType 1.
        assertEquals("Lina Khalil 1 2001-03-05T00:00:00", me.get("FirstName").getAsString() + " " + me.get("LastName").getAsString() + " "
                + me.get("GenderType").getAsInt() + " " + me.get("BirthDate").getAsString());
        // Being referred credits the new member with 50 points.
        assertEquals(50, call("GET", "Profile/GetUserLoyaltyData", token, null).get("Balance").getAsInt());
    }

    @Test
    public void referralCodeRules() {
        String friend = member("+962790000003").get("UserCode").getAsString(), own = keep(verified("+962790000004")).get("UserCode").getAsString();
        ReferralCode referral = start(ReferralCode.class, new Intent());
        // Three characters are below the minimum, so the code is refused locally with a toast.
        edit(referral, R.id.ReferralEdit).setText("AB1");
        referral.findViewById(R.id.ReferralButton).performClick();
        assertEquals(referral.getString(R.string.minumumCharReferral_st), ShadowToast.getTextOfLatestToast());
        // "000000" belongs to no member here, so the server refuses it. The member's own code gets
        // a message of its own.
        submitReferral(referral, "000000", R.string.Wrongreferralcode_st);
        submitReferral(referral, own, R.string.Youcantapplyyourownreferralcode_st);
        edit(referral, R.id.ReferralEdit).setText(friend);
        referral.findViewById(R.id.ReferralButton).performClick();
        next(referral, Master.class);
        // A fresh ReferralCode screen for the same member refuses a second code because one is
        // already applied. Skip still leads to Master.
        ReferralCode again = start(ReferralCode.class, new Intent());
        submitReferral(again, friend, R.string.Youalreadyappliedareferralcode_st);
        again.findViewById(R.id.SkipTxt).performClick();
        next(again, Master.class);
    }

    @Test
    public void viewAndEditTheProfileFromTheDrawer() {
        Master master = signedIn(member("+962790000005"));
        openDrawer(master);
        // The drawer's item at adapter position 1 opens the profile screen.
        master.drawer.getRecyclerView().findViewHolderForAdapterPosition(1).itemView.performClick();
        ProfileActivity profile = next(master, ProfileActivity.class);
        // The name arrives from the server, so the test waits for it before it reads the other
        // fields.
        waitUntil(() -> text(profile, R.id.FullNameTextView).equals("Sara Haddad"));
        // The mobile number's text carries a trailing space. A member without a birth date shows
        // the Birthdate label in its place.
        assertEquals(profile.getString(R.string.Female_st) + " " + profile.getString(R.string.Birthdate_st) + " +962790000005 ",
                text(profile, R.id.GenderTextView) + " " + text(profile, R.id.birthdayTextView) + " " + text(profile, R.id.MobileTextView));
        profile.findViewById(R.id.editProfile).performClick();
        // The request is peeked before next consumes it, so the edit screen's result can later be
        // handed back against this same intent.
        Intent request = shadowOf(profile).peekNextStartedActivity();
        EditProfile edit = next(profile, EditProfile.class);
        assertEquals("Sara", text(edit, R.id.FirstName));
        edit(edit, R.id.FirstName).setText("Salma");
        Spinner gender = edit.findViewById(R.id.GenderSpinner);
        gender.setSelection(0); // no gender: the save is refused, and the date picked before it is corrected after
        pickBirthday(edit, 1980, 0, 1);
        edit.findViewById(R.id.buttonSave).performClick();
        // Spinner position 2 is the female entry, as the final check shows. The second date picked
        // (month 4) replaces the first and is saved as 1990-05-01.
        gender.setSelection(2);
        pickBirthday(edit, 1990, 4, 1);
        edit.findViewById(R.id.buttonSave).performClick();
        waitUntil(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Saving finishes the edit screen with RESULT_OK. Robolectric does not deliver that result
        // by itself, so the test hands it to the profile, which then reloads the new name.
        shadowOf(profile).receiveResult(request, Activity.RESULT_OK, null);
        waitUntil(() -> text(profile, R.id.FullNameTextView).equals("Salma Haddad"));
        assertEquals(profile.getString(R.string.Female_st) + " 1990-05-01", text(profile, R.id.GenderTextView) + " " + text(profile, R.id.birthdayTextView));
    }
}
