/*
 * Plays the class praise animation in a live class when a notice of type 10113 arrives. It reads
 * content and className directly from the notice data, unlike playback, where they sit under
 * properties. It then posts the show call to its own ClassPraiseShowBll, and onDestroy releases
 * that helper.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.classpraise.dirver;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.parentsmeeting.modules.livebusiness.business.classpraise.bll.ClassPraiseShowBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;

import org.json.JSONObject;

public class ClassPraiseDriver extends LiveBaseBll implements NoticeAction {

    private ClassPraiseShowBll mClassPraiseShowBll;

    public ClassPraiseDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
        mClassPraiseShowBll = new ClassPraiseShowBll();
    }

    @Override
    public int[] getNoticeFilter() {
        return new int[]{10113};
    }

    @Override
    public void onNotice(String sourceNick, String target, JSONObject data, int type) {
        switch (type) {
            case 10113: {
                if (data != null) {
                    final String content = data.optString("content");
                    final String className = data.optString("className");
                    // Missing keys come back from optString as empty strings, so a notice lacking
                    // either field is ignored.
                    if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(className)) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                mClassPraiseShowBll.showLottie(activity, ClassPraiseDriver.this, content, className);
                            }
                        });
                    }
                }
                break;
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending auto-hide and detaches the overlay before the pager is dropped.
        if (null != mClassPraiseShowBll) {
            mClassPraiseShowBll.destroy();
        }
    }
}
