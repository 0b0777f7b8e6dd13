/*
 * Sets up one NewTitleBll for the playback side when playback is created. It is built from the
 * inherited context, view action, HTTP action and live info with the flag 1. It is then registered
 * with ProxUtil under the NewTitleBll class key, so other code sharing the same context can look
 * it up.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.driver;

import android.app.Activity;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.bll.NewTitleBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.HashMap;

public class NewTitleBackDriver extends LiveBackBaseBll {

    /**
     * Created lazily on the first onCreate and reused by any later call.
     */
    private NewTitleBll newTitleBll;

    public NewTitleBackDriver(Activity activity, LiveBackBll liveBackBll) {
        super(activity,liveBackBll);
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity videoEntity, LiveGetInfo getInfo, HashMap<String, Object> playUrl) {
        initTitleBll();
    }

    private void initTitleBll(){
        if (newTitleBll == null){
            newTitleBll = new NewTitleBll(mContext,getLiveViewAction(),getLiveHttpAction(),liveGetInfo,1);
        }
        ProxUtil.getProxUtil().put(mContext, NewTitleBll.class,newTitleBll);
    }
}
