/*
 * Displays a choice question's stem as a vertical, centred stack: a rich-text block built from
 * stem pieces, with an optional image below it. XML attributes set the text style and the image's
 * starting size and margins once, during construction. setQuestionData later replaces the text and
 * shows or hides the image based on the first stem image URL. When that image loads, the view is
 * resized to the drawable, scaled down to fit within maxImageSize. Tapping the image passes the
 * stem list last given to setQuestionData to the registered callback. The getters and setters only
 * read and write fields; they never restyle the child views.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.widget.optionquestionview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.chinesepreview.R;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.TopicContent;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.TopicValue;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.richtext.MTextView;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.richtext.entity.MutuallyTextEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择题题目样式
 */
public class QuestionView extends LinearLayout {

    /**
     * 问题文字颜色
     */
    private int questionTextColor;
    /**
     * 问题文字大小
     */
    private int questionTextSize;
    /**
     * 问题文字内容
     */
    private String questionText;
    /**
     * 问题图片宽度
     */
    private int questionImageWidth;
    /**
     * 问题图片高度
     */
    private int questionImageHeight;
    /**
     * 问题图片地址
     */
    private String questionImageSrc;

    /**
     * 问题图片点击事件回调
     */
    private ImageClickCallback imageClickCallback;

    /**
     * Returns the listener that the image click handler notifies, or null if none is set.
     */
    public ImageClickCallback getImageClickCallback() {
        return imageClickCallback;
    }

    public void setImageClickCallback(ImageClickCallback imageClickCallback) {
        this.imageClickCallback = imageClickCallback;
    }

    /**
     * Returns the margin read in initAttr; it was applied to the image's left, top and right sides
     * when the view was built.
     */
    public int getQuestionImageMargin() {
        return questionImageMargin;
    }

    /**
     * Only stores the value; the image layout params set in initAttr are not updated.
     */
    public void setQuestionImageMargin(int questionImageMargin) {
        this.questionImageMargin = questionImageMargin;
    }

    /**
     * 问题内容边界
     */
    private int questionImageMargin;
    /**
     * Rich-text child that shows the stem pieces produced by convertData.
     */
    private MTextView textView;
    private ImageView imageView;
    /**
     * Longest side allowed for a loaded stem image, in pixels; assigned in initAttr and used by
     * the load callback in setQuestionData.
     */
    private int maxImageSize;

    public QuestionView(Context context) {
        this(context, null);
    }

