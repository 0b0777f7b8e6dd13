/*
 * Drives DataLoadManager and PageDataLoadManager through the states of a DataLoadEntity and checks
 * the DataLoadView they place in a host FrameLayout. Each page test makes an Activity whose
 * content is a FrameLayout with GROUP_ID and builds an entity naming that id. It then passes the
 * entity right after a state call such as beginLoading, webDataError, dataIsEmpty or
 * webDataSuccess, and the manager shows loading, error, empty or content. Page states are read
 * back by finding the DataLoadView among the group's children, while the lock-loading case is read
 * through the latest dialog.
 */
package com.evrirex.ui.dataload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrirex.ui.component.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DataLoadManagerTest {

    /**
     * Id given to the host group; the entities point at their container by this id.
     */
    private static final int GROUP_ID = 0x7f0f0001;

    /**
     * The one-element array hands the created group back to the caller along with the returned
     * Activity.
     */
    private Activity activityWithGroup(FrameLayout[] group) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        group[0] = new FrameLayout(activity);
        group[0].setId(GROUP_ID);
        activity.setContentView(group[0]);
        return activity;
    }

    /**
     * Returns the first direct child that is a DataLoadView, or null when the manager has added
     * none; deeper descendants are not searched.
     */
    private DataLoadView dataLoadView(FrameLayout group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof DataLoadView) {
                return (DataLoadView) group.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void pageLoadingSwitchesBetweenLoadingErrorEmptyAndContent() {
        FrameLayout[] group = new FrameLayout[1];
        Activity activity = activityWithGroup(group);
        final int[] refreshed = {0};
        // The error view's refresh button runs this runnable, and the counter proves that a click
        // reached it.
        DataLoadEntity entity = new DataLoadEntity(GROUP_ID, 1).setRunableRefresh(new Runnable() {
            @Override
            public void run() {
                refreshed[0]++;
            }
        });

        // A new manager is made for each state change while the same entity and activity are
        // reused. The view found here is checked again after later states, which shows that one
        // view is reused throughout.
        DataLoadManager.newInstance().loadDataStyle(activity, entity.beginLoading());
        DataLoadView view = dataLoadView(group[0]);
        assertNotNull(view);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertTrue(((XesCommonLoadingView) view.findViewById(R.id.xes_comm_load_view)).isLoading());

        DataLoadManager.newInstance().loadDataStyle(activity, entity.webDataError("server busy"));
        // In the error state the loading widget is gone from the view, and the tip shows the
        // message passed to webDataError.
        assertNull(view.findViewById(R.id.xes_comm_load_view));
        TextView tip = view.findViewById(R.id.tv_error_center_refresh_tip);
        assertEquals("server busy", tip.getText().toString());
        view.findViewById(R.id.btn_error_refresh).performClick();
        assertEquals(1, refreshed[0]);

        // The empty state keeps the view visible but hides the refresh button, so no retry is
        // offered.
        DataLoadManager.newInstance().loadDataStyle(activity, entity.dataIsEmpty());
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.btn_error_refresh).getVisibility());

        DataLoadManager.newInstance().loadDataStyle(activity, entity.webDataSuccess());
        // Success hides the view instead of removing it: the group still holds exactly one child,
        // the DataLoadView added at the start.
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(1, group[0].getChildCount());
    }

    @Test
    public void progressTipUpdatesTheShownLoading() {
        FrameLayout[] group = new FrameLayout[1];
        Activity activity = activityWithGroup(group);
        DataLoadEntity entity = new DataLoadEntity(GROUP_ID, 1);
        DataLoadManager.newInstance().loadDataStyle(activity, entity.beginLoading());
        // The status is switched to progress before the tip is set, and the second call updates
        // the loading view that is already shown.
        entity.setCurrentLoadingStatus(DataLoadEntity.STATUS_PROGRESS);
        DataLoadManager.newInstance().loadDataStyle(activity, entity.setProgressTip("42%"));
        TextView tip = dataLoadView(group[0]).findViewById(R.id.tv_data_loading_tip);
        assertEquals("42%", tip.getText().toString());
        assertEquals(View.VISIBLE, tip.getVisibility());
    }

    @Test
    public void lockLoadingShowsAndDismissesDialog() {
        FrameLayout[] group = new FrameLayout[1];
        Activity activity = activityWithGroup(group);
        // An entity built from the Activity alone is in lock mode, which shows a dialog instead of
        // a view in the group.
        DataLoadEntity entity = new DataLoadEntity(activity);
        assertTrue(entity.isLockLoading());
        DataLoadManager.newInstance().loadDataStyle(activity, entity.beginLoading());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        DataLoadManager.newInstance().loadDataStyle(activity, entity.webDataError());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // In lock mode nothing is added to the group, so the lookup finds no DataLoadView.
        assertNull(dataLoadView(group[0]));
    }

    @Test
    public void pageEntityFindsItsGroupInsideTheRootView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The group sits one level below the root, so the entity has to search under the view it
        // is given to find GROUP_ID.
        FrameLayout root = new FrameLayout(activity);
        FrameLayout inner = new FrameLayout(activity);
        inner.setId(GROUP_ID);
        root.addView(inner);
        PageDataLoadEntity entity = new PageDataLoadEntity(root, GROUP_ID, 1).setDataIsEmptyTip(R.string.data_is_empty_tip_default);
        // PageDataLoadManager takes only the entity, which already carries the root view.
        PageDataLoadManager.newInstance().loadDataStyle(entity.dataIsEmpty());
        DataLoadView view = dataLoadView(inner);
        assertNotNull(view);
        TextView tip = view.findViewById(R.id.tv_error_center_refresh_tip);
        assertEquals(activity.getString(R.string.data_is_empty_tip_default), tip.getText().toString());
    }
}
