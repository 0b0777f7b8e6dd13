/*
 * Runs a search screen that stacks search-edit fragments and one result fragment in a single
 * container, and switches between them as the fragments call back through the bridge interface.
 * Launch data comes from intent extras, either plain "keyword"/"from" values or a JSON string
 * under "extrakey_jsonparam", and is passed to the first edit fragment. A search tears down any
 * stacked edit and result pages, then posts a delayed runnable that adds the result fragment.
 * Tapping the edit box on the results pushes a new numbered edit fragment. Back presses pop these
 * layers one at a time, and the counter editFragmentNum keeps fragment tags in step with
 * back-stack names.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evrirex.common.base.BaseCompatActivity;
import com.evrirex.common.business.JumpBll;
import com.evrirex.common.business.XesBusinessUtils;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.FloatBtnUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.fragment.SearchEditFragment;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.fragment.SearchResultFragment;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.SearchResultContract;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered under this ARouter path, so the screen can be opened by route as well as through
 * intentTo or start.
 */
@Route(path = "/contentcenter/searchList/xrsmodule")
public class SearchIndexActivity extends BaseCompatActivity implements SearchResultContract.IActivityFragmentBridge {
    /**
     * EDIT_FRAGMENT is joined with editFragmentNum to form tags, for example "SearchEditFragment1"
     * for the first edit page and "SearchEditFragment2" after one clickEdit. RESULT_FRAGMENT is
     * used on its own because lookups by tag expect at most one result page.
     */
    private static final String EDIT_FRAGMENT = "SearchEditFragment";
    private static final String RESULT_FRAGMENT = "SearchResultFragment";

