package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.lightanswer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The light choice's true/false option (style 2): the page closing while its result animation runs
 * cancels the animation's stages, and no reward shows afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class LightAnswerViewTest {

    @Test
    public void closingDuringTheResultAnimationCancelsItsStages() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LightAnswerView option = new LightAnswerView(activity);
        activity.setContentView(option);
        option.setAnswerInfo(0, 2, "1");
        option.showResultStatus(true, 5, 3);

        option.onDestroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // the gold row keeps only its icon and plus: no amount was added after the close
        assertEquals(2, ((ViewGroup) option.findViewById(R.id.tv_light_answer_gold)).getChildCount());
    }
}
