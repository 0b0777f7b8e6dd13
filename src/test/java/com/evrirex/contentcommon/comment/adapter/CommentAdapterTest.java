/*
 * Checks the delete confirmation message of CommentAdapter by calling its private showDeleteDialog
 * through reflection, twice on one adapter. The first dialog is dismissed; the second, for the
 * image comment, must show the task-record warning, so whatever the first call left behind must
 * not hide it.
 */
package com.evrirex.contentcommon.comment.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.contentcommon.comment.entity.CommentListBean;
import com.evrirex.contentcommon.comment.store.CommentType;
import com.evrirex.ui.component.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * The delete confirmation of a comment list: deleting an image comment (management type 1) warns
 * that its task record goes too, even after a plain comment of the same list was deleted first.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentAdapterTest {

    @Test
    public void imageCommentDeletedAfterAPlainOneWarnsOfItsTaskRecord() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        CommentAdapter adapter = new CommentAdapter(new ArrayList<CommentListBean>(), "9001", CommentType.COMMENT_LIST);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        adapter.onCreateViewHolder(list, 0);
        // The parameter types (int, int, int, boolean, int) must match the private method exactly,
        // or getDeclaredMethod throws NoSuchMethodException.
        Method showDeleteDialog = CommentAdapter.class.getDeclaredMethod("showDeleteDialog",
                int.class, int.class, int.class, boolean.class, int.class);
        showDeleteDialog.setAccessible(true);

        // The first dialog is dismissed so that getLatestDialog after the second call returns the
        // new one.
        showDeleteDialog.invoke(adapter, 1, 0, 0, false, 0);
        ShadowDialog.getLatestDialog().dismiss();
        showDeleteDialog.invoke(adapter, 2, 1, 0, false, 1);
        // Runs the posted work so the second dialog's message is laid out before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The message id comes from the ui component's R, where the dialog layout's ids are
        // generated.
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_vcdialog_message);
        assertTrue(message.isShown());
        assertEquals("删除后，该任务记录将同步删除，需重新提交", message.getText().toString());
        // Called once the check has passed, after both dialogs were shown.
        adapter.onDestroy();
    }
}
