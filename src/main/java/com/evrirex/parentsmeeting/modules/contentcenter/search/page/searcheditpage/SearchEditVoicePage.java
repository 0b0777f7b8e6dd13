/*
 * Builds and drives the search bar of a search screen. It inflates or adopts a layout, finds the
 * back, cancel, voice, clear and input views, and wires their listeners. User actions go two ways:
 * navigation and result requests go to the ISearchVoiceBar host, while text edits, submits and
 * edit clicks go to the SearchEditVoicePresenter. That presenter's constructor installs itself
 * here through setPresenter. The field from switches behaviour: at 2 the input is made
 * non-focusable and acts like a button, text changes are not forwarded, and clearing returns to
 * the host. Most user actions also log a click event through BuryUtil with the user's set and
 * current grade ids.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.page.searcheditpage;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.KeyboardUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.search.SearchIndexActivity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.SearchResultCommonUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.SearchResultContract;
import com.evrirex.parentsmeeting.modules.contentcenter.widget.MallVoiceSearchView;
import com.evrirex.common.util.BuryUtil;

public class SearchEditVoicePage implements SearchResultContract.ISearchVoiceView {
    View mView;
    TextView tvCancel;
    ImageView ivVoiceSearch;
    ImageView vSearchBack;
    EditText etSearchInput;
    Context mContext;
    ImageView ivDelKeyWord;
    private SearchResultContract.ISearchVoiceBar searchVoiceBar;
    SearchEditVoicePresenter searchVoicePresenter;
    MallVoiceSearchView mVoiceSearchView;
    /**
     * Mode switch read by initView and the listeners. The two shorter constructors leave it at 0,
     * so only the five-argument constructor can select the behaviour for 2.
     */
    int from;
    /**
     * Refreshed from the input by setDefaultWord on each editor action and reported in several
     * click events, so those events carry the word from the most recent editor action rather than
     * the current input.
     */
    private String searchText;
    private boolean interceptorDataShow = true;
    private Logger logger = LoggerFactory.getLogger("SearchEditVoicePage");
    private String fromOldActivityString;

    /**
     * Always inflates its own layout, and from stays 0.
     */
    public SearchEditVoicePage(Context context, SearchResultContract.ISearchVoiceBar bar) {
        mContext = context;
        this.searchVoiceBar = bar;
        initView(true);
        initListener();
    }

    public SearchEditVoicePage(Context mContext, SearchResultContract.ISearchVoiceBar searchVoiceBar, View view, String fromOldActivityString) {
        this.mContext = mContext;
        this.searchVoiceBar = searchVoiceBar;
        this.fromOldActivityString = fromOldActivityString;
        mView = view;
        // Inflates only when no view was passed. A supplied view must contain every id that
        // initView looks up, or initListener fails on a null view.
        initView(mView == null);
        initListener();
    }


    public SearchEditVoicePage(Context mContext, SearchResultContract.ISearchVoiceBar searchVoiceBar, View view, String fromOldActivityString, int from) {
        this.mContext = mContext;
        this.searchVoiceBar = searchVoiceBar;
        this.fromOldActivityString = fromOldActivityString;
        this.from = from;
        mView = view;
        initView(mView == null);
        initListener();
    }

    /**
     * Must run before initListener, which dereferences every view found here.
     */
    public void initView(boolean isInflatRootView) {
        if (isInflatRootView) {
            mView = View.inflate(mContext, R.layout.item_course_search_search_bar, null);
        }
        vSearchBack = mView.findViewById(R.id.iv_search_back);
        tvCancel = mView.findViewById(R.id.tv_course_search_index_title_cancel);
        etSearchInput = mView.findViewById(R.id.tv_title_bar_content);
        ivDelKeyWord = mView.findViewById(R.id.iv_course_search_index_title_delete);
        ivVoiceSearch = mView.findViewById(R.id.iv_course_select_voice_search);
        // With from at 2 the input takes clicks but never focus, so no keyboard or cursor appears
        // and its click listener routes straight to the presenter.
        if (from == 2) {
            etSearchInput.setClickable(true);
            etSearchInput.setFocusable(false);
            etSearchInput.setFocusableInTouchMode(false);
            etSearchInput.setCursorVisible(false);
        }
    }

    public void initListener() {
        // Logs the event, lets the host navigate, then hides the keyboard, which also asks the
        // host to hide its voice view.
        vSearchBack.setOnClickListener(v -> {
            buryClickBack();
            if (searchVoiceBar != null) {
                searchVoiceBar.clickBack();
            }
            hideSoftInput();
        });
        // Starts a voice search: tells the host to search with an empty word and the flag true,
        // swaps the bar buttons, then opens the recognizer only if the permission check in
        // showVoiceSearch passes.
        ivVoiceSearch.setOnClickListener(v -> {
            buryClickVoiceSearch();
            if (searchVoiceBar != null) {
                searchVoiceBar.search("", true);
            }
            showBackOrCancel(false);
            showVoiceOrDelete(true);
            showVoiceSearch();
            etSearchInput.requestFocus();
            etSearchInput.setCursorVisible(true);
        });

        etSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon follows whether any text is present. In mode 2 the change is not
                // forwarded, so setText calls there do not reach the host.
                showDelete(s.length() != 0);
                if (searchVoicePresenter != null && from != 2) {
                    searchVoicePresenter.changeEditText(s);
                }
            }
        });

        etSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                logger.d("onEditorAction");
                // searchText is refreshed from the input before it is checked, so an empty box
                // falls back to the hint. With input "" and hint "fractions", searchText becomes
                // "fractions" and is written into the box, which fires the text watcher before the
                // search starts.
                setDefaultWord();
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(searchText)) {
                        // The hint is refused when it is empty, when the context is gone, or when
                        // it equals the default placeholder string; the toast asks for a keyword
                        // and the action is consumed without searching.
                        if (TextUtils.isEmpty(v.getHint()) || mContext == null || TextUtils.equals(v.getHint(), mContext.getString(R.string.content_search_default_word))) {
                            XesToastUtils.showToast("请输入关键字");
                            return true;
                        }
                        searchText = v.getHint().toString();
                        v.setText(searchText);
                    }
                    hideSoftInput();
                    if (searchVoicePresenter != null) {
                        searchVoicePresenter.clickSearch(actionId, event, searchText);
                    }
                    return true;
                }
                // Only the search action is consumed; other editor actions return false so the
                // framework handles them.
                return false;
            }
        });
        // Clearing the text fires the watcher first. Then, outside mode 2, hot words are requested
        // for the empty word; in mode 2 the host is sent back and the keyboard hidden.
        ivDelKeyWord.setOnClickListener(v -> {
            buryClickClearEditText();
            etSearchInput.setText("");
            if (from != 2) {
                if (searchVoicePresenter != null) {
                    searchVoicePresenter.clickEditText("", true);
                }
            } else {
                if (searchVoiceBar != null) {
                    searchVoiceBar.clickBack();
                    hideSoftInput();
                }
            }
        });
        // Outside mode 2 the click opens editing: keyboard after a delay, focus, cursor and cancel
        // shown. A non-empty word is sent to the host as a text change, and an empty one asks for
        // hot words. In mode 2 it only asks for hot words with the current word.
        etSearchInput.setOnClickListener(v -> {
            interceptorDataShow = true;
            buryClickSearchEditText();
            String keyWord = getInputWord();
            if (from != 2) {
                showSoftInput();
                etSearchInput.requestFocus();
                etSearchInput.setCursorVisible(true);
                showBackOrCancel(false);
                showVoiceOrDelete(false);


                if (!TextUtils.isEmpty(keyWord)) {
                    if (searchVoicePresenter != null) {
                        searchVoicePresenter.searchEditClick(keyWord);
                    }
                } else {
                    if (searchVoicePresenter != null) {
                        searchVoicePresenter.clickEditText(keyWord, true);
                    }
                }
            } else {
                if (searchVoicePresenter != null) {
                    searchVoicePresenter.clickEditText(keyWord, true);
                }
            }
        });

        // Cancel goes through the presenter, which asks the host to go back.
        tvCancel.setOnClickListener(v -> {
            if (searchVoicePresenter != null) {
                searchVoicePresenter.clickCancel();
            }
            hideSoftInput();
            buryClickCancel();
        });
    }

    public void setEditText(String str) {
        if (etSearchInput != null) {
            etSearchInput.setText(str);
        }
    }

    /**
     * Also restores focusability and shows the keyboard after the delay in showSoftInput.
     */
    public void requestFocus() {
        logger.i("请求获取焦点");
        if (etSearchInput != null) {
            etSearchInput.requestFocus();
            etSearchInput.setFocusable(true);
            etSearchInput.setFocusableInTouchMode(true);
            etSearchInput.setCursorVisible(true);
            showSoftInput();
        }
    }

    private void buryClickCancel() {
        BuryUtil.click(R.string.click_02_22_008, getSetUserGradeId(), getCurUserGradeId(), "");
    }

    /**
     * Always empty, so events that take a page index or sort type record empty strings for them.
     */
    private String getBuryPageIndex(){
        return "";
    }

    private String getBurySortType() {
        return "";
    }

    /**
     * 搜索编辑框点击埋点
     */
    private void buryClickSearchEditText() {
        // Mode 2 logs a different event id that also carries sort type, the current input and page
        // index; other modes log searchText only.
        if (2 == from) {
            buryClickSearchResultEditText();
        } else {
            buryClickSearchMiddleEditText();
        }
    }

    /**
     * 中间页搜索编辑框点击
     */
    private void buryClickSearchMiddleEditText() {
        BuryUtil.click(R.string.click_02_22_006, searchText, getSetUserGradeId(), getCurUserGradeId(), "");
    }

    private void buryClickSearchResultEditText() {
        String pageId = getBuryPageIndex();
        String bSortType = getBurySortType();
        BuryUtil.click(R.string.click_02_23_003, bSortType, getSetUserGradeId(), getCurUserGradeId(), getInputWord(), pageId, "");
    }

    /**
     * 清空按钮点击
     */
    public void buryClickClearEditText() {
        BuryUtil.click(R.string.click_02_23_004, getBurySortType(), getSetUserGradeId(), getCurUserGradeId(), searchText, getBuryPageIndex(), "");
    }

    /**
     * Snapshots the current input into searchText.
     */
    private void setDefaultWord() {
        searchText = getInputWord();
    }

    public View getView() {
        return mView;
    }

    @Override
    public String getInputWord() {
        // Returns an empty string rather than null when the editable is missing.
        return etSearchInput.getText() == null ? "" : etSearchInput.getText().toString();
    }

    @Override
    public IBinder getEditTextWindowToken() {
        return etSearchInput.getWindowToken();
    }

    @Override
    public void setHint(String word) {
        if (etSearchInput != null) {
            etSearchInput.setHint(word);
        }
    }

    /**
     * 顶部结果页点击返回按钮
     */
    public void buryClickBack() {
        BuryUtil.click(R.string.click_02_23_005, getBurySortType(), getSetUserGradeId(), getCurUserGradeId(), searchText, getBuryPageIndex(), "");
    }

    /**
     * 点击语音搜索
     */
    private void buryClickVoiceSearch() {
        BuryUtil.click(R.string.click_02_22_007, searchText, getSetUserGradeId(), getCurUserGradeId(), "");
    }


    public void showDelete(boolean show) {
        if (ivDelKeyWord != null) ivDelKeyWord.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads the grade code from the signed-in user's info; used as the set grade in every click
     * event here.
     */
    private String getSetUserGradeId() {
        return UserBll.getInstance().getMyUserInfoEntity().getGradeCode();
    }

    private String getCurUserGradeId() {
        return SearchResultCommonUtils.getCurGradeId();
    }

    @Override
    public void setPresenter(SearchResultContract.ISearchVoicePresenter presenter) {
        // The cast means only a SearchEditVoicePresenter can be installed; any other
        // implementation throws ClassCastException.
        searchVoicePresenter = (SearchEditVoicePresenter) presenter;
    }

    @Override
    public void destory() {
        // Drops the host first so callbacks that check it, such as the recognizer result, become
        // no-ops. It then clears pending messages on the voice view's handler, which exists only
        // while the view is attached. Finally it runs the activity's input-method cleanup with the
        // context.
        searchVoiceBar = null;
        if (ivVoiceSearch != null && ivVoiceSearch.getHandler() != null) {
            ivVoiceSearch.getHandler().removeCallbacksAndMessages(null);
        }
        SearchIndexActivity.fixInputMethodManagerLeak(mContext);
    }

    public void showVoiceOrDelete(boolean isShowVoice) {
        ivVoiceSearch.setVisibility(View.GONE);
        showDelete(!TextUtils.isEmpty(etSearchInput.getText()));
    }

    public void showBackOrCancel(boolean isBack) {
        // Mode 2 shows the back arrow and hides cancel; every other mode does the reverse.
        vSearchBack.setVisibility(from == 2 ? View.VISIBLE : View.GONE);
        tvCancel.setVisibility(2 == from ? View.GONE : View.VISIBLE);
    }


    public void showVoiceSearch() {
        // The keyboard is hidden before the permission check, so it closes even when the check
        // fails and no recognizer is shown.
        hideSoftInput();
        if (!setPermission()) {
            return;
        }
        // Posted 100 ms later through the cancel view, whose presence the runnable rechecks along
        // with the context.
        tvCancel.postDelayed(voiceShowRunnable, 100);
    }

    /**
     * 显示语音识别
     */
    private Runnable voiceShowRunnable = new Runnable() {
        @Override
        public void run() {
            if (tvCancel != null && mContext != null) {
                // The recognizer view is created once, anchored to the cancel view, and reused;
                // its callback is replaced on every show.
                if (mVoiceSearchView == null) {
                    mVoiceSearchView = new MallVoiceSearchView(mContext, tvCancel);
                }
                mVoiceSearchView.setRecgonizeCallback(new AbstractBusinessDataCallBack() {

                    @Override
                    public void onDataSucess(Object... objData) {
                        // The first recognized object is taken as the search word, saved to
                        // history through the presenter, then searched by the host. A null result
                        // or a detached host stops here.
                        if (objData == null || searchVoiceBar == null) {
                            return;
                        }
                        if (searchVoicePresenter != null) {
                            searchVoicePresenter.addHistory((String) objData[0]);
                        }
                        searchVoiceBar.search((String) objData[0]);
                    }
                });
                mVoiceSearchView.show();
            }

        }
    };

    public void hideSoftInput() {
        logger.i("隐藏键盘");
        if (searchVoiceBar != null) {
            searchVoiceBar.hideVoiceView();
        }
        // The context must be an Activity, as in setPermission, or the cast throws.
        KeyboardUtils.hideSoftInput((Activity) mContext);
    }

    private boolean setPermission() {
        String content;
        // Only recording and storage are checked. The message lists storage and recording when
        // both are missing, storage alone when only storage is missing, and is empty otherwise.
        // The result of checkCustomPermission decides whether showVoiceSearch continues.
        boolean hasRecordPermission = XesPermission.hasSelfPermission(((Activity) mContext).getApplication(), Manifest.permission.RECORD_AUDIO);
        boolean hasWriteExternalStoragePermission = XesPermission.hasSelfPermission(((Activity) mContext).getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!hasRecordPermission && !hasWriteExternalStoragePermission) {
            content = "存储：为了识别语音需要保存音频，需要您授权存储权限\n录音：为了录制音频需要您授权录制权限";
        } else if (!hasWriteExternalStoragePermission) {
            content = "存储：为了识别语音需要保存音频，需要您授权存储权限";
        } else {
            content = "";
        }
        return XesPermission.checkCustomPermission(((Activity) mContext).getApplication(), content, null, 205, 202);
    }


    /**
     * 显示键盘
     */
    public void showSoftInput() {
        logger.i("显示键盘");
        // Delayed 300 ms; the host is told the input was clicked just before the keyboard opens.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (searchVoiceBar != null) {
                    searchVoiceBar.clickEditText();
                }
                KeyboardUtils.showSoftInput(etSearchInput);
            }
        }, 300);
    }


    public void setSelection(String word) {
        if (word != null) {
            // Setting the text fires the watcher, then the cursor moves to the end; a null word
            // leaves the box unchanged.
            etSearchInput.setText(word);
            etSearchInput.setSelection(etSearchInput.length());
        }
    }

    public void perfromIfEditTextEmpty() {
        // Only an empty box restores the bar buttons.
        if (etSearchInput != null && TextUtils.isEmpty(etSearchInput.getText())) {
            showBackOrCancel(true);
        }
    }

    public void clearFocus() {
        logger.i("清理焦点");
        etSearchInput.clearFocus();
        etSearchInput.setCursorVisible(false);
    }
}
