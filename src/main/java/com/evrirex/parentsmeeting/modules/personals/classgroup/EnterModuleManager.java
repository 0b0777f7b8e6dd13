/*
 * Process-wide singleton that holds one class session's plan, student-course and class ids and
 * asks the live-enter service for the coaching teacher's stream. init copies the ids and the
 * coach-stream flag from a room entity and stores the listener. getLiveEnter then sends the enter
 * request and reports the stream address or failure to that listener. When the enter response
 * carries module urls, a second request loads plugin settings and keeps the red packet plugin's
 * properties for getRedPackPlugin. onDestroy clears the listener, plugin map and flag but keeps
 * the ids.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.personals.classgroup.remp.BigLiveEnterHttp;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupRoomEntity;
import com.evrirex.parentsmeeting.share.business.biglive.config.BigLiveConfig;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EnterModuleManager {

    /**
     * Set only by init and cleared by onDestroy; after that, responses reach no one.
     */
    private OnEnterListener mOnEnterListener;

    public static final String RED_PACKAGE_RECEIVE_KEY = "luckyReceive";

    /**
     * Both ids must be positive for getLiveEnter to send anything; they stay 0 until init accepts
     * an entity.
     */
    private int mPlanId;
    private long mStuCould;
    private String mClassId;
    private final int USER_TYPE = 1;//直播间请求
    private final BigLiveEnterHttp bigLiveEnterHttp;
    /**
     * Null until the plugin request returns a moduleId 2 entry with non-empty properties.
     */
    private Map<String, String> redPackPlugin;//红包组件
    private boolean hasCoachTeacherStream;//是否有辅导老师流

    public final static int BIZ_ID = 3;//接口业务id
    /**
     * Final and read once when the singleton is created, so later config changes are not seen.
     */
    private final int acceptPlanVersion;
    private Context mContext;

    private EnterModuleManager() {
        acceptPlanVersion = BigLiveConfig.getPlanVersion();
        mContext = ContextManager.getContext();
        bigLiveEnterHttp = new BigLiveEnterHttp(ContextManager.getContext());
    }

    /**
     * The holder class delays creating the instance until getInstance is first called, and class
     * initialisation creates it only once.
     */
    private static class SingletonHolder {
        private static EnterModuleManager instance = new EnterModuleManager();
    }

    public static EnterModuleManager getInstance() {
        return SingletonHolder.instance;
    }

    public void init(ClassGroupRoomEntity classGroupRoomEntity, OnEnterListener listener) {
        // A null entity, or one missing either nested object, leaves every previous value in
        // place, including the old listener.
        if (classGroupRoomEntity == null) {
            return;
        }
        ClassGroupRoomEntity.AfterCourseLiveInfoEntity afterCourseLiveInfo = classGroupRoomEntity.getAfterCourseLiveInfo();
        ClassGroupRoomEntity.ClassInfoEntity classInfoEntity = classGroupRoomEntity.getClassInfoEntity();
        if (afterCourseLiveInfo != null && classInfoEntity != null) {
            mStuCould = afterCourseLiveInfo.getStuCourseId();
            mPlanId = afterCourseLiveInfo.getPlanId();
            mClassId = String.valueOf(classInfoEntity.getClassId());
            mOnEnterListener = listener;
            int pullStream = afterCourseLiveInfo.getPullStream();
            int from = afterCourseLiveInfo.getFrom();
            // Either field set to 1 marks a coach teacher stream; for example, pullStream 0 with
            // from 1 still gives true.
            if (pullStream == 1 || from == 1) {
                hasCoachTeacherStream = true;
            } else {
                hasCoachTeacherStream = false;
            }
        }
    }

    /**
     * 引擎获取辅导老师拉流地址
     */
    public void getLiveEnter() {
        // Example: before init both ids are 0, so the call returns with no request and no
        // callback.
        if (mPlanId <= 0 || mStuCould <= 0) {
            return;
        }
        HttpCallBack enterCallBack = new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                // A missing JSON body counts as failure.
                if (jsonObject == null) {
                    if (mOnEnterListener != null) {
                        mOnEnterListener.onFailed(isHasCoachTeacherStream());
                    }
                    return;
                }
                JSONObject configs = jsonObject.optJSONObject("configs");
                if (configs != null) {
                    // optString yields an empty string when the key is missing, so onSuccess can
                    // receive an empty address.
                    String streamAddress = configs.optString("counselorTeacherVideo");
                    JSONObject urls = configs.optJSONObject("urls");
                    if (urls != null) {
                        // The plugin request starts before onSuccess is delivered, and its result
                        // is stored in redPackPlugin when it arrives.
                        String initModuleUrl = urls.optString("initModuleUrl");
                        getInitModule(initModuleUrl);
                    }
                    if (mOnEnterListener != null) {
                        mOnEnterListener.onSuccess(streamAddress, hasCoachTeacherStream);
                    }
                } else {
                    if (mOnEnterListener != null) {
                        mOnEnterListener.onFailed(hasCoachTeacherStream);
                    }
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                if (mOnEnterListener != null) {
                    mOnEnterListener.onFailed(hasCoachTeacherStream);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                if (mOnEnterListener != null) {
                    mOnEnterListener.onFailed(hasCoachTeacherStream);
                }
            }
        };
        bigLiveEnterHttp.bigLiveEnter(mPlanId, BIZ_ID, mStuCould, acceptPlanVersion, USER_TYPE, enterCallBack);
    }

    /**
     * 初始化组件配置，主要用来控制红包
     */
    private void getInitModule(String initModuleUrl) {
        HttpCallBack initModuleCallBack = new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                if (jsonObject == null) {
                    return;
                }
                JSONArray plugins = jsonObject.optJSONArray("plugins");
                if (plugins == null) {
                    return;
                }
                for (int i = 0; i < plugins.length(); i++) {
                    JSONObject pluginObj = plugins.optJSONObject(i);
                    if (pluginObj == null) {
                        continue;
                    }
                    // Scans in order and stops at the first moduleId 2 entry. If that entry's
                    // properties are empty, the loop still stops and redPackPlugin keeps its
                    // previous value.
                    int moduleId = pluginObj.optInt("moduleId");
                    if (moduleId == 2) { //红包moduleId = 2
                        String properties = pluginObj.optString("properties");
                        if (!TextUtils.isEmpty(properties)) {
                            redPackPlugin = JsonUtil.GsonToMaps(properties);
                        }
                        break;
                    }
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
            }
        };
        // The class id is kept as a string and converted to an integer only here, for the request.
        int classId = XesConvertUtils.getIntegerValue(mClassId);
        bigLiveEnterHttp.initModulePlugins(initModuleUrl, mPlanId, mStuCould, classId, BIZ_ID,
                acceptPlanVersion, initModuleCallBack);

    }

    public Map<String, String> getRedPackPlugin() {
        return redPackPlugin;
    }

    public long getStuCouId() {
        return mStuCould;
    }

    public boolean isHasCoachTeacherStream() {
        return hasCoachTeacherStream;
    }

    /**
     * Ids and acceptPlanVersion survive, so a later getLiveEnter without init still sends a
     * request but has no listener to notify.
     */
    public void onDestroy() {
        mOnEnterListener = null;
        redPackPlugin = null;
        hasCoachTeacherStream = false;
    }

    public interface OnEnterListener {
        /**
         * 成功
         *
         * @param interatUrl
         * @param hasCoachTeacherStream
         */
        void onSuccess(String interatUrl, boolean hasCoachTeacherStream);

        /**
         * 失败
         *
         * @param hasCoaxhTeacherStream
         */
        void onFailed(boolean hasCoaxhTeacherStream);
    }
}
