/*
 * Receives user events from the search bar page and turns them into calls on the ISearchVoiceBar
 * host, history writes on the hot-word presenter, and page jumps. The constructor registers itself
 * with the page through setPresenter, so the page's listeners reach it without further wiring.
 * Submits record history and log events, then either reopen the scheme the previous screen
 * supplied or ask the host to search. destory drops the host, page and context; afterwards
 * clickSearch returns false and forwarding calls do nothing.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.page.searcheditpage;

import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import com.evrirex.common.business.JumpBll;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.hotword.mvp.SearchHotWordPresenter;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.SearchResultCommonUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.SearchResultContract;
import com.evrirex.common.util.BuryUtil;

public class SearchEditVoicePresenter implements SearchResultContract.ISearchVoicePresenter {
    private Logger logger = LoggerFactory.getLogger("SearchEditVoicePage");

    private SearchEditVoicePage iSearchVoiceView;
    private Context mContext;
    private SearchResultContract.ISearchVoiceBar searchVoiceBar;
    private SearchHotWordPresenter searchHotWordPresenter;
    /**
     * Word and scheme handed over by the previous screen; clickSearch reopens the scheme when the
     * submitted word equals this word.
     */
    private String fromOldActivityString;
    private String schemaFromLastActivity;

    public void setFromOldActivityString(String fromOldActivityString) {
        this.fromOldActivityString = fromOldActivityString;
    }

    public void setFromOldActivityScheme(String schemaFromLastActivity) {
        this.schemaFromLastActivity = schemaFromLastActivity;
    }

    public SearchEditVoicePresenter(Context mContext, SearchResultContract.ISearchVoiceBar searchVoiceBar, SearchEditVoicePage pageView, String fromOldActivityString, String schemaFromLastActivity, SearchHotWordPresenter searchHotWordPresenter) {
        this.mContext = mContext;
        this.searchVoiceBar = searchVoiceBar;
        this.iSearchVoiceView = pageView;
        if (pageView != null) {
            iSearchVoiceView.setPresenter(this);
        }
        this.fromOldActivityString = fromOldActivityString;
        this.schemaFromLastActivity = schemaFromLastActivity;
        this.searchHotWordPresenter = searchHotWordPresenter;
    }


    @Override
    public void clickVoice() {

    }

    @Override
    public void changeEditText(Editable s) {
        logger.d("afterTextChanged s.length() == 0:" + (s.length() == 0));
        if (searchVoiceBar != null) {
            searchVoiceBar.changeEditText(s.toString());
        }
    }

    @Override
    public void setView(SearchResultContract.ISearchVoiceView mainView) {
        // The cast means only a SearchEditVoicePage can be set as the view.
        this.iSearchVoiceView = (SearchEditVoicePage) mainView;
    }

    @Override
    public void destory() {
        searchVoiceBar = null;
        iSearchVoiceView = null;
        mContext = null;
    }

    public boolean clickSearch(int actionId, KeyEvent event, String searchText) {
        // After destory the context is null and nothing is submitted.
        if (mContext == null) {
            return false;
        }
        // History and the click event are recorded before the action check, so they happen even
        // when the method then returns false.
        addHistory(searchText);
        buryClickSearchBtn(searchText, fromOldActivityString);
        // Proceeds for the IME search action or an Enter key event; the page calls this only for
        // the search action.
        if (actionId != EditorInfo.IME_ACTION_SEARCH && (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER)) {
            return false;
        }
        UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getResources().getString(R.string.xesmall_1008005)
                , getSetUserGradeId(), getCurUserGradeId(), searchText);
        if (iSearchVoiceView != null)
            iSearchVoiceView.hideSoftInput();
        // Example: the previous screen passed the word "math" and a non-empty scheme. Submitting
        // "math" opens that scheme instead of searching, while "maths", or an empty scheme, goes
        // to the host's search.
        if (!TextUtils.isEmpty(searchText) && searchText.equals(fromOldActivityString) && !TextUtils.isEmpty(schemaFromLastActivity)) {
            JumpBll.getInstance(mContext).startMoudle(Uri.parse(schemaFromLastActivity));
        } else {
            if (searchVoiceBar != null) {
                searchVoiceBar.search(searchText);
            }
        }
        return true;
    }

    public void addHistory(String searchText) {
        // Without a hot-word presenter nothing is recorded.
        if (searchHotWordPresenter != null)
            searchHotWordPresenter.addHistoryWord(searchText);
    }

    private String getSetUserGradeId() {
        return SearchResultCommonUtils.getSetGradeId();
    }

    private String getCurUserGradeId() {
        return SearchResultCommonUtils.getCurGradeId();
    }


    void buryClickSearchBtn(String word, String fromOldActivityString) {
        BuryUtil.click(R.string.click_02_22_003, word, getSetUserGradeId(), getCurUserGradeId(), "", fromOldActivityString);
    }

    /**
     * Reuses the host's text-change path when the page reports a click on a non-empty box.
     */
    public void searchEditClick(String word) {
        if (searchVoiceBar != null) {
            searchVoiceBar.changeEditText(word);
        }
    }

    /**
     * Asks the host for hot words; the page passes true from its edit and clear clicks.
     */
    public void clickEditText(String word, boolean isClickEdit) {
        if (searchVoiceBar != null) {
            searchVoiceBar.getHotWord(word, isClickEdit);
        }
    }

    public void clickCancel() {
        if (searchVoiceBar != null) {
            searchVoiceBar.clickBack();
        }
    }


}
