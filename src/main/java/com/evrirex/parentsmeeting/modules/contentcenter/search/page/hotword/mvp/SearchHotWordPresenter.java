/*
 * Keeps the search page's history words in an in-memory LruCache capped at 50 entries and mirrors
 * them to shared storage as a JSON object. It turns them into Tag chips for the view, most
 * recently used word first. Hot-word loading and hot-word tag building are delegated to
 * SearchHotWordViewModel. Clicks on hot words, history chips and ranking items either open a jump
 * link or start a search through ISearchIndexCallback, and each records a bury event. The cache is
 * created lazily by the first restore, updated on clicks and adds, and written back by
 * addHistoryWord and destroy; destroy also drops the view, context and callbacks.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.page.hotword.mvp;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.inputmethod.InputMethodManager;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.JumpBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.search.ISearchIndexCallback;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.hotword.data.MutiHotWordEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.SearchResultCommonUtils;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.ui.widget.tagview.Tag;
import com.evrirex.ui.widget.tagview.TagView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchHotWordPresenter implements SearchHotWordContract.ISearchHotWordPresenter {

    /**
     * Search box callback; while it is null, click-triggered searches are skipped and the keyboard
     * is not hidden.
     */
    private ISearchIndexCallback iSearchIndex;
    private SearchHotWordContract.ISearchHotWordView mView;

    /**
     * Last eviction count seen from lruCache; only clickHistory updates it.
     */
    private int evictionCount;
    public final static String SEARCH_HOT_WORD_KEY = "SEARCH_HOT_WORD_KEY";
    /**
     * Capacity of lruCache in entries, and the highest numbered storage key read or written
     * (SEARCH_HOT_WORD_KEY1 to SEARCH_HOT_WORD_KEY50).
     */
    public final static int SEARCH_HOT_WORD_MAX_NUM = 50;
    private SearchHotWordViewModel searchHotWordViewModel;
    /**
     * 搜索历史。需要持久化
     */
    volatile LruCache<String, String> lruCache;

    protected ShareDataManager mShareDataManager;
    Context context;

    public void setSearchIndexCallback(ISearchIndexCallback iSearchIndex) {
        this.iSearchIndex = iSearchIndex;
    }

    /**
     * lruCache stays null here and is only created by the first restore.
     */
    public SearchHotWordPresenter(Context context, SearchHotWordViewModel searchHotWordViewModel) {
        this.context = context;
        this.searchHotWordViewModel = searchHotWordViewModel;
        mShareDataManager = BaseApplication.getInstance().getShareDataManager();
    }

    @Override
    public void getHotWord(AbstractBusinessDataCallBack hotWordCallBack) {
        if (searchHotWordViewModel != null) {
            searchHotWordViewModel.getHotWord(hotWordCallBack);
        }
    }

    @Override
    public List<Tag> getTags(Context context, MutiHotWordEntity mutiHotWordEntity) {
        if (searchHotWordViewModel != null) {
            return searchHotWordViewModel.getTags(context, mutiHotWordEntity);
        }
        return null;
    }

    @Override
    public void clickHistory(TagView view, Tag tag) {
        // createLruCacheAndRestore assigns the cache before reading storage. When nothing is saved
        // yet, the empty string makes JSONObject throw, but lruCache is still non-null for the put
        // below.
        if (lruCache == null) {
            try {
                createLruCacheAndRestore();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String completeText = tag.getCompleteText();
        // Re-putting the clicked word makes it the most recent; it reaches storage only on the
        // next saveHistory.
        lruCache.put(completeText, completeText);

        if (lruCache.evictionCount() != evictionCount) {
            evictionCount = lruCache.evictionCount();
        }
        if (iSearchIndex != null) {
            iSearchIndex.simulatedClick(view, completeText);
        }
        // The id is the tag's index in the restored list, so older words carry lower ids.
        buryClickHistory(tag.getId() + "", completeText);
    }

    @Override
    public void destroy() {
        // Must run before the fields are cleared; lruCache itself is left in place.
        saveHistory();

        context = null;
        iSearchIndex = null;
        searchHotWordViewModel = null;
        mView = null;
    }

    /**
     * 刷新历史数据。
     *
     */
    public synchronized void refreshHistoryWord(boolean need) {
        // Always re-reads storage, unlike getHistroyWord. On any failure it falls back to
        // blackReresh, so the view still receives an empty list.
        try {
            List<String> historyWordList = createLruCacheAndRestore();
            if (need) {
                if (mView != null) {
                    mView.setBuryHistroyWord(historyWordList, true);
                }
            }
            doHistory(historyWordList);
        } catch (JSONException e) {
            e.printStackTrace();
            blackReresh(need);
        } catch (Exception e) {
            e.printStackTrace();
            blackReresh(need);
        }
    }

    /**
     * 默认刷新
     * @param need true是 曝光需要刷新
     */
    void blackReresh(boolean need) {
        // Shows an empty history and, when need is true, also clears the exposure list.
        if (need) {
            if (mView != null) {
                mView.setBuryHistroyWord(new ArrayList<>(), true);
            }
        }
        doHistory(new ArrayList<>());
    }

    /**
     * 直接去LurCache取数据，省磁盘读写。
     * 默认所有数据被恢复
     */
    @Override
    public synchronized void getHistroyWord(boolean need) {

        // Cache already exists: read it in memory order, oldest first, and let doHistory reverse
        // it. No exposure refresh is sent on this path even when need is true.
        if (lruCache != null) {
            List<String> historyWordList = new ArrayList<>();
            for (Map.Entry<String, String> entry : lruCache.snapshot().entrySet()) { //list按添加顺序添加
                historyWordList.add(entry.getValue()); //第一个value最早加入，应该显示在最后面，所以倒序读取
            }
            doHistory(historyWordList);
            return;
        }
        // First call: restore from storage. If that throws, nothing is sent to the view, unlike
        // refreshHistoryWord.
        try {
            //需要刷新曝光
            List<String> historyWordList = createLruCacheAndRestore();
            if (need) {
                if (mView != null) {
                    mView.setBuryHistroyWord(historyWordList, true);
                }
            }
            doHistory(historyWordList);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 从本地恢复数据
     */
    List<String> createLruCacheAndRestore() throws JSONException {
        //恢复LruCache
        if (lruCache == null) {
            // Created before storage is read, so callers can put into it even if the parse below
            // throws.
            lruCache = new LruCache<>(SEARCH_HOT_WORD_MAX_NUM);
        }
        // Mode 2 is used for every read, put and remove of this key in this class.
        String historyString = mShareDataManager.getString(SEARCH_HOT_WORD_KEY, "", 2);
        JSONObject jsonObject = new JSONObject(historyString);
        List<String> historyWordList = new ArrayList<>();
        // Keys are put in numeric order, so key 1 ends up least recent and the highest key most
        // recent, matching the order saveHistory writes. Missing or empty keys are skipped, and
        // restored words become more recent than any already cached.
        for (int i = 1; i <= SEARCH_HOT_WORD_MAX_NUM; i++) {
            String word = jsonObject.optString(SEARCH_HOT_WORD_KEY + i);
            if (!TextUtils.isEmpty(word)) {
                lruCache.put(word, word);
                historyWordList.add(word);
            }
        }
        // Nothing stored: clear the cache so memory matches storage.
        if (historyWordList.isEmpty()) {
            lruCache.evictAll();
        }
        return historyWordList;
    }

    /**
     * 保存数据到本地。不论result是不是有数据
     */
    void saveHistory() {
        if (lruCache == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        int i = 1;
        // The snapshot is least recent first. For example, cache [a, b] is saved as
        // {"SEARCH_HOT_WORD_KEY1":"a","SEARCH_HOT_WORD_KEY2":"b"}; the keys are the words, since
        // key and value are equal.
        for (Map.Entry<String, String> entry : lruCache.snapshot().entrySet()) {
            try {
                jsonObject.put(SEARCH_HOT_WORD_KEY + i++, entry.getKey());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mShareDataManager.remove(2, SEARCH_HOT_WORD_KEY);//可以不清除
        mShareDataManager.put(SEARCH_HOT_WORD_KEY, jsonObject.toString(), 2);
    }

    @Override
    public void getHistoryWord() {
        getHistroyWord(false);
    }

    /**
     * 添加历史数据。
     */
    @Override
    public void addHistoryWord(String word) {
        // Restore first, so the new word is merged into saved history rather than saveHistory
        // overwriting storage with this word alone.
        try {
            if (lruCache == null) {
                createLruCacheAndRestore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With 50 words cached, a new word evicts the least recently used one; a word already
        // present just moves to the front of the chips.
        lruCache.put(word, word);//这一步之前应该初始化lruCache
        // Refreshes the chips from the cache, then persists immediately.
        getHistoryWord();
        saveHistory();
    }


    @Override
    public void clearHistory() {
        // Clears memory and storage but pushes no empty list to the view.
        if (lruCache != null) {
            lruCache.evictAll();
        }
        mShareDataManager.remove(2, SEARCH_HOT_WORD_KEY);
    }


    /**
     * 添加Tag
     */
    private void doHistory(List<String> historyWordList) {
        List<Tag> tags = new ArrayList<>();
        // Walks backwards so the most recent word comes first; each tag keeps its list index as
        // its id.
        for (int i = historyWordList.size() - 1; i >= 0; i--) {
            String word = historyWordList.get(i);
            if (word != null) {
                Tag tag = new Tag();
                tag.setId(i);
                tag.setBackgroundResId(R.drawable.shape_corners_ui_component_16dp_solid_1a999999);
                tag.setChecked(false);
                tag.setTextSize(13);
                tag.setTextColor(R.color.COLOR_333333);
                tag.setCompleteText(word);
                if (!TextUtils.isEmpty(word)) {
                    // For example, a 15-character word shows its first 12 characters plus an
                    // ellipsis, while completeText keeps the full word for searching.
                    if (word.length() > 12) {
                        word = word.substring(0, 12) + "…";
                    }
                }
                tag.setTitle(word);
                tag.setTopPadding(XesDensityUtils.dp2px(10));
                tag.setBottomPadding(XesDensityUtils.dp2px(10));
                tag.setLeftPadding(XesDensityUtils.dp2px(16));
                tag.setRightPadding(XesDensityUtils.dp2px(16));
                tags.add(tag);
            }
        }

        if (mView != null) {
            mView.setHistoryWord(tags);
        }
    }

    @Override
    public void setView(SearchHotWordContract.ISearchHotWordView view) {
        mView = view;
        // view must be non-null; it also receives this presenter.
        mView.setPresenter(this);
    }

    @Override
    public void clickSearch(TagView view, Tag tag, MutiHotWordEntity mutiHotWordEntity) {
        // Tag ids are indexes into getContents, as assigned by SearchHotWordViewModel.getTags.
        int id = tag.getId();
        String name = "";
        List<MutiHotWordEntity.MutilHotWordContent> mutilHotWordContents = mutiHotWordEntity.getContents();
        if (mutilHotWordContents != null && mutilHotWordContents.size() > id) {
            if (mutilHotWordContents.get(id) != null) {
                name = mutilHotWordContents.get(id).getName();
                // A jump link takes priority over searching; the word joins history only when a
                // search actually starts.
                if (!TextUtils.isEmpty(mutilHotWordContents.get(id).getJump())) {
                    JumpBll.getInstance(context).startMoudle(Uri.parse(mutilHotWordContents.get(id).getJump()));
                } else {
                    if (iSearchIndex != null) {
                        iSearchIndex.search(name);
                        addHistoryWord(name);
                    }
                }
            }
        }
        // Sent even when the id is out of range, with an empty name.
        buryClickHotWord(id + "", name);
    }

    @Override
    public void clickHotSearchListItem(int position, MutiHotWordEntity.HotSearchItemEntity hotSearchItemEntity, String rankType, String rankTabId) {
        // A null item returns without any bury event.
        if (hotSearchItemEntity == null) {
            return;
        }
        String name = hotSearchItemEntity.getName();
        String jumpAction = hotSearchItemEntity.getJumpAction();
        if (!TextUtils.isEmpty(jumpAction)) {
            JumpBll.getInstance(context).startMoudle(Uri.parse(jumpAction));
        } else {
            if (iSearchIndex != null) {
                iSearchIndex.search(name);
                addHistoryWord(name);
            }
        }
        buryClickHotSearchListItem(name, position, rankType, rankTabId);
    }

    private void buryClickHotSearchListItem(String name, int position, String rankType, String rankTabId) {
        Map<String, String> mapIdContent = new HashMap<>();
        //当前页面年级id  页面顶部字段
        mapIdContent.put("cur_grade_id", getCurUserGradeId());
        //热搜tag实验动态结构化字段，唯一标识为热搜tag的实验
        mapIdContent.put("exp_tag", "");
        //点击搜索的query词
        mapIdContent.put("query", name);
        //总榜，高一榜等，默认用最后一级
        mapIdContent.put("rank_tab_id", rankTabId);
        //榜单点击数字编号，从1开始，需要+1
        mapIdContent.put("click_number", (position + 1) + "");
        //热榜/新升/飙升/吐槽
        mapIdContent.put("searchlist_type", rankType);
        XrsBury.clickBury4id("click_02_22_012", mapIdContent);
    }

    @Override
    public void buryShowHotWord(String searchIcon, String page_id, String subjectID, String gradeId, String testPaperids, String s) {
        // Only the first five arguments reach the show event.
        BuryUtil.show(R.string.show_02_22_002, searchIcon, page_id, subjectID, gradeId, testPaperids);
    }

    @Override
    public void clickKeyWordContent() {
        hideSoftInput();
    }

    private void hideSoftInput() {
        // destroy clears both, so this does nothing after destroy.
        if (iSearchIndex != null && context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(iSearchIndex.getEditTextWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void buryClickHotWord(String id, String name) {
        BuryUtil.click(R.string.click_02_22_002, getSetUserGradeId(), getCurUserGradeId(),
                id, name, "");
    }

    private String getSetUserGradeId() {
        // Grade code from the logged-in user's profile, as opposed to the page's current grade
        // from getCurUserGradeId.
        return UserBll.getInstance().getMyUserInfoEntity().getGradeCode();
    }

    private String getCurUserGradeId() {
        return SearchResultCommonUtils.getCurGradeId();
    }

    private void buryClickHistory(String gradeID, String cotentString) {
        BuryUtil.click(R.string.click_02_22_001, getSetUserGradeId(), getCurUserGradeId(), gradeID, cotentString, "");
    }
}
