/*
 * Shows a chapter's title and body for a fill-in reading exercise, hiding a random share of its
 * words behind tappable spans, with an audio player bar alongside. The lifecycle drives it in a
 * fixed order. onCreateView finds the views, and onStart loads the text from the arguments entity
 * and wires the buttons. onResume then sets up the player and applies the current rate, which
 * covers words. A bottom popup lets the user pick 20, 40, 60, 80 or 100 percent. Each pick
 * recolours the popup item, updates the rate label, dismisses the popup and rebuilds the covered
 * text from the saved word array.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.englishmorningread.R;
import com.evrirex.parentsmeeting.modules.englishmorningread.activity.EnMorRctMainActivity;
import com.evrirex.parentsmeeting.modules.englishmorningread.config.EngMorReadConstant;
import com.evrirex.parentsmeeting.modules.englishmorningread.entity.EnglishReadRctHelpEntity;
import com.evrirex.parentsmeeting.modules.englishmorningread.manager.EnglishPlayerManager;
import com.evrirex.parentsmeeting.modules.englishmorningread.view.PlayAndProgressView;
import com.evrirex.parentsmeeting.modules.englishmorningread.view.replacespan.ReplaceSpan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

/**
 * @Description: 扣字模式页面
 */
public class EnMorBuckleModeFragment extends Fragment {

    private Context mContext;

    /**
     * Current covering rate, 0.6 by default, so the first onResume covers about 60% of the words;
     * it only ever takes one of the RATE constants, which is why exact float comparisons against
     * them work.
     */
    private float mRate = RATE60;
    private static final float DEFAULT_PITCH = 1.0f;
    private static final float SPEED1X = 1.0f;

    private TextView mTvRate/* 扣字倍速 */, mTvTitle/* 标题 */, mTvChapContent;
    /**
     * Learning mode set by the host through setCurMode and read in onResume; value 1 skips all
     * player setup.
     */
    private int mCurMode;
    private SimpleExoPlayer mPlayer;
    private PlayAndProgressView mPlayView;
    private String mStuId;
    private String mTaskId;
    private String mRctId;
    private TextView mTvRateItem20;
    private TextView mTvRateItem40;
    private TextView mTvRateItem60;
    private TextView mTvRateItem80;
    private TextView mTvRateItem100;
    private View mPopView;
    private PopupWindow mPopupWindow;
    private Activity mActivity;
    private String mUrl;
    private static final float RATE20 = 0.2f;
    private static final float RATE100 = 1.0f;
    private static final float RATE80 = 0.8f;
    private static final float RATE40 = 0.4f;
    private static final float RATE60 = 0.6f;
    private String mTextTitle;
    private String mTextChapContent;
    private String[] mTextArr;
    private TextView mTvGoToRct;
    EnglishReadRctHelpEntity mEnglishReadRctHelpEntity;

