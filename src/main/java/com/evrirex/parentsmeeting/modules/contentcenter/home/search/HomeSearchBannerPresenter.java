/*
 * Handles actions on the home search bar. It sends click and show events tagged with the grade
 * from user settings and the current page grade, and passes grade and voice taps to the bridge. It
 * opens the search list scheme with the tapped word encoded in a d query parameter. setView
 * attaches the view, and the default-word and style methods do nothing until both the view and the
 * context are set.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.search;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.common.util.BuryUtil;

import org.json.JSONObject;

/**
 * 描述：首页搜索presenter
 */
public class HomeSearchBannerPresenter implements HomeSearchWordContract.BasePresenter {
    protected Logger logger = LoggerFactory.getLogger(HomeSearchBannerPresenter.class.getSimpleName());
    HomeSearchWordContract.BaseView mView;
    HomeSearchWordContract.IHomeSearchPVBridge iHomeSearchPVBridge;
    protected BaseApplication mBaseApplication;
    protected ShareDataManager mShareDataManager;
    private Context context;
    private String clickHotWord;

    /**
     * No view is attached here; setView must be called before the view-driven methods have any
     * effect.
     */
    public HomeSearchBannerPresenter(Context context, HomeSearchWordContract.IHomeSearchPVBridge iHomeSearchPVBridge) {
        this.context = context;
        this.iHomeSearchPVBridge = iHomeSearchPVBridge;
    }

    @Override
    public void refreshData() {
    }

    @Override
    public void setView(HomeSearchWordContract.BaseView baseView) {
        this.mView = baseView;

    }

    void buryCLickWord(String name) {
        // The arguments are the settings grade, the current grade, an empty field and the tapped
        // word.
        BuryUtil.click(R.string.click_08_35_001, getSetUserGradeId(), getCurUserGradeId(), "", name);
    }

    void buryClickVoice() {
        BuryUtil.click(R.string.click_08_35_002,  getSetUserGradeId(), getCurUserGradeId());
    }

    /**
     * &d={"p":{"homeSearchWord":"语文","hotWordSchema":"jsjdk dsjdks"}}
     */
    String createARouterViewModel(HomeSearchWordViewModel.WordContent viewModel) {
        JSONObject pJsonObject = new JSONObject();
        try {
            // A null viewModel throws here; the catch below absorbs it, and the null check further
            // down then returns "".
            pJsonObject.put("homeSearchWord", viewModel.getName());
            // A null or empty jump is left out, so only the word is sent.
            if (!TextUtils.isEmpty(viewModel.getJump())) {
                // Encoded here and again with the JSON around it, so a space in the jump becomes
                // %2520 rather than %20.
                pJsonObject.put("hotWordSchema", Uri.encode(viewModel.getJump()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.e(Log.getStackTraceString(e));
        }
        String d;
        if (viewModel != null) {
            // For the name 语文 with no jump, this gives &d={"p":{"homeSearchWord":"语文"}}, with the
            // value after &d= encoded.
            d = "&d=" + Uri.encode("{\"p\":" + pJsonObject.toString() + "}");
        } else {
            d = "";
        }
        return d;
    }

    @Override
    public void clickGrade() {
        if (iHomeSearchPVBridge != null) {
            iHomeSearchPVBridge.showGrade();
        }
        // The grade click event is sent even when there is no bridge.
        BuryUtil.click(R.string.click_08_09_003);
    }

    @Override
    public void clickVoice(View voiceView) {
        buryClickVoice();
        if (iHomeSearchPVBridge != null) {
            iHomeSearchPVBridge.showVoiceView(voiceView);
        }
    }


    @Override
    public void clickWord(Context context, HomeSearchWordViewModel.WordContent viewModel,HomeSearchWordViewModel homeSearchWordViewModel) {
        if (viewModel != null && viewModel.getName() != null) {
            buryCLickWord(viewModel.getName());
        }
        // With a non-Activity context, the click event is still sent but nothing is opened.
        if (context instanceof Activity) {
            // If createARouterViewModel returns "", the URL ends at en=0 with no d parameter.
            String url = "xeswangxiao://xrsApp?m=mall/searchList&en=0" + createARouterViewModel(viewModel);
            StartPath.start((Activity) context, url);
        }
    }

    @Override
    public void showHotWord(String curHotWord, String source, boolean isSecondFloor) {
        clickHotWord = curHotWord;
        // The last field joins source and flag with a space, as in "banner false".
        BuryUtil.show(R.string.show_08_35_003, getCurUserGradeId(), curHotWord, getSetUserGradeId(), "", source + " " + isSecondFloor);
    }

    @Override
    public void setDefaultSearchWord() {
        // Without a context the string resource cannot be read, so nothing is shown.
        if (mView != null && context != null) {
            mView.setDefaultSearchWord(context.getString(R.string.home_search_word_banner_deafult_word));
        }

    }

    @Override
    public void setSecondFloorSearchStyle(boolean isFromSecondFloor) {
        if (mView != null && context != null) {
            mView.showSecondFloorSearchStyle(isFromSecondFloor);
        }
    }

    @Override
    public void setNormalSearchStyle() {
        if (mView != null && context != null) {
            mView.showNormalSearchStyle();
        }
    }

    @Override
    public void onDestory() {
        if (mView != null) {
            mView.onDestroy();
        }
    }

    /**
     * 获取设置页的年级
     */
    private String getSetUserGradeId() {
        // Grade code from the logged-in user's stored info, as opposed to the grade currently
        // shown on the page.
        return UserBll.getInstance().getMyUserInfoEntity().getGradeCode();
    }

    /**
     * 获取当前页的年级
     */
    private String getCurUserGradeId() {
        return BuryCommonUtils.getCurGradeId();
    }
}
