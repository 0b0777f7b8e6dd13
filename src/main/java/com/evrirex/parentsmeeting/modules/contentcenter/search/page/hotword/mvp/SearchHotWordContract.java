/*
 * Declares the two-way contract between the hot-word search page's presenter and its view. The
 * presenter loads hot words and search history and turns them into Tag chips. It handles clicks on
 * chips and ranking items and reports exposure and click events. The view receives the history
 * chips and the words to expose. setView is expected to hand the presenter back to the view
 * through setPresenter.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.page.hotword.mvp;

import android.content.Context;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.hotword.data.MutiHotWordEntity;
import com.evrirex.ui.widget.tagview.Tag;
import com.evrirex.ui.widget.tagview.TagView;

import java.util.List;

public class SearchHotWordContract {

    /**
     * Package-private, so only code in this package can name the presenter type directly, although
     * ISearchHotWordView.setPresenter accepts it publicly.
     */
    interface ISearchHotWordPresenter {

        void getHotWord(AbstractBusinessDataCallBack hotWordCallBack);

        /**
         * Returns one Tag per hot-word entry, with each Tag's id set to the entry's index;
         * clickSearch later uses that id to look the entry up again.
         */
        List<Tag> getTags(Context context, MutiHotWordEntity item);

        /**
         * @param view 点击的tag
         * @param tag 点击的tag
         * @param entity 设置进来的数据
         */
        void clickSearch(TagView view, Tag tag, MutiHotWordEntity entity);

        /**
         * 点击搜索历史
         * @param view 点击的textView
         * @param tag  点击的tag
         */
        void clickHistory(TagView view, Tag tag);

        /**
         * 点击关键词logo位置 需要隐藏键盘
         */
        void clickKeyWordContent();

        /**
         * 曝光热词
         */
        void buryShowHotWord(String searchIcon, String page_id, String subjectID, String gradeId, String testPaperids, String list);

        void setView(ISearchHotWordView view);

        void addHistoryWord(String word);

        void clearHistory();

        void destroy();

        /**
         * The no-argument getHistoryWord is the variant that never asks the view to refresh
         * exposure.
         */
        void getHistroyWord(boolean need);

        void getHistoryWord();

        /**
         * 热搜榜item点击
         * @param position 点击位置
         * @param hotSearchItemEntity 数据
         * @param rankTabId 热搜榜id
         */
        void clickHotSearchListItem(int position, MutiHotWordEntity.HotSearchItemEntity hotSearchItemEntity, String rankType, String rankTabId);
    }


    public interface ISearchHotWordView {
        void setHistoryWord(List<Tag> list);

        /**
         * 设置用于曝光的历史词
         *
         * @param refreshBury true是 曝光需要刷新
         */
        void setBuryHistroyWord(List<String> mutilHotWordHistoryList, boolean refreshBury);

        void setPresenter(ISearchHotWordPresenter presenter);
    }
}
