/*
 * Renders one bottom-navigation tab as an icon stacked over a one-line title, driven by the
 * BottomItemEntity held in the base class. The base constructor calls init(), which builds both
 * views and joins them in a packed vertical chain. Every later change goes through updateViews(),
 * which takes a local branch for type 0 and an operation branch for type 1. The local branch plays
 * an asset animation or sets a resource image, and picks its assets and colors by isChecked. The
 * operation branch loads a remote image; once it arrives it calls updateViews() again, so the
 * layout switches only after a successful load, which operationIconLoaded records.
 */
package com.evrirex.common.widget.navigation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evrirex.common.entity.BottomItemEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.imageloader.ImageLoader;

/**
 * 带标题和图标（本地 lottie 动画或运营图片）的底部导航 item
 */
public class AnimTitleBottomItem extends BaseBottomItem {

    protected HomeLottieView icon;
    protected TextView title;
    /**
     * Both ids are set in init(), which runs inside the base constructor, so these fields must
     * have no initializer: one would run after init() and reset them.
     */
    protected int iconId;
    protected int titleId;

    /**
     * These colors are resolved only after the base constructor returns, so they are still 0 while
     * init() runs; only the updateViews() paths read them.
     */
    protected final int defaultTitleCheckedColor = getResources()
            .getColor(com.evrirex.parentsmeeting.base.R.color.COLOR_EB002A);
    protected final int defaultTitleUncheckedColor = getResources()
            .getColor(com.evrirex.parentsmeeting.base.R.color.COLOR_666666);
    /**
     * Final fields with constant initializers are compile-time constants, so init() can read these
     * sizes even though it runs before this class's initializers.
     */
    protected final int defaultIconSizeDp = 24;
    protected final int defaultTitleSizeDp = 11;
    protected final int defaultItemHeightSizeDp = 49;

    /**
     * True only after the current entity's operation image has loaded. It is reset on failure and
     * in setEntity, and while it is false, each updateViews() of a type 1 entity starts a new
     * load.
     */
    private boolean operationIconLoaded;

    public AnimTitleBottomItem(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void init() {
        // Both ids are made before either view so the icon can point at titleId and the title at
        // iconId.
        iconId = generateViewId();
        titleId = generateViewId();
        initIcon();
        initTitle();
    }

    private void initIcon() {
        icon = new HomeLottieView(getContext());
        icon.setId(iconId);
        icon.setImageResource(com.evrirex.parentsmeeting.base.R.color.transparent);
        ConstraintLayout.LayoutParams params =
            new ConstraintLayout.LayoutParams(XesDensityUtils.dp2px(defaultIconSizeDp),
                                              XesDensityUtils.dp2px(defaultIconSizeDp));
        params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        // The icon's bottom is tied to the title's top and the title's top to the icon's bottom,
        // forming a chain. CHAIN_PACKED on the head keeps the pair together and centred vertically
        // in the item, with the 2dp bottom margin as the gap.
        params.bottomToTop = titleId;
        params.verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED;
        params.bottomMargin = XesDensityUtils.dp2px(2);
        icon.setLayoutParams(params);
        this.addView(icon);
    }

    private void initTitle() {
        title = new TextView(getContext());
        title.setId(titleId);
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setIncludeFontPadding(false);
        title.setElegantTextHeight(true);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, defaultTitleSizeDp);
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                                 ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.topToBottom = iconId;
        // Clamps the wrap_content title to the parent's width so the END ellipsis can show on long
        // text.
        params.constrainedWidth = true;
        title.setLayoutParams(params);
        this.addView(title);
    }

    @Override
    public void updateViews() {
        if (entity == null) {
            return;
        }
        // Types other than 0 and 1 leave the views as they are.
        if (entity.getType() == 0) {
            updateViewsLocal();
        } else if (entity.getType() == 1) {
            updateViewOperation();
        }
    }

