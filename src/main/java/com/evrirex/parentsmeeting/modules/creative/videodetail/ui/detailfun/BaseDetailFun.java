/*
 * Abstract base for the detail page's function blocks. Each subclass receives the activity, the
 * page binding, the shared view model, the player helper and the parsed JSON parameters through
 * one constructor. The DetailFun hooks for showing, reloading, video status, pause and resume are
 * empty here, so a subclass overrides only those it needs, while onLoad, getView, getMode and
 * onDestroy stay for subclasses to supply.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.ui.detailfun;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.creative.databinding.CtVideoActivityDetailBinding;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyDetailHeadReturnData;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyJsonParam;
import com.evrirex.parentsmeeting.modules.creative.videodetail.helper.PlayerControlHelper;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtVideoClassDetailViewModel;

public abstract class BaseDetailFun implements DetailFun {

    /**
     * Named after the runtime subclass, so each block logs under its own class name.
     */
    protected Logger logger = LoggerFactory.getLogger(this.getClass().getSimpleName());
    protected FragmentActivity activity;
    protected CtVideoActivityDetailBinding mBinding;
    protected RecyclerView commentRecyclerView;
    protected CtVideoClassDetailViewModel mViewModel;
    protected CtLiteracyJsonParam jsonParam;
    protected PlayerControlHelper playerControlHelper;

    public BaseDetailFun(FragmentActivity activity, CtVideoActivityDetailBinding mBinding, CtVideoClassDetailViewModel mViewModel, PlayerControlHelper playerControlHelper, CtLiteracyJsonParam jsonParam) {
        this.logger.setLogMethod(false);
        this.activity = activity;
        this.mBinding = mBinding;
        this.mViewModel = mViewModel;
        // Reads rvComment from the binding at construction, so mBinding must be non-null.
        commentRecyclerView = this.mBinding.rvComment;
        this.playerControlHelper = playerControlHelper;
        this.jsonParam = jsonParam;
    }

    @Override
    public void onShow(int currPosition) {

    }

    @Override
    public void reLoad(CtLiteracyDetailHeadReturnData ctLiteracyDetailHeadReturnData, DetailHead head) {

    }

    @Override
    public void videoStatus(boolean play) {

    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onResume() {

    }
}
