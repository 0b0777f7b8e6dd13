/*
 * Drives the 1v6 group class inside a live room. It builds the main courseware bll only while the
 * room is in class mode, and routes every live message to it. It creates the roll-speech,
 * order-speech and video-speech blls lazily, when their event arrives with pub true. The four bll
 * fields are nullable shared state: each lifecycle callback forwards only to those that exist.
 * Each sub bll is built with the current mGroupClassFrameBll, so the frame bll must exist first.
 * Leaving class mode destroys all four blls.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.driver;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.rtc.config.ShareDataConfig;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PatternPath;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.bll.GroupClassFrame1v6Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.bll.GroupClassFrameBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.orderspeech.Group1v6OrderSpeechBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.bll.Group1v6RollSpeechBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.videospeech.bll.VideoSpeechBll;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

import org.json.JSONObject;

@PatternPath(paths = "live/1v6小组课配置.json")
public class GroupClass1v6Driver extends GroupClassDriver {

    /**
     * 主课件interactive请求逻辑
     */
    GroupClassFrameBll mGroupClassFrameBll;
    /**
     * Null until a "3v3_appointed_speech" message with pub true arrives in class mode, and again
     * after destroyBll or destroyRollSpeechBll.
     */
    Group1v6RollSpeechBll mGroup1v6RollSpeechBll;
    /**
     * Null until an "order_speech" message with pub true arrives in class mode, or until the debug
     * start button creates it.
     */
    Group1v6OrderSpeechBll mGroup1v6OrderSpeechBll;
    /**
     * Null until a "3v3_collective_speech" message with pub true arrives in class mode.
     */
    VideoSpeechBll mVideoSpeechBll;

    /**
     * Outside class mode no bll is built here; the frame bll is created later, when a "mode"
     * message finds the room in class mode.
     */
    public GroupClass1v6Driver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        //只有交互模式才会初始化bll
        if (LiveBussUtil.isInClassMode(liveRoomProvider)) {
            initBll(liveRoomProvider);
        }
    }

    /**
     * Debug builds only: adds a start button and an end button that feed hand-written order-speech
     * messages into the bll, as if they came from the live channel.
     */
    private void addTestButton() {
        if (AppConfig.DEBUG) {
            Button button = new Button(mContext);
            button.setText("开始顺次发言");
            button.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    if (LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
                        if (mGroup1v6OrderSpeechBll == null) {
                            //创建bll
                            mGroup1v6OrderSpeechBll = new Group1v6OrderSpeechBll(GroupClass1v6Driver.this, mGroupClassFrameBll, "1v6_main_class", mInitModuleJsonStr, mLiveRoomProvider, GroupClass1v6Driver.this);
                        }
                        // Feeding an "order_speech" message with pub true makes the bll start an
                        // order-speech session for the given interactId.
                        mGroup1v6OrderSpeechBll.onMessage("order_speech", "{\n" +
                                "    \"order_speech\": {\n" +
                                "        \"pub\":  true,\n" +
                                "        \"speakingtime\": 60,\n" +
                                "        \"interactId\": \"0x92i31i3u24uinskfdnfs\"\n" +
                                "    }\n" +
                                "}");
                        // The "10160" student-list message is posted 5000 ms after the start
                        // message, so the bll has already opened the session it refers to.
                        LiveMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mGroup1v6OrderSpeechBll.onMessage("10160", "{\n" +
                                        "    \"speakTime\":10,\n" +
                                        "    \"interactStatus\":1,\n" +
                                        "    \"interactionId\": \"0x92i31i3u24uinskfdnfs\",\n" +
                                        "    \"stuList\": [\n" +
                                        "        {\n" +
                                        "            \"stuId\":59524,\n" +
                                        "            \"status\":0,\n" +
                                        "            \"source\":1,\n" +
                                        "            \"speechTime\":157000000\n" +
                                        "        },\n" +
                                        "        {\n" +
                                        "            \"stuId\":2,\n" +
                                        "            \"status\":2,\n" +
                                        "            \"source\":1,\n" +
                                        "            \"speechTime\":0\n" +
                                        "        },\n" +
                                        "        {\n" +
                                        "            \"stuId\":3,\n" +
                                        "            \"status\":-2,\n" +
                                        "            \"source\":1,\n" +
                                        "            \"speechTime\":0\n" +
                                        "        },\n" +
                                        "        {\n" +
                                        "            \"stuId\":4,\n" +
                                        "            \"status\":-2,\n" +
                                        "            \"source\":1,\n" +
                                        "            \"speechTime\":0\n" +
                                        "        }\n" +
                                        "    ]\n" +
                                        "}");
                            }
                        }, 5000);
                    }
                }
            });
            mLiveRoomProvider.addTestButton(button);

            // The button variable is reused for the end button, which sends pub false only when an
            // order-speech bll already exists.
            button = new Button(mContext);
            button.setText("结束顺次发言");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mGroup1v6OrderSpeechBll != null) {
                        mGroup1v6OrderSpeechBll.onMessage("order_speech", "{\n" +
                                "    \"order_speech\": {\n" +
                                "        \"pub\":  false,\n" +
                                "        \"speakingtime\": 60,\n" +
                                "        \"interactId\": \"0x92i31i3u24uinskfdnfs\"\n" +
                                "    }\n" +
                                "}");
                    }

                }
            });
            mLiveRoomProvider.addTestButton(button);
        }
    }

    /**
     * The null check keeps repeated "mode" messages from replacing a frame bll that sub blls may
     * already hold.
     */
    @Override
    protected void initBll(ILiveRoomProvider liveRoomProvider) {
        //初始化主课件
        if (mGroupClassFrameBll == null) {
            mGroupClassFrameBll = new GroupClassFrame1v6Bll(liveRoomProvider, this, liveRoomProvider.getHttpManager(), mInitModuleJsonStr);
        }
    }

    /**
     * Forwards the permission result to each existing bll, frame bll first; null fields are
     * skipped.
     */
    @Override
    protected void onPermissionCheckOver() {
        super.onPermissionCheckOver();
        if (mGroupClassFrameBll != null) {
            mGroupClassFrameBll.onPermissionCheckOver();
        }
        if (mGroup1v6RollSpeechBll != null) {
            mGroup1v6RollSpeechBll.onPermissionCheckOver();
        }
        if (mGroup1v6OrderSpeechBll != null) {
            mGroup1v6OrderSpeechBll.onPermissionCheckOver();
        }
        if (mVideoSpeechBll != null) {
            mVideoSpeechBll.onPermissionCheckOver();
        }
    }

    /**
     * Destroys every existing bll but leaves the fields set.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mGroupClassFrameBll != null) {
            mGroupClassFrameBll.onDestroy();
        }
        if (mGroup1v6RollSpeechBll != null) {
            mGroup1v6RollSpeechBll.onDestroy();
        }
        if (mGroup1v6OrderSpeechBll != null) {
            mGroup1v6OrderSpeechBll.onDestroy();
        }
        if (mVideoSpeechBll != null) {
            mVideoSpeechBll.onDestroy();
        }
    }

    /**
     * Resumes every existing bll in the same order used for pause and destroy.
     */
    @Override
    protected void onLifecycleResume(LifecycleOwner owner) {
        super.onLifecycleResume(owner);
        if (mGroupClassFrameBll != null) {
            mGroupClassFrameBll.onResume();
        }
        if (mGroup1v6RollSpeechBll != null) {
            mGroup1v6RollSpeechBll.onResume();
        }
        if (mGroup1v6OrderSpeechBll != null) {
            mGroup1v6OrderSpeechBll.onResume();
        }
        if (mVideoSpeechBll != null) {
            mVideoSpeechBll.onResume();
        }
    }

    @Override
    protected void onLifecyclePause(LifecycleOwner owner) {
        super.onLifecyclePause(owner);
        if (mGroupClassFrameBll != null) {
            mGroupClassFrameBll.onPause();
        }
        if (mGroup1v6RollSpeechBll != null) {
            mGroup1v6RollSpeechBll.onPause();
        }
        if (mGroup1v6OrderSpeechBll != null) {
            mGroup1v6OrderSpeechBll.onPause();
        }
        if (mVideoSpeechBll != null) {
            mVideoSpeechBll.onPause();
        }
    }

    /**
     * Each message passes through the blls in a fixed order: frame bll, roll speech, order speech,
     * then video speech. A sub bll's creating event is handled just before forwarding, so the
     * message that creates a bll also reaches it. For example, {"order_speech":{"pub":true}}
     * creates the order-speech bll and is then passed to it.
     */
    @Override
    public void onMessage(final String event, String data) {
        super.onMessage(event, data);
        // Nothing is routed until the base driver has room data.
        if (dataStorage == null) {
            return;
        }
        JSONObject jsonObject;
        // Data that is not a JSON object ends handling here, and no bll receives it.
        try {
            jsonObject = new JSONObject(data);
            jsonObject.optJSONObject(event);
        } catch (Exception e) {
            return;
        }
        // A "mode" message can bring the room into class mode, so the frame bll is created here,
        // before routing below.
        if (TextUtils.equals(event, "mode")) {
            jsonObject.optString("mode", "");
            if (LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
                initBll(mLiveRoomProvider);
            }
        }
        // The frame bll gets every event, not just its own.
        if (mGroupClassFrameBll != null) {
            mGroupClassFrameBll.onMessage(event, data);
        }
        if ("3v3_appointed_speech".equals(event)) {
            createRollSpeechBll(jsonObject);
        }
        if (mGroup1v6RollSpeechBll != null) {
            mGroup1v6RollSpeechBll.onMessage(event, data);
        }
        if ("order_speech".equals(event)) {
            createOrderSpeechBll(jsonObject);
        }
        if (mGroup1v6OrderSpeechBll != null) {
            mGroup1v6OrderSpeechBll.onMessage(event, data);
        }

        if ("3v3_collective_speech".equals(event)) {
            createVideoSpeechBll(jsonObject);
        }
        if (mVideoSpeechBll != null) {
            mVideoSpeechBll.onMessage(event, data);
        }
        // When the room is not in class mode, the message has still been routed above, and only
        // then are all blls torn down.
        if (!LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
            destroyBll();
        }

    }

    /**
     * Only the video-speech bll gets onDestroy here; the roll and order blls lose their references
     * without being destroyed, while the frame bll is kept.
     */
    @Override
    public void destroyInteractiveBll() {
        if (mGroup1v6RollSpeechBll != null) {
            mGroup1v6RollSpeechBll = null;
        }
        if (mGroup1v6OrderSpeechBll != null) {
            mGroup1v6OrderSpeechBll = null;
        }
        if (mVideoSpeechBll != null) {
            mVideoSpeechBll.onDestroy();
            mVideoSpeechBll = null;
        }
    }


    /**
     * Creates the frame bll in class mode and tears down every bll otherwise.
     */
    private void onModeChange(String mode) {
        if (LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
            initBll(mLiveRoomProvider);
        } else {
            destroyBll();
        }
    }

    /**
     * Sub blls are destroyed before the frame bll they were built with. Each field is nulled, so a
     * later class-mode message builds fresh instances.
     */
    private void destroyBll() {
        if (mGroup1v6RollSpeechBll != null) {
            mGroup1v6RollSpeechBll.onDestroy();
        }
        mGroup1v6RollSpeechBll = null;
        if (mGroup1v6OrderSpeechBll != null) {
            mGroup1v6OrderSpeechBll.onDestroy();
        }
        mGroup1v6OrderSpeechBll = null;
        if (mVideoSpeechBll != null) {
            mVideoSpeechBll.onDestroy();
        }
        mVideoSpeechBll = null;
        if (mGroupClassFrameBll != null) {
            mGroupClassFrameBll.onDestroy();
        }
        mGroupClassFrameBll = null;
    }

    /**
     * 创建点名发言bll
     *
     * @param data 消息数据
     */
    public void createRollSpeechBll(JSONObject data) {
        // The payload sits under the event name. {"3v3_appointed_speech":{"pub":true}} in class
        // mode with no roll bll creates one. With pub false or missing, nothing is created, and an
        // existing bll stays and still receives the message.
        JSONObject roleObj = data.optJSONObject("3v3_appointed_speech");
        if ((roleObj != null) && roleObj.optBoolean("pub")) {
            //如果在互动模式
            if (LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
                if (mGroup1v6RollSpeechBll == null) {
                    mGroup1v6RollSpeechBll = new Group1v6RollSpeechBll(this, mGroupClassFrameBll, "1v6_main_class", mInitModuleJsonStr, mLiveRoomProvider, this);
                }
            }
        }
    }

    /**
     * Same gate as roll speech: the nested object must exist, pub must be true, the room must be
     * in class mode, and no instance may exist yet.
     */
    public void createVideoSpeechBll(JSONObject data) {
        JSONObject roleObj = data.optJSONObject("3v3_collective_speech");
        if (roleObj != null) {
            if (roleObj.optBoolean("pub")) {
                if (LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
                    if (mVideoSpeechBll == null) {
                        mVideoSpeechBll = new VideoSpeechBll(this, mGroupClassFrameBll, "1v6_main_class", 14);
                    }
                }
            }
        }
    }

    /**
     * 创建顺次发言bll
     *
     * @param data 消息数据
     */
    public void createOrderSpeechBll(JSONObject data) {
        // A second pub true message does not create another bll, because the existing instance is
        // reused and just receives the message.
        JSONObject roleObj = data.optJSONObject("order_speech");
        if ((roleObj != null) && roleObj.optBoolean("pub")) {
            //如果在互动模式
            if (LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
                if (mGroup1v6OrderSpeechBll == null) {
                    //创建bll
                    mGroup1v6OrderSpeechBll = new Group1v6OrderSpeechBll(this, mGroupClassFrameBll, "1v6_main_class", mInitModuleJsonStr, mLiveRoomProvider, this);
                }
            }
        }
    }

    /**
     * 里面添加消除排麦数据按钮
     */
    public void addOrderTest() {
        // Debug helper that clears the two cached share-data entries keyed by the current plan id,
        // then closes the hosting activity if the context is one.
        Button button = new Button(mContext);
        button.setText("清空数据");
        button.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                //清空排麦分享数据缓存
                ShareDataManager.getInstance().put(ShareDataConfig.GROUP3V3_GROUP_CLASS_SHARE_CACHE + dataStorage.getPlanInfo().getId(), "", 1);
                // The class info cache is set to null, while the group class cache above is set to
                // an empty string.
                ShareDataManager.getInstance().put(ShareDataConfig.GROUP3V3_CLASS_INFO_CACHE + dataStorage.getPlanInfo().getId(), null, 1);
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            }
        });
        mLiveRoomProvider.addTestButton(button);
    }


    /**
     * 提供给外部调用关闭bll的接口
     */
    public void destroyRollSpeechBll() {
        // Only drops the reference, without calling onDestroy, so the next pub true
        // "3v3_appointed_speech" message builds a new instance.
        mGroup1v6RollSpeechBll = null;
    }

    /**
     * Same as above for order speech: the next pub true "order_speech" message creates a fresh
     * bll.
     */
    public void destroyOrderSpeechBll() {
        mGroup1v6OrderSpeechBll = null;
    }
}
