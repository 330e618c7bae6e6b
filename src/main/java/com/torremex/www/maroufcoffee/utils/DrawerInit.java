/*
 * Builds the navigation drawer on a given activity and toolbar, and decides what each click does.
 * Nine fixed items are added in order, so a clicked row's list position (0 to 8) equals its
 * identifier. The click listener switches on that position. Most positions start an activity, but
 * profile, orders, invite and contact first need a session token and otherwise show a sign-up
 * dialog. Rating opens the store listing, and the last entry only shows a website dialog. The
 * constructor just stores its arguments, so initDrawer must be called to build and return the
 * drawer.
 */
package com.torremex.www.maroufcoffee.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.torremex.www.maroufcoffee.ChangeLanguageSettings;
import com.torremex.www.maroufcoffee.ConnectWithUs;
import com.torremex.www.maroufcoffee.ContactUs;
import com.torremex.www.maroufcoffee.InviteFriends;
import com.torremex.www.maroufcoffee.Master;
import com.torremex.www.maroufcoffee.ProfileActivity;
import com.torremex.www.maroufcoffee.R;
import com.torremex.www.maroufcoffee.ordering.OrderHistory;

import java.lang.ref.WeakReference;

public class DrawerInit {

    /**
     * Replaced by the drawer built in initDrawer, so the value passed to the constructor only
     * lasts until that call.
     */
    private Drawer drawer;
    /**
     * Shared across clicks: each handled position either assigns a fresh intent here or returns
     * before this field is read.
     */
    private Intent myIntent;
    /**
     * Handed to the builder as the item to show as selected; since identifiers match positions
     * here, 0 is home and 8 the developer entry.
     */
    private int selectedItem;

    //Main Window
    private PrimaryDrawerItem FragmentsHolder = new PrimaryDrawerItem().withName(R.string.app_name)
            .withIdentifier(0)
            .withSelectedColorRes(R.color.drawerSelectedColor)
            .withIcon(R.drawable.drawer_home_icon)
            .withTextColorRes(R.color.white).withSelectedTextColorRes(R.color.white);

    //MyProfile
    private PrimaryDrawerItem profile = new PrimaryDrawerItem().withName(R.string.MyProfile_st)
            .withIdentifier(1)
            .withSelectedColorRes(R.color.drawerSelectedColor)
            .withIcon(R.drawable.drawer_profile)
            .withTextColorRes(R.color.white).withSelectedTextColorRes(R.color.white);
    //OrderHistory
    private PrimaryDrawerItem orderHistory = new PrimaryDrawerItem().withName(R.string.MyOrders_st)
            .withIdentifier(2)
            .withSelectedColorRes(R.color.drawerSelectedColor)
            .withIcon(R.drawable.drawer_order_icon)
            .withTextColorRes(R.color.white).withSelectedTextColorRes(R.color.white);
    //Invite Friends
    private PrimaryDrawerItem inviteFriends = new PrimaryDrawerItem().withName(R.string.InviteFriends_st)
            .withIdentifier(3)
            .withSelectedColorRes(R.color.drawerSelectedColor)
            .withIcon(R.drawable.invite)
            .withTextColorRes(R.color.white).withSelectedTextColorRes(R.color.white);

    //Contact Us
    private PrimaryDrawerItem contactUs = new PrimaryDrawerItem().withName(R.string.ContactUs_st)
            .withIdentifier(4)
            .withSelectedColorRes(R.color.drawerSelectedColor)
            .withIcon(R.drawable.contact_drawer)
            .withTextColorRes(R.color.white).withSelectedTextColorRes(R.color.white);

    //Connect With Us
    private PrimaryDrawerItem connectWithUs = new PrimaryDrawerItem().withName(R.string.ConnectWithUs_st)
            .withIdentifier(5)
            .withSelectedColorRes(R.color.drawerSelectedColor)
            .withIcon(R.drawable.connect_drawer)
            .withTextColorRes(R.color.white).withSelectedTextColorRes(R.color.white);

    //Rate Our App
    private PrimaryDrawerItem rateOurApp = new PrimaryDrawerItem().withName(R.string.RateOurApp_st)
            .withIdentifier(6)
            .withSelectedColorRes(R.color.drawerSelectedColor)
            .withIcon(R.drawable.playstore_white)
            .withTextColorRes(R.color.white).withSelectedTextColorRes(R.color.white);

    /**
     * Position 7, the only entry after the rating item that still opens an activity.
     */
    private PrimaryDrawerItem Language = new PrimaryDrawerItem().withName(R.string.Language_st)
            .withIdentifier(7)
            .withSelectedColorRes(R.color.drawerSelectedColor)
            .withIcon(R.drawable.drawer_language)
            .withTextColorRes(R.color.white).withSelectedTextColorRes(R.color.white);

