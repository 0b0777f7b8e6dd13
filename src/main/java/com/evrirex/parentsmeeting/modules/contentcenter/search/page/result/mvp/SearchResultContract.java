/*
 * Groups the interfaces through which the search result screens talk to each other. These cover
 * the activity-fragment bridge, the top edit and voice bar, and paired view and presenter
 * contracts for the merged, recommendation, more, creator and course pages. Each pair binds
 * through BaseContract, with the presenter typed by its view and the view by its presenter.
 * Presenters take user input such as a keyword or a clicked View and report events. Views receive
 * results through addData or setData, switch loading on and off, and show errors through
 * onLoadDataFailure.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp;

import android.content.Context;
import android.os.IBinder;
import android.text.Editable;
import android.view.View;

import com.evrirex.parentsmeeting.modules.contentcenter.search.ISearchIndexCallback;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.BaseContract;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode.SearchResultCreatorEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode.SearchResultMergeEntity;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.entity.coursecard.CourseListItemEntity;
import com.evrirex.ui.widget.tagview.Tag;

import java.util.List;

public interface SearchResultContract {
    /**
     * 碎片里面注册通信接口需要实现的方法
     */
    interface IActivityFragmentBridge {
        /**
         * Asks the host to raise the soft keyboard; hideKeyBoard is the matching call to lower it.
         */
        void softKeyBoardPopup();

        void search(String key);

        void simulatedClickTag(View view, String key);

        void clickEdit(String key);

        void hideKeyBoard();

        void onUserBack();

    }

    /**
     * 搜索页顶部 editText内容操作入口 包括热键、编辑框
     */
    interface IEditView {
        void changeEditText(String string);
    }

    /**
     * 顶部语音view back取消view
     */
    interface ISearchVoiceBar extends ISearchIndexCallback, IEditView {
        /**
         * Because this interface also extends ISearchIndexCallback and IEditView, one bar
         * implementation receives index callbacks and edit text changes as well as these clicks.
         */
        void clickEditText();

        void clickBack();

        void hideVoiceView();

    }

    /**
     * 语音搜索
     */
    public interface ISearchVoiceView extends BaseContract.BaseView<ISearchVoicePresenter> {
        void setHint(String hintStr);

        String getInputWord();

        /**
         * Returns the edit box's window token, which is the kind of token
         * InputMethodManager.hideSoftInputFromWindow accepts.
         */
        IBinder getEditTextWindowToken();
    }

    public interface ISearchVoicePresenter extends BaseContract.BasePresenter<ISearchVoiceView> {
        void changeEditText(Editable s);

        void clickVoice();
    }

    /**
     * 搜索结果Activity/Fragment回调接口
     */
    public interface IActivityCallBack {
        /**
         * 加载loading状态
         */
        void showLoading();

        /**
         * 关闭loading状态
         */
        void hideLoading();

        /**
         * 返回取消
         */
        void clickBack(View view);

        void onLoadDataFailure(String errorMsg);
    }

    /**
     * The generic payload type T lets one callback shape serve each result tab. Every success also
     * carries an isRefresh flag.
     */
    public interface ISearchResultFragmentCallBack<T> {
        /**
         * 请求数据成功 success
         */
        void getData(T data, boolean isRefresh);

        /**
         * 请求错误 error
         */
        void onLoadDataFailure(String error);

        /**
         * 重置UI 显示loading
         */
        void clear();
    }

    //结果页Presenter入口
    public interface ISearchResultMergePresenter<T> extends BaseContract.BasePresenter<ISearchResultMergeView> {

        /**
         * The three overloads add, in turn, a refresh flag and an isPointFinger flag. The
         * implementation decides what the shorter forms use for the missing flags.
         */
        void search(String key);

        void search(String key, boolean isRefresh);

        void search(String key, boolean isRefresh, boolean isPointFinger);
        //上报进入综合页
        void buryShowResultMergePager(String exp, String keyWold, String[] videoids, String[] videoNames);
        //上报进入课程页
        void buryShowResultCoursePager(String course,String keyWold, String subject, String video, String exp, String localtion);
        //上报进入老师页
        void buryShowResultCreatorPager(String creator,String keyWold, String subject, String video, String exp, String localtion, String searchId);
        //上报进入发现页
        void buryShowResultFindPager(String subject,String keyWold, String status, String video, String exp, String localtion, String searchId);
        //上报点击老师加载更多
        void buryTypeCreatorClick(String searchid);
        //上报点击板块老师item
        void buryChannelCreatorClick(String uid);
        //上报点击板块视频item
        void buryChannelVideoClick(String uid,String p);
        //上报点击课程加载更多
        void buryChannelCourseClick(String uid,String p);
        //上报点击合辑加载更多
        void buryChannelPackageClick(String uid,String p);
        //上报点击板块加载更多
        void buryChannelMoreClick(String uid,String p);
        //上报点击加载更多
        void buryClickLoadMore();
        //上报点击合辑的课程item
        void buryChannelBrandClick(String uid);
        void buryTitleMoreShow(String searchid,String title);
        void buryShowSearchSubject(String search, String subject);
        void buryShowSearchChannelBrand(String brand);
        void clickCourseItem(View view,String pos,String url,String source);
        //进入老师页
        void clickCreatorItem(View view,String uid,String url,String type,String Sub,String course);
        //进入发现单页信息流
        void clickFllowItem(View view,int pos,String uid,String url,String source);
        //进入课程大纲
        void clickCourseOutlineItem(View view,String uid,int pos,String[] key);
    }

    /**
     * The view is typed against the raw ISearchResultMergePresenter, so the presenter's own T is
     * not bound to this view's T.
     */
    public interface ISearchResultMergeView<T> extends BaseContract.BaseView<ISearchResultMergePresenter> {
        void setKeyWord(String keyWord);

        void clear();

        void addData(T data, boolean isRefresh);

        void showLoading();

        void hideLoading();

        void finishLoadMore();

        void onLoadDataFailure(String errorMsg);
    }

    //结果页推荐Presenter入口
    public interface ISearchResultRecmdPresenter extends BaseContract.BasePresenter<ISearchResultRecmdView> {

        /**
         * Converts the recommended keyword strings into Tag objects and returns them to the
         * caller.
         */
        List<Tag> setRecommendKeys(List<String> recommendKeys);

        /**
         * Gives the presenter the whole SearchResultMergeEntity, including its NoResultEntity.
         */
        void setEntity(SearchResultMergeEntity resultEntity);

        void search(String key);

        //上报进入无结果推荐页
        void buryShowResultNoResultPager(String type, String exp, String keyword, String searchId);

        //上报进入结果推荐页
        void buryShowResultRecmdWord(String type, String exp, String keyword);

        //上报进入结果推荐课程页
        void buryShowResultRecmdCourse(String type, String exp, String keyword, String searchId, String courseIds);

        //点击推荐的关键词
        void clickItem(View view, int position, String hintKey);

        //点击推荐的课程
        void clickTag(View view, Tag hintKey);
    }

    //结果页推荐View 入口
    public interface ISearchResultRecmdView<T> extends BaseContract.BaseView<ISearchResultRecmdPresenter> {

        void setKeyWord(String keyWord);

        void showLoading();

        void hideLoading();

        void addData(T data);

        void onLoadDataFailure(String errorMsg);
    }

    //更多 presenter 入口
    public interface ISearchResultMorePresenter extends BaseContract.BasePresenter<ISearchResultMorePager> {
        void click(View view, int type);
    }

    //更多 View  入口
    public interface ISearchResultMorePager extends BaseContract.BaseView<ISearchResultMorePresenter> {
        View getView();

        /**
         * Receives the item count and the keyword to redraw with.
         */
        void updateView(int dataSize, String key);
    }

    /**
     * 搜索结果老师item Presenter
     */
    public interface ISearchResultCreatorPresenter extends BaseContract.BasePresenter<ISearchResultCreatorView> {
        /**
         * 点击老师跳转老师单页
         */
        void clickCreatorItem(View view, String src,String name,String type,String source,String subject);

        //上报刷新老师卡片
        void buryShowCreatorItem(String search, String subject,String count,String source,String pos,String creator,String course);

        void clickBack(View view);

        void getMoreData();

    }

    /**
     * 搜索结果老师item View
     */
    public interface ISearchResultCreatorView<V, T> extends BaseContract.BaseView<ISearchResultCreatorPresenter> {

        View getView();

        /**
         * V carries the has-more state and T is the item type; an int offset is passed alongside
         * each batch.
         */
        void addData(V hasMore, List<T> list, int offset);

    }


    /**
     * The click gets a Context as well as the View, plus the clicked
     * SearchResultCreatorEntity.ItemEntity and an int dataSize.
     */
    public interface ISearchResultCourseItemPresenter extends BaseContract.BasePresenter<ISearchResultCourseItemView> {

        void click(Context context, View view, SearchResultCreatorEntity.ItemEntity itemEntity, int dataSize);

        /**
         * Maps a list of strings to a list of Tag objects.
         */
        List<Tag> getTags(List<String> floorEntity);

        void buryShowCreatorItem(String search, String subject, String count, String source, String pos, String creator,String course);
    }

    public interface ISearchResultCourseItemView extends BaseContract.BaseView<ISearchResultCourseItemPresenter> {

        View getView();
    }

    /**
     * 搜索结果课程 presenter
     */
    public interface ISearchResultCoursePresenter extends BaseContract.BasePresenter<ISearchResultCourseView> {
        void getMoreData(int type, DataLoadEntity dataLoadEntity);

        void clickCourseItem(View view, CourseListItemEntity courseListItemEntity, int real_Position);

        //上报刷新课程卡片
        void buryShowCourse(String search, String subject,String count,String source,String pos,String course);
        void clickBack(View view);

        void clickFilter(View view);

    }

    /**
     * 搜索结果课程 View
     */
    public interface ISearchResultCourseView<T> extends BaseContract.BaseView<ISearchResultCoursePresenter> {
        View getView();

        /**
         * Takes the merged entity together with the course list and the totalCourse count as
         * separate arguments.
         */
        void setData(SearchResultMergeEntity dataLoadEntity, List<T> mCourseList, int totalCourse);

        void finishLoadMore();

        /**
         * Switches the filter bar between two styles according to a boolean.
         */
        void setFilterBarStyle(boolean isChange);

    }


    /**
     * 创作者“更多”结果的回调：整页结果和这一页的创作者
     */
    public interface CreatorViewModelCallBack<T, V> {
        /**
         * dataError carries a message, while dataFail carries none, so the two failure paths can
         * be handled differently.
         */
        void dataError(String msg);

        void dataFail();

        void dataSuccess(T entity, List<V> list);
    }
}
