/*
 * Shared state for chapter-list adapters whose rows are CtLiteracyChapterDetailEntity. Subclasses
 * read the protected fields when binding. Only setPlayingIndexAndNotify redraws, so changes made
 * through the plain setters need a later refresh before they show.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.creative.common.base.adpter.CtHFRecyclerViewAdapter;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyChapterDetailEntity;

/**
 * 选集列表的公共部分：正在播放的一项（playingIndex），列表是否带结业项（graduateStatus，位于第一项），是否已登录
 */
public abstract class BaseCtLiteracyDetailCourseAdapter<VH extends RecyclerView.ViewHolder> extends CtHFRecyclerViewAdapter<CtLiteracyChapterDetailEntity, VH> {
    /**
     * -1 means no row is marked as playing.
     */
    protected int playingIndex = -1;
    protected boolean graduateStatus;
    /**
     * Starts as true, so rows are treated as logged in until setAlreadyLogin(false) is called.
     */
    protected boolean isAlreadyLogin = true;

    public BaseCtLiteracyDetailCourseAdapter(Context context) {
        super(context);
    }

    public void setPlayingIndex(int playingIndex) {
        this.playingIndex = playingIndex;
    }

    public int getPlayingIndex() {
        return playingIndex;
    }

    /**
     * 设置正在播放的一项并刷新列表
     */
    public void setPlayingIndexAndNotify(int playingIndex) {
        setPlayingIndex(playingIndex);
        // Rebinds every row, because both the old and the new playing row must change their look.
        notifyDataSetChanged();
    }

    public void setGraduateStatus(boolean graduateStatus) {
        this.graduateStatus = graduateStatus;
    }

    public boolean isGraduateStatus() {
        return graduateStatus;
    }

    public void setAlreadyLogin(boolean alreadyLogin) {
        isAlreadyLogin = alreadyLogin;
    }

    @Override
    public CtLiteracyChapterDetailEntity getItemAt(int position) {
        return super.getItemAt(position);
    }

    @Override
    public int getDataItemType(int position) {
        // Always 0: all data rows share a single view type.
        return 0;
    }
}
