/*
 * Sets up playback for the 1v2 class on top of the base playback fragment. It forwards the media
 * controller's title show and hide to an RTC video action. In gray control it loads the 1v2
 * playback plugin list only when the config lists module id 200, and then registers one
 * GroupClass1v2ActionProxy under both IAchievementAction and GroupClassAction, so a ProxUtil
 * lookup for either interface returns the same object. View init and common data setup then run
 * whether or not the plugins were loaded.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.enter;

import android.app.Activity;

import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.GroupClass1v2ActionProxy;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessBackConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.BackMediaCtr;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LivebackMediaCtr;
import com.evrirex.parentsmeeting.modules.livevideo.achievement.business.RTCVideoAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.BllConfigEntity;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.ArrayList;

public class LiveBusiness1v2BackFragment extends LiveBusinessBackFragment {


    @Override
    protected LivebackMediaCtr createLivePlaybackMediaController() {
        // The parent builds the controller; this override only adds a title visibility listener to
        // it.
        LivebackMediaCtr ctr = super.createLivePlaybackMediaController();
        ctr.addOnTitleShowListener(new BackMediaCtr.OnTitleShowListener() {
            @Override
            public void onTitleShow(boolean isShow) {
                logger.d("LivePlaybackStandMediaController : onShow()");
                    // The RTC action is looked up on every show or hide instead of being cached,
                    // so when none is registered for this activity the callback is skipped.
                    RTCVideoAction action=ProxUtil.getProxUtil().get(activity,RTCVideoAction.class);
                    if(action!=null){
                        if (isShow){
                            action.onMediaControllerShow();
                        }else{
                            action.onMediaControllerHide();
                        }
                    }

            }
        });
        return ctr;
    }

    @Override
    protected void addBaseBusiness(Activity activity) {
        super.addBaseBusiness(activity);
    }
    @Override
    protected void grayBusinessAdd(){
        boolean isContains1v2=false;
        // The newer list is the default and is replaced by the old 1v2 list when isBigLive is
        // false, so only one of the two lists is loaded.
        ArrayList<BllConfigEntity> businessCfg = BusinessBackConfig.get1v2BusinessCfg();
        if (!isBigLive){
            businessCfg=BusinessBackConfig.getOld1v2BusinessCfg();
        }

        // A null config, a null plugin list or an empty list leaves isContains1v2 false, so no 1v2
        // plugin is loaded and no proxy is registered.
        if (mConfigInfo!=null&&mConfigInfo.plugins!=null&&mConfigInfo.plugins.size()>0){
            for (int i=0;i<mConfigInfo.plugins.size();i++){
                int mId=mConfigInfo.plugins.get(i).moduleId;
                if (200==mId){
                    isContains1v2=true;
                    break;
                }
            }
        }
        if (isContains1v2) {
            for (int i = 0; i < businessCfg.size(); i++) {
                loadPulgin(businessCfg.get(i));
            }
            // One proxy instance serves both interfaces, keyed by this fragment's context.
            GroupClass1v2ActionProxy proxy=new GroupClass1v2ActionProxy(getContext(),liveViewAction);
            ProxUtil.getProxUtil().put(getContext(),IAchievementAction.class,proxy);
            ProxUtil.getProxUtil().put(getContext(), GroupClassAction.class,proxy);
        }
        // This runs outside the if, so views and common data are set up even when module 200 is
        // absent.
        initViewF();
        liveBackBll.addCommonData(false);
    }
}
