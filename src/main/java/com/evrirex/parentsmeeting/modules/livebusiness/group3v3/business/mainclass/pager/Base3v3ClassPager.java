/*
 * Abstract base for a 3v3 class pager that holds live info, logging handles and per-team student
 * view maps for subclasses. The constructor runs initData, which parses the student id, registers
 * the subclass's RTC listener on the RTCControler singleton in in-class mode, calls bindData, and
 * hides the view in in-training mode. updateData and show both end in bindData, so subclasses
 * render by overriding it. show refuses in training mode, during an interaction, or once group
 * speech has started. Most remaining methods are empty or default-valued hooks.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.pager;

import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.midatec.omni.RTCEngine;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.bll.GroupSpeechAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll.MainClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight.StudentInfoView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.IMotivateAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.HashMap;
import java.util.List;

public abstract class Base3v3ClassPager extends LiveBasePager implements IMotivateAchievementAction {
    protected LiveGetInfo mGetInfo;
    protected LogToFile mLogtf;
    protected LiveViewAction mLiveViewAction;
    protected LiveAndBackDebug liveAndBackDebug;
    /**
     * Stays 0 when the student id is missing or is not an integer.
     */
    protected int stuId = 0;
    protected GroupHonorGroups3v3 mGroupsInfo;
    protected Handler mainHandler = LiveMainHandler.getMainHandler();
    /**
     * Student views keyed by uid as a decimal string. getInfoViewByUid searches this map before
     * otherTeamMap.
     */
    protected HashMap<String, StudentInfoView> myTeamMap = new HashMap<>(3);
    protected HashMap<String, StudentInfoView> otherTeamMap = new HashMap<>(3);

    /**
     * initData runs inside this constructor, so subclass overrides of bindData and
     * getRtcEngineEventListener execute before the subclass's own field initializers and
     * constructor body.
     */
    public Base3v3ClassPager(Context context, LogToFile logToFile, LiveGetInfo liveGetInfo, LiveViewAction liveViewAction) {
        super(context);
        mLiveViewAction = liveViewAction;
        liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        mGetInfo = liveGetInfo;
        mLogtf = logToFile;
        initData();
    }

    @Override
    public void initData() {
        try {
            // A null id or a non-numeric one such as "abc" is caught and printed, which leaves
            // stuId unchanged (0 on the first call).
            stuId = Integer.parseInt(mGetInfo.getStuId());
        } catch (NullPointerException | NumberFormatException e) {
            e.printStackTrace();
        }
        // Only in-class mode adds the subclass's listener to the shared RTCControler; other modes
        // skip registration.
        if ("in-class".equals(mGetInfo.getMode())) {
            RTCControler.getInstance(mContext).addRtcEngineEventListener(getRtcEngineEventListener());
        }
        bindData();
        // This runs after bindData, so views are bound even when the pager starts hidden in
        // training mode.
        if (mGetInfo != null && "in-training".equals(mGetInfo.getMode())) {
            hide();
        }
    }

    public void updateData(GroupHonorGroups3v3 groupsInfo) {
        mGroupsInfo = groupsInfo;
        bindData();
    }

    /**
     * Empty hook that subclasses override to render mGroupsInfo. initData, updateData and show
     * call it.
     */
    protected void bindData() {

    }

    public void initToggleButtonState() {

    }

    /**
     * Converts uid to its decimal string key. myTeamMap wins when both maps hold that key, and the
     * method returns null when neither does.
     */
    private StudentInfoView getInfoViewByUid(long uid) {
        String key = uid + "";
        if (myTeamMap.containsKey(key)) {
            return myTeamMap.get(key);
        } else if (otherTeamMap.containsKey(key)) {
            return otherTeamMap.get(key);
        }
        return null;
    }


    @Override
    public void setVisibility(int visibility) {
        mView.setVisibility(visibility);
    }

    public void hide() {
        mView.setVisibility(View.GONE);
    }

    /**
     * The guards run in order: training mode logs and returns, then an ongoing MainClassAction
     * interaction returns, then group speech is checked.
     */
    public void show() {
        if (mGetInfo != null && "in-training".equals(mGetInfo.getMode())) {
            mLogtf.d("辅导态尝试展示课堂结构，屏蔽");
            return;
        }
        MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (mainClassAction != null && mainClassAction.isInteractiving()) {
            return;
        }
        // The live-message disable runs before the isStarted check below. It therefore takes
        // effect even when show then returns without making the view visible.
        if ("groupspeech".equals(RTCControler.getActionType())) {
            ILiveMsgService iLiveMsgService = ProxUtil.getProvide(mContext, ILiveMsgService.class);
            if (iLiveMsgService != null) {
                iLiveMsgService.autoDisableLiveMessage(true);
            }
        }
        GroupSpeechAction groupSpeechAction = ProxUtil.getProxUtil().get(mContext, GroupSpeechAction.class);
        if (groupSpeechAction != null && groupSpeechAction.isStarted()) {
            return;
        }
        mView.setVisibility(View.VISIBLE);
        bindData();
    }

    @Override
    public abstract List<AnchorViewInfo> getAnchorViews();

    public void setExpandToggleVisible(boolean visible) {

    }

    public void onModeChange(String mode, String showMode, boolean initRender) {

    }

    /***
     * 能量值
     */

    public void updateEneryByTcp(int add, int type, int total, long stuId) {

    }

    public void displayMyContributeToast(String content) {

    }

    public void updateGoldByTcp(int add, int total) {

    }

    public void classEnd() {

    }

    /***
     * 成就目标
     */


    @Override
    public abstract List<AnchorViewInfo> getEnergyAnchorViews();

    public void onLiveInited(LiveGetInfo getInfo) {

    }

    @Override
    public void displayEnergy(int currentEnergy, int totalEnergy) {

    }

    /**
     * Ignores both arguments and returns false. The other achievement defaults here likewise
     * return null or 0.
     */
    @Override
    public boolean showContiRightAnim(UpdateRequest request, AnimatorListenerAdapter adapter) {
        return false;
    }

    @Override
    public void setTotalEnergy(int targetEnergyAll) {

    }

    @Override
    public AchievementEntity getAchieveState() {
        return null;
    }

    @Override
    public int getTotalEnergy() {
        return 0;
    }

    /**
     * Supplies the listener that initData registers in in-class mode. It is called during
     * construction, before subclass fields are set.
     */
    protected abstract RTCEngine.IRtcEngineEventListener getRtcEngineEventListener();

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