    public QuestionView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Adds the children in order (text first, then image), so the text always sits above the
     * image. Both must be added before initAttr runs, because initAttr reads the image's layout
     * params.
     */
    public QuestionView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        textView = new MTextView(context);
        setGravity(Gravity.CENTER);
        addView(textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setMaxWidth(maxImageSize);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(final View view) {
                // Passes the current stem list, not the image URL, so the receiver gets whatever
                // setQuestionData stored last (null before the first call).
                if (imageClickCallback != null) {
                    imageClickCallback.onClicked(questionData);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        addView(imageView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initAttr(context, attrs);
    }

    /**
     * Reads the QuestionView styleable attributes and pushes them into the two children. The
     * TypedArray is recycled at the end, so no attribute may be read after that call.
     */
    private void initAttr(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.QuestionView);
        Drawable imageSrc = typedArray.getDrawable(R.styleable.QuestionView_questionImageSrc);
        if (imageSrc != null) {
            imageView.setImageDrawable(imageSrc);
        }
        maxImageSize = XesDensityUtils.dp2px(300);
        // The fallback 18 is a raw pixel value from getDimensionPixelSize, not a scaled size.
        questionTextSize = typedArray.getDimensionPixelSize(R.styleable.QuestionView_questionTextSize, 18);
        textView.setTextSize(questionTextSize);
        questionTextColor = typedArray.getColor(R.styleable.QuestionView_questionTextColor, Color.BLACK);
        textView.setTextColor(questionTextColor);
        questionText = typedArray.getString(R.styleable.QuestionView_questionText);
        if (questionText != null) {
            textView.setText(questionText);
        }
        // If no size is set in XML, WRAP_CONTENT is kept, letting the image take the drawable's
        // own size.
        questionImageHeight = typedArray.getDimensionPixelSize(R.styleable.QuestionView_questionImageHeight, ViewGroup.LayoutParams.WRAP_CONTENT);
        questionImageWidth = typedArray.getDimensionPixelSize(R.styleable.QuestionView_questionImageWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        questionImageMargin = typedArray.getDimensionPixelSize(R.styleable.QuestionView_questionImageMargin, XesDensityUtils.dp2px(14));
        // This cast works only because addView on a LinearLayout gave the image
        // LinearLayout.LayoutParams; calling this before the addView in the constructor would
        // leave no params to read.
        LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
        layoutParams.width = questionImageWidth;
        layoutParams.height = questionImageHeight;
        // Sets the left, top and right margins to the same value and leaves the bottom at zero,
        // spacing the image away from the text above it.
        layoutParams.setMargins(questionImageMargin, questionImageMargin, questionImageMargin, 0);
        imageView.setLayoutParams(layoutParams);
        typedArray.recycle();
    }

    /**
     * Stem pieces from the last setQuestionData call, shared with the image click handler.
     */
    private List<TopicValue> questionData;

    /**
     * Replaces the rich text with the converted stem pieces, then handles the image. It is hidden
     * when the image list is null or empty, or when the first entry's URL is empty. Otherwise it
     * is shown with a placeholder while loading. Only index 0 of the image list is ever used.
     */
    public void setQuestionData(TopicContent topicContent) {
        questionData = topicContent.getTopicStems();
        List<MutuallyTextEntity> data = convertData(questionData);
        textView.setMutuallyText(data);
        if (topicContent.getStemImg() == null || topicContent.getStemImg().size() == 0) {
            imageView.setVisibility(GONE);
        } else {
            questionImageSrc = topicContent.getStemImg().get(0).getImgUrl();
            if (TextUtils.isEmpty(questionImageSrc)) {
                imageView.setVisibility(GONE);
            } else {
                imageView.setVisibility(VISIBLE);
                ImageLoader.with(getContext()).placeHolder(R.drawable.bg_image_default).load(questionImageSrc).into(imageView, new SingleConfig.BitmapListener() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        // Scales so the larger side equals maxImageSize while keeping the aspect
                        // ratio, using integer division. For example, with maxImageSize 900 and a
                        // drawable 1200 wide and 600 high, width is the larger side: realW = 900
                        // and realH = 600*900/1200 = 450. A square image over the limit takes the
                        // width branch. Images within the limit keep their intrinsic size.
                        int h = drawable.getIntrinsicHeight();
                        int w = drawable.getIntrinsicWidth();
                        int realH;
                        int realW;
                        // 超过最大尺寸时按比例缩放
                        if (h > maxImageSize || w > maxImageSize) {
                            if (h > w) {
                                realH = maxImageSize;
                                realW = w * realH / h;
                            } else {
                                realW = maxImageSize;
                                realH = h * realW / w;
                            }
                        } else {
                            realH = h;
                            realW = w;
                        }
                        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                        layoutParams.height = realH;
                        layoutParams.width = realW;
                        imageView.setLayoutParams(layoutParams);
                    }

                    @Override
                    public void onFail() {

                    }
                });
            }
        }
    }

    /**
     * Turns each stem piece into one rich-text entity, keeping the input order. A piece whose type
     * equals "$$" takes its URL as text, along with type 9, zoom off, and a numeric height and
     * width. Every other piece uses its content as text with type 1.
     */
    private List<MutuallyTextEntity> convertData(List<TopicValue> topicValues) {
        List<MutuallyTextEntity> values = new ArrayList<>();
        for (TopicValue topicValue : topicValues) {
            MutuallyTextEntity entity = new MutuallyTextEntity();
            if ("$$".equals(topicValue.getType())) {
                entity.setText(topicValue.getUrl());
                entity.setType(9);
                entity.setEnableZoom(false);
                int h = 0;
                int w = 0;
                // If reading a dimension throws NumberFormatException, anything not yet read stays
                // 0. A failure on the height leaves both values at 0; a failure on the width keeps
                // the height.
                try {
                    h = topicValue.getNumHeight();
                    w = topicValue.getNumWidth();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                entity.setHeight(h);
                entity.setWidth(w);
            } else {
                entity.setText(topicValue.getContent());
                entity.setType(1);
            }
            values.add(entity);
        }
        return values;
    }

    public ImageView getImageView() {
        return imageView;
    }

    /**
     * Only replaces the field. The child added in the constructor stays in the layout, and later
     * calls act on the new object.
     */
    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public int getQuestionTextColor() {
        return questionTextColor;
    }

    public void setQuestionTextColor(int questionTextColor) {
        this.questionTextColor = questionTextColor;
    }

    public int getQuestionTextSize() {
        return questionTextSize;
    }

    public void setQuestionTextSize(int questionTextSize) {
        this.questionTextSize = questionTextSize;
    }

    public String getQuestionText() {
        return questionText;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public int getQuestionImageWidth() {
        return questionImageWidth;
    }

    public void setQuestionImageWidth(int questionImageWidth) {
        this.questionImageWidth = questionImageWidth;
    }

    public int getQuestionImageHeight() {
        return questionImageHeight;
    }

    public void setQuestionImageHeight(int questionImageHeight) {
        this.questionImageHeight = questionImageHeight;
    }

    public String getQuestionImageSrc() {
        return questionImageSrc;
    }

    public void setQuestionImageSrc(String questionImageSrc) {
        this.questionImageSrc = questionImageSrc;
    }

    /**
     * Receives the stem list stored by setQuestionData when the stem image is tapped.
     */
    public interface ImageClickCallback {

        void onClicked(Object object);
    }
}
