/*
 * Pushes the signed-in user's credentials, student info, a DNS lookup hook and, for one business
 * line, a host configuration into the static PSMediaPlayer library, and can also hand it a list of
 * streams to pre-dispatch. Callers reach it through a lazily created singleton. syncPsIjKMsg runs
 * login, user info, the DNS callback and the host config in that order. syncPsIJKPreDispatch runs
 * that same sequence first and then converts and submits the dispatch list. Apart from the
 * singleton the class holds no state; values are read from the user and app business objects and
 * forwarded to the player library.
 */
package com.evrirex.parentsmeeting.module.videoplayer.ps;

import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.http.AlHttpDns;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.config.APPInfoConfig;
import com.evrirex.lib.framework.config.SDKInfo;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.module.videoplayer.entity.PlayException;
import com.evrirex.parentsmeeting.module.videoplayer.entity.PsPlayerPreDispatcherEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.psplayer.HttpDnsCallback;
import tv.danmaku.ijk.media.psplayer.PSDispatchData;
import tv.danmaku.ijk.media.psplayer.PSMediaPlayer;

public class PsPlayerInstance {
    private final static String TAG = "PSIJK-Instance";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private volatile static PsPlayerInstance instance;

    private PsPlayerInstance() {

    }

    /**
     * Checks once without locking for the common case, then again inside the class lock, so two
     * threads racing on first use create only one instance.
     */
    public static PsPlayerInstance getInstance() {
        if (instance == null) {
            synchronized (PsPlayerInstance.class) {
                if (instance == null) {
                    instance = new PsPlayerInstance();
                }
            }
        }
        return instance;
    }

    public void syncPsIjKMsg() {
        loginInWxParam();
        setUserInfo();
        //给联网库设置httpdns回调
        setHttpDnsCallback();
        setHostConfig();
    }

    /**
     * The full sync runs first, so login, user info and the DNS hook are in place before the
     * pre-dispatch request is issued.
     */
    public void syncPsIJKPreDispatch(List<PsPlayerPreDispatcherEntity> psPlayerDispatcherList) {
        syncPsIjKMsg();
        preDispatchList(psPlayerDispatcherList);
    }


    /**
     * Expects a non-null user entity, since it is dereferenced without a check. Only psId is
     * defaulted to an empty string; app id, key and password are passed on as they are, possibly
     * null. The app UUID serves as the login token.
     */
    public void loginInWxParam() {

        MyUserInfoEntity myUserInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
        String appID = myUserInfoEntity.getPsAppId();
        String applicationKey = myUserInfoEntity.getPsAppClientKey();

        String psId = myUserInfoEntity.getPsimId();
        if (psId == null) {
            psId = "";
        }
        String password = myUserInfoEntity.getPsimPwd();
        String token = AppBll.getInstance().getAppInfoEntity().getAppUUID();
        login(appID, applicationKey, psId, password, token);
    }

    /**
     * The login result is seen only through the callback: success does nothing, and failure is
     * reported as a debug analytics event.
     */
    private void login(final String appID, final String applicationKey, final String psId, final String password, String token) {
        PSMediaPlayer.login(BaseApplication.getContext(), appID, applicationKey, psId, password, token, new PSMediaPlayer.LoginCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int i, String s) {
                try {
                    Map map = new HashMap();
                    // The "" + prefix turns a null value into the text "null", so no entry in the
                    // map is ever null.
                    map.put("appID", "" + appID);
                    map.put("applicationKey", "" + applicationKey);
                    map.put("psId", "" + psId);
                    map.put("login_i", "" + i);
                    map.put("login_s", "" + s);
                    map.put("player_operating", "play_login_err");
                    UmsAgentManager.umsAgentDebug(ContextManager.getContext(), "video_player_log_event_v2", map);
                } catch (Exception e) {
                    CrashReport.postCatchedException(new PlayException(TAG, e));
                }
            }
        });


    }

    /**
     * The student id falls back to "" when the user entity is null or its id is empty; the child
     * name is passed on unchanged.
     */
    private void setUserInfo() {
        String stuName = AppBll.getInstance().getAppInfoEntity().getChildName();
        MyUserInfoEntity myUserInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
        String stuId = "";
        if (null != myUserInfoEntity && !TextUtils.isEmpty(myUserInfoEntity.getStuId())) {
            stuId = myUserInfoEntity.getStuId();
        }
        PSMediaPlayer.setUserInfo(stuName, stuId);
    }

    /**
     * A null or empty list skips the call entirely, so the player never gets an empty pre-dispatch
     * request. Each entity is copied field by field into a new PSDispatchData, keeping list order.
     */
    private void preDispatchList(List<PsPlayerPreDispatcherEntity> playerDispatcherList) {
        if (playerDispatcherList != null && playerDispatcherList.size() > 0) {
            List<PSDispatchData> list = new ArrayList<>();
            for (int i=0;i<playerDispatcherList.size();i++){
                PSDispatchData psDispatchData = new PSDispatchData();
                psDispatchData.bid = playerDispatcherList.get(i).getBid();
                psDispatchData.is_live = playerDispatcherList.get(i).isLive();
                psDispatchData.uri =  playerDispatcherList.get(i).getUri();
                psDispatchData.protocol = playerDispatcherList.get(i).getProtocol();
                list.add(psDispatchData);
            }
            PSMediaPlayer.preDispatchList(list);
        }
    }

    /**
     * Routes the player's hostname lookups through AlHttpDns, returning whatever address list alip
     * gives for the host.
     */
    private void setHttpDnsCallback() {
        PSMediaPlayer.setHttpDnsCallback(new HttpDnsCallback() {
            @Override
            public List<String> lookup(String s) {
                return AlHttpDns.getInstance().alip(s);
            }
        });
    }

    /**
     * The host config is set only when the business line id equals SUBJECT_APPID; other lines
     * leave the library's host settings untouched. The JSON holds dispatch, newdispatch, log,
     * backupip and time host entries.
     */
    private void setHostConfig() {
        XesLog.dt(TAG, "setHostConfig:businessLineId=" + SDKInfo.businessLineId);
        if (APPInfoConfig.SUBJECT_APPID.equals(SDKInfo.businessLineId)) {
            PSMediaPlayer.setHostConfig("{\"dispatch\":{\n" +
                    "\"2.0\":\"gslb.dispatch.example\",\n" +
                    "\"ip\":\"203.0.113.10\",\n" +
                    "\"bak\":\"gslbbak.dispatch.example\"\n" +
                    "},\n" +
                    "\"newdispatch\":{\n" +
                    "\"host\":\"gslbsaturn.dispatch.example\"\n" +
                    "},\n" +
                    "\"log\":\"log.dispatch.example\",\n" +
                    "\"backupip\":\"gslb.dispatch.example\",\n" +
                    "\"time\":\"time.dispatch.example\"\n" +
                    "}");
        }
    }
}
