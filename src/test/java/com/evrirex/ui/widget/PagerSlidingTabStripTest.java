/*
 * Checks that PagerSlidingTabStrip builds one tab per page title of its ViewPager and that
 * clicking a tab switches the pager's page. The test sets up a three-page adapter, places the
 * strip above the pager, links them with setViewPager and registers a page change listener on the
 * strip. After a click it checks the current item, that the listener heard the selection, and that
 * the selected tab is bold.
 */
package com.evrirex.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PagerSlidingTabStripTest {

    @Test
    public void tabsFollowPagerTitlesAndClicksSwitchPages() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The tabs take their text from getPageTitle, so tab i should read titles[i].
        final String[] titles = {"全部", "直播", "录播"};
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Each page is an empty View added to the container and returned as its own key,
                // which isViewFromObject then matches by identity.
                View v = new View(container.getContext());
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        PagerSlidingTabStrip strip = new PagerSlidingTabStrip(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // -1 is MATCH_PARENT, so the strip fills the width at 120 px tall, with the pager below it
        // at 600 px.
        root.addView(strip, new LinearLayout.LayoutParams(-1, 120));
        root.addView(pager, new LinearLayout.LayoutParams(-1, 600));
        activity.setContentView(root);
        // Turns on bold text for the selected tab, which the last assert checks.
        strip.setSelectedBold(true);
        strip.setViewPager(pager);
        final int[] selected = {-1};
        // The listener is set on the strip, not on the pager; the assert on selected shows that
        // the strip passes page selections on to it.
        strip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected[0] = position;
            }
        });
        // Runs queued layout work so the tabs exist before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        // The strip's first child holds the tabs in page order, so child 1 carries the second
        // title.
        LinearLayout tabs = (LinearLayout) strip.getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        assertEquals("直播", ((TextView) tabs.getChildAt(1)).getText().toString());
        // Clicking the third tab moves the pager to page 2, and idle lets that page change reach
        // the listener.
        tabs.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, selected[0]);
        assertEquals(Typeface.BOLD, ((TextView) tabs.getChildAt(2)).getTypeface().getStyle());
    }
}
