/*
 * Shows a one-time tip dialog below a given window position. A lazily created singleton checks a
 * persisted flag, writes it, and then builds a title-less dialog. The dialog holds a padded white
 * TextView on a translucent black window, pinned to the top and pushed below the anchor, and
 * tapping the text dismisses it.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.R;

/**
 * 发现页的新手引导：在频道栏下方提示一次可以切换频道，点一下关闭，之后不再出现
 */
public class BeginnerGuideDialogManager {
    /**
     * The read and the write both pass this key with the same trailing 2, so both must change
     * together.
     */
    private static final String SP_GUIDE_SHOWN = "sp_follow_beginner_guide_shown";
    private static BeginnerGuideDialogManager instance;

    public static synchronized BeginnerGuideDialogManager getInstance() {
        if (instance == null) {
            instance = new BeginnerGuideDialogManager();
        }
        return instance;
    }

    /**
     * @param anchorY 频道栏中线在窗口中的纵坐标，引导显示在它下方
     */
    public void showDialog(Context context, int anchorY) {
        if (context == null || ShareDataManager.getInstance().getBoolean(SP_GUIDE_SHOWN, false, 2)) {
            return;
        }
        // The flag is written before showing, so the tip counts as seen even if the dialog never
        // appears.
        ShareDataManager.getInstance().put(SP_GUIDE_SHOWN, true, 2);
        final Dialog dialog = new Dialog(context);
        TextView tip = new TextView(context);
        tip.setText(R.string.follow_beginner_guide);
        tip.setTextColor(Color.WHITE);
        int padding = XesDensityUtils.dp2px(12);
        tip.setPadding(padding, padding, padding, padding);
        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(tip);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0xCC000000));
            window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            WindowManager.LayoutParams params = window.getAttributes();
            // With top gravity, y is the distance from the window top: an anchorY of 300 plus
            // 16dp, say 48px, gives 348.
            params.y = anchorY + XesDensityUtils.dp2px(16);
            window.setAttributes(params);
        }
        dialog.show();
    }
}
