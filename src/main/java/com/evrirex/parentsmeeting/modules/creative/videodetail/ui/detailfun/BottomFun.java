/*
 * Supplies the bottom block of the detail page. onLoad creates a CtCourseBottomView and asks the
 * view model for misc info. On success, the block removes itself through FunAdd and calls addFun.
 * On failure, the view shows an error whose click retries the same request with the same callback.
 * getView returns null until onLoad has run.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.ui.detailfun;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.creative.databinding.CtVideoActivityDetailBinding;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyDetailHeadReturnData;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyJsonParam;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.ModuleInfo;
import com.evrirex.parentsmeeting.modules.creative.videodetail.helper.PlayerControlHelper;
import com.evrirex.parentsmeeting.modules.creative.videodetail.ui.activity.FunAdd;
import com.evrirex.parentsmeeting.modules.creative.videodetail.ui.view.CtCourseBottomView;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtVideoClassDetailViewModel;

public class BottomFun extends BaseDetailFun {

    private FunAdd funAdd;
    /**
     * Hides the inherited logger, so this class logs under the fixed name "BottomFun".
     */
    private Logger logger = LoggerFactory.getLogger("BottomFun");
    private CtCourseBottomView ctCourseBottomView;

    public BottomFun(FragmentActivity activity, CtVideoActivityDetailBinding mBinding, CtVideoClassDetailViewModel mViewModel, PlayerControlHelper playerControlHelper, CtLiteracyJsonParam jsonParam, FunAdd funAdd) {
        super(activity, mBinding, mViewModel, playerControlHelper, jsonParam);
        this.funAdd = funAdd;
    }

    @Override
    public void onLoad(CtLiteracyDetailHeadReturnData ctLiteracyDetailHeadReturnData, DetailHead head,ModuleInfo bottomInfo) {
        ctCourseBottomView = new CtCourseBottomView(activity,playerControlHelper);
        // Matches the parent width and wraps its content, using RecyclerView layout params because
        // the view is used as a list item.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        ctCourseBottomView.setLayoutParams(params);
        mViewModel.getMiscInfo(ctLiteracyDetailHeadReturnData, new AbstractBusinessDataCallBack() {
            // Saves this callback because inside the click listener below "this" refers to the
            // listener, and the retry must reuse the same callback.
            AbstractBusinessDataCallBack callBack = this;

            @Override
            public void onDataSucess(Object... objects) {
                // Removes this block and calls addFun, in that order, once the misc info has
                // loaded.
                funAdd.removeFun(BottomFun.this);
                funAdd.addFun();
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                ctCourseBottomView.showError(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // Retries with the same head data and callback, so a later success or
                        // failure is handled exactly as on the first attempt.
                        mViewModel.getMiscInfo(ctLiteracyDetailHeadReturnData,callBack);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }

        });
        // Only logs attach and detach, which helps trace when the list shows or recycles the view.
        ctCourseBottomView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                logger.d("onViewAttachedToWindow");
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                logger.d("onViewDetachedFromWindow");
            }
        });
    }

    @Override
    public View getView() {
        return ctCourseBottomView;
    }

    @Override
    public String getMode() {
        // Returns the constant key "bottom" that identifies this block's mode.
        return "bottom";
    }

    @Override
    public void onDestroy() {

    }
}
