/*
 * Live-side counterpart of the playback driver. Once live info has been initialised, it builds one
 * NewTitleBll with the flag 0 and the stored mGetInfo. It then registers that instance with
 * ProxUtil under the NewTitleBll class for the current context.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.driver;

import android.app.Activity;

import com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.bll.NewTitleBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

public class NewTitleDriver extends LiveBaseBll {

    private NewTitleBll newTitleBll ;

    public NewTitleDriver(Activity activity, LiveBll2 liveBll) {
        super(activity,liveBll);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        initTitleBll();
    }

    private void initTitleBll(){
        // The null check keeps a single instance across repeated init calls, while the ProxUtil
        // registration still runs every time and re-puts the same object.
        if (newTitleBll == null){
            newTitleBll = new NewTitleBll(mContext,getLiveViewAction(),getLiveHttpAction(),mGetInfo,0);
        }
        ProxUtil.getProxUtil().put(mContext, NewTitleBll.class,newTitleBll);
    }

}
