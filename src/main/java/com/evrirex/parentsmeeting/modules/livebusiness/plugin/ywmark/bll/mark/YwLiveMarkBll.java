/*
 * Decides when a live-class mark may be made and fills in the mark request that is sent. Three
 * flags for the IRC link, the RTC link and a bad network come in through setters, and each real
 * change calls the base class's updateMarkEnable. enableMark needs both links up. checkCanClick
 * adds its own refusals, with a toast, when IRC is down or the network is bad. onClickMark records
 * the click time in server-adjusted seconds before handing over to the base class, and
 * buildCreateMarkRequestEntity copies that time into the request. After an image upload succeeds,
 * a log entry is written according to the mark type.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bll.mark;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.entitiy.MarkRequestEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.listener.ILiveMarkAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.screenshot.YwMarkScreenShot;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.IMarkScreenShot;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.bll.BaseLiveMarkV2Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.log.LiveMarkLog;

public class YwLiveMarkBll extends BaseLiveMarkV2Bll implements ILiveMarkAction {

    /**
     * isRtcConnecting is only read by enableMark, while checkCanClick checks only the IRC flag.
     */
    protected boolean isRtcConnecting, isIrcConnecting;
    private boolean isBadNetwork;
    /**
     * Added straight to a count of seconds, so it must be in seconds; it stays 0 until
     * setSysTimeOffset is called.
     */
    private long mSysTimeOffset;
    protected LifecycleOwner mOwner;

    public YwLiveMarkBll(Context context, LiveHttpManager manager, DLLogger dl, LifecycleOwner owner) {
        super(context, manager, dl);
        this.mOwner = owner;
    }

    @Override
    public IMarkScreenShot buildIScreenShot() {
        return new YwMarkScreenShot(false, mOwner);
    }

    @Override
    public boolean checkCanClick() {
        // The base check runs first, so its refusal comes before the IRC and network messages.
        if (super.checkCanClick()) {
            if (!isIrcConnecting) {
                showToastInternal("Irc服务还没有连接哦");
                return false;
            }
            if (isBadNetwork) {
                showToastInternal("网络环境差");
                return false;
            }
            return true;
        }
        return false;
    }


    public void setIsBadNetwork(boolean isBadNetwork) {
        // An unchanged value returns early, so updateMarkEnable runs only on a real change; the
        // other two setters work the same way.
        if (this.isBadNetwork == isBadNetwork) {
            return;
        }
        this.isBadNetwork = isBadNetwork;
        updateMarkEnable();
    }

    public void setIsIrcConnect(boolean isIrcConnecting) {
        if (this.isIrcConnecting == isIrcConnecting) {
            return;
        }
        this.isIrcConnecting = isIrcConnecting;
        updateMarkEnable();
    }

    public void setIsRtcConnect(boolean isRtcConnecting) {
        if (this.isRtcConnecting == isRtcConnecting) {
            return;
        }
        this.isRtcConnecting = isRtcConnecting;
        updateMarkEnable();
    }

    public void setSysTimeOffset(long sysTimeOffset) {
        this.mSysTimeOffset = sysTimeOffset;
    }

    /**
     * Holds whole seconds. It is written by onClickMark and read by buildCreateMarkRequestEntity.
     */
    private long clickTimeMillions;

    @SuppressLint("RestrictedApi")
    @Override
    public void onClickMark(int lfpos, int tfpos, int rPos, int bPos) {
        // Example: 1,700,000,000,500 ms becomes 1,700,000,000 s, and an offset of -3 gives
        // 1,699,999,997. It is set before the base handling runs so that a request built during
        // that handling carries this click's time.
        clickTimeMillions = System.currentTimeMillis() / 1000 + mSysTimeOffset;
        super.onClickMark(lfpos, tfpos, rPos, bPos);

    }


    @Override
    public boolean enableMark() {
        // The bad-network flag plays no part here; it only blocks clicks in checkCanClick.
        return isIrcConnecting && isRtcConnecting;
    }

    @Override
    protected void onItemClickMark(int tag) {
        // Only tag 2 is logged; all other tags do nothing.
        if (tag == 2) {
            LiveMarkLog.clickMarkCustomize(mDLLogger);
        }
    }

    @Override
    protected void onUploadImageSuccess(MarkRequestEntity entity) {
        super.onUploadImageSuccess(entity);
        String url = entity.image;
        int type = entity.type;
        // Types 0, 1 and 2 each log with the image URL, and type 2 also logs the content; any
        // other type is not logged.
        switch (type) {
            case 0:
                LiveMarkLog.clickMarkImportance(mDLLogger, url);
                break;
            case 1:
                LiveMarkLog.clickNotKnow(mDLLogger, url);
                break;
            case 2:
                LiveMarkLog.clickMarkCustomizeSave(mDLLogger, entity.content, url);
                break;
            default:
                break;
        }
    }

    @Override
    protected MarkRequestEntity buildCreateMarkRequestEntity(String url) {
        MarkRequestEntity entity = new MarkRequestEntity();
        entity.bizId = mBizId;
        entity.planId = mPlanId;
        entity.image = url;
        // The time of the last onClickMark, not the time the request is built.
        entity.videoTime = clickTimeMillions;
        entity.type = mType;
        entity.content = mContent;
        return entity;
    }

    @Override
    protected void onPopupWindowShow() {
        LiveMarkLog.showMarkList(mDLLogger);
    }

}
