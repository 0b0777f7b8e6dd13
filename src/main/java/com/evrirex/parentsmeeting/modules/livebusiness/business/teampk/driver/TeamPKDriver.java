/*
 * Connects the team PK logic to the live room's lifecycle, notice, topic and TCP message
 * callbacks. When the live info arrives, it builds a single TeamPKBll and registers it in ProxUtil
 * under ITeamPKAction for this context. Every later callback, logged where shown, is passed
 * straight to that bll. Callbacks that come before onLiveInited, or when the bll was never built,
 * are dropped, not queued.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.driver;

import android.app.Activity;

import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.bll.ITeamPKAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.bll.TeamPKBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.tcp.TcpMessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import org.json.JSONObject;

public class TeamPKDriver extends LiveBaseBll implements NoticeAction, TopicAction, TcpMessageAction {
    private TeamPKBll mTeamPKAction;

    public TeamPKDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
        // Replaces the inherited logger so this driver's entries are written under the teampk tag.
        mLogtf = new LogToFile(context, "teampk");
    }
    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);

        // Runs after super.onLiveInited because it hands mGetInfo to the new bll.
        initBll();
    }

    private void initBll() {
        // The null check makes setup run once: a repeated onLiveInited keeps the first bll and its
        // registration.
        if (mTeamPKAction == null) {
            mTeamPKAction = new TeamPKBll(mContext, getLiveViewAction(), mGetInfo, getLiveHttpAction(), false);
            // Registration keyed by context and interface lets other code reach this same bll
            // through ITeamPKAction.
            ProxUtil.getProxUtil().put(mContext,ITeamPKAction.class,mTeamPKAction);
        }
    }

    @Override
    public void onModeChange(String oldMode, String mode, boolean fromInit) {
        super.onModeChange(oldMode, mode, fromInit);
        mLogtf.d("onModeChange oldMode=" + oldMode + ",mode=" + mode);
        // Base handling runs first; the mode change reaches the bll only once it exists.
        if (mTeamPKAction != null) {
            mTeamPKAction.onModeChange(oldMode, mode, fromInit);
        }
    }

    @Override
    public int[] getNoticeFilter() {
        // Only notices whose type is in this array are delivered to onNotice.
        return new int[]{
                101,
                10138
        };
    }

    @Override
    public void onNotice(String s, String s1, JSONObject jsonObject, int id) {
        if (mTeamPKAction != null) {
            mTeamPKAction.onNotice(s, s1,jsonObject, id);
        }
    }
    @Override
    public short[] getMessageFilter() {
        // Only type 15 reaches onMessage; the bll parses its operation 3 as group data.
        return new short[]{15};
    }
    @Override
    public void onMessage(short s, int i, String s1) {
        mLogtf.d("onMessage msg="+s1+",type="+s);
        if(mTeamPKAction!=null){
            mTeamPKAction.onMessage(s, i, s1);
        }
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject jsonObject, boolean b) {
        if(mTeamPKAction != null){
            mTeamPKAction.onTopic(liveTopic,jsonObject,b);
        }
    }

    @Override
    public void onPause() {
        // Each lifecycle method lets the base class react before the bll is told.
        super.onPause();
        mLogtf.d("teampkdriver onPause");
        if(mTeamPKAction!=null){
            mTeamPKAction.onActivityPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mLogtf.d("teampkdriver onResume");
        if(mTeamPKAction!=null){
            mTeamPKAction.onActivityResume();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mLogtf.d("teampkdriver onDestroy");
        if(mTeamPKAction!=null){
            mTeamPKAction.onDestroy();
        }
    }
}
