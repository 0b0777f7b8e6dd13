/*
 * Shows one page of a read-aloud English book and plays its audio: either the page's own recording
 * or, in play type 2, the child's recording. getContentView first calls initBundle, which reads
 * the page from the host activity's intent and picks both the layout and the audio path, before
 * initView and initData bind the image and text. Playback goes through the presenter, and its
 * callbacks drive a speaker animation and per-word highlighting. MyHandler sequences play and page
 * turns: a finished or missing track posts a delayed "nextPage" EventBus event, which fires only
 * if this page is still visible.
 */
package com.evrirex.parentsmeeting.modules.englishbook.fragment;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.DeviceUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.AudioPlayerManager;
import com.evrirex.parentsmeeting.modules.englishbook.R;
import com.evrirex.parentsmeeting.modules.englishbook.activity.EnglishReadBookActivity;
import com.evrirex.parentsmeeting.modules.englishbook.apis.EnglishBookApiAlls;
import com.evrirex.parentsmeeting.modules.englishbook.base.BaseEnglishbookFragment;
import com.evrirex.parentsmeeting.modules.englishbook.contract.EvaluationFragmentContract;
import com.evrirex.parentsmeeting.modules.englishbook.entity.EnglishBookListEntity;
import com.evrirex.parentsmeeting.modules.englishbook.entity.EnglishBookPagesEntity;
import com.evrirex.parentsmeeting.modules.englishbook.entity.SectionWordEntity;
import com.evrirex.parentsmeeting.modules.englishbook.entity.SubscribeEventBean;
import com.evrirex.parentsmeeting.modules.englishbook.presenter.EvalutionFragmentPresenter;
import com.evrirex.parentsmeeting.modules.englishbook.utils.EnglishBookBuryUtil;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description 普通的一页书内容
 */
public class ListenPagerFragment extends BaseEnglishbookFragment implements EvaluationFragmentContract.View, View.OnClickListener {

    /**
     * Set in initBundle; while it is null, MyHandler ignores every message.
     */
    private EnglishReadBookActivity bookActivity;
    private EnglishBookListEntity bookEntity;
    private EnglishBookPagesEntity mBookPage;
    private EvaluationFragmentContract.Presenter mPresenter;

    private ImageView ivPlay;
    private ImageView ivImage;
    private TextView tvWordText;
    private ImageView ivShadow;

    /**
     * For play type 2 this is the child's recording, or null if there is none. Otherwise it is the
     * page's bundled audio file.
     */
    private String audioPath;
    private int pageIndex;
    private static final int EVENT_PLAY = 1;
    private static final int EVENT_NEXT_PAGER = 2;
    private int layoutId;
    private Context context;
    private ImageView ivPlayBg;
    /**
     * 排版类型
     */
    private int viewType;
    /**
     * 听播放类型 1 听录音  2  听我的录音
     */
    private int playType;
    /**
     * Counts how many of the two text-setting steps have finished. lazyLoad resets it to 0 so that
     * a reload gates the text again.
     */
    private int successCount = 0;

    /**
     * A working copy of the page's word timings. onPlayProgress removes each word once it is
     * highlighted, so a word is coloured once per playback.
     */
    private List<SectionWordEntity> mVoiceSectionWordEntityList;
    /**
     * Created with the no-argument Handler constructor, so its messages and posted runnables run
     * on the looper of the thread that built the fragment.
     */
    public MyHandler myHandler = new MyHandler(this);


    @Override
    protected int getContentView() {
        // Must run before the switch, because viewType is only known once the page has been read
        // from the activity's intent.
        initBundle();
        switch (viewType) {
            case 1:
            case 2:
            case 11:
            case 12:
                layoutId = R.layout.activity_portrait_up_image_downtext_listen;
                break;
            case 3:
            case 4:
                layoutId = R.layout.activity_landscape_up_image_downtext_listen;
                break;
            case 5:
            case 6:
                layoutId = R.layout.activity_landscape_left_image_righttext_listen;
                break;
            case 7:
                layoutId = R.layout.activity_landscape_full_text_listen;
                break;
            case 8:
                layoutId = R.layout.activity_portrait_full_text_listen;
                break;
            case 9:
                layoutId = R.layout.activity_portrait_full_image_listen;
                break;
            case 10:
                layoutId = R.layout.activity_landscape_full_image_listen;
                break;
            // An unknown viewType leaves layoutId unchanged, which is 0 on a fresh instance.
            default:
                break;
        }
        return layoutId;
    }

