/*
 * Shows the result page of an English recitation. Each time the fragment starts, it reads the
 * recitation entity and a local audio path from its arguments, wires the buttons, and asks
 * EnglishMorningReadBll for the result, whose success callback fills the score, word count,
 * speaking time, hint count, title and picture. The play button toggles the local recording
 * through a lazily created SimpleExoPlayer from EnglishPlayerManager, which onStop releases.
 * "Recite again" stacks a new EnMorRctFragment on the same entity, sharing uses the fetched
 * result, and both back paths finish the host activity.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.activity.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.share.XesShare;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.parentsmeeting.modules.englishmorningread.R;
import com.evrirex.parentsmeeting.modules.englishmorningread.activity.utils.EnglishMorReadUtils;
import com.evrirex.parentsmeeting.modules.englishmorningread.bussiness.EnglishMorningReadBll;
import com.evrirex.parentsmeeting.modules.englishmorningread.config.EngMorReadConstant;
import com.evrirex.parentsmeeting.modules.englishmorningread.entity.EnglishReadRctHelpEntity;
import com.evrirex.parentsmeeting.modules.englishmorningread.entity.EnglishReadRctResultPagerInfoEntity;
import com.evrirex.parentsmeeting.modules.englishmorningread.manager.EnglishPlayerManager;
import com.evrirex.parentsmeeting.modules.englishmorningread.view.CustomActionbar;
import com.evrirex.parentsmeeting.modules.englishmorningread.view.PlayAndPauseView;
import com.evrirex.ui.dataload.DataLoadEntity;

/**
 * 背诵结果页
 */
public class EnMorRctResultFragment extends Fragment {
    /**
     * Set in onCreateView and used as the context for the player and the share dialog.
     */
    private Activity mActivity;
    private CustomActionbar mCustomActionbar;
    private TextView mTvFinalScore;
    private TextView mTvStrFen;
    private ImageView mIvBg;
    private TextView mTvKwTitle;
    TextView mTvWordCount;
    TextView mTvSpeckTime;
    TextView mTvTipsCount;
    private TextView mTvRctAgain;
    private TextView mTvShare;
    private PlayAndPauseView mIvPlay;
    EnglishReadRctHelpEntity mEnglishReadRctHelpEntity;
    /**
     * Null until the result request succeeds; the share click returns early while it is null.
     */
    private EnglishReadRctResultPagerInfoEntity mEnglishReadRctResultPagerInfoEntity;
    private String mTextId;
    private String mTextKwTitle;
    private String mKwContent;
    /**
     * Local recording path read from the "local_kw_audio_url" argument; it is the only source the
     * play button plays.
     */
    private String mLoaclAudioUrl;
    EnglishMorningReadBll mEnglishMorningReadBll;
    private Context mContext;
    DataLoadEntity mDataLoadEntityMain;
    /**
     * Created on the first play by startPlay and set back to null by relasePlayer, so null means
     * there is no live player.
     */
    private SimpleExoPlayer mSimpleExoPlayer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mEnglishMorningReadBll = new EnglishMorningReadBll(mContext);
        // Built once per fragment and handed to every result request made from initData; it
        // targets the page's root layout and uses the homework network-error tip.
        mDataLoadEntityMain = new DataLoadEntity(R.id.rl_activity_morning_read_page, 1)
                .setWebErrorTip(R.string.web_error_tip_homework).setOverrideBackgroundColor();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mActivity = getActivity();
        View view = inflater.inflate(R.layout.fragment_english_morning_read_rct_result_page, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // initData runs on every start, not only the first, so the result is requested again and
        // the listeners are set again, for example after the activity returns to the foreground;
        // isAdded keeps getArguments and getString from running while the fragment is not
        // attached.
        if (isAdded()) {
            initData();
        }
    }

    private void initView(View view) {
        mCustomActionbar = view.findViewById(R.id.action_bar_en_mor_fr_rct_result);
        mTvFinalScore = view.findViewById(R.id.tv_final_score_en_mor_rct);
        mTvStrFen = view.findViewById(R.id.tv_final_score_str_fen_en_mor_rct);
        mIvBg = view.findViewById(R.id.iv_unit_pic_en_mor_rct_result);
        mTvKwTitle = view.findViewById(R.id.tv_unitname_en_mor_rct_result);
        mTvWordCount = view.findViewById(R.id.tv_word_count_en_mor_rct_result);
        mTvSpeckTime = view.findViewById(R.id.tv_speech_time_count_en_mor_rct_result);
        mTvTipsCount = view.findViewById(R.id.tv_tips_count_en_mor_rct_result);
        mTvRctAgain = view.findViewById(R.id.tv_read_again_en_mor_rct_result);
        mTvShare = view.findViewById(R.id.tv_show_off_en_mor_rct_result);
        mIvPlay = view.findViewById(R.id.iv_play_en_mor_rct_result);
    }

