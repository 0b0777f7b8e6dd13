/*
 * Declares the callbacks a participant mode state handles and holds the context and adapter they
 * share. It also provides helpers that refresh one adapter row, post bottom-bar events and push my
 * own voice and camera state to VideoManyPeopleManger. Each helper looks up the state controller
 * through ProxUtil on mContext when called. synMyState gates the push on the controller's optimize
 * flag and hands the work to syncMyState2OtherPeople.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager.state;

import android.content.Context;
import android.util.Pair;

import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.adapter.VideoManyPeopleAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity.EnergyEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity.VideoManyPeopleEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.DisableControllerBottomVoiceIconEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager.VideoManyPeopleManger;
import com.evrirex.parentsmeeting.modules.livebusiness.simple.SimpleBusinessPlayLog;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class ModeStateAbs {

    /**
     * Both fields are set once by the constructor and read by subclass callbacks.
     */
    protected VideoManyPeopleAdapter mAdapter;
    protected Context mContext;

    public ModeStateAbs(Context context, VideoManyPeopleAdapter adapter) {
        this.mContext = context;
        this.mAdapter = adapter;
    }

    /**
     * 房间人员发生变化
     *
     * @param list
     * @param needRefresh
     */
    public abstract void onPeopleStateChange(List<VideoManyPeopleEntity> list, boolean needRefresh);

    /**
     * 有人打开或者关闭摄像头
     *
     * @param uid       关闭或者打开摄像头的用户id
     * @param isClosed  true 关闭摄像头；false 打开摄像头
     * @param isOnline  为true时才处理单个用户或所有用户的状态
     * @param isAll     是否是所有用户，只针对isOnline为true有效
     */
    public abstract void onSomeoneVideoStateChange(long uid, boolean isClosed, boolean isOnline, boolean isAll);

    /**
     * 有人关闭或者打开麦克风
     *
     * @param uid       关闭或者打开麦克风的用户id
     * @param isClosed  true 关闭麦克风；false 打开麦克风
     * @param isOnline  为true时才处理单个用户或所有用户的状态
     * @param isAll     是否是所有用户，只针对isOnline为true有效
     */
    public abstract void onSomeoneVoiceStateChange(long uid, boolean isClosed, boolean isOnline, boolean isAll);

    /**
     * 有人声音变化
     *
     * @param uid      声音变化的用户
     * @param isQuiet  声音波纹动画状态
     */
    public abstract void onSomeoneVoiceAnimChange(long uid, boolean isQuiet);

    /**
     * 我方摄像头状态变化
     * @param isOpen 是否打开
     * @param onStageOrCurrent
     */
    public abstract void onMyVideoStateChange(boolean isOpen, List<VideoManyPeopleEntity> onStageOrCurrent);

    /**
     * 我方麦克风状态变化
     * @param isOpen 是否打开
     * @param onStageOrCurrent
     */
    public abstract void onMyVoiceStateChange(boolean isOpen, List<VideoManyPeopleEntity> onStageOrCurrent);

    public abstract void onPeopleEnergyStateChange(List<EnergyEntity> energyList, boolean isRefresh);

    public abstract void onPrivateCallStateChange(List<Pair<String, String>> callPair, boolean startVoice, boolean startCamera);

    /**
     * 收到某用户的视频帧时，刷新该用户对应的条目
     */
    public void onReceiveVideoFrame(long uid) {
        // Scans for the first adapter entry whose uid parses to the given value, then notifies
        // only that row. A uid not present in the adapter data changes nothing.
        List<VideoManyPeopleEntity> myDataList = mAdapter.getData();
        int index = -1;
        for (int i = 0; i < myDataList.size(); i++) {
            if (Util.safeParseLong(myDataList.get(i).getUid()) == uid) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            mAdapter.notifyItemChanged(index);
        }
    }

    protected void setBottomIconLayoutState(boolean show) {
    }

    /**
     * 设置底部语音按钮状态
     *
     * @param show
     */
    protected void setBottomVoiceIconLayoutState(boolean show) {
        // The show argument becomes the event's muted flag, posted on the default EventBus.
        DisableControllerBottomVoiceIconEvent event = new DisableControllerBottomVoiceIconEvent();
        event.setMuted(show);
        EventBus.getDefault().post(event);
    }

    /**
     * 未开启优化时，把自己的音视频状态同步给其他人
     */
    protected boolean synMyState() {
        // With optimize on, nothing is synced and false is returned. A missing controller counts
        // as optimize off, so true comes back even though syncMyState2OtherPeople then does
        // nothing.
        VideoManyPeopleStateController controller = ProxUtil.getProvide(mContext, VideoManyPeopleStateController.class);
        boolean isOpenOptimize = controller != null && controller.isOpenOptimize();
        if (isOpenOptimize) {
            return false;
        }
        syncMyState2OtherPeople();
        return true;
    }

    protected void syncMyState2OtherPeople() {
        // Acts only when both my entity and the controller exist. For voice and then camera, the
        // mandatory call comes first with the opposite of the wanted state, followed by the normal
        // open call. Example: voice on with no all-mute gives openMyVoiceForMandatory(false), then
        // openMyVoice(true); all-mute makes the mandatory argument true.
        VideoManyPeopleEntity entity = VideoManyPeopleManger.getInstance().getMyVideoManyPeopleEntity();
        if (entity != null) {
            VideoManyPeopleStateController controller = ProxUtil.getProvide(mContext, VideoManyPeopleStateController.class);
            if (controller != null) {
                boolean myVoiceState = controller.getMyVoiceState();
                boolean myCameraState = controller.getMyCameraState();
                boolean isAllMuteState = controller.isAllMuteState();
                VideoManyPeopleManger manyPeopleManger = VideoManyPeopleManger.getInstance();
                if (isAllMuteState) {//全体静音时强制关闭麦克风
                    manyPeopleManger.openMyVoiceForMandatory(mContext, true);
                } else {
                    manyPeopleManger.openMyVoiceForMandatory(mContext, !myVoiceState);
                }
                SimpleBusinessPlayLog.log("call openMyVoice    syncMyState2OtherPeople");
                manyPeopleManger.openMyVoice(mContext, myVoiceState);
                manyPeopleManger.openMyVideoCameraForMandatory(mContext, !myCameraState);
                manyPeopleManger.openMyVideoCamera(mContext, myCameraState);
            }
        }
    }

    /**
     * Returns 0 for a null or non-numeric uid, because Long.parseLong throws for both and the
     * exception is swallowed, so 0 also stands for a failed parse.
     */
    protected long safeParseLong(String uid) {
        long longUid = 0;
        try {
            longUid = Long.parseLong(uid);
        } catch (Exception e) {
        }
        return longUid;
    }

    /**
     * 获取我自己的uid
     */
    protected String getMyUid() {
        return VideoManyPeopleManger.getMyUid();
    }

    /**
     * 获取我自己实体类
     */
    protected VideoManyPeopleEntity getMySelfEntity() {
        return VideoManyPeopleManger.getInstance().getMyVideoManyPeopleEntity();
    }

    /**
     * True only when muteState is set, a controller exists, getVoiceState is false for uid, and
     * uid differs from the parsed private-call uid. Example: muted, voice state false and another
     * user in a private call gives true, while no controller gives false.
     */
    protected boolean isCloseVoiceWaveAnimation(long uid, boolean muteState) {
        VideoManyPeopleStateController stateController = ProxUtil.getProvide(mContext, VideoManyPeopleStateController.class);
        boolean contais = stateController != null && stateController.getVoiceState(uid);
        boolean unPrivate = stateController != null && (Util.safeParseLong(stateController.getPrivateCallUid()) != uid);
        return muteState && !contais && unPrivate;
    }
}
