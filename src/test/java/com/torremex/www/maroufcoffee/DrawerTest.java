/*
 * Drives the signed-in and guest drawer through Robolectric. Each test starts Master, opens the
 * drawer with the toolbar button and clicks a row by adapter position. It then checks either the
 * activity intent that follows or the dialog shown when no activity starts. The helper tap returns
 * the next started intent or null, and open asserts that intent's target class and starts it. The
 * language tests change the JVM default locale and GlobalConstants, so the saved default is put
 * back after each test.
 */
package com.torremex.www.maroufcoffee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.google.android.material.textfield.TextInputLayout;
import com.torremex.www.maroufcoffee.utils.GlobalConstants;
import com.torremex.www.maroufcoffee.utils.UtilityHelper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

public class DrawerTest extends MemberTestBase {

    /**
     * Captured when the test instance is built, before the test body changes anything, so
     * localeAgain has the value to restore.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void localeAgain() {
        // The language tests set the default to ar or en, which would otherwise leak into later
        // tests running in the same JVM.
        Locale.setDefault(locale);
    }

    /** Taps the drawer row at this position, as a user does with the drawer open. */
    private Intent tap(Master master, int position) {
        openDrawer(master);
        // Rows are bound lazily, and until the RecyclerView lays the row out the lookup returns
        // null, so the click on the next line would throw.
        waitUntil(() -> master.drawer.getRecyclerView().findViewHolderForAdapterPosition(position) != null);
        master.drawer.getRecyclerView().findViewHolderForAdapterPosition(position).itemView.performClick();
        // Runs the main looper's queued tasks, so work posted by the click has run before the
        // started intent is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // This is null when the row only showed a dialog, which the guest and website cases
        // assert.
        return shadowOf(master).getNextStartedActivity();
    }

    private <T extends Activity> T open(Master master, int position, Class<T> type) {
        Intent intent = tap(master, position);
        // A wrong row fails here with a class-name mismatch; a null intent would throw instead.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    @Test
    public void contactUsSendsAMessageCallsAndOpensWhatsApp() {
        Master master = signedIn(member("+962791000011"));
        ContactUs contact = open(master, 4, ContactUs.class);
        // Waits for the screen's contact-info request to succeed before the form is used.
        waitUntil(() -> server.log().contains("GET /Common/GetContactInfo -> 200"));
        EditText email = contact.findViewById(R.id.emailEdit), message = contact.findViewById(R.id.messageEdit);
        email.setText("sara@mail");
        message.setText("Do you roast decaf?");
        contact.findViewById(R.id.sendButton).performClick();
        // An address without a dotted domain fails validation, and the error is set on the
        // surrounding TextInputLayout rather than on the EditText.
        assertEquals(contact.getString(R.string.pleaseAddValidEmail_st), ((TextInputLayout) contact.findViewById(R.id.emailInput)).getError());
        email.setText("sara@mail.example");
        contact.findViewById(R.id.sendButton).performClick();
        // The server's log line carries the member's mobile, the email and the message, so this
        // one check proves all three were sent.
        waitUntil(() -> server.log().contains("Contact message from +962791000011 <sara@mail.example>: Do you roast decaf?"));
        // Polls because the reply arrives asynchronously; contentEquals compares the string
        // against the dialog's CharSequence without converting it.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView() != null
                && contact.getString(R.string.thanksWeWillContact_st).contentEquals(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText()));
        // A successful send clears the message field.
        assertEquals("", message.getText().toString());
        contact.findViewById(R.id.CallImage).performClick();
        Intent dial = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+96265000000", dial.getDataString());
        contact.findViewById(R.id.WhatsAppImage).performClick();
        // The empty text= parameter opens the chat with no prefilled message.
        assertEquals("https://api.whatsapp.com/send?phone=962790000001&text=", shadowOf(contact).getNextStartedActivity().getDataString());
    }

    @Test
    public void inviteConnectRateAndWebsite() {
        JsonObject m = member("+962791000012");
        Master master = signedIn(m);
        InviteFriends invite = open(master, 3, InviteFriends.class);
        TextView code = invite.findViewById(R.id.codeText);
        waitUntil(() -> m.get("UserCode").getAsString().contentEquals(code.getText()));
        invite.findViewById(R.id.shareButton).performClick();
        // The share button starts a chooser, and the real share intent travels inside the
        // chooser's EXTRA_INTENT extra.
        Intent share = shadowOf(invite).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(m.get("UserCode").getAsString()));

        TextView connect = open(master, 5, ConnectWithUs.class).findViewById(R.id.connectText);
        // The text is filled asynchronously, so the prefix is polled rather than read once.
        waitUntil(() -> connect.getText().toString().startsWith("Follow us: "));

        // Row 6 starts the store intent for this package directly, with no dialog in between.
        assertEquals("market://details?id=com.torremex.www.maroufcoffee", tap(master, 6).getDataString());

        // Row 8 starts no activity but shows a dialog; tapping its website text opens a VIEW
        // intent and closes the dialog.
        assertNull(tap(master, 8));
        Dialog website = ShadowDialog.getLatestDialog();
        website.findViewById(R.id.websiteText).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(master).getNextStartedActivity().getAction());
        assertFalse(website.isShowing());
    }

    @Test
    public void languageSwitchTellsTheServerSavesItAndRestartsThroughSplash() {
        Master master = signedIn(member("+962791000013"));
        ChangeLanguageSettings change = open(master, 7, ChangeLanguageSettings.class);
        change.findViewById(R.id.arabicButton).performClick();
        Splash splash = next(change, Splash.class);
        // When signed in, the choice is sent as languageId=1 for Arabic, saved in preferences,
        // applied to the default locale and mirrored as UserLanguageValue 1.
        assertTrue(server.log().contains("PUT /Profile/UpdateLanguage?languageId=1 -> 200"));
        assertEquals("ar", UtilityHelper.getPref("UserLanguage", splash));
        assertEquals("ar", Locale.getDefault().getLanguage());
        assertEquals(1, GlobalConstants.UserLanguageValue);
        // The Home string resolves in Arabic in the Master that Splash leads to, so the restart
        // picked up the new locale.
        assertEquals("الرئيسية", next(splash, Master.class).getString(R.string.Home_st));
    }

    @Test
    public void guestIsAskedToSignUpAndSwitchesLanguageWithoutTheServer() {
        // With no saved session, Master runs as a guest.
        Master master = start(Master.class, new Intent());
        // For a guest, rows 1 to 4 start nothing; each shows a dialog, which is dismissed before
        // the next tap.
        for (int position : new int[]{1, 2, 3, 4}) {
            assertNull(tap(master, position));
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().dismiss();
        }
        // Starting from Arabic makes the English button a real change.
        GlobalConstants.UserLanguage = "ar";
        ChangeLanguageSettings change = open(master, 7, ChangeLanguageSettings.class);
        change.findViewById(R.id.englishButton).performClick();
        Splash splash = next(change, Splash.class);
        assertEquals("en", UtilityHelper.getPref("UserLanguage", splash));
        assertEquals("en", Locale.getDefault().getLanguage());
        // English maps to UserLanguageValue 2, against 1 for Arabic in the signed-in test.
        assertEquals(2, GlobalConstants.UserLanguageValue);
        // Without a session the switch is only stored locally, so no UpdateLanguage request may
        // appear in the log.
        assertFalse(server.log().stream().anyMatch(l -> l.contains("UpdateLanguage")));
    }
}
