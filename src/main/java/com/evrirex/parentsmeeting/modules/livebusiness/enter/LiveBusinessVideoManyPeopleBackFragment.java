/*
 * Playback fragment that leaves out the live-message business. creatBll returns null for that one
 * class name and delegates every other config to the parent. onVideoCreate additionally logs the
 * created video view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.enter;

import android.os.Bundle;
import android.util.Log;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.entity.BllConfigEntity;

public class LiveBusinessVideoManyPeopleBackFragment extends LiveBusinessBackFragment {


    @Override
    protected void onVideoCreate(Bundle savedInstanceState) {
        super.onVideoCreate(savedInstanceState);
        Log.d(TAG, "onVideoCreate: " + videoView);
    }

    @Override
    protected LiveBackBaseBll creatBll(BllConfigEntity bllConfigEntity) {
        // A null config is passed on to super unchanged.
        if (bllConfigEntity != null && "com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.LiveBackMsgBll".equals(bllConfigEntity.className)) {
            return null;
        }
        return super.creatBll(bllConfigEntity);
    }
}
