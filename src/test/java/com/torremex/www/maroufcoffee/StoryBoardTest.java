/*
 * Checks the story shown on first launch: it has five pages, Next is hidden on the last page, and
 * GoToApp leads to SignUp. A second launch without a session skips the story and opens SignUp
 * directly.
 */
package com.torremex.www.maroufcoffee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.torremex.www.maroufcoffee.storyboard.StoryBoardActivty;

import org.junit.Test;

public class StoryBoardTest extends MemberTestBase {

    @Test
    public void firstLaunchShowsFivePagesThenSignUp() {
        StoryBoardActivty story = next(launch(), StoryBoardActivty.class);
        assertEquals(5, ((ViewPager) story.findViewById(R.id.storyBoardSlider)).getAdapter().getCount());
        // Four taps on Next move from page one to page five.
        for (int page = 1; page < 5; page++) story.findViewById(R.id.Next).performClick();
        assertEquals(View.GONE, story.findViewById(R.id.Next).getVisibility());
        story.findViewById(R.id.GoToApp).performClick();
        assertNotNull(next(story, SignUp.class));
    }

    @Test
    public void laterLaunchWithoutSessionGoesStraightToSignUp() {
        next(launch(), StoryBoardActivty.class);
        assertNotNull(next(launch(), SignUp.class));
    }
}
