/*
 * Shows a single-choice question: an OptionQuestionView presents the stem and options, and
 * choosing an option posts it at once and replaces the question view with an analysis view. The
 * page is also the view's image-click and item-selection callback; an image click fades in a
 * dimmed full-screen overlay holding a zoomable photo view, which fades out again on a tap. onShow
 * adds the view to the main screen, fills in the question and plays either the stem audio or a
 * local fallback clip, driving the Unity character's animation from the player callbacks. After a
 * successful submit the analysis lists the user's and the correct option with the question's
 * column count and plays a local clip chosen by the result status.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.image.XesImageUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.imageprocessor.photoview.PhotoViewAttacher;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.AudioPlayerManager;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.PlayerCallback;
import com.evrirex.parentsmeeting.modules.chinesepreview.R;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.QuestionOption;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.TopicContent;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.TopicSubmitData;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.TopicSubmitResult;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.ChiPreviewContainer;
import com.evrirex.parentsmeeting.modules.chinesepreview.widget.optionquestionview.OptionAdapter;
import com.evrirex.parentsmeeting.modules.chinesepreview.widget.optionquestionview.OptionListView;
import com.evrirex.parentsmeeting.modules.chinesepreview.widget.optionquestionview.OptionQuestionView;
import com.evrirex.parentsmeeting.modules.chinesepreview.widget.optionquestionview.QuestionView;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.richtext.MTextView;
import com.evrirex.parentsmeeting.widget.loadingrefreshimageview.LoadingRefreshPhotoView;
import com.evrirex.ui.widget.unity.UnityControlerPreview;

import java.util.ArrayList;
import java.util.List;

public class QuestionOptionTopic extends BaseTopicPage implements QuestionView.ImageClickCallback
        , OptionAdapter.ItemSelectedCallback {

    /**
     * Created from the inflated layout in bindView; its column count is read again in showAnalysis
     * so both answer lists use the same grid.
     */
    private OptionQuestionView questionView;
    private View analysisView;
    /**
     * Overlay built once in bindView and reused: each image click adds it to the top full-screen
     * layer, and the end of the hide animation removes it.
     */
    private FrameLayout flBigImage;
    private LoadingRefreshPhotoView imageView;
    private Animation animImageHide;
    private Animation animImageShow;
    /**
     * True from the start to the end of the hide animation; both tap handlers check it so a second
     * tap does not restart the fade-out while the overlay is still being removed.
     */
    private boolean animImageHideDoing = false;

    public QuestionOptionTopic(Context context, ChiPreviewContainer viewContainer, TopicContent dataInfo, UnityControlerPreview unityController, TopicController topicController) {
        super(context, viewContainer, dataInfo, unityController, topicController);
    }

    @Override
    View initView() {
        // bindView must run before bindData, because the image loader's callback writes into the
        // imageView that bindView creates.
        View view = mViewContainer.inflateComponent(mViewContainer.getFlMainContent(), R.layout.layout_question_option_content);
        bindView(view);
        bindData();
        return view;
    }

    /**
     * Returns a new bitmap with the source's size and config, first filled with the given colour
     * and then overlaid with the source, so transparent pixels come out in that colour; for
     * example a 200x100 image with a transparent background becomes a 200x100 bitmap on white. The
     * source bitmap is not drawn into.
     */
    public static Bitmap drawBg4Bitmap(int color, Bitmap orginBitmap) {
        Paint paint = new Paint();
        paint.setColor(color);

        Bitmap bitmap = Bitmap.createBitmap(
                orginBitmap.getWidth(), orginBitmap.getHeight(),
                orginBitmap.getConfig());
        Canvas canvas = new Canvas(bitmap);
        canvas.drawRect(0, 0, orginBitmap.getWidth(),
                orginBitmap.getHeight(), paint);
        canvas.drawBitmap(orginBitmap, 0, 0, paint);
        return bitmap;
    }

    private void bindData() {
        // Only the first stem image is loaded, and only into the enlarged photo view; it is
        // flattened onto white so its transparent parts do not show the dark backdrop. With no
        // stem images nothing is loaded.
        if (XesEmptyUtils.isNotEmpty(mDataInfo.getStemImg())) {
            ImageLoader.with(mContext).load(mDataInfo.getStemImg().get(0).getImgUrl())
                    .asBitmap(new SingleConfig.BitmapListener() {
                        @Override
                        public void onSuccess(Drawable image) {
                            imageView.setImageBitmap(drawBg4Bitmap(Color.WHITE, XesImageUtils
                                    .drawable2Bitmap(image)));
                        }

                        @Override
                        public void onFail() {

                        }
                    });
        }
    }

    private void bindView(View view) {
        questionView = (OptionQuestionView) view.findViewById(R.id.qov_question_option_topic);
        questionView.setImageClickCallback(this);
        questionView.setItemSelectedCallback(this);
        animImageHide = AnimationUtils.loadAnimation(mContext, R.anim.anim_imge_hide);
        animImageShow = AnimationUtils.loadAnimation(mContext, R.anim.anim_image_show);
        // Removing the overlay in onAnimationEnd, not when the tap happens, lets the fade-out play
        // to the end before the view leaves the layer.
        animImageHide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animImageHideDoing = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animImageHideDoing = false;
                mViewContainer.removeComponent(flBigImage);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        flBigImage = new FrameLayout(mContext);
        // Translucent black backdrop that dims the page behind the enlarged image; a click on it
        // also closes the overlay.
        flBigImage.setBackgroundColor(0x99000000);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        imageView = new LoadingRefreshPhotoView(mContext);
        flBigImage.addView(imageView, layoutParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setBackgroundColor(0x99000000);
        // These full-size params are set on the overlay itself so it fills whichever container
        // addComponent places it in.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        flBigImage.setLayoutParams(lp);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player manager obtained for the application context when the page is
        // destroyed.
        AudioPlayerManager.get(ContextManager.getApplication()).release();
    }

    @Override
    public void onShow() {
        super.onShow();
        // The view is added to the main screen and the question data set again on each call, so
        // onShow is what makes the question visible.
        mViewContainer.addMainScreenComponent(mView);
        questionView.setOptionQuestionData(mDataInfo);
        String audioPath;
        final String anim;
        // The stem audio is used only when the list is non-empty and its first URL is non-empty;
        // for example a stem audio entry with an empty URL still falls back to the local XZJSY
        // clip and its animation.
        if (XesEmptyUtils.isNotEmpty(mDataInfo.getStemAudio()) && !TextUtils.isEmpty(mDataInfo.getStemAudio().get(0).getAudioUrl())) {
            anim = "onTheMouth";
            audioPath = mDataInfo.getStemAudio().get(0).getAudioUrl();
        } else {
            anim = "A_YW_DOG_ZKZB2";
            audioPath = mLocalResMap.getAudioPath("XZJSY");
        }
        // While the clip plays, the chosen animation runs with looping on; both an error and
        // completion switch the character to A_YW_DOG_SK.
        mAudioPlayerManager.start(audioPath, new PlayerCallback() {
            @Override
            public void onError(String error, Object data, AudioPlayerManager manager) {
                mUnityController.playAction("A_YW_DOG_SK");
            }

            @Override
            public void onPlaying(Object data, AudioPlayerManager manager) {
                mUnityController.playAction(anim, true);
            }

            @Override
            public void onCompletion(Object data, AudioPlayerManager manager) {
                mUnityController.playAction("A_YW_DOG_SK");
            }
        });
    }
    @Override
    public void onClicked(Object o) {
        // The show animation is started before the overlay is added to the top layer; each click
        // sets the tap listeners again, replacing the earlier ones.
        flBigImage.startAnimation(animImageShow);
        mViewContainer.addComponent(mViewContainer.getFlTopFullScreen(), flBigImage);
        flBigImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (!animImageHideDoing) {
                    flBigImage.startAnimation(animImageHide);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // A tap on the photo itself closes the overlay the same way as a click on the backdrop,
        // with the same guard against a second fade-out.
        imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (!animImageHideDoing) {
                    flBigImage.startAnimation(animImageHide);
                }
            }
        });
    }

    /**
     * Inflates the analysis layout into the main content area, fills the user and correct answer
     * lists with click handling disabled, plays feedback audio, then swaps it in for the question
     * view.
     */
    protected void showAnalysis(TopicSubmitResult result) {
        analysisView = mViewContainer.inflateComponent(mViewContainer.getFlMainContent(), R.layout.layout_question_option_analysis);
        int spanCount = questionView.getOptionView().getSpanCount();
        OptionListView tvUserAnswer = (OptionListView) analysisView.findViewById(R.id.chipv_option_user_answer);
        OptionListView tvRightAnswer = (OptionListView) analysisView.findViewById(R.id.chipv_option_right_answer);
        TextView cvTitle = (TextView) analysisView.findViewById(R.id.cv_chipv_analyticsTitle);
        tvRightAnswer.setSpanCount(spanCount);
        tvUserAnswer.setSpanCount(spanCount);
        tvRightAnswer.setDisableClick(true);
        tvUserAnswer.setDisableClick(true);
        tvUserAnswer.setOptionData(result.getLstUserMultyText());
        tvRightAnswer.setOptionData(result.getLstRightMultyText());
        MTextView tvExplain = (MTextView) analysisView.findViewById(R.id.chipv_question_analysis);
        boolean b = isPreClass();
        if (b) {
            cvTitle.setText("评估解析");
        } else {
            cvTitle.setText("评估解析");
        }
        // A status of "15" selects the right-answer background here, and below the XZZQ clip and
        // A_YW_DOG_DQ2 animation; any other status, null included, selects the wrong-answer ones.
        boolean b1 = "15".equals(result.getStatus());
        if (b1) {
            tvUserAnswer.setItemBackGround(R.drawable.chipv_question_option_right);
        } else {
            tvUserAnswer.setItemBackGround(R.drawable.chipv_question_option_wrong);
        }
        tvExplain.setMutuallyText(mDataInfo.getAnalusisContent());
        boolean right = "15".equals(result.getStatus());
        String audioKey = right ? "XZZQ" : "XZCW";
        mAudioPlayerManager.start(mLocalResMap.getAudioPath(audioKey), new PlayerCallback() {
            @Override
            public void onError(String error, Object data, AudioPlayerManager manager) {
                mUnityController.playDefault();

            }

            @Override
            public void onPlaying(Object data, AudioPlayerManager manager) {
                mUnityController.playAction(right ? "A_YW_DOG_DQ2" : "A_YW_DOG_SWQ2");
            }

            @Override
            public void onCompletion(Object data, AudioPlayerManager manager) {
                mUnityController.playDefault();

            }
        });

        // The old view must be removed before mView is reassigned, or the question view would stay
        // on screen with no reference left; afterwards every use of mView, including onShow's
        // addMainScreenComponent, acts on the analysis view.
        mViewContainer.removeComponent(mView);
        mView = analysisView;
        mViewContainer.addMainScreenComponent(analysisView);
        showControlInterface();
    }

    @Override
    public void onSelectedChange(int position, QuestionOption datum) {
        submitAnswer(datum);
    }
    /**
     * The answer sent is the option's name; the option's chosen flag is cleared before posting and
     * again on success, before that same object goes into the user-answer list.
     */
    private void submitAnswer(QuestionOption datum) {
        TopicSubmitData topicSubmitData = new TopicSubmitData();
        topicSubmitData.setAnswer(datum.getName());
        topicSubmitData.setTestId(mDataInfo.getId());
        topicSubmitData.setStep("" + mDataInfo.getStep());
        topicSubmitData.setSource(mDataInfo.getSource());
        topicSubmitData.setQuestionType(mDataInfo.getQuestionType());
        datum.setChosen(false);
        mTopicController.submitAnswer(0, topicSubmitData, new TopicSubmitCallback() {
            @Override
            public void onSuccess(TopicSubmitResult result) {
                List<QuestionOption> lstUserMultyText = new ArrayList<>();
                List<QuestionOption> lstRightMultyText = new ArrayList<>();
                lstUserMultyText.add(datum);
                datum.setChosen(false);
                result.setLstUserMultyText(lstUserMultyText);
                // Finds the first option whose name equals the answer in the result; for options A
                // to D and an answer of C the correct list is just [C]. If no name matches, the
                // result's correct-answer list is never set here.
                for (QuestionOption option : mDataInfo.getOptions()) {
                    if (option.getName().equals(result.getAnswer())) {
                        lstRightMultyText.add(option);
                        result.setLstRightMultyText(lstRightMultyText);
                        break;
                    }
                }
                showAnalysis(result);
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

}
