/*
 * Shows and updates a PK energy panel for group questions in a live room. setLiveGetInfo must run
 * first, because it registers one observer for question publish and close events and one for
 * energy updates. Energy updates create the panel when it is first needed and push group energy
 * into it. Closing a question without a result view marks the interaction as closed and removes
 * the panel. The rootView reference is shared by these callbacks, onModeChange and destory.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.pk1v6;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.live.datastorage.GroupClassShareData;
import com.evrirex.base.live.framework.live.entity.GroupHonorGroups3v3;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLayoutLivePluginView;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight.Pk3v3EnergyLayout;

import java.util.HashSet;

public class QuePkEnergy {
    /**
     * LOG日志
     */
    protected Logger logger = LoggerFactory.getLogger("QuePkEnergy");
    private DataStorage liveGetInfo;
    private Pk3v3EnergyLayout pk3v3EnergyLayout;
    private BaseLivePluginView rootView;
    private QusControl qusControl;
    private EnergyAdd energyAdd;
    private BaseLivePluginDriver pluginDriver;
    private Context context;
    private ILiveRoomProvider iLiveRoomProvider;

    public QuePkEnergy(Context context) {
        this.context = context;
    }

    /**
     * Must run before any event arrives, since both observers read iLiveRoomProvider and
     * pluginDriver; the observers are kept in fields so destory can unregister the same instances.
     */
    public void setLiveGetInfo(ILiveRoomProvider iLiveRoomProvider, BaseLivePluginDriver pluginDriver) {
        this.iLiveRoomProvider = iLiveRoomProvider;
        this.pluginDriver = pluginDriver;
        this.liveGetInfo = iLiveRoomProvider.getDataStorage();
        qusControl = new QusControl();
        PluginEventBus.register(pluginDriver, "question_control", qusControl);

        energyAdd = new EnergyAdd();
        PluginEventBus.register(pluginDriver, "energy_add", energyAdd);
        setViewManager();
    }

    public void setViewManager() {

    }

    /**
     * Keeps the id of the latest published question, and on close hides the panel only when no
     * result view is shown.
     */
    private class QusControl implements Observer<PluginEventData> {
        @Override
        public void onChanged(PluginEventData data) {
            String action = data.getOperation();
            if ("question_public".equals(action)) {
                mInteractId = data.getString("interactionId");
            } else if ("question_close".equals(action)) {
                String interactionId = data.getString("interactionId");
                boolean isShowResultView = data.getBoolean("isShowResultView");
                if (!isShowResultView) {
                    hidePkView(interactionId);
                }
            }
        }
    }

    /**
     * Returns quietly when the shared group data or group info is missing; otherwise it feeds
     * energy to the panel under the last published interaction id.
     */
    private class EnergyAdd implements Observer<PluginEventData> {
        @Override
        public void onChanged(PluginEventData data) {
            data.getInt("pluginId");
            GroupClassShareData groupClassShareData = iLiveRoomProvider.getDataStorage().getGroupClassShareData();
            if (groupClassShareData == null) {
                return;
            }
            GroupHonorGroups3v3 groupInfo = groupClassShareData.getGroupInfo();
            if (groupInfo == null) {
                return;
            }
            // String concatenation turns a null mInteractId into the text "null", so energy that
            // arrives before any publish is keyed under that text.
            createEnery("" + mInteractId, groupInfo);
        }
    }

    private String mInteractId;
    /**
     * Ids closed through hidePkView; such an id can no longer create a panel.
     */
    private HashSet<String> interactIds = new HashSet<>();
    private HashSet<String> myinteractIds = new HashSet<>();

    public void createEnery(String answerId, GroupHonorGroups3v3 groups) {
        myinteractIds.add(answerId);
        updateEnery(answerId, groups);
    }


    public void updateEnery(String answerId, GroupHonorGroups3v3 groups) {
        // && binds tighter than ||, so an existing panel is always updated, while a missing one is
        // created only for an id that was added by createEnery and not yet closed. For example,
        // after hidePkView("q1"), createEnery("q1") builds nothing, but createEnery("q2") builds a
        // new panel.
        if (rootView != null || !interactIds.contains(answerId) && myinteractIds.contains(answerId)) {
            if (rootView == null) {
                rootView = new BaseLayoutLivePluginView(context, R.layout.layout_group1v6_pk_mid);
                iLiveRoomProvider.addView(pluginDriver, rootView, "pk_panel", new LiveViewRegion("ppt"));
                pk3v3EnergyLayout = rootView.findViewById(R.id.pel_live_3v3three_pk_energy_mid);
            }
            // A panel hidden by onModeChange becomes visible again on any energy update.
            if (rootView.getVisibility() == View.GONE) {
                rootView.setVisibility(View.VISIBLE);
            }
            if (groups != null) {
                int myEnergy = groups.getRival().getGroupEnergy();
                int rivalEnergy = groups.getSelfGroup().getGroupEnergy();
                pk3v3EnergyLayout.setEnergy(myEnergy, rivalEnergy);
            }
        }
    }


    /**
     * Removes the panel if one exists and unregisters the observers created in setLiveGetInfo.
     */
    public void destory() {
        if (rootView != null) {
            iLiveRoomProvider.removeView(rootView);
        }
        PluginEventBus.unregister("question_control", qusControl);
        PluginEventBus.unregister("energy_add", energyAdd);

    }

    /**
     * The id is recorded even when no panel exists, so a late energy event for that question
     * cannot open one.
     */
    public void hidePkView(String interactionId) {
        if (interactionId != null) {
            interactIds.add(interactionId);
        }

        //此时隐藏
        final BaseLivePluginView finalrootView = rootView;
        // The fields are cleared at once so later updates see no panel, while the removal itself
        // is posted to the main thread using the captured reference.
        if (finalrootView != null) {
            rootView = null;
            pk3v3EnergyLayout = null;
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (finalrootView != null) {
                        iLiveRoomProvider.removeView(finalrootView);
                    }
                }
            });
        }
    }

    /**
     * Any mode other than "in-class" hides the panel without removing it, so it can be shown
     * again.
     */
    public void onModeChange(String trainType) {
        if (trainType.equals("in-class")) {
            if (rootView != null) {
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again inside the posted task because hidePkView may null
                        // rootView before the task runs.
                        if (rootView != null) {
                            rootView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        } else {
            if (rootView != null) {
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (rootView != null) {
                            rootView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }
    }
}