    private ArrayList mNeedRepStrList;
    /**
     * Built once in initData from the raw body; doTransfText renders with its own fresh builder
     * instead.
     */
    SpannableStringBuilder mSpannableStringBuilder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EngMorReadConstant.logger.i("onCreate");

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        EngMorReadConstant.logger.i("onCreateView");
        mContext = getContext();
        mActivity = getActivity();
        mNeedRepStrList = new ArrayList();
        // The fragment's view is inflated here, so these view fields exist before onStart's
        // initData and before onResume.
        View view = inflater.inflate(R.layout.fragment_buckle_mode, container, false);

        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so initData re-reads the arguments and
        // rewires listeners each time.
        if (isAdded()) {
            initData();
        }
    }

    private void initView(View view) {
        mTvRate = view.findViewById(R.id.tv_kouzi_rate);
        mTvTitle = view.findViewById(R.id.tv_chapter_title_for_kou_zi);
        mTvChapContent = view.findViewById(R.id.tv_chapter_content_for_kou_zi);
        mPlayView = view.findViewById(R.id.play_and_pro_in_kouzi);
        mTvGoToRct = view.findViewById(R.id.tv_go_to_rct_en_mor);

    }

    /**
     * Requires an argument Bundle holding a serializable EnglishReadRctHelpEntity under
     * "rct_help_entity"; a missing entity or a null body throws here.
     */
    private void initData() {
        mEnglishReadRctHelpEntity = (EnglishReadRctHelpEntity)
                getArguments().getSerializable("rct_help_entity");
        getStuTaskTextId();

        mTextTitle = mEnglishReadRctHelpEntity.getTitle();
        if (!TextUtils.isEmpty(mTextTitle)) {
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(mTextTitle);
        } else {
            mTvTitle.setVisibility(View.GONE);
        }

        // Inflates the popup views now so that onResume's call to onChangeKouziRate can colour an
        // item before any popup has been shown.
        initPop();
        mTextChapContent = mEnglishReadRctHelpEntity.getBody();
        mTvChapContent.setText(mTextChapContent);
        // Splitting on single spaces keeps punctuation and line breaks inside the tokens, for
        // example "dog." or "end\nNext"; doTransfText relies on this to skip tokens containing a
        // line break.
        mTextArr = mTextChapContent.split(" ");
        EngMorReadConstant.logger.i("mTextChapContent = " + mTextChapContent);
        EngMorReadConstant.logger.i("mTextArr = " + Arrays.toString(mTextArr));
        mSpannableStringBuilder = new SpannableStringBuilder(mTextChapContent);


        mTvGoToRct.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                EngMorReadConstant.umsAgentCusBusiness(R.string.englishmorningread_11446);
                Intent goToRctIntent = new Intent(getContext(), EnMorRctMainActivity.class);
                goToRctIntent.putExtra("rct_help_entity", mEnglishReadRctHelpEntity);
                startActivity(goToRctIntent);
                // The same entity is passed on, and the host activity is finished, so back
                // navigation does not return to this screen.
                getActivity().finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        mTvRate.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                showSpeedList();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    private void getStuTaskTextId() {
        mStuId = mEnglishReadRctHelpEntity.getStuId();
        mTaskId = mEnglishReadRctHelpEntity.getTaskId();
        mRctId = mEnglishReadRctHelpEntity.getTextId();
    }

    /**
     * 显示文本框速度选择列表
     */
    private void showSpeedList() {
        // Inflates a fresh popup view each time it opens, so only the current rate's item is red;
        // setSelectedRateRed never resets the other items' colours.
        initPop();

        setSpeedItemClick(mTvRateItem80, RATE80);
        setSpeedItemClick(mTvRateItem60, RATE60);
        setSpeedItemClick(mTvRateItem40, RATE40);
        setSpeedItemClick(mTvRateItem20, RATE20);
        setSpeedItemClick(mTvRateItem100, RATE100);

        // Full screen width, one third of the screen height, anchored to the bottom; the activity
        // window is dimmed to 0.5 while open and restored to 1.0 on dismiss.
        mPopupWindow = new PopupWindow(mPopView, XesScreenUtils.getScreenWidth(),
                XesScreenUtils.getScreenHeight() / 3);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(SPEED1X);
            }
        });
        // A background drawable plus outside-touchable and focusable lets a tap outside the popup
        // or the back key dismiss it, which fires the alpha reset.
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.speed_window_anim_style);
        mPopupWindow.showAtLocation(mTvRate, Gravity.BOTTOM, 0, 0);
        backgroundAlpha(0.5f);
    }

    private void initPop() {
        //以下是popupwindow的初始化
        mPopView = View.inflate(mContext, R.layout.view_kouzi_rate_popwindow, null);
        mTvRateItem80 = mPopView.findViewById(R.id.tv_80);
        mTvRateItem60 = mPopView.findViewById(R.id.tv_60);
        mTvRateItem40 = mPopView.findViewById(R.id.tv_40);
        mTvRateItem20 = mPopView.findViewById(R.id.tv_20);
        mTvRateItem100 = mPopView.findViewById(R.id.tv_100);

        // 设置当前选中的item为红色
        setSelectedRateRed();
    }


    private void backgroundAlpha(float i) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = i;
        mActivity.getWindow().setAttributes(lp);
    }


    /**
     * The rate is captured as a final value per item, so each of the five items applies its own
     * constant.
     */
    private void setSpeedItemClick(TextView v, final float rate) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View arg0) {
                addUmsAgentLog(rate);
                mSpannableStringBuilder.clearSpans();
                onChangeKouziRate(rate, mTextArr);
                SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
            }
        });
    }

    /**
     * Maps the picked rate to an analytics event string; RATE100 equals SPEED1X (1.0f), so it
     * takes the first branch, and any other value falls back to the 60% event. Example: 0.4 gives
     * englishmorningread_11443.
     */
    private void addUmsAgentLog(float rate) {
        int r = R.string.englishmorningread_11444;
        if (SPEED1X == rate) {
            r = R.string.englishmorningread_11441;
        } else if (RATE20 == rate) {
            r = R.string.englishmorningread_11442;
        } else if (RATE40 == rate) {
            r = R.string.englishmorningread_11443;
        } else if (RATE60 == rate) {
            r = R.string.englishmorningread_11444;
        } else if (RATE80 == rate) {
            r = R.string.englishmorningread_11445;
        }
        EngMorReadConstant.umsAgentCusBusiness(r);
    }

    /**
     * 调节扣子页面速度
     * @param rate
     */
    private void onChangeKouziRate(float rate, String[] textArr) {
        mRate = rate;
        setTvKouziRate();
        setSelectedRateRed();

        // Also resets the window alpha, which matters when this runs from onResume with no popup
        // open.
        dimissSpeedPop();

        // 转换文本，并放到 正文中
        doTransfText(rate, textArr);
    }

    /**
     * Produces a new random covering on every call, so repeated picks of the same rate, or each
     * onResume, hide a different set of words. The returned string equals the unchanged body,
     * because spans do not alter the characters.
     */
    private String doTransfText(float rate, String[] textArr) {
        String s = mTextChapContent;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(s);
        spannableStringBuilder.clearSpans();

        mRate = rate;
        // At 100% the plain body is set without spans, so nothing is covered.
        if (rate == RATE100) {
            // 全文
            mTvChapContent.setText(s);
            return s;

        } else {
            // 扣字模式的其他倍速
            String[] arr = textArr.clone();
            int length = arr.length;
            // 根据动态的比率，计算出应该尝试扣掉多少个单词
            float countRate = length * rate;
            for (float count = 0; count < countRate; count++) {
                Random random = new Random();
                // Indices are drawn with replacement, so the same token can be picked more than
                // once.
                int i = random.nextInt(length);
                StringBuffer buffer = new StringBuffer();
                String needRepStr = arr[i];

                EngMorReadConstant.logger.i("before needRepStr = " + needRepStr + " length = " + needRepStr.length() + " " + needRepStr.contains("\n"));

                // Skips tokens containing a line break, and single-letter words such as "a" or
                // "I", so these are never hidden.
                if (needRepStr.contains("\n") || (needRepStr.toCharArray().length == 1 && Character.isLetter(needRepStr.toCharArray()[0]))) {
                    EngMorReadConstant.logger.i("needRepStr = " + needRepStr);
                    continue;
                }

                // Searches the whole body for the first occurrence, so a word that appears several
                // times only ever has its first copy covered, and that copy may sit inside a
                // longer word.
                int indexOf = s.indexOf(needRepStr);
                int startIndex = indexOf - 1;
                int endIndex = indexOf + needRepStr.length();

                // Requiring a character before and after the match means the very first and very
                // last token of the body are never covered.
                if (indexOf == -1 || indexOf >= s.length() || endIndex >= s.length() || startIndex < 0) {
                    continue;
                }

                // Rejects matches inside other words. Example: in "the cat sat", the token "at"
                // first matches at index 5 inside "cat", and the preceding 'c' is not a space, so
                // it is skipped; "cat" matches at 4, with spaces at 3 and 7, so range 4 to 7 is
                // covered.
                if (!(s.charAt(startIndex) == ' ' && s.charAt(endIndex) == ' ')) {
                    // 如果单词前后不是空格，则不替换
                    continue;
                }

                ReplaceSpan replaceSpan = new ReplaceSpan();
                // Sizes the span from the hidden word so the covered gap keeps the word's width
                // and the layout does not shift.
                replaceSpan.setWidth(needRepStr);
                replaceSpan.setOnActionDown(new ReplaceSpan.OnDown() {
                    @Override
                    public void OnDown(TextView textView, int i, ReplaceSpan span) {
                        // Each press flips the span's text between null and its stored width
                        // string, then invalidates the TextView so the change is redrawn
                        // immediately.
                        if (span.getMText() != null) {
                            span.setMText(null);
                        } else {
                            span.setMText(span.getWidthStr());
                        }
                        textView.invalidate();
                    }

                });
                replaceSpan.setOnActionUp(new ReplaceSpan.OnUp() {
                    @Override
                    public void OnUp(TextView textView, Spannable buffer, int i, ReplaceSpan span) {

                    }
                });
                // INCLUSIVE_EXCLUSIVE covers exactly the word characters from indexOf up to, but
                // not including, the trailing space.
                spannableStringBuilder.setSpan(replaceSpan, indexOf, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            mTvChapContent.setText(spannableStringBuilder);
            // Set after the spanned text so touches on the TextView go through ReplaceSpan's
            // movement method, which delivers the OnDown and OnUp callbacks.
            mTvChapContent.setMovementMethod(ReplaceSpan.Method);
            return spannableStringBuilder.toString();
        }
    }

    private void dimissSpeedPop() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            // Nulling the field makes a second call a no-op apart from the alpha reset.
            mPopupWindow = null;
        }
        backgroundAlpha(1f);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EngMorReadConstant.logger.i("onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EngMorReadConstant.logger.i("onDetach");
    }

    @Override
    public void onStop() {
        super.onStop();
        EngMorReadConstant.logger.i("onStop");

    }

    @Override
    public void onPause() {
        super.onPause();
        EngMorReadConstant.logger.i("onPause");

        // Stops the player view whenever the fragment leaves the foreground; onResume restores its
        // state.
        if (mPlayView != null) {
            mPlayView.onStop();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        EngMorReadConstant.logger.i("onResume mCurMode = " + mCurMode);
        // In mode 1 an existing player is only paused, and the text is left uncovered by this
        // path.
        if (mCurMode == 1) {
            if (mPlayer != null) {
                mPlayer.setPlayWhenReady(false);
            }
            SensorsDataAutoTrackHelper.trackFragmentResume(this);
            return;
        }
        try {
            mUrl = mEnglishReadRctHelpEntity.getAudio();
            if (mPlayer == null) {
                // The player is created once per fragment instance through the shared manager, at
                // pitch 1.0, speed 1.0 and start position 0, and is reused on later resumes.
                mPlayer = EnglishPlayerManager.getmInstance()
                        .startWithSpeed(getContext(), mUrl, DEFAULT_PITCH, SPEED1X, 0);
            }

            mPlayView.setPlayer(mPlayer, DEFAULT_PITCH, SPEED1X, mUrl);
            mPlayView.setIds(mStuId, mTaskId, mRctId);

            // Restores cached progress and player status after binding, so the ids set above are
            // already in place.
            mPlayView.justRecoverCacheData();
            mPlayView.recoverPlayerStatus(false);

            if (mUrl != null) {
                mPlayView.onResume();
                // Re-applies the saved rate only when there is an audio URL, so a resume without
                // audio leaves the previous text rendering in place.
                onChangeKouziRate(mRate, mTextArr);
            } else {
                EngMorReadConstant.logger.i("听力url为空");
                mPlayView.setIds(mStuId, mTaskId, mRctId);
            }
        } catch (Exception e) {
            EngMorReadConstant.logger.i("Exception " + e.getMessage());
        }
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    /**
     * 恢复扣字倍速的显示
     */
    private void reStoreKouziRate() {
        // Reloads the ids from the entity and refreshes the rate label and popup colour from mRate
        // without rebuilding the text.
        getStuTaskTextId();
        setTvKouziRate();
        setSelectedRateRed();
    }

    private void setTvKouziRate() {
        if (SPEED1X == mRate) {
            mTvRate.setText(getString(R.string.quanwen));
        } else {
            // Non-full rates show as a whole percentage. Example: 0.4 times 100 is cast to 40,
            // followed by the percent string.
            mTvRate.setText(String.valueOf((int) (mRate * 100)) + getString(R.string.percent));
        }
    }

    // 设置当前选中的item为红色
    private void setSelectedRateRed() {
        // Only colours the matching item and never clears the others, so it assumes freshly
        // inflated popup views; the item fields must already exist, which initPop ensures.
        if (mRate == RATE20) {
            mTvRateItem20.setTextColor(getResources().getColor(R.color.DE453D_enmor));
        } else if (mRate == RATE40) {
            mTvRateItem40.setTextColor(getResources().getColor(R.color.DE453D_enmor));
        } else if (mRate == RATE60) {
            mTvRateItem60.setTextColor(getResources().getColor(R.color.DE453D_enmor));
        } else if (mRate == RATE80) {
            mTvRateItem80.setTextColor(getResources().getColor(R.color.DE453D_enmor));
        } else if (mRate == RATE100) {
            mTvRateItem100.setTextColor(getResources().getColor(R.color.DE453D_enmor));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player through the view; mPlayView is set in onCreateView, so this needs
        // the view to have been created.
        mPlayView.relasePlayer();
    }

    /**
     * 设置当前学习模式
     */
    public void setCurMode(int curMode) {
        // Read at the next onResume, so it should be set before the fragment resumes for it to
        // take effect.
        this.mCurMode = curMode;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Forwards the lifecycle change to the analytics helper, as do the two overrides below.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}
