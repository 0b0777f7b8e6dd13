/*
 * Shows a "private call with <student>" tip in the teacher header area. On call start, the view is
 * detached from any current parent and added again through the live room provider under the key
 * "private_call_tip", and the text is built from the student pair. On call end, it is removed
 * through the same provider. showTip relies on initViews having found mTextView first.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.privatecall;

import android.content.Context;
import android.util.Pair;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

/**
 * @describe: 显示“与xxx私聊中”
 */
public class PrivateCallTipView extends BaseLivePluginView {

    private FrameLayout mTipContainer;
    private TextView mTextView;

    /**
     * Needed to reach the live room provider that adds and removes this view.
     */
    private final BaseLivePluginDriver mDriver;

    public PrivateCallTipView(@NonNull Context context, BaseLivePluginDriver driver) {
        super(context);
        mDriver = driver;
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_video_many_people_private_call_head_tip;
    }

    @Override
    public void initViews() {
        super.initViews();
        mTipContainer = findViewById(R.id.private_call_tip_container);
        mTextView = findViewById(R.id.private_call_teacher_tips);
    }

    public void onPrivateCallStart(Pair<String, String> student) {
        // Removing from any parent first means a repeated start adds this view once, not twice.
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            // 防止重复插入
            ((ViewGroup) parent).removeView(this);
        }
        mDriver.getLiveRoomProvider().addView(mDriver, this, "private_call_tip",
                new LiveViewRegion("teacher_header"));
        showTip(student);
    }

    public void onPrivateCallEnd(Pair<String, String> student) {
        // The student argument is unused. The view is only removed.
        mDriver.getLiveRoomProvider().removeView(this);
    }

    private void showTip(Pair<String, String> student) {
        String stuName = student.second;
        // Names longer than 4 characters are cut to the first 3 plus an ellipsis. For example,
        // "Alexander" becomes "Ale…", while a 4-character name is shown whole.
        if (XesStringUtils.length(stuName) > 4) {
            stuName = stuName.substring(0, 3) + "…";
        }
        mTextView.setVisibility(VISIBLE);
        mTextView.setText(mContext.getString(R.string.video_many_people_private_call_with_student, stuName));
    }
}
