/*
 * Listens for event "145" and reads its JSON. When the "properties" object carries both a praise
 * content and a class name, it asks ClassPraiseShowBll to play the praise animation in the room.
 * onDestroy releases that helper.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywspecial.classpraise;

import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 鼓励和点赞
 */
public class ClassPraiseBackDriver extends BaseLivePluginDriver {
    private ClassPraiseShowBll mClassPraiseShowBll;

    public ClassPraiseBackDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        mClassPraiseShowBll = new ClassPraiseShowBll(liveRoomProvider);
    }

    @Override
    public void onDestroy() {
        if (mClassPraiseShowBll != null) {
            mClassPraiseShowBll.destroy();
        }
    }

    @Override
    public void onMessage(String event, String message) {
        if (TextUtils.equals(event, "145")) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                // Here the fields are nested in a "properties" object; a missing or non-object
                // value gives null, and the message is ignored.
                JSONObject data = jsonObject.optJSONObject("properties");
                if (data != null) {
                    String content = data.optString("content");
                    String className = data.optString("className");
                    // optString yields an empty string for absent keys, so both fields must be
                    // present and non-empty to show anything.
                    if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(className)) {
                        mClassPraiseShowBll.showLottie(this, content, className);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
