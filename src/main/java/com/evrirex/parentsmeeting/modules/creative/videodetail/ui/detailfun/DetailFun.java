/*
 * Contract for one area of the detail page. The host calls onLoad with the detail data, the shared
 * header and the matching module, pairs areas with modules by getMode, and forwards playback state
 * and lifecycle calls to each area until onDestroy.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.ui.detailfun;

import android.view.View;

import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyDetailHeadReturnData;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.ModuleInfo;

/**
 * 视频详情页的一个功能区（课程信息、关注、练习、评论、底部……）：数据到达时把自己的视图放进列表头
 */
public interface DetailFun {
    void onLoad(CtLiteracyDetailHeadReturnData returnData, DetailHead detailHead, ModuleInfo moduleInfo);

    void reLoad(CtLiteracyDetailHeadReturnData returnData, DetailHead detailHead);

    View getView();

    /**
     * @return 对应的模块名
     */
    String getMode();

    void onShow(int currPosition);

    void videoStatus(boolean play);

    void onPaused();

    void onResume();

    void onDestroy();
}
