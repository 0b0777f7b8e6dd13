/*
 * Live-room plugin that connects a rank button in the media controller's bottom bar to an
 * HonourRankBll and closes the rank panel on several signals. onCreate registers with EventBus and
 * takes the controller and bottom bar from the creation map. onLiveInited then creates the
 * HonourRankBll once, shows and wires the button, and registers hide callbacks for bottom-bar
 * child clicks and title show changes. A ForceCloseContributePageEvent also hides the panel after
 * a short delay, and onDestroy unregisters from EventBus. onCreate must run before onLiveInited
 * because the controller fields it stores are read there.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.honourrank;

import android.app.Activity;
import android.view.View;

import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.event.ForceCloseContributePageEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveRoomLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.RegMediaPlayerControl;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HonourRankDriver extends LiveBaseBll {
    /**
     * Taken from the onCreate map and null if a key is missing, in which case the rank button is
     * never wired.
     */
    private LiveMediaController mediaController;
    private BaseLiveMediaControllerBottom controllerBottom;

    public HonourRankDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
    }

    public HonourRankDriver(Activity context, String bizId, int logtype) {
        super(context, bizId, logtype);
    }

    @Override
    public void onCreate(HashMap<String, Object> object) {
        super.onCreate(object);
        // Paired with the unregister in onDestroy so the event subscription does not outlive this
        // plugin.
        EventBus.getDefault().register(this);
        mediaController = (LiveMediaController) object.get("mMediaController");
        controllerBottom = (BaseLiveMediaControllerBottom) object.get("liveMediaControllerBottom");
    }

    private void setLiveMediaController(final LiveMediaController mMediaController, final BaseLiveMediaControllerBottom controllerBottom) {
        // Without both the controller and the bottom bar, the rank button is left untouched.
        if (mMediaController == null || controllerBottom == null) {
            return;
        }
        final View typeContainer = controllerBottom.findViewById(R.id.live_business_fl_rank_container);
        if (typeContainer == null) {
            return;
        }
        // The button is only made visible here, after the container is found.
        typeContainer.setVisibility(View.VISIBLE);
        typeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards a click that arrives before live info is available, showing a wait toast
                // instead.
                if (mGetInfo==null){
                    XesToastUtils.showToast(activity, "请稍等");
                    return;
                }
                // Looks up the debug logger once and caches it in the inherited field. The ranking
                // click is logged only when a logger is found.
                if (contextLiveAndBackDebug == null) {
                    contextLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
                }
                if (contextLiveAndBackDebug != null) {
                    LiveRoomLog.ranking(contextLiveAndBackDebug);
                }
                // Hides the media controller first so its bars do not cover the sliding panel.
                mMediaController.hide();
                showPager();
            }
        });
    }

    private void hidePager() {
        if (honourRankBll != null) {
            honourRankBll.hideRankList();
        }
    }

    /**
     * Created once in onLiveInited. Until then, showPager and hidePager do nothing.
     */
    private HonourRankBll honourRankBll;

    private void showPager() {
        if (honourRankBll != null) {
            honourRankBll.showRankList();
        }
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        if (honourRankBll == null) {
            // Passes the inherited mGetInfo, not the getInfo argument, along with the shared view
            // and HTTP actions.
            honourRankBll = new HonourRankBll(mContext, getLiveViewAction(), mGetInfo, getLiveHttpAction());
        }
        setLiveMediaController(mediaController, controllerBottom);
        BaseLiveMediaControllerBottom.RegMediaChildViewClick regMediaViewClick = ProxUtil.getProxUtil()
                .get(activity, BaseLiveMediaControllerBottom.RegMediaChildViewClick.class);
        if (regMediaViewClick != null) {
            // Any click on a bottom-bar child view closes the rank panel.
            regMediaViewClick.regMediaViewClick(new BaseLiveMediaControllerBottom.MediaChildViewClick() {
                @Override
                public void onMediaViewClick(View v) {
                    hidePager();
                }
            });
        }
        getInstance(RegMediaPlayerControl.class).addMediaPlayerControl(new LiveMediaController.SampleMediaPlayerControl() {
            @Override
            public void onTitleShow(boolean show) {
                hidePager();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void forceCloseContributePageEvent(ForceCloseContributePageEvent event) {
        if (event == null) {
            return;
        }
        // Runs on the main thread because of the subscription mode, then waits 200 ms before
        // hiding.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                hidePager();
            }
        }, 200);
    }

    private boolean isRecordedLive() {
        // True only when live info exists and reports a recorded live.
        return mGetInfo != null && mGetInfo.isRecordedLive();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onModeChange(String oldMode, String newMode, boolean isPresent) {
        super.onModeChange(oldMode, newMode, isPresent);
    }

    private boolean isHalfBodyLive() {
        // True only when live info exists and reports a half-body live.
        return mGetInfo != null && mGetInfo.isHalfBodyLive();
    }

    @Override
    public void initView() {
        super.initView();
    }
}
