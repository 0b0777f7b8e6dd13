/*
 * Live driver for group game coursewares. It builds one bll at construction, using the pattern
 * from `getPattern`, then routes room messages by type. A slide_3v3new_test message with pub true
 * starts the interaction and publishes a question event, while pub false is only logged. Types 143
 * and 10129 are forwarded with mode 1, and type 130 with mode 99.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.group3v3game.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question.QuestionActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.group3v3game.Group3v3GameLogUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.group3v3game.bll.Group3v3GameBll;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分组游戏 - 3v3游戏直播
 */
public class GroupGameDriver extends BaseLivePluginDriver {

    /** 3v3游戏业务 */
    private Group3v3GameBll mGroup3v3GameBll;

    public GroupGameDriver(ILiveRoomProvider liveRoomProvider, Bundle initModule) {
        super(liveRoomProvider, initModule);
        mGroup3v3GameBll = new Group3v3GameBll(this);
        // `getPattern` is called from the base constructor, so an override runs before the
        // subclass's own fields are set. The 1v6 override returns a constant.
        mGroup3v3GameBll.setPattern(getPattern());
    }

    @Override
    public void onDestroy() {
        mGroup3v3GameBll.onDestroy();
    }

    @Override
    public void onMessage(String type, String data) {
        try {
            // Every type is parsed as JSON first, so a non-JSON payload is printed and dropped,
            // even for types that would otherwise be ignored.
            JSONObject jsonObject = new JSONObject(data);
            switch (type) {
                // 发题 / 收题
                case "slide_3v3new_test":
                    // The fields sit in a nested object keyed by the message type. Any missing
                    // field defaults to false, an empty string or 0.
                    JSONObject testJson = jsonObject.getJSONObject(type);
                    boolean pub = testJson.optBoolean("pub");
                    String packageId = testJson.optString("packageId");
                    String pageIds = testJson.optString("pageIds");
                    String interactId = testJson.optString("interactId");
                    String coursewareId = testJson.optString("coursewareId");
                    long pubTime = testJson.optLong("pubTime");
                    String pageType = testJson.optString("pageType");
                    if (pub) {
                        mGroup3v3GameBll.start(packageId, pageIds, coursewareId, pubTime, interactId, pageType);
                        Group3v3GameLogUtils.snoStart(getDLLogger(), interactId, "topic");
                        QuestionActionBridge.questionPublishEvent(this.getClass(), type, interactId, false);
                        getDLLoggerToDebug().addCommon("interactId", interactId);
                        getDLLoggerToDebug().d("3v3游戏课件_收到IRC发题消息");
                    } else {
                        getDLLoggerToDebug().d("3v3游戏课件_收到IRC收题消息");
                    }
                    break;
                case "143":
                case "10129":
                    mGroup3v3GameBll.onReceiveData(jsonObject, "", "", 1);
                    break;
                case "130":
                    mGroup3v3GameBll.onReceiveData(jsonObject, "", "", 99);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The base pattern is 0, and subclasses override this to choose another one.
     */
    public int getPattern() {
        return 0;
    }


}
