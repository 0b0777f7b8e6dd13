/*
 * Same flow as ClassPraiseBackDriver, but for event "10113", whose JSON holds content and
 * className at the top level. A valid message shows the praise animation through
 * ClassPraiseShowBll; other events are ignored, and onDestroy releases the helper.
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
public class ClassPraiseDriver extends BaseLivePluginDriver {
    private ClassPraiseShowBll mClassPraiseShowBll;

    public ClassPraiseDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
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
        if (TextUtils.equals(event, "10113")) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                String content = jsonObject.optString("content");
                String className = jsonObject.optString("className");
                // Messages with either field absent or empty are skipped; malformed JSON only
                // prints a stack trace in the catch below.
                if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(className)){
                    mClassPraiseShowBll.showLottie(this, content, className);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
