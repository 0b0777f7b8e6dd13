/*
 * Builds an XesShareView over a FragmentActivity for a picture share, shows it, and checks that it
 * attaches itself to the activity's content frame with a grid of one item per selected scene. It
 * then checks that tapping the save item reports success through the listener.
 * ShadowLooper.idleMainLooper runs any main-thread tasks posted by show() and by the click before
 * each group of asserts.
 */
package com.evrirex.lib.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.share.listener.XesShareListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The in-page share bar of the report pages, under the app's own Application.
 */
@RunWith(RobolectricTestRunner.class)
public class XesShareViewTest {

    @Test
    public void barShowsTheScenesItemsAndSavesThePicture() throws Exception {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        File picture = new File(activity.getCacheDir(), "report.jpg");
        // Writes a small file so that the imageLocalPath set on the entity points to a picture
        // that exists.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3});
        }
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.setShareType(2);
        // WeChat and "save picture".
        shareEntity.setShareScene(0x01 | 0x20);
        shareEntity.setImageLocalPath(picture.getAbsolutePath());
        // Collects the share types passed to onSuccess. The last assert expects exactly one call,
        // with the value 6.
        final List<Integer> shared = new ArrayList<>();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The 3 passed here comes back as the grid's column count in the assert below.
        XesShareView shareView = new XesShareView(activity, shareEntity, "wx", "qq", params, 3, new XesShareListener() {
            @Override
            public void onSuccess(int shareType) {
                shared.add(shareType);
            }

            @Override
            public void onCancel(int shareType) {
            }

            @Override
            public void onFailed(int shareType) {
            }
        });
        shareView.show();
        ShadowLooper.idleMainLooper();

        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(content, shareView.getParent());
        GridView grid = (GridView) shareView.getChildAt(0);
        assertEquals(3, grid.getNumColumns());
        // Two scene bits set give two grid items, and position 1 holds the save-picture item.
        assertEquals(2, grid.getAdapter().getCount());
        View saveItem = grid.getAdapter().getView(1, null, grid);
        assertEquals("保存图片", ((TextView) saveItem.findViewById(R.id.tv_item_share_title)).getText().toString());

        // performItemClick with position 1 and id 1 fires the grid's item listener as a tap would.
        grid.performItemClick(saveItem, 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals("[6]", shared.toString());
    }
}
