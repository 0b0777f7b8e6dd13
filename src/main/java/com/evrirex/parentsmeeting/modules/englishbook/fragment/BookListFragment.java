/*
 * Hosts a screen that switches between four book-list tab fragments (recommend, A–Z, NiuJin, RE)
 * inside one container, keeping one tab visible and the others hidden. It also shows the student's
 * read-book count and a one-time rule dialog. On creation it reopens the tab and category saved by
 * the previous instance's onDestroy. Lifecycle order matters: onCreate picks the start tab and
 * fragment manager, onViewCreated binds views and registers for events, and onActivityCreated
 * builds the presenter, shows the start tab, requests data and only then attaches click listeners.
 * Presenter results return through the BookListContract.View callbacks.
 */
package com.evrirex.parentsmeeting.modules.englishbook.fragment;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.englishbook.R;
import com.evrirex.parentsmeeting.modules.englishbook.base.AbstractEnglishbookFragment;
import com.evrirex.parentsmeeting.modules.englishbook.contract.BookListContract;
import com.evrirex.parentsmeeting.modules.englishbook.entity.ShowRuleInfoEntity;
import com.evrirex.parentsmeeting.modules.englishbook.entity.StuReadInfoEntity;
import com.evrirex.parentsmeeting.modules.englishbook.entity.SubscribeEventBean;
import com.evrirex.parentsmeeting.modules.englishbook.imp.SubscribeSubject;
import com.evrirex.parentsmeeting.modules.englishbook.presenter.BookListPresenter;
import com.evrirex.parentsmeeting.modules.englishbook.utils.EnglishBookBuryUtil;
import com.evrirex.parentsmeeting.modules.englishbook.widget.EnglishReadDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tab switching relies on each button's checked state and on the four child-fragment fields, which
 * stay null until their tab is first shown.
 */
