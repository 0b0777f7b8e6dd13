/*
 * Checks that RatioImageView recomputes its height when its ratio changes after the first layout
 * pass.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.widget.RatioImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The ratio image: a new ratio on a view already laid out gives it the height of that ratio.
 */
@RunWith(RobolectricTestRunner.class)
public class RatioImageViewTest {

    @Test
    public void aNewRatioResizesAViewAlreadyLaidOut() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        RatioImageView image = new RatioImageView(activity);
        // Width comes from the 400 px layout params and height follows the ratio: 400 / 2 gives
        // the 200 asserted below.
        image.setRatio(2);
        content.addView(image, new FrameLayout.LayoutParams(400, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(content);
        // Idling the main looper runs the pending layout pass, so getHeight reflects the measured
        // size.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(200, image.getHeight());

        image.setRatio(1);
        shadowOf(Looper.getMainLooper()).idle();
        // With ratio 1 the same 400 px width yields 400; the second idle is what lets the relayout
        // after setRatio run.
        assertEquals(400, image.getHeight());
    }
}
