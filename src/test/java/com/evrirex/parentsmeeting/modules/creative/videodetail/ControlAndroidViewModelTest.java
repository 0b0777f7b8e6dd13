package com.evrirex.parentsmeeting.modules.creative.videodetail;

import static org.junit.Assert.assertSame;

import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.evrirex.parentsmeeting.modules.creative.videodetail.store.ControlAndroidViewModel;
import com.evrirex.parentsmeeting.modules.creative.videodetail.ui.widget.BottomTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The video detail's bottom-bar view model outlives its page: a page recreated by a configuration
 * change inits it again (NewBottom), and the tabs' pop windows are then the new page's.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlAndroidViewModelTest {

    @Test
    public void aRecreatedPageGetsPopWindowsOfItsOwn() {
        ActivityController<FragmentActivity> page = Robolectric.buildActivity(FragmentActivity.class).setup();
        ControlAndroidViewModel model = ViewModelProviders.of(page.get()).get(ControlAndroidViewModel.class);
        model.init(page.get(), new FrameLayout(page.get()), null);
        page.recreate();
        assertSame(model, ViewModelProviders.of(page.get()).get(ControlAndroidViewModel.class));
        model.init(page.get(), new FrameLayout(page.get()), null);
        for (BottomTab tab : model.getAllList()) {
            assertSame(page.get(), tab.getPopWindowShowDelegate().getRootView().getContext());
        }
        page.pause().stop().destroy();
    }
}
