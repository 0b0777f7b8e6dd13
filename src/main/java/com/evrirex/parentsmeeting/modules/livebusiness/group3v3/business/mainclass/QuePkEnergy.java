/*
 * Shows a bar comparing the rival group's and the own group's energy during a PK, adding it lazily
 * to the PK layer of the live view. An interaction must first be registered through createEnery.
 * updateEnery then builds the view only for a registered id that has not been hidden, and only
 * outside full-screen mode; after that it updates the energies for any id. hidePkView marks an id
 * as finished and removes the view on the main thread, and onModeChange shows or hides an existing
 * view depending on the mode string.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight.Pk3v3EnergyLayout;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import java.util.HashSet;

public class QuePkEnergy {
    protected Logger logger = LoggerFactory.getLogger("QuePkEnergy");
    private LiveViewAction mViewManager;
    private View rootView;
    private Context context;
    private Pk3v3EnergyLayout pk3v3EnergyLayout;
    /**
     * Ids passed to hidePkView; updateEnery will not create the view again for them.
     */
    private HashSet<String> interactIds = new HashSet<>();
    /**
     * Ids registered by createEnery; only these can cause the view to be created.
     */
    private HashSet<String> myinteractIds = new HashSet<>();

    public QuePkEnergy(Context context) {
        this.context = context;
    }

    private LiveGetInfo liveGetInfo;
    public void setLiveGetInfo(LiveGetInfo liveGetInfo) {
        this.liveGetInfo = liveGetInfo;
    }
    public void setViewManager(LiveViewAction mViewManager) {
        this.mViewManager = mViewManager;
    }
    public void createEnery(String interactId, GroupHonorGroups3v3 beanAllRank) {
        // Registering before updating lets the same call pass the creation check.
        myinteractIds.add(interactId);
        updateEnery(interactId, beanAllRank);
    }

    public void updateEnery(String interactId, GroupHonorGroups3v3 beanAllRank) {
        // The id check applies only while no view exists; an existing view is updated whatever id
        // is given.
        if(rootView == null){
            if (interactIds.contains(interactId) || !myinteractIds.contains(interactId) || liveGetInfo.isFullScreenMode()) {
                return;
            }
        }
        if (rootView == null) {
            rootView = mViewManager.inflateView(R.layout.layout_group1v6_pk_mid);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = LiveVideoPoint.getInstance().x2;
            // The right margin is the distance from x3 to the screen's right edge, so the bar
            // spans x2 to x3; for example, screenWidth 2000 and x3 1500 give 500.
            layoutParams.rightMargin = LiveVideoPoint.getInstance().screenWidth - LiveVideoPoint.getInstance().x3;
            layoutParams.topMargin = LiveVideoPoint.getInstance().y2;
            mViewManager.addView(LiveVideoLevel.LEVEL_1V6_PK, rootView, layoutParams);
            pk3v3EnergyLayout = rootView.findViewById(R.id.pel_live_3v3three_pk_energy_mid);
        }
        // Shows the view again if onModeChange had hidden it.
        if (rootView.getVisibility() == View.GONE) {
            rootView.setVisibility(View.VISIBLE);
        }
        if (beanAllRank != null) {
            // The rival's energy is passed first and the own group's second.
            int energy0 = beanAllRank.getRival().getGroupEnergy();
            int energy1 = beanAllRank.getSelfGroup().getGroupEnergy();
            pk3v3EnergyLayout.setEnergy(energy0, energy1);
        }
    }

    public void hidePkView(String interactId) {
        // A null id only removes the view and blocks no later creation.
        if (interactId != null) {
            interactIds.add(interactId);
        }

        // The fields are cleared at once so the next updateEnery builds a new view, while the
        // posted removal uses the captured reference.
        View finalRootView = rootView;
        if (finalRootView != null) {
            rootView = null;
            pk3v3EnergyLayout = null;
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (finalRootView != null) {
                        mViewManager.removeView(finalRootView);
                    }
                }
            });
        }
    }

    public void onModeChange(String charge) {
        // Only "in-class" shows the view; any other value hides it.
        if (charge.equals("in-class")) {
            if (this.rootView != null) {
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The posted task reads the field again, so if hidePkView cleared it in
                        // the meantime nothing changes.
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