    private void initData() {
        // The arguments must hold an EnglishReadRctHelpEntity under "rct_help_entity", because the
        // next lines read from it without a null check.
        mEnglishReadRctHelpEntity = (EnglishReadRctHelpEntity) getArguments().getSerializable("rct_help_entity");
        mTextId = mEnglishReadRctHelpEntity.getTextId();
        mTextKwTitle = mEnglishReadRctHelpEntity.getTitle();
        mKwContent = mEnglishReadRctHelpEntity.getOriginalBody();
        mLoaclAudioUrl = getArguments().getString("local_kw_audio_url");
        mCustomActionbar.setOnClickBack(new CustomActionbar.OnClickActionbarBackListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                onClickBackBt();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mIvPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The view's own status decides the toggle: startPlay sets it to 1, and
                // resetPlayView and relasePlayer set it to 0.
                if (mIvPlay.isPlaying()) {
                    EngMorReadConstant.logger.i("停止播放");
                    stopPlay();
                } else {
                    EngMorReadConstant.logger.i("开始播放");
                    startPlay();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mTvRctAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Playback stops first so the recording does not keep sounding under the new
                // recitation page.
                stopPlay();
                EngMorReadConstant.umsAgentCusBusiness(R.string.englishmorningread_11472);
                FragmentManager fm = getFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                EnMorRctFragment fragment = new EnMorRctFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("rct_help_entity", mEnglishReadRctHelpEntity);
                fragment.setArguments(bundle);
                // add, not replace, so this fragment stays in the container beneath the new one;
                // the new fragment gets the same entity and so recites the same text.
                transaction.add(R.id.fl_content_en_mor_read_rct, fragment);
                transaction.commit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mTvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                EngMorReadConstant.umsAgentCusBusiness(R.string.englishmorningread_11471);
                // Taps before the result arrives only record the click and share nothing.
                if (mEnglishReadRctResultPagerInfoEntity == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                ShareEntity shareEntity = new ShareEntity();
                shareEntity.setTitle(mEnglishReadRctResultPagerInfoEntity.getDecTitle());
                // TextUtils.isEmpty covers both null and "", so either one falls back to
                // DEFAULT_SHARE_URL.
                if (TextUtils.isEmpty(mEnglishReadRctResultPagerInfoEntity.getUrl())) shareEntity.setUrl(EngMorReadConstant.DEFAULT_SHARE_URL);
                else shareEntity.setUrl(mEnglishReadRctResultPagerInfoEntity.getUrl());
                shareEntity.setDescription(mEnglishReadRctResultPagerInfoEntity.getDesc());
                shareEntity.setShareType(1);
                shareEntity.setAgentKey("EnglishMorningReadRctResultAlertDialog");
                shareEntity.setBusinessId(2);
                XesShare.openXesShare(mActivity, shareEntity, AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        EngMorReadConstant.logger.i("背诵结果页从背诵页面接收到的数据 mTextId = " + mTextId + " mTextKwTitle = " + mTextKwTitle + " mLoaclAudioUrl = " + mLoaclAudioUrl);
        // The stu, course, plan, task and text ids all come from the help entity; only the success
        // callback is overridden here.
        mEnglishMorningReadBll.getEnglishMorningReadRctResultHttpManager(mDataLoadEntityMain, mEnglishReadRctHelpEntity.getStuId(), mEnglishReadRctHelpEntity.getCourseId(), mEnglishReadRctHelpEntity.getPlanId(), mEnglishReadRctHelpEntity.getTaskId(), mEnglishReadRctHelpEntity.getTextId(), new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objects) {
                // The result entity is taken from the first callback argument.
                mEnglishReadRctResultPagerInfoEntity = (EnglishReadRctResultPagerInfoEntity) objects[0];
                mTvWordCount.setText(mEnglishReadRctResultPagerInfoEntity.getWordsNum() + "");
                // speakTime arrives as a string and is parsed to a long before it is formatted
                // with the minute and second format strings.
                mTvSpeckTime.setText(EnglishMorReadUtils.getFormatTime(Long.parseLong(mEnglishReadRctResultPagerInfoEntity.getSpeakTime()), getString(R.string.fromatmin), getString(R.string.fromatSecond)));
                mTvTipsCount.setText(mEnglishReadRctResultPagerInfoEntity.getHints());
                mTvFinalScore.setText(mEnglishReadRctResultPagerInfoEntity.getScore());
                // The "分" suffix is set only here, so it shows up together with the score.
                mTvStrFen.setText("分");
                mTvKwTitle.setText(mTextKwTitle);
                // The same default background is used as the placeholder and as the error image,
                // so a failed load looks like a page that is still loading.
                ImageLoader.with(getActivity()).load(mEnglishReadRctResultPagerInfoEntity.getImg()).placeHolder(R.drawable.bg_english_morningread_dynamic_default).error(R.drawable.bg_english_morningread_dynamic_default).into(mIvBg);
                EngMorReadConstant.logger.i("背诵结果页接口获取成功 " + mEnglishReadRctResultPagerInfoEntity.toString());
            }
        });
    }

    private void onClickBackBt() {
        // Back taps that arrive after the fragment is detached do nothing, because getActivity is
        // null.
        if (getActivity() == null) return;
        getActivity().finish();
    }

    /**
     * The player must be non-null here. Seeking to 0 and pausing, instead of releasing, lets the
     * next startPlay reuse the same player and play from the beginning.
     */
    private void resetPlayView() {
        mIvPlay.setCurStatus(0);
        mSimpleExoPlayer.seekTo(0);
        mSimpleExoPlayer.setPlayWhenReady(false);
    }

    /**
     * The first call, or the first after relasePlayer, creates a player for mLoaclAudioUrl with
     * the callbacks below; later calls reuse it, and setPlayWhenReady starts or resumes it.
     */
    private void startPlay() {
        if (mSimpleExoPlayer == null) {
            mSimpleExoPlayer = EnglishPlayerManager.getmInstance().startWithSpeed(mActivity, mLoaclAudioUrl, 0, new EnglishPlayerManager.OnPlayCallback() {
                @Override
                public void onCompletion(boolean ifComplete) {
                    EngMorReadConstant.logger.i("播放完成");
                    // On completion the player rewinds and the icon returns to the stopped state,
                    // so the next tap replays the recording.
                    resetPlayView();
                }

                @Override
                public void onPlayError(ExoPlaybackException error) {
                    EngMorReadConstant.logger.i("播放出错" + error.getMessage());
                    // A playback error resets the view the same way as completion, leaving the
                    // player ready for another attempt.
                    resetPlayView();
                }

                @Override
                public void onReady(boolean ifReady) {

                }

                @Override
                public void onIdle(boolean ifidle) {

                }

                @Override
                public void onBuffering(boolean ifBuffering) {

                }
            });
        }
        // Runs on both paths, so a paused existing player resumes and a new one starts once it is
        // ready.
        mSimpleExoPlayer.setPlayWhenReady(true);
        mIvPlay.setCurStatus(1);
    }

    private void stopPlay() {
        // When nothing has been played yet there is no player, so this does nothing.
        if (mSimpleExoPlayer != null) {
            mSimpleExoPlayer.setPlayWhenReady(false);
            resetPlayView();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releasing on stop keeps audio from playing in the background; the next play tap builds a
        // fresh player.
        relasePlayer();
    }

    private void relasePlayer() {
        if (mSimpleExoPlayer != null) {
            mSimpleExoPlayer.stop();
            mSimpleExoPlayer.release();
            // a released player can't be reused; startPlay creates a new one
            mSimpleExoPlayer = null;
            // The icon goes back to the stopped state so it matches the released player.
            mIvPlay.setCurStatus(0);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused, or the key listener below would not receive
        // the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_DOWN finishes the activity once per press. Returning true
                // consumes the key even when the activity is already gone.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Logs only the current time in milliseconds when the back key is handled.
                    EngMorReadConstant.logger.i("" + System.currentTimeMillis());
                    if (getActivity() == null) return true;
                    getActivity().finish();
                    return true;
                }
                return false;
            }
        });
        // The resume is reported to the analytics SDK after the back-key handling is set up.
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Forwards the hidden state to the analytics SDK so the page's visibility is tracked.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reports view creation to the analytics SDK with the same view and saved state.
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Forwards the visibility hint to the analytics SDK for page tracking.
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
