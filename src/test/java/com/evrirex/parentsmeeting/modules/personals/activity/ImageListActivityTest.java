/*
 * Opens ImageListActivity with a three-picture list and a start index. It then checks the
 * ViewPager's position and the title's "position/count" text, both before and after paging.
 */
package com.evrirex.parentsmeeting.modules.personals.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evrirex.parentsmeeting.modules.personals.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The big picture list (/personals/bigimagelist): opens at the picture it is given and counts the
 * pictures in its title as they are paged.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageListActivityTest {

    @Test
    public void opensAtTheGivenPictureAndCountsThePages() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageListActivity.class);
        intent.putStringArrayListExtra("imagelist", new ArrayList<>(Arrays.asList("a.jpg", "b.jpg", "c.jpg")));
        // The start index is zero-based, so 1 is b.jpg, which the title shows as 1 + 1 = 2 of 3.
        intent.putExtra("currentPostion", 1);
        ImageListActivity activity = Robolectric.buildActivity(ImageListActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.tv_title_bar_content);
        ViewPager pager = activity.findViewById(R.id.vpf_image_list_content);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", title.getText().toString());
        // The title must change without any looper idle: index 2 reads as 2 + 1 = 3 of 3.
        pager.setCurrentItem(2);
        assertEquals("3/3", title.getText().toString());
    }
}
