/*
 * Runs the live 1v2 class. It installs a group-class loading controller as the live video action,
 * hides the bottom media controller's view after init and records an entry log. Base business
 * objects from the 1v2 base list are created, tagged with the source id, added to mLiveBll and
 * given their views in list order. Gray control loads the 1v2 plugin list only when the config
 * contains module id 200, timing each load. In that case it also fetches virtual student data,
 * registers one proxy under two interfaces and starts the group class timer; otherwise it logs a
 * missing-module warning.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.enter;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.GroupClass1v2ActionProxy;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.loadingcontroller.LiveBusinessGroupClassLoadingCtr;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveMediaControllerBottom;
import com.evrirex.parentsmeeting.modules.livebusiness.log.RecordLiveLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LiveModuleConfigInfo;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBllLog;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.BllConfigEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.ArrayList;

/**
 * 1vt-2
 */
public class LiveBusiness1v2Fragment extends LiveBusinessFragment {

    /**
     * Kept in its own field as well as in liveVideoAction, so showBufferingUl can call the
     * group-class method without a cast.
     */
    LiveBusinessGroupClassLoadingCtr businessGroupClassLoadingCtr;
    LogToFile logToFile = null;
    @Override
    public void createLiveVideoAction() {
        // grayControl calls logToFile.d without a null check, so it relies on this method having
        // run first.
        logToFile = new LogToFile(activity, "LiveBusiness1v2Fragment");
        businessGroupClassLoadingCtr= new LiveBusinessGroupClassLoadingCtr(activity, mLiveBll, mContentView, 1,"in-class");
        liveVideoAction =businessGroupClassLoadingCtr;
    }
    @Override
    protected boolean showBufferingUl(int type, int why) {
        // The loading controller is told about the buffering state first, and the parent's result
        // is returned unchanged.
        businessGroupClassLoadingCtr.showBufferingUl(type,why);

            return super.showBufferingUl(type, why);
    }

    @Override
    public void onLiveInit(LiveGetInfo getInfo) {
        super.onLiveInit(getInfo);
        Log.e("StartOpt","======>LiveBusiness1v2Fragment: onLiveInit");
        // Only a LiveMediaControllerBottom exposes getCtrView; controllers of any other type are
        // left as they are.
        if(liveMediaControllerBottom instanceof LiveMediaControllerBottom){
            View mediactr=((LiveMediaControllerBottom)liveMediaControllerBottom).getCtrView();
            if(mediactr!=null){
                mediactr.setVisibility(View.GONE);
            }

        }

        LiveAndBackDebug liveAndBackDebug = ProxUtil.getProxUtil().get(activity, LiveAndBackDebug.class);
        if(liveAndBackDebug!=null){
            // The entry is recorded only when a LiveAndBackDebug is registered for this activity.
            RecordLiveLog.snoRecordLiveEnter(liveAndBackDebug,8);
        }

    }

    @Override
    protected void addBaseBusiness(Activity activity) {
        Log.e("StartOpt","======>LiveBusiness1v2Fragment: addBaseBusiness");
        // The entries are copied into a new list, so the loop walks this local list rather than
        // the one BusinessConfig returned.
        ArrayList<BllConfigEntity> list = new ArrayList<>();
        list.addAll(BusinessConfig.get1v2BaseBusinessCfg());
        for (int index = 0; index < list.size(); index++) {
            LiveBaseBll liveBaseBll = creatBll(list.get(index));
            // creatBll can return null for an entry; such entries are skipped without error.
            if (liveBaseBll != null) {
                liveBaseBll.setSourceId(xesSourceId);
                mLiveBll.addBusinessBll(liveBaseBll);
                liveBaseBll.initViewF(liveViewAction, bottomContent, mIsLand, mContentView);
            }
        }
    }

    @Override
    protected void grayControl(LiveModuleConfigInfo configInfo){
        Log.e("StartOpt","======>LiveBusiness1v2Fragment: grayControl");
        logToFile.d("grayControl");
        boolean isContains1v2=false;
        ArrayList<BllConfigEntity> businessCfg = BusinessConfig.get1v2BusinessCfg();
        // A null config, a null plugin list or an empty list leaves isContains1v2 false, which
        // leads to the missing-module warning below.
        if (configInfo!=null&&configInfo.plugins!=null&&configInfo.plugins.size()>0){
            for (int i=0;i<configInfo.plugins.size();i++){
                int mId=configInfo.plugins.get(i).moduleId;
                if (200==mId){
                    isContains1v2=true;
                    break;
                }
            }
        }
        Log.e("StartOpt","======>LiveBusiness1v2Fragment: grayControl  2222:"+isContains1v2);
        if (isContains1v2) {
            if (businessCfg != null && businessCfg.size() > 0) {
                ArrayList<LiveBllLog.BusinessTime> time = new ArrayList<>();
                // Each load is timed from the end of the previous successful one, and only
                // durations over 10 ms are kept. For example, a plugin taking 25 ms is recorded as
                // its class name with 25, while one taking 8 ms is dropped.
                long mStart = System.currentTimeMillis();
                long mEnd = 0;
                for (int i = 0; i < businessCfg.size(); i++) {
                    BllConfigEntity bllConfig = businessCfg.get(i);
                    if (bllConfig != null) {
                        try {
                            logger.d("grayControl__initmoudle_add" + bllConfig.className);
                            loadPulgin(businessCfg, i, bllConfig);
                            mEnd = System.currentTimeMillis();
                            long duration = mEnd - mStart;
                            if (duration > 10) {
                                time.add(new LiveBllLog.BusinessTime(bllConfig.className, duration));
                            }
                            mStart = System.currentTimeMillis();
                        } catch (Exception e) {
                            e.printStackTrace();
                            LiveCrashReport.postCatchedException(
                                    "LiveBusinessFrament", e);
                        }
                    }
                }
                // The collected slow loads are reported with mGetInfo once every entry has been
                // tried.
                LiveBllLog.onGetInfoEnd(mGetInfo, time);
            }
        }
        else{
            RecordLiveLog.warningMissingModule(8);
        }
        // This block sits outside the loading block, so it runs whenever module 200 is listed,
        // even if businessCfg is null or empty.
        if(isContains1v2){
            logToFile.d("isContains1v2 start get1V2VirtualStuData");
            mLiveBll.get1V2VirtualStuData(true);

            // One proxy instance serves both IAchievementAction and GroupClassAction for this
            // context.
            GroupClass1v2ActionProxy proxy=new GroupClass1v2ActionProxy(getContext(),liveViewAction);
            ProxUtil.getProxUtil().put(getContext(),IAchievementAction.class,proxy);
            ProxUtil.getProxUtil().put(getContext(), GroupClassAction.class,proxy);

            mLiveBll.startGroupClassTimer();
        }
    }

}
