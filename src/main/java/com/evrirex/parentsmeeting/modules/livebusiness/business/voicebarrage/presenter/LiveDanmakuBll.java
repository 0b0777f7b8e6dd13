/*
 * Sets up the live danmaku overlay once live info is available: onLiveInited builds a
 * LiveDanmakuView from that info, adds its root view to the danmu layer of the live view, and
 * registers the view with ProxUtil under the LiveDanmakuAction key for this activity, so other
 * live modules can obtain it from the context instead of holding a reference.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.presenter;

import android.app.Activity;

import com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.LiveDanmakuAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.LiveDanmakuView;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

public class LiveDanmakuBll extends LiveBaseBll{
	public LiveDanmakuBll(Activity context, LiveBll2 liveBll) {
		super(context, liveBll);
	}
	
	@Override
	public void onLiveInited(LiveGetInfo getInfo) {
		super.onLiveInited(getInfo);
		LiveDanmakuView danmakuView = new LiveDanmakuView(mContext, getInfo);
		getLiveViewAction().addView(LiveVideoLevel.LEVEL_DANMU, danmakuView.getRootView());
		ProxUtil.getProxUtil().put(mContext, LiveDanmakuAction.class,danmakuView);
	}

}
