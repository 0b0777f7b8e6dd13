/*
 * Plays class praise animations during playback. The driver registers for question category 145.
 * When playback reaches such a question, it reads the content and class name from the question's
 * original JSON and posts a show call to its own ClassPraiseShowBll. It passes itself as the
 * LiveViewAction that the overlay is inflated into and added to.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.classpraise.dirver;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpraise.bll.ClassPraiseShowBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassPraiseBackDriver extends LiveBackBaseBll {

    private ClassPraiseShowBll mClassPraiseShowBll;

    public ClassPraiseBackDriver(Activity activity, LiveBackBll liveBackBll) {
        super(activity, liveBackBll);
        mClassPraiseShowBll = new ClassPraiseShowBll();
    }

    @Override
    public int[] getCategorys() {
        return new int[]{145};
    }


    @Override
    public void showQuestion(VideoQuestionEntity videoQuestionLiveEntity, VideoQuestionEntity videoQuestionEntity, LiveBackBll.ShowQuestion showQuestion) {
        super.showQuestion(videoQuestionLiveEntity, videoQuestionEntity, showQuestion);
        // A null entity, or one of any other category, gets only the super call.
        if (videoQuestionEntity != null && videoQuestionEntity.getvCategory() == 145) {
            try {
                String orgDataStr = videoQuestionEntity.getOrgDataStr();
                JSONObject jsonObject = new JSONObject(orgDataStr);
                // Fields are nested under properties, as in
                // {"properties":{"content":"...","className":"..."}}. A missing properties object
                // ends the method without showing anything.
                JSONObject properties = jsonObject.optJSONObject("properties");
                if (properties != null) {
                    final String content = properties.optString("content");
                    final String className = properties.optString("className");
                    // optString gives an empty string for a missing key, so both fields must be
                    // present and non-empty or nothing is shown.
                    if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(className)) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                mClassPraiseShowBll.showLottie(activity, ClassPraiseBackDriver.this, content, className);
                            }
                        });
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON is only printed, and playback goes on without the animation.
                e.printStackTrace();
            }
        }
    }
}
