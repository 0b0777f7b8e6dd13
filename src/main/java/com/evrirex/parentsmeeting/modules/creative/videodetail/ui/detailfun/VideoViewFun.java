/*
 * Reserves the top header slot for the player. onLoad creates an empty placeholder view and adds
 * it to the header at index 0, and getView returns that placeholder (null before onLoad).
 * onDestroy has nothing to release.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.ui.detailfun;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.parentsmeeting.modules.creative.databinding.CtVideoActivityDetailBinding;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyDetailHeadReturnData;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyJsonParam;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.ModuleInfo;
import com.evrirex.parentsmeeting.modules.creative.videodetail.helper.PlayerControlHelper;
import com.evrirex.parentsmeeting.modules.creative.videodetail.ui.view.EmptyVideoView;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtVideoClassDetailViewModel;

// 创建播放器 占位
public class VideoViewFun extends BaseDetailFun{
    private EmptyVideoView emptyVideoView;

    public VideoViewFun(FragmentActivity activity, CtVideoActivityDetailBinding mBinding, CtVideoClassDetailViewModel mViewModel, PlayerControlHelper playerControlHelper, CtLiteracyJsonParam ctLiteracyJsonParam) {
        super(activity, mBinding, mViewModel, playerControlHelper, ctLiteracyJsonParam);
    }

    @Override
    public void onLoad(CtLiteracyDetailHeadReturnData returnData, DetailHead detailHead, ModuleInfo moduleInfo) {
        // A new placeholder is created on each onLoad call, and getView returns the latest one.
        emptyVideoView = new EmptyVideoView(activity);
        detailHead.addView(emptyVideoView, 0);
    }



    @Override
    public View getView() {
        return emptyVideoView;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public String getMode() {
        // Mode key for this header function.
        return "videoView";
    }
}
