/*
 * Decides, when an entrance event arrives, whether to play the entrance animation, and afterwards
 * announces the end of the entrance to other features. onLiveInited reads two switches and the
 * display name from the live info. enterDynamicStart then either plays EnterDynamicEffectView with
 * those values or goes straight to sendBarrage, which posts the end events after a delay. The
 * driver stays subscribed to EventBus from construction until onDestroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.enterdynamic.driver;

import android.app.Activity;

import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.EventBusUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.business.enterdynamic.EnterDynamicEffectView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.enterdynamic.event.EnterDynamicEndAiGestureEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.enterdynamic.event.EnterDynamicEndBarrageEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.enterdynamic.event.EnterDynamicEndEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.enterdynamic.event.EnterDynamicEndH5Event;
import com.evrirex.parentsmeeting.modules.livebusiness.business.enterdynamic.event.EnterDynamicEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.statistics.DynamicLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EnterDynamicEffectDriver extends LiveBaseBll {


    /**
     * Set from live info; when false the animation is skipped and only the end events are sent.
     */
    private boolean switchOn;
    /**
     * Passed to the view to choose the downloaded animation file, and forwarded on the AI gesture
     * end event.
     */
    private boolean preloadSwitchOn;
    private String mName;

    public EnterDynamicEffectDriver(Activity activity, LiveBll2 liveBll2) {
        super(activity, liveBll2);
        EventBusUtil.register(this);
    }


    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        if(getInfo == null){
            return;
        }
        // Each switch is on only when its property in group 1025 equals "1"; any other value
        // leaves it off.
        switchOn = getInfo.getProperties(1025, "switchOn").equals("1");
        preloadSwitchOn = getInfo.getProperties(1025, "preloadSwitchOn").equals("1");
        mName = getInfo.getStandLiveName();
    }


    /**
     * Sticky, so an EnterDynamicEvent posted before this driver registered is still delivered, on
     * the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void enterDynamicStart(EnterDynamicEvent event) {
        // A missing event or a false status means there is no entrance to run, so nothing is sent.
        if(event == null || !event.getStatus()){
            return;
        }
        // When the view cannot be shown or the switch is off, the end events are still sent so
        // that waiting features can proceed.
        if (mContext == null || getLiveViewAction() == null || !switchOn){
            sendBarrage();
        } else {
            new EnterDynamicEffectView(mContext, getLiveViewAction(), mName, preloadSwitchOn,new EnterDynamicEffectView.CompleteCallback() {
                @Override
                public void onVideoEnd() {
                    sendBarrage();
                    // Logging happens only after an animation has ended, not in the skip branch.
                    new DynamicLog(getLiveAndBackDebug(), mGetInfo, ProxUtil.getProvide(mContext, VideoManyPeopleStateController.class)).show("zbj_admission");
                }
            });
            // Removing the sticky event stops it from being delivered again to later sticky
            // subscribers once the animation has started.
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    private void sendBarrage(){
        // The four end events are posted 500 ms later, in this order, as sticky events, so
        // subscribers that register afterward still receive them.
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().postSticky(new EnterDynamicEndH5Event(true));
                EventBus.getDefault().postSticky(new EnterDynamicEndBarrageEvent(true));
                EventBus.getDefault().postSticky(new EnterDynamicEndEvent(true));
                EventBus.getDefault().postSticky(new EnterDynamicEndAiGestureEvent(true).setPreloadSwitchOn(preloadSwitchOn));
            }
        }, 500);

    }


    @Override
    public void onDestroy() {
        // Unregistering first means no event reaches this driver while it is being torn down.
        EventBusUtil.unregister(this);
        super.onDestroy();
    }
}
