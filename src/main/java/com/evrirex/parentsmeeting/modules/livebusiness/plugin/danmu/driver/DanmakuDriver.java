/*
 * Shows bullet comments (danmaku) over a live or playback room, fed by room messages and plugin
 * bus events. The constructor reads switches and decoration strings from the module config, parses
 * resource configs, builds a full-screen DanmuView and starts downloads of resource files not yet
 * on disk. Room messages arrive in onMessage and bus events in onChanged; both turn payloads into
 * DanmakuEntity objects and hand them to the view. Two flags gate input: isQue, flipped by
 * QusControl, drops ordinary comments while a question is public, and isInterceptBarrage holds
 * back "dynamic_notice" comments until enterDynamicEnd receives the dynamic-end event.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.driver;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.download.DownloadHelper;
import com.evrirex.common.download.TaskEntity;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.dynamicnotice.entity.MsgPushEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PatternPath;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.AchieveLabelUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.DanmuView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.config.DanmuConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.config.DanmuOtherConf;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.entity.DanmakuEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.statistics.DynamicLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.utils.LimitTextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@PatternPath(paths = {"live/公共插件配置.json", "playback/新录直播配置.json"})
public class DanmakuDriver extends BaseLivePluginDriver implements Observer<PluginEventData> {


    /**
     * 弹幕的json配置信息组，用于下载
     */
    private List<DanmuConfig> danmuConfigs;
    // Set only when the config has an "otherConf" key whose value is JSON text; otherwise it stays
    // null and the view is built with null.
    private DanmuOtherConf danmuOtherConf;

    // True from "question_public" until "question_close"; while true, 10117, 10118 and "add_danmu"
    // comments are dropped, but "dynamic_notice" comments are not.
    private boolean isQue = false;
    /**
     * 弹幕视图
     */
    DanmuView danmakuView;
    // Kept as a field so the same instance is the one registered on "question_control".
    private QusControl qusControl;
    /**
     * 配置中的开关，为"1"时在动态公告返回后放行弹幕
     */
    private boolean switchOn;
    /**
     * 是否拦截多人视频弹幕，需等动态公告接口返回后确定
     */
    private boolean isInterceptBarrage = false;
    // These four strings are read only when barrageSwitchOn is true; otherwise they stay null and
    // are never copied onto entities.
    private String barrageHead;
    private String barrageTailDecoration;
    private String selfBarrageDecoration;
    private String othersBarrageDecoration;
    private boolean barrageSwitchOn;
    // Set to true by the first accepted "dynamic_notice" and never reset in this class.
    private boolean isManyPeopleVideo;
    // Target URL for the enter-room report; when empty, no report is posted.
    private String sendMessageCall;
    // Registered in register(true) and unregistered in onDestroy through unRegister.
    private Observer<PluginEventData> enterDynamicEnd = new Observer<PluginEventData>() {
        // 动态公告接口返回后：
        // switchOn 为true 放行弹幕，配置了 sendMessageCall 时上报进入直播间
        // switchOn 为false 继续拦截弹幕
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            if (pluginEventData != null) {
                if (!TextUtils.isEmpty(pluginEventData.getOperation())) {
                    if (pluginEventData.getOperation().equals("key_enter_dynamic_end_barrage")) {
                        // Recomputed on every such event, so a repeated event gives the same
                        // result as long as switchOn is unchanged.
                        isInterceptBarrage = !switchOn;
                        if (switchOn) {
                            if (!TextUtils.isEmpty(sendMessageCall)) {
                                sendMessageCallManyPeople();
                            }
                        }
                    }
                }
            }
        }
    };

    public DanmakuDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        // Runs first so interception is already on before the view exists; parsing must come
        // before createDanmuView and the download check, because both use the parsed configs.
        register(true);
        danmuConfigs = new ArrayList<>();
        parseConfigJson();
        createDanmuView();
        checkAndDownloadFile();
    }

    /**
     * 解析json配置，主要是弹幕资源属性
     */
    private void parseConfigJson() {
        // With an empty config no resource configs are made, the view gets an empty list and
        // nothing is downloaded.
        if (!TextUtils.isEmpty(mInitModuleJsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(mInitModuleJsonStr);
                // Every key other than "otherConf" whose value is a JSON-object string becomes one
                // DanmuConfig; for example a "switchOn" value of "1" is a String, fails to parse
                // as an object and is skipped.
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (!TextUtils.isEmpty(key)) {
                        // Values that are not strings holding JSON text, such as plain settings,
                        // are skipped, and parsing goes on with the next key.
                        Object value = jsonObject.opt(key);
                        if (!(value instanceof String)) {
                            continue;
                        }
                        JSONObject itemObj;
                        try {
                            itemObj = new JSONObject((String) value);
                        } catch (JSONException e) {
                            continue;
                        }
                        if (key.equals("otherConf")) {
                            danmuOtherConf = new DanmuOtherConf();
                            // optInt yields 0 when "discardInterval" is missing.
                            danmuOtherConf.setDiscardInterval(itemObj.optInt("discardInterval"));
                        } else {
                            DanmuConfig danmuConfig = new DanmuConfig();
                            // Missing fields become 0 or an empty string, and a config with an
                            // empty md5 still enters the list.
                            danmuConfig.setId(itemObj.optInt("id"));
                            danmuConfig.setPicTypeId(itemObj.optInt("picTypeId"));
                            danmuConfig.setUrl(itemObj.optString("url"));
                            danmuConfig.setMd5(itemObj.optString("md5"));
                            danmuConfigs.add(danmuConfig);

                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 创建弹幕视图
     */
    private void createDanmuView() {
        danmakuView = new DanmuView(mLiveRoomProvider.getWeakRefContext().get(),
                mLiveRoomProvider, danmuConfigs, danmuOtherConf);
        //全屏
        LiveViewRegion liveViewRegion = new LiveViewRegion("all");
        String viewLevel = getPluginConfData().getViewLevel("danmu_view");
        mLiveRoomProvider.addView(this, danmakuView, viewLevel, liveViewRegion);
        // Must follow addView, because setLayoutPosition does nothing while the view has no
        // parent.
        setLayoutPosition();
        // Registrations happen here, so any later call of createDanmuView registers the view's
        // observers again.
        PluginEventBus.register(this, "common_danmu", this);
        qusControl = new QusControl();
        PluginEventBus.register(this, "question_control", qusControl);
    }

    /**
     * 发送一条测试弹幕事件
     */
    private void addTestDemo() {
        // Builds a "common_danmu" event with placeholder fields and posts it, reaching onChanged
        // of every observer on that channel.
        PluginEventData eventdata = PluginEventData.obtainData(DanmakuDriver.class, "common_danmu");
        eventdata.putString("imgPath",
                "xxxx");
        eventdata.putString("name", "xxxx");
        eventdata.putInt("iconNum", 0);
        eventdata.putInt("iconId", 0);
        eventdata.putInt("titleId", 0);
        PluginEventBus.onEvent("common_danmu", eventdata);
    }

    /**
     * 设置布局位置
     */
    private void setLayoutPosition() {
        if (danmakuView != null && danmakuView.getParent() != null) {
            // Aligns the view's top margin with the top edge of the "ppt" anchor rect; the cast
            // requires the view's parent to be a ConstraintLayout.
            Rect parent = mLiveRoomProvider.getAnchorPointViewRect("ppt");
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) danmakuView.getLayoutParams();
            lp.topMargin = parent.top;
            danmakuView.setLayoutParams(lp);
        }
    }

    /**
     * 检测文件是否已经下载过，没下载过就去下载
     */
    private void checkAndDownloadFile() {
        if (danmuConfigs != null && danmuConfigs.size() > 0) {
            // One timestamp is shared by the whole batch, so every URL of this batch gets the same
            // query suffix.
            String ts = "?ts=" + System.currentTimeMillis();
            List<TaskEntity> taskEntities = new ArrayList<>();
            for (DanmuConfig danmuConfig : danmuConfigs) {
                // Files are stored under a path derived from the md5, so an existing file at that
                // path counts as downloaded; two configs with the same md5 both get a task with
                // the same destination.
                File file = new File(DownloadFiler.getBarrageDownloaded(danmuConfig.getMd5()));
                if (!file.exists()) {
                    TaskEntity taskEntity = new TaskEntity();
                    taskEntity.setFileMd5(danmuConfig.getMd5());
                    taskEntity.setFileUrl(danmuConfig.getUrl() + ts);
                    taskEntity.setDstPath(DownloadFiler.getBarrageDownloaded(danmuConfig.getMd5()));
                    taskEntity.setFileLen(1);
                    taskEntities.add(taskEntity);
                }
            }
            // The batch runs only when at least one file is missing, and the empty callbacks mean
            // its outcome is not acted on here.
            if (taskEntities.size() > 0) {
                DownloadHelper.getInstance(mLiveRoomProvider.getWeakRefContext().get())
                        .downloadBatchNow(0, taskEntities, new DownloadHelper.Observer() {
                            @Override
                            public void onPercent(int percent, long position, long size) {

                            }

                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onFailure() {
                            }
                        });
            }
        }
    }

    /**
     * 添加一条弹幕
     *
     * @param isLive
     */
    private void addDanmu(JSONObject jsonObject, boolean isLive) {
        DanmakuEntity danmakuEntity = createDanmuInfo(jsonObject, isLive);
        //屏蔽自己
        if (!danmakuEntity.getStuId().equals(mLiveRoomProvider.getDataStorage().getUserInfo().getId())) {
            danmakuView.addDanmu(danmakuEntity, true);
        }
    }

    /**
     * 创建一条弹幕实体
     */
    private DanmakuEntity createDanmuInfo(JSONObject jsonObject, boolean isLive) {
        DanmakuEntity danmakuEntity = new DanmakuEntity();
        // Always marked live; the isLive argument only picks danmu type 1 or 2 for own comments.
        danmakuEntity.setLive(true);
        danmakuEntity.setImgPath(jsonObject.optString("imgPath"));
        danmakuEntity.setName(jsonObject.optString("stuName"));
        danmakuEntity.setMessage(jsonObject.optString("message"));
        // A missing stuId becomes "0", and only then with an empty stuName is the name replaced by
        // the teacher label.
        danmakuEntity.setStuId(String.valueOf(jsonObject.optInt("stuId", 0)));
        if ((jsonObject.optInt("stuId", 0)) == 0) {
            if (TextUtils.isEmpty(jsonObject.optString("stuName"))) {
                danmakuEntity.setName("老师");
            }
        }
        //1：自己发的,2：不是自己发的
        if ((danmakuEntity.getStuId().equals(mLiveRoomProvider.getDataStorage().getUserInfo().getId()))
                ||
                jsonObject.optInt("barrageType", 2) == 1) {
            danmakuEntity.setMine(true);
            if (isLive) {
                danmakuEntity.setDanmuType(1);
            } else {
                danmakuEntity.setDanmuType(2);
            }
        } else {
            danmakuEntity.setMine(false);
            danmakuEntity.setDanmuType(0);
        }

        danmakuEntity.setIconNum(jsonObject.optInt("iconNum", 0));
        danmakuEntity.setIconId(jsonObject.optInt("iconId", 0));
        danmakuEntity.setTitleId(jsonObject.optInt("titleId", 0));
        danmakuEntity.setPendantId(jsonObject.optInt("pendantId", 0));
        // Read as an int, while getManyPeopleBarrage stores the current time in milliseconds.
        danmakuEntity.setBarrageTimeStamp(jsonObject.optInt("barrageTimeStamp", 0));
        return danmakuEntity;
    }


    @Override
    protected void onLifecyclePause(LifecycleOwner owner) {
        super.onLifecyclePause(owner);
        if (danmakuView != null) {
            danmakuView.onPause();
        }
    }

    @Override
    protected void onLifecycleResume(LifecycleOwner owner) {
        super.onLifecycleResume(owner);
        if (danmakuView != null) {
            danmakuView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        // Stops bus delivery before the view is destroyed, so no event reaches a destroyed view.
        PluginEventBus.unregister("common_danmu", this);
        unRegister();
        if (danmakuView != null) {
            danmakuView.onDestroy();
        }
    }

    @Override
    public void onMessage(String key, String data) {
        // 10117 shows every comment including the user's own as live; 10118 goes through addDanmu,
        // which drops own comments and builds with isLive false.
        switch (key) {
            case "10117": {
                try {
                    //不区分角色
                    if (isQue) {
                        // This break leaves the switch from inside the try, skipping the comment.
                        break;
                    }
                    JSONObject jsonObject = new JSONObject(data);
                    if (danmakuView == null) {
                        createDanmuView();
                    }
                    danmakuView.addDanmu(createDanmuInfo(jsonObject, true), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case "10118": {
                try {
                    if (isQue) {
                        break;
                    }
                    JSONObject jsonObject = new JSONObject(data);
                    if (danmakuView == null) {
                        createDanmuView();
                    }
                    addDanmu(jsonObject, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case "mode":
                setLayoutPosition();
                break;
            case "dynamic_notice":
                // Returning here has the same effect as break: the comment is discarded, not
                // queued.
                if (isInterceptBarrage) {
                    return;
                }
                isManyPeopleVideo = true;
                try {
                    JSONObject manyPeopleJson = new JSONObject(data);
                    if (danmakuView == null) {
                        createDanmuView();
                    }
                    // Many-people mode is set on the view before the comment is added, on every
                    // accepted notice.
                    danmakuView.setManyPeopleVideo(isManyPeopleVideo);
                    // getManyPeopleBarrage returns an entity even when parsing fails, so a partly
                    // filled entity can still reach the view.
                    danmakuView.addDanmu(getManyPeopleBarrage(manyPeopleJson), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        switch (pluginEventData.getOperation()) {
            case "add_danmu": {
                if (isQue) {
                    return;
                }
                // This isLive is passed to the view as its second argument; the own-comment type
                // inside receiveDanmakuEntity comes from the separate "isMine" field.
                boolean isLive = pluginEventData.getBoolean("isLive");
                DanmakuEntity danmakuEntity = receiveDanmakuEntity(pluginEventData);
                if (danmakuView == null) {
                    createDanmuView();
                }
                danmakuView.addDanmu(danmakuEntity, isLive);
                break;
            }
            case "resume_danmu": {
                if (danmakuView != null) {
                    danmakuView.onResume();
                }
                break;
            }
            case "pause_danmu": {
                if (danmakuView != null) {
                    danmakuView.onPause();
                }
                break;
            }
            case "clear_danmu": {
                if (danmakuView != null) {
                    danmakuView.clearDanmu();
                }
                break;
            }
        }
    }

    private DanmakuEntity receiveDanmakuEntity(PluginEventData pluginEventData) {
        DanmakuEntity danmakuEntity = new DanmakuEntity();
        danmakuEntity.setLive(true);
        danmakuEntity.setImgPath(pluginEventData.optString("imgPath", ""));
        // The displayed name comes from "name", while the teacher fallback is decided by "stuId"
        // and "stuName".
        danmakuEntity.setName(pluginEventData.optString("name", ""));
        danmakuEntity.setMessage(pluginEventData.optString("message", ""));
        danmakuEntity.setStuId(String.valueOf(pluginEventData.optInt("stuId", 0)));
        if ((pluginEventData.optInt("stuId", 0)) == 0) {
            if (TextUtils.isEmpty(pluginEventData.optString("stuName", ""))) {
                danmakuEntity.setName("老师");
            }
        }
        // Holds "isMine": true gives type 1 and false gives type 2 for own comments, matching
        // createDanmuInfo's use of isLive.
        boolean isLive = pluginEventData.optBoolean("isMine", false);
        //1：自己发的,2：不是自己发的
        if ((danmakuEntity.getStuId().equals(mLiveRoomProvider.getDataStorage().getUserInfo().getId()))
                ||
                pluginEventData.optInt("barrageType", 2) == 1) {
            danmakuEntity.setMine(true);
            if (isLive) {
                danmakuEntity.setDanmuType(1);
            } else {
                danmakuEntity.setDanmuType(2);
            }
        } else {
            danmakuEntity.setMine(false);
            danmakuEntity.setDanmuType(0);
        }

        danmakuEntity.setIconNum(pluginEventData.optInt("iconNum", 0));
        danmakuEntity.setIconId(pluginEventData.optInt("iconId", 0));
        danmakuEntity.setTitleId(pluginEventData.optInt("titleId", 0));
        danmakuEntity.setPendantId(pluginEventData.optInt("pendantId", 0));
        danmakuEntity.setBarrageTimeStamp(pluginEventData.optInt("barrageTimeStamp", 0));
        // A positive "continueRights" adds a label drawable built for that duration; 0 or missing
        // adds none.
        int duration = pluginEventData.optInt("continueRights", 0);
        if (duration > 0) {
            danmakuEntity.setTitleDraw(AchieveLabelUtil.getRightLabel(mLiveRoomProvider.getWeakRefContext().get(), duration));
        }
        return danmakuEntity;
    }

    // 注册
    private void register(boolean isRegister) {
        if (isRegister) {
            // 动态公告结果返回前先拦截弹幕
            isInterceptBarrage = true;
            // Only the exact string "1" turns a switch on; any other value, including empty,
            // leaves it off.
            switchOn = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "switchOn").equals("1");
            sendMessageCall = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "sendMessageCall");
            barrageSwitchOn = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "barrageSwitchOn").equals("1");
            // Decorations are loaded only with barrageSwitchOn, matching the check in
            // getManyPeopleBarrage.
            if (barrageSwitchOn) {
                barrageHead = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "barrageHead");
                barrageTailDecoration = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "barrageTailDecoration");
                selfBarrageDecoration = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "selfBarrageDecoration");
                othersBarrageDecoration = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "othersBarrageDecoration");
            }
            PluginEventBus.register(this, "key_enter_dynamic_end_barrage", enterDynamicEnd);
        }
    }

    private void unRegister() {
        PluginEventBus.unregister("key_enter_dynamic_end_barrage", enterDynamicEnd);
    }

    private DanmakuEntity getManyPeopleBarrage(JSONObject jsonObject) {
        DanmakuEntity danmakuEntity = new DanmakuEntity();
        try {
            // A missing "msgContent" throws here, and the catch returns an entity with none of the
            // fields set.
            JSONObject msgContent = jsonObject.getJSONObject("msgContent");
            String imgPath = msgContent.optString("user_avatar");
            String stuName = msgContent.optString("from");
            // The sender name is shortened to at most 10 by LimitTextUtils before it is used in
            // both name and message.
            stuName = LimitTextUtils.limitTextLen(stuName, 10);
            String content = msgContent.optString("content");
            int stuId = msgContent.optInt("user_id");
            // The message is the content with a prefix: "我" for the current user, else the sender
            // name; e.g. from "Amy" with content "joined" gives "Amyjoined".
            String message = stuId == Util.getMyUidLong() ? "我" + content : stuName + content;
            danmakuEntity.setLive(true);
            danmakuEntity.setImgPath(imgPath);
            danmakuEntity.setName(stuName);
            danmakuEntity.setMessage(message);
            danmakuEntity.setStuId(String.valueOf(stuId));
            danmakuEntity.setMine(Util.getMyUidLong() == stuId);
            danmakuEntity.setBarrageTimeStamp(System.currentTimeMillis());
            if (barrageSwitchOn) {
                danmakuEntity.setBarrageSwitchOn(true);
                danmakuEntity.setBarrageHead(barrageHead);
                danmakuEntity.setBarrageTailDecoration(barrageTailDecoration);
                danmakuEntity.setSelfBarrageDecoration(selfBarrageDecoration);
                danmakuEntity.setOthersBarrageDecoration(othersBarrageDecoration);
            }
            // A show log is written only for the current user's own comments.
            if (Util.getMyUidLong() == stuId) {
                DynamicLog dynamicLog = new DynamicLog(mLiveRoomProvider.getDLLogger(), mLiveRoomProvider.getDataStorage());
                dynamicLog.show("zbj_bulletchat");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return danmakuEntity;
    }

    // 发送消息通知
    private void sendMessageCallManyPeople() {
        // Any missing provider, HTTP manager or data storage skips the report silently.
        if (mLiveRoomProvider == null) return;
        if (mLiveRoomProvider.getHttpManager() == null) return;
        if (mLiveRoomProvider.getDataStorage() == null) return;
        MsgPushEntity msgPushEntity = new MsgPushEntity();
        msgPushEntity.setBehaviorType(9);
        // Logged-in users report the app profile name; otherwise the room's user nickname is used.
        msgPushEntity.setFromNickname(AppBll.getAppBillInstance().isAlreadyLogin() ? LiveAppUserInfo.getInstance().getName() : mLiveRoomProvider.getDataStorage().getUserInfo().getNickName());
        msgPushEntity.setFromPsid(mLiveRoomProvider.getDataStorage().getUserInfo().getPsim() + "");
        msgPushEntity.setFromIrcId(mLiveRoomProvider.getDataStorage().getEnterConfig().getIrcNick());
        msgPushEntity.setLiveId(mLiveRoomProvider.getDataStorage().getPlanInfo().getId());
        msgPushEntity.setIrcRooms(mLiveRoomProvider.getDataStorage().getEnterConfig().getIrcRoomsJson());
        msgPushEntity.setTimestamp(System.currentTimeMillis());
        msgPushEntity.setExt("特效一期弹幕");
        msgPushEntity.setContent("进入直播间");
        // The callbacks only defer to the base class, so a failed report is not retried.
        mLiveRoomProvider.getHttpManager().sendJsonPost(sendMessageCall, msgPushEntity, new HttpCallBack(false) {
            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
            }

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {

            }
        });
    }

    // Tracks whether a question is public by flipping the outer isQue; operations other than the
    // two shown are ignored.
    private class QusControl implements Observer<PluginEventData> {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            if ("question_close".equals(pluginEventData.getOperation())) {
                isQue = false;
            } else if ("question_public".equals(pluginEventData.getOperation())) {
                // Besides blocking new comments, opening a question clears those already on
                // screen; closing does not restore them.
                isQue = true;
                if (danmakuView != null) {
                    danmakuView.clearDanmu();
                }
            }
        }
    }
}
