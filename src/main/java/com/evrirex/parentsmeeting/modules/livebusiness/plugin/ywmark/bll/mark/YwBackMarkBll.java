/*
 * Playback mark flow built on BaseBackMarkV2Bll that screenshots through YwMarkScreenShot. It
 * writes BackMarkLog entries when an image is uploaded, when an item is clicked and when the list
 * shows. The mark request carries the offset recorded by the most recent click or modify call.
 * Marking is always enabled.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bll.mark;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.entitiy.MarkRequestEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.listener.ILiveMarkAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.screenshot.YwMarkScreenShot;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.IMarkScreenShot;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.bll.BaseBackMarkV2Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.entity.MarkItemEntityV2;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.log.BackMarkLog;

public class YwBackMarkBll extends BaseBackMarkV2Bll implements ILiveMarkAction {

    /**
     * Lifecycle owner handed to each screenshot helper built here and in subclasses.
     */
    protected LifecycleOwner mOwner;

    public YwBackMarkBll(Context context, LiveHttpManager liveHttpManager,
                         DLLogger DLLogger, LifecycleOwner lifecycleOwner) {
        super(context, liveHttpManager, DLLogger);
        this.mOwner = lifecycleOwner;
    }

    @Override
    protected IMarkScreenShot buildIScreenShot() {
        return new YwMarkScreenShot(true, mOwner);
    }


    @Override
    protected void onUploadImageSuccess(MarkRequestEntity markRequestEntity) {
        super.onUploadImageSuccess(markRequestEntity);
        String uploadResultUrl = markRequestEntity.image;
        // Any type other than 0, 1 or 2 is uploaded without a log entry.
        switch (markRequestEntity.type) {
            //重点标记
            case 0: {
                BackMarkLog.clickMarkImportance(mDLLogger, uploadResultUrl);
            }
            break;
            //不懂点
            case 1: {
                BackMarkLog.clickNotKnow(mDLLogger, uploadResultUrl);
            }
            break;
            //自定义
            case 2: {
                BackMarkLog.clickMarkCustomizeSave(mDLLogger, markRequestEntity.content, uploadResultUrl);
            }
            break;
        }

    }

    @Override
    protected void onItemClickMark(int type) {
        // Only the custom type writes a log on item click.
        if (type == 2) {
            BackMarkLog.clickMarkCustomize(mDLLogger);
        }
    }

    //随时在变化
    private long mOffset;

    @Override
    public void onModifyMark(View view, MarkItemEntityV2 itemEntity) {
        // Recorded before calling super, so buildCreateMarkRequestEntity, whenever it runs for
        // this action, reads the item's own offset.
        mOffset = itemEntity.getOffset();
        super.onModifyMark(view, itemEntity);
    }

    public void onClickMark(int pattern, int source, int orientation, int currentStatus, long offset) {
        // Stored before the inherited click handling runs; a later click or modify call overwrites
        // it.
        mOffset = offset;
        super.onClickMark(pattern, source, orientation, currentStatus);
    }

    @Override
    protected MarkRequestEntity buildCreateMarkRequestEntity(String uploadResultUrl) {
        // Unlike the entity TripleLiveMarkBll builds itself, neither videoTime nor isUseOffset is
        // set here, so both stay at whatever MarkRequestEntity starts with.
        MarkRequestEntity markRequestEntity = new MarkRequestEntity();
        markRequestEntity.bizId = mBizId;
        markRequestEntity.planId = mPlanId;
        markRequestEntity.image = uploadResultUrl;
        markRequestEntity.offset = mOffset;
        markRequestEntity.type = mType;
        markRequestEntity.content = mContent;
        return markRequestEntity;
    }

    @Override
    protected void onPopupWindowShow() {
        BackMarkLog.showMarkList(mDLLogger);
    }

    @Override
    public boolean enableMark() {
        return true;
    }
}
