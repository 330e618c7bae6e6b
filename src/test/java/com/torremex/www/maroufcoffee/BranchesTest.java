package com.torremex.www.maroufcoffee;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.torremex.www.maroufcoffee.branches.BranchDetails;

import org.junit.Test;

public class BranchesTest extends MemberTestBase {

    /** The Branches tab of Master, once it shows this many branches. */
    private ListView branches(Master master, int rows) {
        ((ViewPager) master.findViewById(R.id.viewpager)).setCurrentItem(1);
        waitUntil(() -> master.findViewById(R.id.listview) != null);
        ListView list = master.findViewById(R.id.listview);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    @Test
    public void listOpensDetailsWithMapAndCall() {
        Master master = signedIn(member("+962791000021"));
        ListView list = branches(master, 3);
        list.performItemClick(null, 0, 0);
        BranchDetails details = next(master, BranchDetails.class);
        TextView title = details.findViewById(R.id.txtTitle);
        waitUntil(() -> "Abdoun".contentEquals(title.getText()));
        assertEquals("Every day 7:00 - 23:00", ((TextView) details.findViewById(R.id.OpeningText)).getText().toString());
        assertEquals("Abdoun Circle, Amman", ((TextView) details.findViewById(R.id.AddressText)).getText().toString());
        assertEquals(View.VISIBLE, details.findViewById(R.id.rightArrow).getVisibility());
        details.findViewById(R.id.LocationImage).performClick();
        assertEquals("http://maps.google.com/maps?q=loc:31.9497,35.882 (Abdoun)", shadowOf(details).getNextStartedActivity().getDataString());
        details.findViewById(R.id.CallImage).performClick();
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+96265000001", dial.getDataString());
    }

    @Test
    public void listComesFromTheCacheWhenTheServerIsDown() {
        Master master = start(Master.class, new Intent());
        branches(master, 3);
        server.stop();
        branches(start(Master.class, new Intent()), 3);
    }
}
