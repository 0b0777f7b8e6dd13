/*
 * Opens and closes nb experiments for the older H5 courseware, reusing the fields and close logic
 * of NbCourseWareBll. Calling doNbExperiment with isOpen true replaces any different open
 * experiment with a new pager added at question level. Calling it with isOpen false submits the
 * open pager's data, shows a toast, and closes that pager after a delay.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.oldnbh5courseware.business;

import android.content.Context;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.bll.NbCourseWareBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.entity.NbExperimentEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.oldnbh5courseware.pager.OldNbFreeExperimentX5Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.pager.INbExperimentView;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;

public class OldNbCourseWareBll extends NbCourseWareBll {
    public OldNbCourseWareBll(Context context, LiveViewAction liveViewAction, LiveHttpManager mHttpManager, LiveGetInfo liveGetInfo, LiveHttpAction mHttpAction, boolean isPlayback) {
        super(context, liveViewAction, mHttpManager, liveGetInfo, mHttpAction, isPlayback);
    }

    /**
     * Left empty, so no experiment info request is sent and the callback is never called.
     */
    @Override
    public void getTestInfo(HttpCallBack callBack) {

    }

    @Override
    public void doNbExperiment(NbExperimentEntity experiment, boolean isOpen, String mark) {
        if (isOpen) {
            // A second open for the same interact id is ignored, so repeated show calls keep the
            // page that is already loaded.
            if (currentExperiment != null && currentExperiment.getInteractId().equals(experiment.getInteractId())) {
                //相同的实验不再打开
                return;
            }
            // The previous experiment is closed before the new one takes its place.
            colseExperitment();
            currentExperiment = experiment;
            // Every experiment opened here is marked as playback, whatever the caller set.
            currentExperiment.setPlayback(true);

            // A pager is created only for type 1. For any other type, the view added below is
            // whatever nbExperimentView holds after the close.
            if (experiment.getExperitype() == 1) {
                nbExperimentView = new OldNbFreeExperimentX5Pager(mContext, experiment, this, this);
            }
            mViewManager.addView(LiveVideoLevel.LEVEL_QUES, nbExperimentView.getRootView());
        } else {
            if (nbExperimentView != null) {
                nbExperimentView.submitData();
                BigLiveToast.showToast("3s 后老师将结束本实验");
                // The closing view is captured so the delayed task closes it only if no newer
                // experiment has replaced nbExperimentView in the meantime.
                final INbExperimentView closingView = nbExperimentView;
                nbExperimentView.getRootView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (nbExperimentView == closingView) {
                            colseExperitment();
                        }
                    }
                }, 5000);
            }
        }
    }
}