    /**
     * Last row, position 8: it starts no activity and only shows the website dialog.
     */
    private PrimaryDrawerItem developedBy = new PrimaryDrawerItem().withName(R.string.AppDeveloper_st)
            .withIdentifier(8)
            .withSelectedColorRes(R.color.drawerSelectedColor)
            .withIcon(R.drawable.drawer_developed)
            .withTextColorRes(R.color.white).withSelectedTextColorRes(R.color.white);



    public DrawerInit(Drawer drawer, int selectedItem) {
        this.selectedItem = selectedItem;
        this.drawer = drawer;
    }

    /**
     * Installs the items in their fixed order, attaches the click routing, stores the built drawer
     * in the field and returns it. The listener keeps the activity and uses it for every intent
     * and dialog.
     */
    public Drawer initDrawer(final Activity activity, Toolbar toolbar) {

        drawer = new DrawerBuilder()
                .withActivity(activity)
                .withSliderBackgroundColorRes(R.color.drawerbackLoli)
                .withToolbar(toolbar)
                .withActionBarDrawerToggleAnimated(true)
                .addDrawerItems(
                        //  main menu
                        FragmentsHolder.withSetSelected(true),
                        profile,
                        orderHistory,
                        inviteFriends,
                        contactUs,
                        connectWithUs,
                        rateOurApp,
                        Language,
                        developedBy

                ).withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {

                        // Routing is by position, not by drawerItem's identifier, so reordering
                        // the addDrawerItems list changes which screen each row opens.
                        switch (position) {
                            case 0://ORDER & Fragments
                                myIntent = new Intent(activity, Master.class);
                                break;
                            case 1://MY PROFILE
                                // A null session token means no signed-in user: the sign-up dialog
                                // gets a weak reference to the activity and no screen opens. The
                                // same check guards positions 2, 3 and 4.
                                if (GlobalConstants.SessionToken == null) {
                                    Dialogs.signUpDialog(new WeakReference<Activity>(activity));
                                    return false;
                                }
                                myIntent = new Intent(activity, ProfileActivity.class);
                                break;
                            case 2: //ORDER HISTORY
                                if (GlobalConstants.SessionToken == null) {
                                    Dialogs.signUpDialog(new WeakReference<Activity>(activity));
                                    return false;
                                }
                                myIntent = new Intent(activity, OrderHistory.class);
                                break;
                            case 3: //INVITE FRIENDS
                                if (GlobalConstants.SessionToken == null) {
                                    Dialogs.signUpDialog(new WeakReference<Activity>(activity));
                                    return false;
                                }
                                myIntent = new Intent(activity, InviteFriends.class);
                                break;
                            case 4: //Contact us
                                if (GlobalConstants.SessionToken == null) {
                                    Dialogs.signUpDialog(new WeakReference<Activity>(activity));
                                    return false;
                                }
                                myIntent = new Intent(activity, ContactUs.class);
                                break;
                            // Positions 0, 5 and 7 open their screens without any session check.
                            case 5: //CONNECTWIH US
                                myIntent = new Intent(activity, ConnectWithUs.class);
                                break;
                            // Positions 6 and 8 have no case here and fall through to the checks
                            // below.
                            case 7:
                                myIntent = new Intent(activity, ChangeLanguageSettings.class);
                                break;
                        }
                        // Returning here before myIntent is read means an intent left over from an
                        // earlier click is not started again.
                        if (position == 8) {
                            Dialogs.websiteDialog(activity);
                            return false;
                        }
                        if (position == 6) {
                            final String appPackageName = activity.getPackageName(); // getPackageName() from Context or Activity object
                            try {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException anfe) {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                            // Returns without reading myIntent, for the same reason as the website
                            // entry.
                            return false;
                        }
                        if (myIntent != null) {
                            // setFlags replaces any earlier flags; REORDER_TO_FRONT brings an
                            // existing instance of the target to the front instead of stacking a
                            // second copy.
                            myIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            // For home only, CLEAR_TOP is added so activities above an existing
                            // Master are finished and nothing stays on top of it.
                            if (position == 0)
                                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            activity.startActivity(myIntent);
                        }
                        // Every path returns false, leaving the click to the drawer library's
                        // default handling.
                        return false;
                    }
                })
                .withSelectedItem(selectedItem)
                .build();

        // Passing null removes the shadow the drawer layout would draw over the content from the
        // start edge.
        drawer.getDrawerLayout().setDrawerShadow(null, Gravity.START);
        return drawer;
    }
}
