/*
 * Groups the search bar's interfaces: a view and presenter wired to each other through
 * setPresenter and setView, and a bridge through which the home page opens grade and voice
 * screens. It also holds the word-carousel interface and a data callback with three outcomes.
 * HomeSearchBannerViewCategory implements the carousel and reports each shown word through
 * BasePresenter.showHotWord.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.search;

import android.content.Context;
import android.view.View;

/**
 * 首页搜索框（搜索词轮播、年级、语音入口）的 MVP 约定
 */
public class HomeSearchWordContract {

    /**
     * T is the type of data the view receives in setEntity.
     */
    public interface BaseView<T> {
        void showNextView();

        void showPosView(int pos);

        void setPresenter(BasePresenter presenter);

        /**
         * 开始搜索词轮播
         */
        void showView();

        void updateGradeText(String gradeName);

        void setVoiceShow(boolean isShow);

        void setEntity(T entity);

        void setDefaultSearchWord(String defaultWord);

        void showSecondFloorSearchStyle(boolean isShowImg);

        void showNormalSearchStyle();

        void onDestroy();
    }

    /**
     * setView takes the raw BaseView type, so a view with any T can be attached.
     */
    public interface BasePresenter {
        void refreshData();

        void setView(BaseView baseView);

        void clickGrade();

        void clickVoice(View voiceView);

        void clickWord(Context context, HomeSearchWordViewModel.WordContent viewModel, HomeSearchWordViewModel homeSearchWordViewModel);

        /**
         * 一个搜索词展示出来时上报
         */
        void showHotWord(String curHotWord, String source, boolean isSecondFloor);

        void setDefaultSearchWord();

        void setSecondFloorSearchStyle(boolean isFromSecondFloor);

        void setNormalSearchStyle();

        void onDestory();
    }

    /**
     * 搜索框要打开的页面由首页提供：年级选择、语音搜索
     */
    public interface IHomeSearchPVBridge {
        void showGrade();

        void showVoiceView(View finalView);
    }

    /**
     * 搜索词轮播
     */
    public interface IHomeSearchViewCategory {
        /**
         * In the implementation shown, a new entity restarts the rotation from the first word.
         */
        void setEntity(HomeSearchWordViewModel viewModel);

        /**
         * 当前展示的搜索词，没有时为 null
         */
        HomeSearchWordViewModel.WordContent getNowViewModelContent();

        void startBannerView();

        void endBannerView();

        void resumeBannerView();

        /**
         * In the implementation shown, after destory, resumeBannerView does nothing until
         * startBannerView is called again.
         */
        void destory();
    }

    public interface HomeSearchWordBannerCallBack<T> {
        void dataSuccess(T data);

        void dataError();

        void dataFail();
    }
}
