/*
 * Live mark flow of YwLiveMarkBll that screenshots with a TripleMarkScreenShot and ties enableMark
 * to connection state. In most modes it stamps each mark with the play time read from an
 * IPlayCurtTime.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bll.mark;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.entitiy.MarkRequestEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.screenshot.TripleMarkScreenShot;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.IMarkScreenShot;

public class TripleLiveMarkBll extends YwLiveMarkBll {
    private int mPattern;
    /**
     * Only read when building entities outside modes 51 and 1.
     */
    private IPlayCurtTime mplayCurtTimeI;

    public TripleLiveMarkBll(Context context,
                             LiveHttpManager liveHttpManager, DLLogger DLLogger, LifecycleOwner lifecycleOwner, int mode, IPlayCurtTime plat) {
        super(context, liveHttpManager, DLLogger, lifecycleOwner);
        mplayCurtTimeI = plat;
        mPattern = mode;
    }

    @Override
    public IMarkScreenShot buildIScreenShot() {
        return new TripleMarkScreenShot(false, mOwner);
    }


    @Override
    public boolean enableMark() {
        // 利用父类的 ircConnecting 判断是否可标记
        return isIrcConnecting;
    }

    @Override
    protected MarkRequestEntity buildCreateMarkRequestEntity(String uploadResultUrl) {

        // Modes 51 and 1 keep the parent's entity. Any other mode, for example 2, builds one whose
        // videoTime and offset both come from the supplied play time, so mplayCurtTimeI must be
        // non-null there.
        if (mPattern == 51 || mPattern == 1) {
            return super.buildCreateMarkRequestEntity(uploadResultUrl);
        }
        MarkRequestEntity markRequestEntity = new MarkRequestEntity();
        markRequestEntity.bizId = mBizId;
        markRequestEntity.planId = mPlanId;
        markRequestEntity.image = uploadResultUrl;
        // getCurPlayTime is called twice, so videoTime and offset can differ if the play time
        // moves between the two calls.
        markRequestEntity.videoTime = mplayCurtTimeI.getCurPlayTime();
        markRequestEntity.offset = mplayCurtTimeI.getCurPlayTime();
        markRequestEntity.type = mType;
        markRequestEntity.content = mContent;
        markRequestEntity.isUseOffset = 1;// 是否使用offset
        return markRequestEntity;
    }
}
