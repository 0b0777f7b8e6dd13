/*
 * Shows the running class PK energy total in a layout added to the live room, and only while the
 * room is in class mode. The constructor reads the room mode, sends an "achieve_action" plugin
 * action, registers itself as the "class_pk_action" handler, then builds the view. Half-body and
 * normal themes use different layouts and view regions. Each rebuild removes the previous view and
 * shows mTotalEnergy again. updateEnergyShow may change the total from any thread and posts the
 * text update to the main looper, while onModeChange builds or removes the view as the mode
 * changes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.bll;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLayoutLivePluginView;
import com.evrirex.base.live.framework.pluginaction.IPluginAction;
import com.evrirex.base.live.framework.pluginaction.PluginActionData;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.config.ClassPKConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.SmoothAddNumTextView;

public class ClassPKAchievement implements IPluginAction  {

    /**
     * Accumulated energy. It only grows by positive increments or is raised to a floor and is
     * never reset here, so it survives view rebuilds and mode changes.
     */
    private int mTotalEnergy;
    private BaseLayoutLivePluginView achievementView;
    private final Context mContext;
    private final DataStorage mDataStorage;
    private SmoothAddNumTextView tvEnergy;
    private ILiveRoomProvider mRoomProvider;
    private Handler mainHandler;
    private String mode;

    /**
     * Fixed at construction. It picks the half-body layout and makes onAction add a width to the
     * data it answers.
     */
    private boolean mIshalfBody = false;

    BaseLivePluginDriver mPluginDriver;

    @SuppressLint("ClickableViewAccessibility")
    public ClassPKAchievement(Context context, ILiveRoomProvider provider,
                              BaseLivePluginDriver driver, boolean isHalfBody) {
        mIshalfBody = isHalfBody;
        mContext = context;
        mRoomProvider = provider;
        mPluginDriver = driver;
        mDataStorage = mRoomProvider.getDataStorage();
        // mainHandler is still null here, so getMainHandler creates a handler bound to the main
        // looper.
        mainHandler = getMainHandler();
        mode = mDataStorage.getRoomData().getMode();
        // The reply is discarded here; initNormalTheme repeats this call and uses the
        // "achieve_width" it returns.
        mRoomProvider.doPluginAction(PluginActionData.obtainData("achieve_action"));
        mRoomProvider.registerPluginAction(this);
        if (LiveBussUtil.isInClassMode(mode)) {
            initView();
        }
    }


    private void initView() {
        // Posted so that inflation and addView run on the main thread, whichever thread calls
        // initView.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isHalfBodyLive()) {
                    initHalfBodyTheme();
                } else {
                    initNormalTheme();
                }
            }
        });
    }

    private void initHalfBodyTheme() {
        // The width event is sent only on the first build; rebuilds after a mode change skip it
        // because achievementView is then non-null.
        if (achievementView == null) {
            PluginEventData event = PluginEventData.obtainData(getClass(), "classPkwitch");
            event.putInt("viewWitch", XesDensityUtils.dp2px(61));
            PluginEventBus.onEvent("classPk", event);
        }
        if (achievementView != null) {
            mRoomProvider.removeView(achievementView);
        }
        achievementView = new BaseLayoutLivePluginView(mContext, R.layout.new_live_business_classpk_achievement_half);
        tvEnergy = (SmoothAddNumTextView) achievementView.findViewById(R.id.tv_achieve_energy);
        mRoomProvider.addView(mPluginDriver, achievementView, "classpk_achievement", new LiveViewRegion("live_video"));
        // Restores the current total so a rebuilt view does not show the layout's default text.
        tvEnergy.setText(String.valueOf(mTotalEnergy));
    }

    /**
     * Sets the wrapper's left margin to width. It does nothing before the view exists or when
     * half-body and class mode both hold, and it skips setLayoutParams when the margin already
     * equals width, which avoids a needless layout pass.
     */
    public void setLeft(int width) {
        if (achievementView != null) {
            View wrap = achievementView.findViewById(R.id.classpk_achievement_wrap);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) wrap.getLayoutParams();
            if (!isHalfBodyLiveForMaster() && params.leftMargin != width) {
                params.leftMargin = width;
                wrap.setLayoutParams(params);
            }
        }
    }

    private void initNormalTheme() {
        if (achievementView != null) {
            mRoomProvider.removeView(achievementView);
        }

        achievementView = new BaseLayoutLivePluginView(mContext, R.layout.new_live_business_classpk_achievement);
        tvEnergy = (SmoothAddNumTextView) achievementView.findViewById(R.id.tv_achieve_energy);
        tvEnergy.setText(String.valueOf(mTotalEnergy));
        mRoomProvider.addView(mPluginDriver, achievementView, "classpk_achievement", new LiveViewRegion("chat_message"));
        // If some handler answers "achieve_action", its "achieve_width" becomes the left margin;
        // for example, a reply of 120 gives leftMargin 120.
        PluginActionData data = mRoomProvider.doPluginAction(PluginActionData.obtainData("achieve_action"));
        if (data != null) {
            setLeft(data.getInt("achieve_width"));
        }
    }

    private boolean isHalfBodyLive() {
        return mIshalfBody;
    }

    private boolean isHalfBodyLiveForMaster() {
        return mIshalfBody && LiveBussUtil.isInClassMode(mode);
    }

    /**
     * A zero or negative oneTimeEnergy adds nothing, but the floor still applies. For example, a
     * total of 10 with oneTimeEnergy 5 and minEnergy 20 becomes 15 and is then raised to 20. If no
     * view exists yet, the total is still kept and shown when the view is built. The posted task
     * reads mTotalEnergy when it runs, so it shows the latest value.
     */
    public void updateEnergyShow(int oneTimeEnergy, int minEnergy) {
        if (oneTimeEnergy > 0) {
            mTotalEnergy = mTotalEnergy + oneTimeEnergy;
        }
        if (mTotalEnergy < minEnergy) {
            mTotalEnergy = minEnergy;
        }
        if(tvEnergy != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    tvEnergy.setText(String.valueOf(mTotalEnergy));
                }
            });
        }
    }

    private Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public View getEnergyAnchorView() {
        return tvEnergy;
    }

    /**
     * Leaving class mode removes the view but keeps the reference, so re-entering class mode
     * removes it once more before building a fresh one.
     */
    public void onModeChange(String mode) {
        this.mode = mode;
        if (LiveBussUtil.isInClassMode(mode)) {
            initView();
        } else {
            if (achievementView != null) {
                mRoomProvider.removeView(achievementView);
            }
        }
    }

    public void onDestroy() {
        if (mRoomProvider != null) {
            mRoomProvider.unRegisterPluginAction(ClassPKConfig.SP_LIVE_ClASSPK_CEREMONY);
        }
    }

    public int getTotalEnergy() {
        return mTotalEnergy;
    }

    @Override
    public PluginActionData onAction(PluginActionData actionData) {
        if (isHalfBodyLive()) {
            actionData.putInt("viewWitch", XesDensityUtils.dp2px(61));
        }
        return actionData;
    }

    @Override
    public String getActionName() {
        return "class_pk_action";
    }
}