public class BookListFragment extends AbstractEnglishbookFragment implements BookListContract.View, View.OnClickListener, SubscribeSubject {
    private CheckedTextView btnRecommend, btnAZ, btnNiujin, btnRE;
    private ImageView ivBack, ivDownload, ivGuidance;
    /**
     * Holds the most recent transaction; each show method replaces it with a fresh one and commits
     * it at once.
     */
    private FragmentTransaction transaction;
    private FragmentManager fragmentManager;
    private int windowWidth;
    private int imageWidth = 986;
    private int imageHeight = 105;
    private TextView tvReadCount;
    private BookListContract.Presenter mPresenter;
    private RecommendFragment recommendFragment;
    private AzFragment azFragment;
    private NiuJinFragment niuJinFragment;
    private ReFragment reFragment;
    /**
     * Index of the visible tab (0 recommend, 1 A–Z, 2 NiuJin, 3 RE), set by the show methods and
     * saved in onDestroy.
     */
    private int currentPosition;
    /**
     * Tab to open first, using the same indexes as currentPosition; each tab fragment restores its
     * saved category only when it is the start tab.
     */
    private int startPosition;
    /*记录是否曾见过弹窗，保证 只弹一次*/
    public static final String ENGLISH_READ_HAS_SHOWED_RULE = "englishReadHasShowedRule";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            startPosition = getArguments().getInt("startPosition", 0);
        }
        // The stored tab index written by onDestroy decides the start tab, so the screen reopens
        // where it was left; 0 (recommend) is used when nothing is stored.
        startPosition = ShareDataManager.getInstance().getInt("sp_englishbook_tab_id", 0, 2);
        // On API 17 and later the tab fragments go into the child fragment manager so they are
        // nested in this fragment; older versions use the host's manager.
        if (Build.VERSION.SDK_INT >= 17) {
            fragmentManager = getChildFragmentManager();
        } else {
            fragmentManager = getFragmentManager();
        }
    }

    @Override
    protected void initBundle() {

    }

    @Override
    public void onResume() {
        super.onResume();
        logger.i("onResume()");
        // Starts the page-view record that onPause ends.
        XrsBury.onFragmentPvStart(BookListFragment.class);
    }

    @Override
    public void onPause() {
        super.onPause();
        logger.i("onPause()");

        // The page-view end record carries the selected grade id as JSON, for example {"id":"3"}
        // for grade "3"; a JSONException only prints its stack and the record is still sent.
        JSONObject object = new JSONObject();
        try {
            object.put("id", XesGradeUtils.getSelectGradeId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        XrsBury.onFragmentPvEnd(BookListFragment.class, object.toString());
        // Collapses the expand indicator of every tab created so far, so none stays open while the
        // screen is paused.
        if (recommendFragment != null) {
            recommendFragment.hideExpandIndicator();
        }
        if (azFragment != null) {
            azFragment.hideExpandIndicator();
        }
        if (niuJinFragment != null) {
            niuJinFragment.hideExpandIndicator();
        }
        if (reFragment != null) {
            reFragment.hideExpandIndicator();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        logger.i("onHiddenChanged() hidden = " + hidden);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_book_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initData runs before initListener, so the start tab is already shown and checked before
        // any click can arrive.
        initData();
        initListener();
    }

    @Override
    protected void initView(View v) {
        // Registered here and unregistered in onDestroyView, so refresh events reach only a live
        // view.
        EventBus.getDefault().register(this);
        btnRecommend = v.findViewById(R.id.btn_recommend_englishbook);
        btnAZ = v.findViewById(R.id.btn_reading_az_englishbook);
        btnNiujin = v.findViewById(R.id.btn_niujin_englishbook);
        btnRE = v.findViewById(R.id.btn_re_englishbook);
        ivBack = v.findViewById(R.id.iv_back_englishlist_englishbook);
        ivDownload = v.findViewById(R.id.iv_local_english_list_english);
        ivGuidance = v.findViewById(R.id.iv_guidance_english_list_english);
        tvReadCount = v.findViewById(R.id.tv_read_count_english_list_english);
        Bundle arguments = getArguments();
        // A missing argument or one below 100 falls back to 1080.
        if (arguments != null) {
            windowWidth = arguments.getInt("windowWidth", 1080);
            if (windowWidth < 100) {
                windowWidth = 1080;//最小不低于
            }
        } else {
            windowWidth = 1080;//默认给个 保证样式
        }
    }

    @Override
    protected void initData() {
        // The presenter must exist before getReadInfo and getShowRuleInfo, which both call it.
        mPresenter = new BookListPresenter(this);
        showStartFragment(startPosition);
        // Set after showStartFragment; an index outside 0–3 shows no tab but is still kept as the
        // current one.
        currentPosition = startPosition;
        getReadInfo();
        //获取弹窗提示
        mPresenter.getShowRuleInfo(getActivity());

    }

    @Override
    protected void initListener() {
        btnRecommend.setOnClickListener(this);
        btnAZ.setOnClickListener(this);
        btnNiujin.setOnClickListener(this);
        btnRE.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivDownload.setOnClickListener(this);
        ivGuidance.setOnClickListener(this);
    }

    /**
     * Requests the read summary for the logged-in student; the reply arrives in
     * getStuReadInfoSuccess or getStuReadInfoFailure. Also called again when a refresh event
     * arrives.
     */
    private void getReadInfo() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("enstuId", UserBll.getInstance().getMyUserInfoEntity().getEnstuId());
        //0都选
        paramsMap.put("courseId", "0");
        paramsMap.put("planId", "0");
        Loger.d("___test:  33333");
        mPresenter.getStuReadInfo(mActivity,paramsMap);
    }

    @Override
    public void getStuReadInfoSuccess(StuReadInfoEntity stuReadInfoEntity) {

        // The reply can come after the activity has gone, so nothing is drawn or reported then.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        String numStr = "已读" + stuReadInfoEntity.totalReadBooks + "本";
        SpannableStringBuilder builder = new SpannableStringBuilder(numStr);
        ForegroundColorSpan yellowSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_FED731_englishbook));
        // The prefix is two characters, so the highlight starts at index 2 and spans the digits of
        // the count: for 12 books the text is six characters and indexes 2 to 4 are colored,
        // leaving the last character plain.
        builder.setSpan(yellowSpan, 2, String.valueOf(stuReadInfoEntity.totalReadBooks).length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvReadCount.setText(builder);

        // Reports the total books read and the total speaking time as strings to the analytics
        // agent.
        UmsAgentManager.umsAgentCustomerBusiness(getActivity(), getActivity().getString(R.string.englishbook_1209003), String.valueOf(stuReadInfoEntity.totalReadBooks), String.valueOf(stuReadInfoEntity.totalSpeakTime));
    }

    /**
     * Maps an index to its tab: 0 recommend, 1 A–Z, 2 NiuJin, 3 RE; any other value shows nothing.
     */
    private void showStartFragment(int startPosition) {

        switch (startPosition) {
            case 0:
                showRecommendBook();
                break;
            case 1:
                showAzBook();
                break;
            case 2:
                showNiuJinBook();
                break;
            case 3:
                showReBook();
                break;
            default:
                break;
        }

    }

    @Override
    public void getStuReadInfoFailure(String msg) {
        XesToastUtils.showToast(msg);
    }

    /**
     * The dialog opens only when the server sets show to "1", the content is non-empty, and the
     * stored flag is still false.
     */
    @Override
    public void getShowRuleInfoSuccess(ShowRuleInfoEntity showRuleInfoEntity) {
        //弹窗只值提示一次 保证在规则字段 不为空的情况下不为空
        if ("1".equals(showRuleInfoEntity.show)
                && !TextUtils.isEmpty(showRuleInfoEntity.content)
                && !ShareDataManager.getInstance().getBoolean(ENGLISH_READ_HAS_SHOWED_RULE
                , false, 2)) {
            EnglishReadDialog englishReadDialog = new EnglishReadDialog(getActivity());
            englishReadDialog.setContentStr(showRuleInfoEntity.content);
            englishReadDialog.show();
            // The flag is written right after the dialog opens, so later replies skip it even with
            // show "1".
            ShareDataManager.getInstance().put(ENGLISH_READ_HAS_SHOWED_RULE, true, 2);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Tab clicks report 4 for recommend and 1, 2, 3 for A–Z, NiuJin and RE, which differs from
        // the tab indexes used elsewhere, where recommend is 0.
        int id = v.getId();
        if (id == R.id.btn_recommend_englishbook) {
            showRecommendBook();
            EnglishBookBuryUtil.click_08_28_004(mActivity, 4);
        } else if (id == R.id.btn_reading_az_englishbook) {
            showAzBook();
            EnglishBookBuryUtil.click_08_28_004(mActivity, 1);
        } else if (id == R.id.btn_niujin_englishbook) {
            showNiuJinBook();
            EnglishBookBuryUtil.click_08_28_004(mActivity, 2);
        } else if (id == R.id.btn_re_englishbook) {
            showReBook();
            EnglishBookBuryUtil.click_08_28_004(mActivity, 3);
        } else if (id == R.id.iv_back_englishlist_englishbook) {
            getActivity().onBackPressed();
            EnglishBookBuryUtil.click_08_28_003(mActivity);
        } else if (id == R.id.iv_local_english_list_english) {

            // Before opening the local-book page only the A–Z and NiuJin indicators are collapsed.
            if (azFragment != null) {
                azFragment.hideExpandIndicator();
            }

            if (niuJinFragment != null) {
                niuJinFragment.hideExpandIndicator();
            }

            startFragment(LocalBookFragment.class);

            EnglishBookBuryUtil.click_08_28_002(mActivity);
        } else if (id == R.id.iv_guidance_english_list_english) {
            if (azFragment != null) {
                azFragment.hideExpandIndicator();
            }

            if (niuJinFragment != null) {
                niuJinFragment.hideExpandIndicator();
            }

            startFragment(LevelGuidanceFragment.class);

            EnglishBookBuryUtil.click_08_28_001(mActivity);
        }
        // Every click is passed to the analytics tracker, whichever branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Each show method sets currentPosition even when its tab is already checked, but skips the
     * transaction then, so a second tap on the active tab changes nothing on screen.
     */
    private void showRecommendBook() {
        currentPosition = 0;
        if (!btnRecommend.isChecked()) {
            btnRecommend.setChecked(true);
            btnAZ.setChecked(false);
            btnNiujin.setChecked(false);
            btnRE.setChecked(false);
            transaction = fragmentManager.beginTransaction();
            if (recommendFragment == null) {
                recommendFragment = new RecommendFragment();
                // The recommend tab restores its saved category only when it is the start tab and
                // the saved grade matches the selected grade; the other tabs skip this grade
                // check.
                if (startPosition == 0) {
                    if (ShareDataManager.getInstance().getString("sp_englishbook_grade_id", "", 2)
                            .equals(XesGradeUtils.getSelectGradeId())) {
                        recommendFragment.setStartPosition(ShareDataManager.getInstance().getInt("sp_englishbook_cat_id", 0, 2));
                    }
                }
                transaction.add(R.id.fl_content_list_englishbook, recommendFragment);
            } else {
                transaction.show(recommendFragment);
            }
            // Every other tab that exists is hidden in the same transaction, so only one tab is
            // visible after the commit.
            if (azFragment != null) {
                transaction.hide(azFragment);
                azFragment.hideExpandIndicator();
            }
            if (niuJinFragment != null) {
                transaction.hide(niuJinFragment);
                niuJinFragment.hideExpandIndicator();
            }
            if (reFragment != null) {
                transaction.hide(reFragment);
                reFragment.hideExpandIndicator();
            }
            recommendFragment.hideExpandIndicator();
            transaction.commit();
        }
    }

    /**
     * Same pattern as showRecommendBook for the A–Z tab at index 1: the fragment is created and
     * added the first time, then only shown.
     */
    private void showAzBook() {
        currentPosition = 1;
        if (!btnAZ.isChecked()) {
            btnAZ.setChecked(true);
            btnRecommend.setChecked(false);
            btnNiujin.setChecked(false);
            btnRE.setChecked(false);

            transaction = fragmentManager.beginTransaction();
            if (azFragment == null) {
                azFragment = new AzFragment();
                transaction.add(R.id.fl_content_list_englishbook, azFragment);
                // Saved category restored without a grade check.
                if (startPosition == 1) {
                    azFragment.setStartPosition(ShareDataManager.getInstance().getInt("sp_englishbook_cat_id", 0, 2));
                }
            } else {
                transaction.show(azFragment);
            }
            if (recommendFragment != null) {
                transaction.hide(recommendFragment);
                recommendFragment.hideExpandIndicator();
            }
            if (niuJinFragment != null) {
                transaction.hide(niuJinFragment);
                niuJinFragment.hideExpandIndicator();
            }
            if (reFragment != null) {
                transaction.hide(reFragment);
                reFragment.hideExpandIndicator();
            }
            azFragment.hideExpandIndicator();
            transaction.commit();
        }
    }

    /**
     * Same pattern for the NiuJin tab at index 2.
     */
    private void showNiuJinBook() {
        currentPosition = 2;
        if (!btnNiujin.isChecked()) {
            btnNiujin.setChecked(true);
            btnRecommend.setChecked(false);
            btnAZ.setChecked(false);
            btnRE.setChecked(false);
            transaction = fragmentManager.beginTransaction();
            if (niuJinFragment == null) {
                niuJinFragment = new NiuJinFragment();
                transaction.add(R.id.fl_content_list_englishbook, niuJinFragment);
                if (startPosition == 2) {
                    niuJinFragment.setStartPosition(ShareDataManager.getInstance().getInt("sp_englishbook_cat_id", 0, 2));
                }
            } else {
                transaction.show(niuJinFragment);
            }
            if (recommendFragment != null) {
                transaction.hide(recommendFragment);
                recommendFragment.hideExpandIndicator();
            }
            if (azFragment != null) {
                transaction.hide(azFragment);
                azFragment.hideExpandIndicator();
            }
            if (reFragment != null) {
                transaction.hide(reFragment);
                reFragment.hideExpandIndicator();
            }
            niuJinFragment.hideExpandIndicator();
            // commitAllowingStateLoss does not throw if the state is already saved, unlike the
            // plain commit used by the recommend and A–Z tabs.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Same pattern for the RE tab at index 3, also committed with commitAllowingStateLoss.
     */
    private void showReBook() {
        currentPosition = 3;
        if (!btnRE.isChecked()) {
            btnRE.setChecked(true);
            btnRecommend.setChecked(false);
            btnAZ.setChecked(false);
            btnNiujin.setChecked(false);
            transaction = fragmentManager.beginTransaction();
            if (reFragment == null) {
                reFragment = new ReFragment();
                transaction.add(R.id.fl_content_list_englishbook, reFragment);
                if (startPosition == 3) {
                    reFragment.setStartPosition(ShareDataManager.getInstance().getInt("sp_englishbook_cat_id", 0, 2));
                }
            } else {
                transaction.show(reFragment);
            }
            if (recommendFragment != null) {
                transaction.hide(recommendFragment);
                recommendFragment.hideExpandIndicator();
            }
            if (azFragment != null) {
                transaction.hide(azFragment);
                azFragment.hideExpandIndicator();
            }
            if (niuJinFragment != null) {
                transaction.hide(niuJinFragment);
                niuJinFragment.hideExpandIndicator();
            }
            reFragment.hideExpandIndicator();
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread; only the page "BookListFragment" with subject "refresh" reloads the
     * read count, and all other events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SubscribeEventBean event) {
        switch (event.page) {
            case "BookListFragment":
                if ("refresh".equals(event.subject)) {
                    getReadInfo();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

    }

    /**
     * Saves the current tab, the selected grade and the current category of the visible tab, which
     * onCreate and the show methods read back in the next instance. For example, leaving on the
     * A–Z tab at item 5 stores tab 1 and category 5, and the next instance opens A–Z at item 5.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ShareDataManager.getInstance().put("sp_englishbook_tab_id", currentPosition, 2);
        ShareDataManager.getInstance().put("sp_englishbook_grade_id", XesGradeUtils.getSelectGradeId(), 2);
        // Only the visible tab's current item is stored, so the saved category always belongs to
        // the saved tab; an index outside 0–3 stores no category.
        switch (currentPosition) {
            case 0:
                ShareDataManager.getInstance().put("sp_englishbook_cat_id", recommendFragment.getCurrentItem(), 2);
                break;
            case 1:
                ShareDataManager.getInstance().put("sp_englishbook_cat_id", azFragment.getCurrentItem(), 2);
                break;
            case 2:
                ShareDataManager.getInstance().put("sp_englishbook_cat_id", niuJinFragment.getCurrentItem(), 2);
                break;
            case 3:
                ShareDataManager.getInstance().put("sp_englishbook_cat_id", reFragment.getCurrentItem(), 2);
                break;
            default:
                break;
        }
    }
}
