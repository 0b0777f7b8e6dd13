/*
 * Shows the teacher's avatar in video mode and lets the caller show or hide it. initViews binds
 * the image view, and loadAvatar draws into that view, so it relies on initViews having run first.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.focus;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

/**
 * 视频模式老师头像
 */
public class FocusHeaderView extends BaseLivePluginView {
    private ImageView teacherHeader;

    public FocusHeaderView(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.livebusiness_study_room_focus_header;
    }

    @Override
    public void initViews() {
        super.initViews();
        teacherHeader = findViewById(R.id.iv_focus_teacher_head);
    }

    /**
     * The same empty-background drawable is both the placeholder while loading and the error
     * image, so a bad or empty url leaves that background showing.
     */
    public void loadAvatar(String url) {
        ImageLoader.with(getContext())
                .load(url)
                .placeHolder(R.drawable.live_business_live_video_many_people_empty_bg)
                .error(R.drawable.live_business_live_video_many_people_empty_bg)
                .into(teacherHeader);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden avatar takes no layout space.
     */
    public void showOrHideView(boolean isShow) {
        setVisibility(isShow ? VISIBLE : GONE);
    }
}
