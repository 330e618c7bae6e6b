/*
 * Drives the Branches tab of Master against the stub server. It covers opening details, falling
 * back to cached branches, and paging more rows in as the list is scrolled to its end. Failures
 * come from stopping the server, hiding the network from ConnectivityManager, or editing the
 * server's data so one page answers 500. Each test then checks the rows the list keeps.
 */
package com.torremex.www.maroufcoffee;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torremex.www.maroufcoffee.branches.BranchDetails;

import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.util.function.Consumer;

import maroufserver.StubServer;

public class BranchesTest extends MemberTestBase {

    /** The Branches tab of Master, once it shows this many branches. */
    private ListView branches(Master master, int rows) {
        ((ViewPager) master.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The list exists only once the tab's fragment has built its view, so it is looked up
        // after this wait.
        waitUntil(() -> master.findViewById(R.id.listview) != null);
        ListView list = master.findViewById(R.id.listview);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    /** Scrolls to the top, then down to the last row, as a user looking for more branches does. */
    private void scrollDown(ListView list) {
        // Going to the top first means each call makes a fresh move to the last row, even if the
        // list already ended there.
        list.setSelection(0);
        waitUntil(() -> list.getFirstVisiblePosition() == 0);
        int last = list.getCount() - 1;
        list.setSelection(last);
        waitUntil(() -> list.getLastVisiblePosition() >= last);
    }

    private static View spinner(ListView list) {
        return ((View) list.getParent()).findViewById(R.id.progressBar);
    }

    @Test
    public void listOpensDetailsWithMapAndCall() {
        Master master = signedIn(member("+962791000021"));
        ListView list = branches(master, 3);
        list.performItemClick(null, 0, 0);
        BranchDetails details = next(master, BranchDetails.class);
        TextView title = details.findViewById(R.id.txtTitle);
        // The details fill in asynchronously, so the other fields are read only once the title is
        // set.
        waitUntil(() -> "Abdoun".contentEquals(title.getText()));
        assertEquals("Every day 7:00 - 23:00", ((TextView) details.findViewById(R.id.OpeningText)).getText().toString());
        assertEquals("Abdoun Circle, Amman", ((TextView) details.findViewById(R.id.AddressText)).getText().toString());
        assertEquals(View.VISIBLE, details.findViewById(R.id.rightArrow).getVisibility());
        details.findViewById(R.id.LocationImage).performClick();
        // The map link carries the latitude, the longitude and the branch name.
        assertEquals("http://maps.google.com/maps?q=loc:31.9497,35.882 (Abdoun)", shadowOf(details).getNextStartedActivity().getDataString());
        details.findViewById(R.id.CallImage).performClick();
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // This is a dial intent, so the number is only shown, not called.
        assertEquals("tel:+96265000001", dial.getDataString());
    }

    @Test
    public void listComesFromTheCacheWhenTheServerIsDown() {
        Master master = start(Master.class, new Intent());
        branches(master, 3);
        // With the server stopped, the second Master can get its three rows only from what the
        // first one cached.
        server.stop();
        branches(start(Master.class, new Intent()), 3);
    }

    @Test
    public void cachedBranchesStayWhenTheServerListsNone() {
        branches(start(Master.class, new Intent()), 3);
        // The server now lists no branches, while the cache still holds three.
        server.edit(d -> d.add("Branches", new JsonArray()));
        Master master = start(Master.class, new Intent());
        ListView list = branches(master, 3);
        // Two requests for page 1, one per Master, plus a hidden spinner mean the empty reply has
        // been handled before the row is tapped.
        waitUntil(() -> server.log().stream().filter(l -> l.startsWith("GET /Branch/GetBranches?merchantId=1&pageNumber=1 ")).count() == 2
                && spinner(list).getVisibility() == View.GONE);
        list.performItemClick(null, 0, 0);
        assertEquals("Abdoun", shadowOf(master).getNextStartedActivity().getStringExtra("Title"));
    }

    @Test
    public void aRecreatedListStartsAgainFromPageOne() {
        // At two per page, the three branches fill pages 1 and 2, so page 3 comes back empty.
        server.edit(d -> d.addProperty("PageSize", 2));
        Master master = start(Master.class, new Intent());
        ListView list = branches(master, 3);
        scrollDown(list); // page 3 is empty: the end of the list
        waitUntil(() -> server.log().contains("GET /Branch/GetBranches?merchantId=1&pageNumber=3 -> 200") && spinner(list).getVisibility() == View.GONE);
        FragmentManager fm = master.getSupportFragmentManager();
        Fragment tab = fm.findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
        // Detaching and attaching rebuilds the tab's view. It must show three rows again, not an
        // empty or doubled list.
        fm.beginTransaction().detach(tab).commitNow(); // as a pager does with a page it no longer keeps
        fm.beginTransaction().attach(tab).commitNow();
        branches(master, 3);
    }

    @Test
    public void aPageThatFailedLoadsOnTheNextScroll() {
        Consumer<JsonObject> tenBranches = d -> {
            d.addProperty("PageSize", 3);
            JsonArray b = d.getAsJsonArray("Branches");
            // Seven copies of branches 0, 1, 2, 0, 1, 2, 0 make ten in all, which at three per
            // page gives pages of 3, 3, 3 and 1.
            for (int i = 0; i < 7; i++) b.add(b.get(i % 3).deepCopy());
        };
        server.edit(tenBranches);
        Master master = start(Master.class, new Intent());
        ListView list = branches(master, 3);
        ConnectivityManager cm = (ConnectivityManager) master.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager net = shadowOf(cm);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, Connectivity.isConnected returns false.
        net.setActiveNetworkInfo(null);
        scrollDown(list); // offline: no page is asked for
        net.setActiveNetworkInfo(online);
        scrollDown(list);
        waitUntil(() -> list.getCount() == 6);
        // The restarted server keeps this port, so the URL the app already uses reaches it again.
        int port = server.port();
        server.stop();
        scrollDown(list); // the request fails
        waitUntil(() -> spinner(list).getVisibility() == View.GONE);
        server = StubServer.start(port);
        // The new server starts from its own data, so the ten branches are set up again.
        server.edit(tenBranches);
        scrollDown(list);
        waitUntil(() -> list.getCount() == 9);
        // Index 9 is the tenth branch, the only one on page 4.
        server.edit(d -> d.getAsJsonArray("Branches").get(9).getAsJsonObject().remove("Images")); // the server fails on page 4
        scrollDown(list);
        waitUntil(() -> server.log().contains("GET /Branch/GetBranches?merchantId=1&pageNumber=4 -> 500") && spinner(list).getVisibility() == View.GONE);
        // Images copied from branch 0 restore the tenth branch, so the next scroll loads page 4.
        server.edit(d -> { JsonArray b = d.getAsJsonArray("Branches"); b.get(9).getAsJsonObject().add("Images", b.get(0).getAsJsonObject().get("Images")); });
        scrollDown(list);
        waitUntil(() -> list.getCount() == 10);
    }
}
