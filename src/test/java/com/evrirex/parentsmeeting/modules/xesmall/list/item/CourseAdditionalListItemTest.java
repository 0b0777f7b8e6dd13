/*
 * Binds one CourseAdditionalListItem twice: first to a buyable course with a reminder, then to one
 * without. It checks that the reminder row shown for the first course is hidden again for the
 * second. The course helper builds both courses, differing only in whether a reminder is set.
 */
package com.evrirex.parentsmeeting.modules.xesmall.list.item;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.ui.entity.coursecard.CourseListItemEntity;
import com.evrirex.ui.entity.coursecard.SaleStausEntity;
import com.evrirex.ui.entity.coursecard.SaletimesEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CourseAdditionalListItemTest {

    /**
     * The course has sale status type 1 with can-buy 1. A null reminder leaves saletimes unset
     * altogether rather than setting an empty reminder, which is the case the second bind relies
     * on.
     */
    private CourseListItemEntity course(String reminder) {
        CourseListItemEntity entity = new CourseListItemEntity();
        entity.setCourseName("思维提升课");
        SaleStausEntity saleStatus = new SaleStausEntity();
        saleStatus.setType(1);
        saleStatus.setIsCanBuy(1);
        entity.setSaleStatus(saleStatus);
        if (reminder != null) {
            SaletimesEntity saletimes = new SaletimesEntity();
            saletimes.setReminder(reminder);
            entity.setSaletimes(saletimes);
        }
        return entity;
    }

    @Test
    public void aBuyableCourseWithoutReminderShowsNoReminderRow() {
        // A bare activity is enough to build the item, since the config swaps in the plain
        // Application.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CourseAdditionalListItem item = new CourseAdditionalListItem(activity);
        // The reminder view is looked up once and reused across both binds, as a recycled cell
        // would keep it.
        TextView reminder = item.findViewById(R.id.tv_mall_addi_course_num);

        item.onBind(course("仅剩3个名额"));
        assertEquals(View.VISIBLE, reminder.getVisibility());
        assertEquals("仅剩3个名额", reminder.getText().toString());

        // The same cell bound again for a course with no reminder and not full.
        item.onBind(course(null));
        // GONE rather than INVISIBLE, so the cleared row takes no space in the cell.
        assertEquals(View.GONE, reminder.getVisibility());
    }
}
