/*
 * RelativeLayout holding a title and an MTextView body, styled from XML attributes or from
 * setters. The constructor inflates the child layout first, then applies the styled attributes to
 * those children. It finishes by setting an empty entity list as the content. In portrait, or
 * whenever the activity check fails, TitleisLand replaces the title with fixed text, adds side
 * icons and shifts the title by 80dp. setTitleParams can later center the title and remove those
 * icons. Sizes from XML are applied in pixels, while the public size setters pass plain ints to
 * setTextSize, which TextView treats as sp.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationPlanEntity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.ActivityUtils;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.richtext.MTextView;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.richtext.entity.MutuallyTextEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 继承自RelativeLayout控件，可利用标签，定义标题和解析内容样式
 */
public class OratorCommentView extends RelativeLayout {

    /**
     * Root container from the inflated layout; setRootPadding pads it.
     */
    protected View rootView;
    protected TextView tvTitle;
    /**
     * Rich text body; it takes both plain text through setMText and entity lists through
     * setMutuallyText.
     */
    protected MTextView tvContent;
    /**
     * Not read or written anywhere in this class.
     */
    private OrationPlanEntity data;


    public OratorCommentView(Context context) {
        this(context, null);
    }

    public OratorCommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OratorCommentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Must run before initAttrs, because the attributes are applied to tvTitle and tvContent.
        initView(context);
        initAttrs(context, attrs);
        setComment(new ArrayList<MutuallyTextEntity>());
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.OratorCommentView);
        if (array != null) {
            // getDimensionPixelOffset returns the default unchanged, so without the attribute the
            // title is 16 pixels, not 16dp or 16sp.
            int titleTextSize = array.getDimensionPixelOffset(R.styleable.OratorCommentView_titleTextSize, 16);
            int titleTextColor = array.getColor(R.styleable.OratorCommentView_titleTextColor, Color.BLACK);
            int contentTextSize = array.getDimensionPixelOffset(R.styleable.OratorCommentView_contentTextSize, 14);
            int contentTextcolor = array.getColor(R.styleable.OratorCommentView_contentTextColor, Color.BLACK);
            String contentText = array.getString(R.styleable.OratorCommentView_contentText);
            String titleText = array.getString(R.styleable.OratorCommentView_titleText);
            // Integer.MIN_VALUE means the attribute is absent, so an explicit 0 in XML still sets
            // a zero top margin.
            int contentDistance = array.getDimensionPixelOffset(R.styleable.OratorCommentView_contentDistance, Integer.MIN_VALUE);
            if (contentDistance != Integer.MIN_VALUE) {
                setContentDistance(contentDistance);
            }
            if (contentText != null) {
                tvContent.setMText(contentText);
            }
            if (titleText != null) {
                tvTitle.setText(titleText);
            }
            tvContent.setTextColor(contentTextcolor);
            // TypedArray dimensions are already pixels, so COMPLEX_UNIT_PX keeps them from being
            // scaled again.
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
            tvTitle.setTextColor(titleTextColor);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
            // Runs after titleText is applied, so in portrait the XML title is replaced by the
            // fixed title text.
            TitleisLand();
            // Recycled last, after every attribute has been read.
            array.recycle();
        }
    }

    private void setContentDistance(int distance) {
        // The cast assumes tvContent sits directly in a RelativeLayout; new params are created
        // only if none are set yet.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvContent.getLayoutParams();
        if (params == null) {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.topMargin = distance;
        tvContent.setLayoutParams(params);
    }

    private void initView(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.orator_layout_comment_title_and_content, this);
        rootView = findViewById(R.id.orator_comment_root);
        tvTitle = (TextView) findViewById(R.id.orator_layout_comment_title);
        tvContent = (MTextView) findViewById(R.id.orator_layout_comment_content);
    }

    /**
     * 设置title-textsize
     */
    public void setTitleTextSize(int size) {
        // This overload treats size as sp, for example 16 means 16sp, unlike the pixel sizes taken
        // from XML.
        tvTitle.setTextSize(size);
    }

    public void setTitleTextColor(int color) {
        tvTitle.setTextColor(color);
    }

    /**
     * Only acts when isLandscape is false, which covers portrait and also an inactive context; in
     * landscape the title stays unchanged.
     */
    public void TitleisLand() {
        Drawable drawableLeft = getResources().getDrawable(R.drawable.xxyjj_result_ai_left);
        Drawable drawableRight = getResources().getDrawable(R.drawable.xxyjj_result_ai_right);
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) tvTitle.getLayoutParams();
        if (!isLandscape()) {
            // Before layout, getLeft is 0, so during construction the margin is exactly 80dp, for
            // example 160px at density 2. A later call adds 80dp on top of the current left.
            layoutParams.leftMargin = tvTitle.getLeft() + XesDensityUtils.dp2px(80);
            tvTitle.setLayoutParams(layoutParams);
            tvTitle.setText("题目解析");
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, drawableRight, null);
        }
    }

    /**
     * 设置Content-textsize
     */
    public void setContentTextSize(int size) {
        // Like setTitleTextSize, the value is treated as sp.
        tvContent.setTextSize(size);
    }

    public void setContentTextColor(int color) {
        tvContent.setTextColor(color);
    }

    /**
     * 设置title内容
     */
    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    /**
     * 设置解析内容，如果需要支持标签点击，可以调用setMovementMethod
     */
    public void setComment(CharSequence comment) {
        // Plain text goes through setMText; for clickable tags a movement method must also be set
        // on tvContent.
        tvContent.setMText(comment);
    }

    /**
     * 设置Content为集合
     */
    public void setComment(List<MutuallyTextEntity> list) {
        // Replaces the content with the given entities; the constructor calls this with an empty
        // list.
        tvContent.setMutuallyText(list);
    }

    /**
     * 设置RootView的padding
     */
    public void setRootPadding(int left, int top, int right, int bottom) {
        rootView.setPadding(left, top, right, bottom);
    }

    /**
     * 设置回复内容的padding
     */
    public void setCommentPadding(int left, int top, int right, int bottom) {
        tvContent.setPadding(left, top, right, bottom);
    }

    /**
     * 设置文本标签中图片的最大宽度
     */
    public void setMaxImageWidth(int maxWidth) {
        // Caps the width of images embedded in tagged content.
        tvContent.setMaxImageWidth(maxWidth);
    }

    /**
     * 释放引用
     */
    public void release() {
        // Clearing the movement method drops the link between tvContent and its text handling,
        // which pairs with setting one for clickable tags.
        tvContent.setMovementMethod(null);
    }


    /**
     * 标题水平居中并去掉两侧图标
     */
    public void setTitleParams() {
        ViewGroup.LayoutParams layoutParams = tvTitle.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.CENTER_HORIZONTAL);
            tvTitle.setLayoutParams(layoutParams);
        }
        // Removes the left and right icons that TitleisLand added.
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
    }

    private boolean isLandscape() {
        // True only when ActivityUtils reports the context as active and the configuration is
        // landscape.
        return ActivityUtils.isActiveted(getContext()) &&
                getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

}