    private View mRootView;
    private ImageView voiceImg;
    private View voiceBottom;
    /**
     * URI-decoded schema. When the user picks the same word as fromOldActivityString,
     * simulatedClickTag opens this URI instead of searching.
     */
    String schemaFromLastActivity;
    /**
     * Starts as the launch keyword and is replaced by each non-empty text that a result fragment
     * is built with.
     */
    String keyWord;
    String from;
    String searchText;
    private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    /**
     * Number of the topmost edit page. It starts at 1, rises in addEditFragmentAfterSearch and
     * falls in popFragmentWithAnim when a page numbered 2 or higher is popped.
     */
    private int editFragmentNum = 1;
    SearchEditFragment fragment;
    SearchResultFragment resultFragment;

    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * One runnable is reused for every search, so a later search can cancel a pending one with
     * removeCallbacks.
     */
    private AddResultFragemntRun addResultFragemntRun;
    String fromOldActivityString;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result_root_view);
        mRootView = findViewById(R.id.activity_course_search_root_view);
        voiceImg = findViewById(R.id.iv_xesmall_course_search_voice);
        voiceBottom = findViewById(R.id.iv_xesmall_course_search_bottom);
        // initData must run before recoverFragment, because addEditFragmentToManager copies
        // keyWord and the hot-word fields into the new fragment's bundle.
        initData();
        recoverFragment();
        XesBusinessUtils.setSteep(this, true);

        initListener();
        new FloatBtnUtil(this).setFloatView(
                findViewById(R.id.activity_search_decorview_root_view),
                voiceImg,
                voiceBottom);
    }


    void initListener() {
        // Walks the fragment list from the end, so the most recently added edit page starts voice
        // search; the break stops after the first match.
        voiceImg.setOnClickListener(v -> {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            for (int i = fragments.size() - 1; i >= 0; i--) {
                Fragment fragment = fragments.get(i);
                if (fragment instanceof SearchEditFragment) {
                    ((SearchEditFragment) fragment).showVoiceSearch();
                    break;
                }
            }
        });
    }

    void recoverFragment() {
        FragmentManager manager = getSupportFragmentManager();
        // After recreation the fragment manager restores fragments by tag. Reusing them and
        // re-attaching the bridge avoids adding a second first page. editFragmentNum is still 1
        // here, so only the first edit tag is checked.
        if (manager.findFragmentByTag(EDIT_FRAGMENT + editFragmentNum) != null) {
            fragment = (SearchEditFragment) manager.findFragmentByTag(EDIT_FRAGMENT + editFragmentNum);
            fragment.setiActivityFragmentBridge(this);
        } else {
            addEditFragmentToManager();
        }
        if (manager.findFragmentByTag(RESULT_FRAGMENT) != null) {
            resultFragment = (SearchResultFragment) manager.findFragmentByTag(RESULT_FRAGMENT);
            resultFragment.setiActivityFragmentBridge(this);
        }

    }


    void addEditFragmentToManager() {


        FragmentManager fragmentManager = getSupportFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putString("homeSearchWord", fromOldActivityString);
        bundle.putString("hotWordSchema", schemaFromLastActivity);
        bundle.putString("keyword", keyWord);
        fragment = SearchEditFragment.getInstance(this, bundle);
        fragment.setiActivityFragmentBridge(this);
        fragmentManager.beginTransaction().add(R.id.activity_course_search_root_view, fragment, EDIT_FRAGMENT + editFragmentNum).commit();
    }

    void addResultFragmentToManager(String text) {
        // Cancels any pending post of the shared runnable, swaps in the new text and posts again
        // after 300 ms. Two searches 100 ms apart therefore add a single result page, built with
        // the second text.
        if (addResultFragemntRun != null) {
            mHandler.removeCallbacks(addResultFragemntRun);
        } else {
            addResultFragemntRun = new AddResultFragemntRun(text);
        }


        addResultFragemntRun.setText(text);
        mHandler.postDelayed(addResultFragemntRun, 300);


    }


    /**
     * Both fields stay null when there are no extras or no JSON extra. optString gives "" for a
     * missing key, and a parse error only prints the stack trace.
     */
    void initHotWordFromLastActivity() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        String query = bundle.getString("extrakey_jsonparam", null);
        if (query != null) {
            JSONObject jb = null;
            try {
                jb = new JSONObject(query);
                fromOldActivityString = jb.optString("homeSearchWord");
                schemaFromLastActivity = jb.optString("hotWordSchema");
                if (!TextUtils.isEmpty(schemaFromLastActivity)) {
                    schemaFromLastActivity = Uri.decode(schemaFromLastActivity);
                }
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
    }

    private void initData() {

        Intent intent = getIntent();
        keyWord = intent.getStringExtra("keyword");
        from = intent.getStringExtra("from");

        // When the JSON extra is present it overrides the plain extras, and missing keys become
        // "". For example, extra keyword "math" plus JSON {"from":"home"} leaves keyWord as "". If
        // parsing fails, a toast is shown and the plain extras are kept, since neither field is
        // assigned before the parse succeeds.
        String jsonParams = intent.getStringExtra("extrakey_jsonparam");
        if (!TextUtils.isEmpty(jsonParams)) {
            try {
                JSONObject jsonParam = new JSONObject(jsonParams);
                keyWord = jsonParam.optString("keyword");
                from = jsonParam.optString("from");
            } catch (Exception e) {
                XesToastUtils.showToast("条件错误");
            }
        }


        initHotWordFromLastActivity();

    }

    @Override
    public void search(String text) {
        // Removes the stacked pages before scheduling the new result. The result fragment itself
        // is added only once the 300 ms delay runs out.
        searchText = text;
        removeResultAndEditFragment();
        addResultFragmentToManager(text);
    }


    /**
     * Pops the top back-stack entry together with the removal, which is the entry the result
     * runnable pushed under RESULT_FRAGMENT.
     */
    void removeResultFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        manager.beginTransaction().remove(fragment).commit();
        manager.popBackStack();
    }

    /**
     * Commits a transaction that adds no fragment. It only records a back-stack entry named after
     * the current edit tag, and only if that tag is present.
     */
    void addEditTextFragmentToBackStack() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (manager.findFragmentByTag(EDIT_FRAGMENT + (editFragmentNum)) != null) {
            transaction.addToBackStack(EDIT_FRAGMENT + (editFragmentNum));

        }
        transaction.commit();
    }

    void removeResultAndEditFragment() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        // Acts only when a second or later edit page is on top and a result fragment is
        // referenced. It removes that edit page and pops its entry, then removes the result page
        // and pops its entry, so the next result page can be added fresh.
        if (editFragmentNum >= 2) {
            if (manager.findFragmentByTag(EDIT_FRAGMENT + editFragmentNum) != null && resultFragment != null) {
                transaction.remove(manager.findFragmentByTag(EDIT_FRAGMENT + editFragmentNum)).commit();
                manager.popBackStack();

                if (manager.findFragmentByTag(RESULT_FRAGMENT) != null) {
                    removeResultFragment(manager.findFragmentByTag(RESULT_FRAGMENT));
                }
            }
        }

    }


    @Override
    public void softKeyBoardPopup() {
        // The voice button follows the keyboard. It is hidden with INVISIBLE so it keeps its
        // layout space.
        voiceImg.setVisibility(View.VISIBLE);
        voiceBottom.setVisibility(View.VISIBLE);
    }


    @Override
    public void hideKeyBoard() {
        voiceImg.setVisibility(View.INVISIBLE);
        voiceBottom.setVisibility(View.INVISIBLE);

    }


    @Override
    public void onUserBack() {
        onBackPressed();
    }

    @Override
    public void simulatedClickTag(View view, String word) {
        // History goes to the fragment field, which is set at startup to the first edit page;
        // pages added later by addEditFragmentAfterSearch are never assigned to it.
        if (fragment != null && !TextUtils.isEmpty(word)) {
            fragment.addHistoryWord(word);
        }
        // Example: if homeSearchWord is "X" and a schema was passed, tapping "X" puts the word in
        // the box and opens the schema through JumpBll. Any other word drops the current result
        // page and nulls the field, so search builds a new one.
        if (fragment != null && !TextUtils.isEmpty(word) && word.equals(fromOldActivityString) && !TextUtils.isEmpty(schemaFromLastActivity)) {
            if (fragment != null) {
                fragment.setText(word);
            }
            JumpBll.getInstance(this).startMoudle(Uri.parse(schemaFromLastActivity));
        } else {
            if (getSupportFragmentManager().findFragmentByTag(RESULT_FRAGMENT) != null) {
                removeResultFragment(getSupportFragmentManager().findFragmentByTag(RESULT_FRAGMENT));
                resultFragment = null;
            }
            search(word);
        }
    }

    @Override
    public void clickEdit(String text) {
        addEditFragmentAfterSearch(text);
    }

    @Override
    public void onBackPressed() {
        FragmentManager manager = getSupportFragmentManager();
        // With an empty back stack the screen closes. Otherwise popFragmentWithAnim returns true
        // whenever the manager holds any fragment, so super runs only when none are left.
        if (manager.getBackStackEntryCount() == 0) {
            finish();
        } else if (!popFragmentWithAnim()) {
            super.onBackPressed();
        }
    }


    /**
     * Chooses what to remove in this order: the top edit page numbered 2 or higher, which also
     * lowers the counter; else the result page, which reopens the keyboard on the first edit page;
     * else the last listed fragment. For the stack edit1, result, edit2, a first back removes
     * edit2 (counter 2 to 1), a second removes the result, and a third finds no entries and
     * finishes.
     */
    boolean popFragmentWithAnim() {
        Fragment current = null;
        FragmentManager manager = getSupportFragmentManager();

        List<Fragment> fragmentList = manager.getFragments();
        if (fragmentList == null || fragmentList.isEmpty())
            return false;
        current = fragmentList.get(fragmentList.size() - 1);

        SearchEditFragment searchEditFragment = (SearchEditFragment) manager.findFragmentByTag(EDIT_FRAGMENT + (1));
        if (editFragmentNum >= 2 && manager.findFragmentByTag(EDIT_FRAGMENT + editFragmentNum) != null) {
            current = manager.findFragmentByTag(EDIT_FRAGMENT + editFragmentNum);
            editFragmentNum--;
        } else if (manager.findFragmentByTag(RESULT_FRAGMENT) != null) {
            current = manager.findFragmentByTag(RESULT_FRAGMENT);
            if (searchEditFragment != null) {
                searchEditFragment.showSoftBoard();
            }
        }

        // Whatever is removed, the first edit page is reset: hot words refreshed, text cleared,
        // focus and empty-state checked, and hot words fetched with an empty key.
        if (searchEditFragment != null) {
            searchEditFragment.refreshHotWordPager();
            searchEditFragment.clearExitText();
            searchEditFragment.requestFocus();
            searchEditFragment.checkEditTextEmpty();
            searchEditFragment.getHotWord("", false);
        }
        manager.popBackStack();

        // Allowing state loss lets the removal and its slide animation go ahead even after the
        // activity state has been saved.
        manager.beginTransaction().setCustomAnimations(R.anim.anim_slide_left_out, R.anim.anim_slide_right_out)
                .remove(current).commitAllowingStateLoss();

        return true;
    }


    void addEditFragmentAfterSearch(String text) {

        Bundle bundle = new Bundle();
        bundle.putString("editWord", text);
        bundle.putString("homeSearchWord", fromOldActivityString);
        SearchEditFragment newFragment =
                SearchEditFragment.getInstance(this, bundle);
        // The pre-increment makes the tag and the back-stack name share the new number. Starting
        // from 1, the page is tagged and stacked as "SearchEditFragment2".
        getSupportFragmentManager().beginTransaction()
                .add(R.id.activity_course_search_root_view, newFragment, EDIT_FRAGMENT + (++editFragmentNum))
                .addToBackStack(EDIT_FRAGMENT + editFragmentNum)
                .commitAllowingStateLoss();
    }


    public static void intentTo(Context context) {
        Intent intent = new Intent(context, SearchIndexActivity.class);
        context.startActivity(intent);
    }

    public static void intentTo(Context context, String keyword) {
        Intent intent = new Intent(context, SearchIndexActivity.class);
        intent.putExtra("keyword", keyword);
        context.startActivity(intent);
    }

    public static void intentTo(Context context, String keyword, String from) {
        Intent intent = new Intent(context, SearchIndexActivity.class);
        intent.putExtra("keyword", keyword);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }


    /**
     * Copies the JSON values into plain extras. A null object starts the screen with no extras,
     * and missing keys arrive as "" because of optString.
     */
    public static void start(Context context, JSONObject jsonObject) {
        Intent intent = new Intent(context, SearchIndexActivity.class);
        if (jsonObject != null) {
            intent.putExtra("keyword", jsonObject.optString("keyword"));
            intent.putExtra("from", jsonObject.optString("from"));
        }
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending runnable stops a delayed result page from being added through the
        // fragment manager after destruction.
        clearSourceId();
        super.onDestroy();
        if (addResultFragemntRun != null) {
            if (mHandler != null) {
                mHandler.removeCallbacks(addResultFragemntRun);
            }
        }
        fixInputMethodManagerLeak(this);
    }

    private void clearSourceId() {
        ShareDataManager instance = ShareDataManager.getInstance();
        // Overwrites the shared funnel source id with an empty string when the screen is
        // destroyed.
        instance.put("xes_mall_funnel_source_id", "", 2);
    }

    /**
     * 修复了
     * InputMethodManager导致的Activity内存泄露
     *
     * @param destContext context
     */
    public static void fixInputMethodManagerLeak(Context destContext) {
        if (destContext == null) {
            return;
        }
        InputMethodManager inputMethodManager =
                (InputMethodManager) destContext.getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
            return;
        }
        // Reads these three fields of the input method manager by reflection. Each one holding a
        // View whose context is destContext is set to null. The loop stops at the first View field
        // that belongs to another context. A missing field or an access failure is caught per
        // field and only printed.
        String[] viewArr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        Field field;
        Object obj;
        for (int i = 0; i < viewArr.length; i++) {
            String param = viewArr[i];
            try {
                field = inputMethodManager.getClass().getDeclaredField(param);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                obj = field.get(inputMethodManager);
                if (obj != null && obj instanceof View) {
                    View v = (View) obj;
                    if (v.getContext() == destContext) {
                        field.set(inputMethodManager, null);
                    } else {
                        break;
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Runs on the main looper once the debounce delay ends. An empty text keeps the previous
     * keyWord, so an empty search reuses the last keyword.
     */
    private class AddResultFragemntRun implements Runnable {

        private String _text;

        public AddResultFragemntRun(String text) {
            _text = text;
        }

        public void setText(String text) {
            this._text = text;
        }

        @Override
        public void run() {

            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(_text)) {
                keyWord = _text;
            }
            bundle.putString("keyword", keyWord);
            bundle.putString("homeSearchWord", fromOldActivityString);
            // A new result fragment is built on every run. It is added with a back-stack entry
            // only when none is tagged yet, and the bridge is attached after the commit is queued.
            // Otherwise the tagged one is shown at once with commitNow.
            resultFragment = SearchResultFragment.getInstance(bundle);
            FragmentManager manager = getSupportFragmentManager();
            if (manager.findFragmentByTag(RESULT_FRAGMENT) == null && !resultFragment.isAdded()) {
                manager.beginTransaction().add(R.id.activity_course_search_root_view, resultFragment,
                        RESULT_FRAGMENT).addToBackStack(RESULT_FRAGMENT).commitAllowingStateLoss();
                resultFragment.setiActivityFragmentBridge(SearchIndexActivity.this);
                logger.i("添加resultfragment");
            } else {
                manager.beginTransaction().show(manager.findFragmentByTag(RESULT_FRAGMENT)).commitNowAllowingStateLoss();
                logger.d("已经添加过ResultFragment");
            }
        }
    }


    /**
     * Collects keyword and from into a JSONObject for start. Under org.json, a null field leaves
     * its key out, and any put failure is only printed.
     */
    public static class Builder {
        String keyword;
        String from;

        public String getKeyword() {
            return keyword;
        }

        public Builder setKeyword(String keyword) {
            this.keyword = keyword;
            return this;
        }

        public String getFrom() {
            return from;
        }

        public Builder setFrom(String from) {
            this.from = from;
            return this;
        }

        public JSONObject build() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("keyword", keyword);
                jsonObject.put("from", from);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return jsonObject;
        }
    }

    /**
     * This and the following bury methods pass click events to the result fragment. Each does
     * nothing once the activity is destroyed or before any result fragment exists.
     */
    public void buryChannelCreatorClick(String stuId) {
        if (isDestroyed() || resultFragment == null) {
            return;
        }
        resultFragment.buryChannelCreatorClick(stuId);
    }

    public void buryChannelCourseClick(String courseId, String moreClick) {
        if (isDestroyed() || resultFragment == null) {
            return;
        }
        resultFragment.buryChannelCourseClick(courseId, moreClick);
    }

    public void buryChannelVideoClick(String videoId, String moreClick) {
        if (isDestroyed() || resultFragment == null) {
            return;
        }
        resultFragment.buryChannelVideoClick(videoId, moreClick);
    }

    public void buryChannelPackageClick(String packageId, String moreClick) {
        if (isDestroyed() || resultFragment == null) {
            return;
        }
        resultFragment.buryChannelPackageClick(packageId, moreClick);
    }

    public void buryChannelMoreClick(String showLabel, String moreClick) {
        if (isDestroyed() || resultFragment == null) {
            return;
        }
        resultFragment.buryChannelMoreClick(showLabel, moreClick);
    }

    public void buryChannelBrandClick(String stuId) {
        if (isDestroyed() || resultFragment == null) {
            return;
        }
        resultFragment.buryChannelBrandClick(stuId);
    }

    public void buryTitleMoreShow(String courseId, String moreClick) {
        if (isDestroyed() || resultFragment == null) {
            return;
        }
        resultFragment.buryTitleMoreShow(courseId, moreClick);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checks only ACTION_DOWN, and the event is always passed on to normal dispatch
        // afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            Activity activity = this;
            hideKeyboard(ev, v, activity);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyboard(MotionEvent event, View view, Activity activity) {
        try {
            if (view != null) {
                if (view instanceof EditText) {
                    // Builds the focused EditText's bounds from its window location and size. For
                    // a field at (40, 100) measuring 300 by 60, the bounds are x 40 to 340 and y
                    // 100 to 160, so a touch at x 20 falls outside and schedules hiding.
                    int location[] = {0, 0};
                    view.getLocationInWindow(location);
                    int left = location[0];
                    int top = location[1];
                    int right = left + view.getWidth();
                    int bottom = top + view.getHeight();
                    if (event.getRawX() < left || event.getRawX() > right || event.getY() < top
                            || event.getRawY() > bottom) {
                        // Hides after 100 ms, reading the window token when the runnable runs.
                        // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                IBinder token = view.getWindowToken();
                                InputMethodManager inputMethodManager = (InputMethodManager) activity
                                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        }, 100);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
