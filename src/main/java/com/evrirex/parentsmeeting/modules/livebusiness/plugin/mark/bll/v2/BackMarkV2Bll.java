/*
 * Supplies the big live room's pieces to the V2 replay mark base: a player screenshot source, the
 * request body for a new mark, and log events for the mark list. The offset sent with a mark is
 * kept in mOffset. It is written when a screenshot arrives with the player's position, or when an
 * existing mark is opened for editing, and it is read when the request body is built. Mark
 * creation is switched on unconditionally.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.bll.v2;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.entitiy.MarkRequestEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.IMarkScreenShot;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.bll.BaseBackMarkV2Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.entity.MarkItemEntityV2;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.log.BackMarkLog;

/**
 * The big live room's replay marks on the V2 base: the picture comes from the player
 * (BigLiveMarkScreenShot), and a mark is made at the replay's position when its picture was taken;
 * an edited mark keeps its own position.
 */
public class BackMarkV2Bll extends BaseBackMarkV2Bll {

    private final LifecycleOwner mOwner;
    private final int mModuleId;
    /**
     * The last writer wins: whichever of a screenshot or onModifyMark ran most recently decides
     * the offset sent.
     */
    private long mOffset;

    public BackMarkV2Bll(Context context, LiveHttpManager liveHttpManager, DLLogger logger,
                         LifecycleOwner lifecycleOwner, int moduleId) {
        super(context, liveHttpManager, logger);
        mOwner = lifecycleOwner;
        mModuleId = moduleId;
    }

    @Override
    protected IMarkScreenShot buildIScreenShot() {
        BigLiveMarkScreenShot screenShot = new BigLiveMarkScreenShot(mOwner, mModuleId);
        screenShot.setObserver(new BigLiveMarkScreenShot.BigLiveObserver() {
            @Override
            public void screenShotSuccess(String path, long seiTime, long curPos) {
                // Only the position is kept. The observer runs before the base's callback receives
                // the path, so mOffset is already set when the base goes on to build the request.
                mOffset = curPos;
            }
        });
        return screenShot;
    }

    @Override
    public void onModifyMark(View view, MarkItemEntityV2 itemEntity) {
        // Set before the base's edit flow runs, so a request built during the edit carries the
        // mark's own offset instead of the last screenshot's.
        mOffset = itemEntity.getOffset();
        super.onModifyMark(view, itemEntity);
    }

    @Override
    protected MarkRequestEntity buildCreateMarkRequestEntity(String uploadResultUrl) {
        MarkRequestEntity markRequestEntity = new MarkRequestEntity();
        markRequestEntity.bizId = mBizId;
        markRequestEntity.planId = mPlanId;
        markRequestEntity.image = uploadResultUrl;
        // bizId, planId, type and content come from fields of the base; only the offset and image
        // are decided here.
        markRequestEntity.offset = mOffset;
        markRequestEntity.type = mType;
        markRequestEntity.content = mContent;
        return markRequestEntity;
    }

    @Override
    protected void onItemClickMark(int type) {
        // Only type 2 logs a click; any other type logs nothing.
        if (type == 2) {
            BackMarkLog.clickMarkCustomize(mDLLogger);
        }
    }

    @Override
    protected void onPopupWindowShow() {
        BackMarkLog.showMarkList(mDLLogger);
    }

    @Override
    public boolean enableMark() {
        // No readiness check: marking is allowed whenever the base asks.
        return true;
    }
}