    @Override
    protected void initView(final View convertView) {
        ivImage = (ImageView) convertView.findViewById(R.id.iv_activity_english_read_book_pager);
        tvWordText = (TextView) convertView.findViewById(R.id.tv_activity_english_read_book_pagr);
        ivShadow = (ImageView) convertView.findViewById(R.id.iv_shadow_listen_englishbook);
        ivPlay = (ImageView) convertView.findViewById(R.id.iv_play_listen_englishbook);
        ivPlayBg = (ImageView) convertView.findViewById(R.id.iv_play_bg_listen_englishbook);


        if (tvWordText != null) {
            // Shows the bottom shadow only when multi-line text reaches below the shadow's top
            // edge. Single-line text is left to initData, which hides the shadow.
            tvWordText.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (tvWordText.getLineCount() != 1) {
                        if (ivShadow != null) {
                            if (bottom > ivShadow.getTop()) {
                                ivShadow.setVisibility(View.VISIBLE);
                            } else {
                                ivShadow.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }
            });

        }
        context = getContext();
        if (ivPlay != null) {
            // Shows the first frame of the speaker animation as a still icon until playback
            // starts.
            AnimationDrawable animationDrawable = (AnimationDrawable) ivPlay.getDrawable();
            animationDrawable.selectDrawable(0);
        }
        // Landscape up-image layouts 3 and 4 cap the image height: 450dp on tablets and 200dp on
        // phones.
        if (viewType == 3 || viewType == 4) {
            if (DeviceUtils.isTablet(mActivity)) {
                ivImage.setMaxHeight(XesDensityUtils.dp2px(450));
            } else {
                ivImage.setMaxHeight(XesDensityUtils.dp2px(200));
            }
        }

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mPresenter = new EvalutionFragmentPresenter(this);

        if (!TextUtils.isEmpty(mBookPage.getBookImagePath())) {
            ImageLoader.with(context)
                    .load(mBookPage.getBookImagePath())
                    .into(ivImage, new SingleConfig.BitmapListener() {

                        @Override
                        public void onSuccess(Drawable drawable) {
                            // successCount gates the text. The text is set only when the second of
                            // two increments arrives: one here when the image load ends (onFail
                            // comes here too), and one at the end of initData. Full-text layouts 7
                            // and 8 set it on either increment.
                            successCount++;
                            if (mBookPage != null && tvWordText != null && !TextUtils.isEmpty(mBookPage.getPageContent())) {
                                if (successCount == 2 || viewType == 7 || viewType == 8) {
                                    tvWordText.setText(Html.fromHtml(mBookPage.getPageContent() == null ? "" : mBookPage.getPageContent()));
                                    if (tvWordText.getLineCount() == 1) {
                                        if (ivShadow != null) {
                                            ivShadow.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFail() {
                            onSuccess(null);
                        }

                    });
        }

        // This is the second of the two increments that gate the text. If the image callback
        // already ran, successCount becomes 2 here and the text is set at this point.
        if (mBookPage != null && tvWordText != null) {
            successCount++;
            if (successCount == 2 || viewType == 7 || viewType == 8) {
                tvWordText.setText(Html.fromHtml(mBookPage.getPageContent() == null ? "" : mBookPage.getPageContent()));
                if (tvWordText.getLineCount() == 1) {
                    if (ivShadow != null) {
                        ivShadow.setVisibility(View.INVISIBLE);
                    }
                }
            }

        }

    }

    @Override
    protected void initListener() {
        if (ivPlay != null) {
            ivPlay.setOnClickListener(this);
        }
    }

    @Override
    protected void lazyLoad(Bundle savedInstanceState) {
        // Without this reset, a second load would push successCount past 2, and the equality
        // checks would never set the text.
        successCount = 0;
        initData(savedInstanceState);
    }


    /**
     * 获取一页书页的fragment
     *
     * @return
     */
    public static ListenPagerFragment newInstance(int type, EnglishBookListEntity bookListEntity, int pageIndex) {
        // Only playType and pageIndex travel in the arguments. initBundle loads the book itself
        // from the activity intent under the key "bookEntity".
        Bundle bundle = new Bundle();
        ListenPagerFragment fragment = new ListenPagerFragment();
        bundle.putInt("playType", type);
        bundle.putInt("pageIndex", pageIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initBundle() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        // Assumes the host is EnglishReadBookActivity. A different host fails this cast.
        bookActivity = (EnglishReadBookActivity) getActivity();
        bookEntity = (EnglishBookListEntity) bookActivity.getIntent().getSerializableExtra("bookEntity");
        pageIndex = bundle.getInt("pageIndex");
        // pageIndex must be a valid index into the book's page list, or this call throws.
        mBookPage = bookEntity.getEnglishBookPagesEntityList().get(pageIndex);
        viewType = bookEntity.getEnglishBookPagesEntityList().get(pageIndex).getOrientation();
        playType = bundle.getInt("playType");
        // Picks the audio for the child's recording in this order: the file from getAudioPathFinal
        // if that file exists, then the page's myVoicePath if it is non-empty, otherwise null. A
        // null path makes MyHandler skip ahead to the next page.
        if (playType == 2) {
            if (EnglishBookApiAlls.getInstance(getActivity()).getAudioPathFinal(bookEntity.getLocalBookUrl(), pageIndex) != null) {
                if (new File(EnglishBookApiAlls.getInstance(getActivity()).getAudioPathFinal(bookEntity.getLocalBookUrl(), pageIndex)).exists()) {
                    audioPath = EnglishBookApiAlls.getInstance(getActivity()).getAudioPathFinal(bookEntity.getLocalBookUrl(), pageIndex);
                } else if (!TextUtils.isEmpty(bookEntity.getEnglishBookPagesEntityList().get(pageIndex).myVoicePath)) {
                    audioPath = bookEntity.getEnglishBookPagesEntityList().get(pageIndex).myVoicePath;
                } else {
                    audioPath = null;
                }
            } else if (!TextUtils.isEmpty(bookEntity.getEnglishBookPagesEntityList().get(pageIndex).myVoicePath)) {
                audioPath = bookEntity.getEnglishBookPagesEntityList().get(pageIndex).myVoicePath;
            } else {
                audioPath = null;
            }
        } else {
            audioPath = bookEntity.getEnglishBookPagesEntityList().get(pageIndex).getAudioFilePath();
        }
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.iv_play_listen_englishbook) {
            // The selected state is read before playOrStop runs, so the analytics event matches
            // the state at the moment of the tap.
            final boolean b = ivPlay.isSelected();
            playOrStop();
            if (b) {
                EnglishBookBuryUtil.click_08_31_004(mActivity, bookEntity);
            } else {
                EnglishBookBuryUtil.click_08_31_005(mActivity, bookEntity);

            }

        }
        // Sensors Data click tracking. It runs for every click, not only for the play button.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void playEnglishVoice(int delayTime) {
        if (myHandler != null) {
            // Clears every pending message and posted runnable, including queued animation posts,
            // before it schedules a fresh EVENT_PLAY. Repeated calls therefore leave a single
            // pending play.
            myHandler.removeCallbacksAndMessages(null);
            myHandler.removeMessages(EVENT_PLAY);
            myHandler.removeMessages(EVENT_NEXT_PAGER);
            myHandler.sendEmptyMessageDelayed(EVENT_PLAY, delayTime);
        }
    }


    public void startTrumpetAnimation() {
        // Posted through the handler so that the drawable is changed on the handler's thread,
        // whatever thread the player callback arrives on.
        myHandler.post(new Runnable() {
            @Override
            public void run() {

                if (ivPlay != null) {
                    AnimationDrawable animationDrawable = (AnimationDrawable) ivPlay.getDrawable();
                    animationDrawable.setOneShot(false);
                    animationDrawable.start();
                }

            }
        });

    }

    public void stopTrumpetAnimation() {
        myHandler.post(new Runnable() {
            @Override
            public void run() {

                if (ivPlay != null) {
                    AnimationDrawable animationDrawable = (AnimationDrawable) ivPlay.getDrawable();
                    animationDrawable.stop();
                    // Returns the icon to its first frame. resetTxtColor then removes any word
                    // highlight left from playback.
                    animationDrawable.selectDrawable(0);
                }
                resetTxtColor();
            }
        });

    }

    public void resetTxtColor() {
        if (mBookPage != null) {
            String pageContent = mBookPage.getPageContent();
            if (pageContent != null) {
                if (tvWordText != null) {
                    // Re-parsing the HTML replaces any SpannableString set by onPlayProgress,
                    // which drops the green span.
                    tvWordText.setText(Html.fromHtml(pageContent));
                    tvWordText.setTextColor(ContextCompat.getColor(bookActivity, R.color.COLOR_333333));
                }
            }
        }
    }

    /**
     * 播放或者停止音频
     */
    public void playOrStop() {
        // When the player reports state 4, the tap releases the player. Any other state schedules
        // playback with no delay.
        if (AudioPlayerManager.get(ContextManager.getApplication()).getState() == 4) {
            AudioPlayerManager.get(ContextManager.getApplication()).release();
        } else {
            playEnglishVoice(0);
        }
    }

    /**
     * 移除消息
     */
    public void removeNextPageMessage() {
        if (myHandler != null) {
            myHandler.removeMessages(EVENT_NEXT_PAGER);
            myHandler.removeMessages(EVENT_PLAY);
        }
    }


    /**
     * 停止英文单词朗读或评测
     */
    public void stopEnglishVoice() {
        if (mPresenter != null) {
            mPresenter.stop(getActivity());
        }

    }


    /*****************EvaluationFragment***********************/


    @Override
    public void getMaxDuration(int second) {

    }

    @Override
    public void onPlayProgress(int currentPosition) {
        //只听模式变色
        if (tvWordText != null && bookEntity.getEnglishBookPagesEntityList().get(pageIndex).getSectionWordEntityList() != null) {
            String string = mBookPage.getPageContent();
            if (mVoiceSectionWordEntityList == null) {
                initVoiceTempArray();
            }
            for (int i = 0; i < mVoiceSectionWordEntityList.size(); i++) {
                SectionWordEntity wordEntity = mVoiceSectionWordEntityList.get(i);
                // Each word whose start time has passed gets its own span and its own setText.
                // Within one call the last matching word wins. For example, with start times 0,
                // 500 and 1200 and progress 600, the words at 0 and 500 are both applied and
                // removed, 500 stays shown, and 1200 waits for a later tick.
                if (currentPosition >= wordEntity.getStartTime()) {
                    // Built from the raw page content, not the parsed HTML. Start and end
                    // positions index into that raw string and must fall within it.
                    final SpannableString sp = new SpannableString(string);
                    sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_64D500_englishbook)), wordEntity.getStartPosition(), wordEntity.getEndPosition(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    // Player progress may arrive off the main thread, so the text change is posted
                    // to the UI thread.
                    bookActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            tvWordText.setText(sp);

                        }
                    });
                    //移除
                    mVoiceSectionWordEntityList.remove(i);
                    // Steps back after the removal so that the element which shifted into index i
                    // is checked next.
                    i--;

                }
            }
        }
    }

    @Override
    public void onPlayCompleted() {

        stopTrumpetAnimation();
        // Keeps a single pending page turn, which fires one second after the track ends.
        myHandler.removeMessages(EVENT_NEXT_PAGER);
        myHandler.sendEmptyMessageDelayed(EVENT_NEXT_PAGER, 1000);
    }

    @Override
    public void onPlayPause() {
        stopTrumpetAnimation();
    }

    @Override
    public void onPlayStop() {
        stopTrumpetAnimation();
    }

    @Override
    public void onPlayError() {
        stopTrumpetAnimation();
    }

    @Override
    public void onPlaying() {
        // Rebuilds the word list at each playback start, so a replay highlights every word again.
        initVoiceTempArray();
        startTrumpetAnimation();
    }

    @Override
    public void showToast(String message) {
        XesToastUtils.showToast(message);
    }


    /**
     * 重置临时变量
     */

    public void initVoiceTempArray() {
        mVoiceSectionWordEntityList = new ArrayList<>();
        // Copies the page's list so that removals in onPlayProgress leave the page data intact.
        // This requires the page's word list to be non-null.
        mVoiceSectionWordEntityList.addAll(mBookPage.getSectionWordEntityList());

    }


    /**
     * 页面销毁 回调
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            // The player is stopped before it is released.
            mPresenter.stop(getActivity());
            mPresenter.release(getActivity());
        }
        if (myHandler != null) {
            // Drops any queued play or page turn so that no message acts after the fragment is
            // destroyed.
            myHandler.removeMessages(EVENT_PLAY);
            myHandler.removeMessages(EVENT_NEXT_PAGER);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Only logs a crash-report breadcrumb. Nothing is written into outState.
        XrsCrashReport.d("englishbooktoolarge", "LitenPagerFragment onsaveinstance");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the views lets the image callback, layout listener and progress highlighting see
        // null and skip their work once the view is gone.
        if (ivImage != null) {
            if (ivImage.getDrawingCache() != null) {
                ivImage.getDrawingCache().recycle();
            }
            ivImage = null;
        }
        tvWordText = null;
        ivShadow = null;
    }


    /**
     * A static class holding only a soft reference, so queued delayed messages do not keep the
     * fragment strongly reachable.
     */
    public static class MyHandler extends Handler {

        SoftReference<ListenPagerFragment> mReference;

        MyHandler(ListenPagerFragment fragment) {
            mReference = new SoftReference<ListenPagerFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ListenPagerFragment fragment = mReference.get();
            // Bails out if the fragment has been collected or initBundle never ran, since both
            // branches need bookActivity and bookEntity.
            if (fragment == null || fragment.bookActivity == null)
                return;
            switch (msg.what) {
                case EVENT_PLAY:
                    // Clears everything queued, including other plays, page turns and animation
                    // posts, before it acts on this play request.
                    removeCallbacksAndMessages(null);
                    if (!TextUtils.isEmpty(fragment.audioPath) && fragment.mPresenter != null) {

                        if (fragment.playType == 2) {
                            // For the child's own recording, a custom analytics event is reported
                            // with the book id.
                            UmsAgentManager.umsAgentCustomerBusiness(fragment.bookActivity, fragment.bookActivity.getString(R.string.englishbook_1211002), fragment.bookEntity.getBookId());
                        }
                        fragment.mPresenter.playAudio(fragment.getActivity(), fragment.audioPath);

                    } else {
                        if (fragment.playType == 2) {
                            XesToastUtils.showToast("该页未朗读");
                        }
                        // With no audio to play, the page turns on its own after 1.5 seconds.
                        sendEmptyMessageDelayed(EVENT_NEXT_PAGER, 1500);
                    }
                    break;

                case EVENT_NEXT_PAGER:
                    removeMessages(EVENT_PLAY);
                    removeMessages(EVENT_NEXT_PAGER);
                    // Only the page the user can see may ask ListenFragment to advance. An
                    // off-screen pager page that receives this message turns nothing.
                    if (fragment.getUserVisibleHint()) {
                        EventBus.getDefault().post(new SubscribeEventBean(ListenFragment.class.getSimpleName(), "nextPage", null));
                    }
                    break;
                default:
                    break;
            }
        }


    }
}
