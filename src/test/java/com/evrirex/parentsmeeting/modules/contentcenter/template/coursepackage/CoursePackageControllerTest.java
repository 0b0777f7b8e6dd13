/*
 * Checks that a course package card view reused for new data drops the pages left from its
 * previous binding. The same view is bound twice, first with two empty packages and then with
 * none. The pager adapter's count must then be zero.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.coursepackage;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoursePackageControllerTest {

    /** 复用的卡片绑上没有课程包的数据，不再留着上一张卡片的页 */
    @Test
    public void aCardReboundWithNoPackagesShowsNoPages() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoursePackageController controller = new CoursePackageController(activity);
        View card = controller.onCreateView(activity, new FrameLayout(activity));
        Gson gson = new Gson();
        // The first binding gives the card two pages from two empty package items.
        controller.onBindData(card, gson.fromJson("{\"itemList\":[{},{}]}", CoursePackageEntity.class), 0);

        // Rebinding the same view with an empty list models a recycled card.
        controller.onBindData(card, gson.fromJson("{\"itemList\":[]}", CoursePackageEntity.class), 0);

        // Counts the pager adapter's pages after the second binding.
        assertEquals(0, ((ViewPager) card.findViewById(R.id.vpPackage)).getAdapter().getCount());
    }
}