    private void updateViewsLocal() {
        int titleColor;
        int iconResId;
        String iconAssertDir;
        // Stays 0 for the checked and unchecked animations and becomes -1 only when the infinity
        // animation is picked.
        int repeatCount = 0;
        title.setText(entity.getTitle());
        title.setVisibility(VISIBLE);
        ConstraintLayout.LayoutParams iconLocalParams = (ConstraintLayout.LayoutParams) icon.getLayoutParams();
        // A width of 0 is left over from the full-image operation style, so the icon goes back
        // to the default size.
        if (iconLocalParams.width == 0) {
            iconLocalParams.width = iconLocalParams.height = XesDensityUtils.dp2px(defaultIconSizeDp);
        }
        // The margins are reset too, because the operation full-image style sets 6dp top and
        // bottom.
        iconLocalParams.bottomMargin = XesDensityUtils.dp2px(2);
        iconLocalParams.topMargin = 0;
        if (isChecked) {
            // A color counts as set only when its int is negative, which holds for ARGB with alpha
            // 0x80 or more (0xFF112233 is negative). Zero or any other non-negative value falls
            // back to the default.
            titleColor = entity.getCheckedTitleColor() <= -1 ? entity.getCheckedTitleColor() : defaultTitleCheckedColor;
            iconResId = entity.getCheckedIconResId();
            // When checked, the infinity animation wins only if show is on, its folder is
            // non-empty and hideWhenChecked is off. The unchecked branch below ignores
            // hideWhenChecked.
            if (!entity.isHideInfinityIconWhenChecked() && entity.isShowInfinityIcon() && !TextUtils.isEmpty(
                entity.getInfinityIconAssertDir())) {
                iconAssertDir = entity.getInfinityIconAssertDir();
                repeatCount = -1;
            } else {
                iconAssertDir = entity.getCheckedIconAssertDir();
            }
        } else {
            titleColor = entity.getUncheckedTitleColor() <= -1 ?
                entity.getUncheckedTitleColor() : defaultTitleUncheckedColor;
            iconResId = entity.getUncheckedIconResId();
            if (entity.isShowInfinityIcon() && !TextUtils.isEmpty(entity.getInfinityIconAssertDir())) {
                iconAssertDir = entity.getInfinityIconAssertDir();
                repeatCount = -1;
            } else {
                iconAssertDir = entity.getUncheckedIconAssertDir();
            }
        }
        // An asset folder such as "tab_home" is read as "tab_home/images" for frames and
        // "tab_home/data.json" for the animation. Without a folder, a resource id of 0 or more is
        // set as a still image, and a negative id leaves the previous image.
        if (!TextUtils.isEmpty(iconAssertDir)) {
            icon.setImageAssetsFolder(iconAssertDir + "/images");
            icon.setAnimation(iconAssertDir + "/data.json");
            icon.setRepeatCount(repeatCount);
            icon.playAnimation();
        } else {
            if (iconResId > -1) {
                icon.setImageResource(iconResId);
            }
        }
        // Applied under the same negative-int rule as above.
        if (titleColor <= -1) {
            title.setTextColor(titleColor);
        }
        // A positive entity size is applied after the width-0 reset above, so it wins over that
        // reset.
        if (entity.getIconSize() > 0) {
            ViewGroup.LayoutParams params = icon.getLayoutParams();
            if (params != null) {
                params.height = params.width = XesDensityUtils.dp2px(entity.getIconSize());
            }
        }
        if (entity.getTitleSize() > 0) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, entity.getTitleSize());
        }
    }

    private void updateViewOperation() {
        int iconWidth, iconHeight;
        int uncheckedIconSize;
        // All three start at the entity size, or at 24dp when that size is not positive.
        // uncheckedIconSize keeps this value for the title-visible layout below, even when
        // iconWidth and iconHeight change.
        iconWidth = iconHeight = uncheckedIconSize =
            XesDensityUtils.dp2px(entity.getIconSize() > 0 ? entity.getIconSize() : defaultIconSizeDp);
        if (!operationIconLoaded) {
            // A non-zero style means the image fills the item, so it is loaded at the item's size.
            // That is its own params if both sides are positive, else 49dp high and twice as wide
            // (if dp2px gives 147 for 49dp, the width is 294). The base constructor sets width 0
            // with weight 1, so unless those params are replaced the fallback applies.
            if (entity.getStyle() != 0) {
                if (this.getLayoutParams() != null && this.getLayoutParams().height > 0 && this.getLayoutParams().width > 0) {
                    iconWidth = this.getLayoutParams().width;
                    iconHeight = this.getLayoutParams().height;
                } else {
                    iconHeight = XesDensityUtils.dp2px(defaultItemHeightSizeDp);
                    iconWidth = iconHeight * 2;     // 宽是高的2倍
                }
            }
            ImageLoader.with(getContext()).load(entity.getOperationIconUrl())
                .scaleType(ImageView.ScaleType.FIT_CENTER)
                .override(iconWidth, iconHeight)
                .placeHolder(com.evrirex.parentsmeeting.base.R.drawable.ic_common_home_tab_placeholder)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                                boolean isFirstResource) {
                        // Returning false leaves the error to the loader's default handling. The
                        // flag stays false, so the next updateViews() tries the load again.
                        operationIconLoaded = false;
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        // The flag is set before updateViews() is re-entered, so that pass skips
                        // the load and applies the loaded layout.
                        operationIconLoaded = true;
                        updateViews();  // 加载成功后再切换
                        return false;
                    }
                })
                .into(icon);
        }
        title.setText(entity.getTitle());
        // In the full-image layout the title is gone and the icon is 0x0, meaning match
        // constraints, so it stretches between its anchors inside 6dp top and bottom margins. This
        // applies only after a load succeeded; a pending or failed load keeps the icon-over-title
        // layout.
        if (entity.getStyle() != 0 && operationIconLoaded) {
            title.setVisibility(GONE);
            ConstraintLayout.LayoutParams iconNewParams = (ConstraintLayout.LayoutParams) icon.getLayoutParams();
            iconNewParams.width = 0;
            iconNewParams.height = 0;
            iconNewParams.bottomMargin = XesDensityUtils.dp2px(6);
            iconNewParams.topMargin = XesDensityUtils.dp2px(6);
        } else {
            title.setVisibility(VISIBLE);
            ConstraintLayout.LayoutParams iconNewParams = (ConstraintLayout.LayoutParams) icon.getLayoutParams();
            iconNewParams.width = uncheckedIconSize;
            iconNewParams.height = uncheckedIconSize;
            iconNewParams.bottomMargin = XesDensityUtils.dp2px(2);
            iconNewParams.topMargin = 0;
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                              entity.getTitleSize() > 0 ? entity.getTitleSize() : defaultTitleSizeDp);
            // Always the unchecked color, because the base setChecked never marks a type 1 item
            // checked and sends a click-only event instead.
            int titleColor = entity.getUncheckedTitleColor() <= -1 ?
                entity.getUncheckedTitleColor() : defaultTitleUncheckedColor;
            title.setTextColor(titleColor);
        }
    }

    /**
     * Each shorter overload fills the missing argument from the entity's current value, and does
     * nothing when there is no entity.
     */
    public void setInfinityIconState(boolean show) {
        if (entity != null) {
            setInfinityIconState(show, entity.getInfinityIconAssertDir());
        }
    }

    public void setInfinityIconState(boolean show, String assertDir) {
        if (entity != null) {
            setInfinityIconState(show, assertDir, entity.isHideInfinityIconWhenChecked());
        }
    }

    public void setInfinityIconState(boolean show, String assertDir, boolean hideWhenChecked) {
        if (entity == null) {
            return;
        }
        // The entity is changed in place, so these settings also hold for every later
        // updateViews() call.
        entity.setInfinityIconAssertDir(assertDir);
        entity.setShowInfinityIcon(show);
        entity.setHideInfinityIconWhenChecked(hideWhenChecked);
        updateViews();
    }

    @Override
    public void setEntity(BottomItemEntity entity) {
        // This must come before super.setEntity, which calls updateViews() at once; set after it,
        // a new type 1 entity would skip its load.
        operationIconLoaded = false;   // 新数据需要重新加载运营图标
        super.setEntity(entity);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (icon != null) {
            icon.clearAnimation();
        }
        super.onDetachedFromWindow();
    }
}
