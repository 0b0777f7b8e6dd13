/*
 * Abstract fallback page that inflates a shared layout holding a loading area and a general page
 * with a picture, a tip, a main button and a button row. The constructor inflates, then applies
 * default tip and button styling. Subclasses implement initData, and setAttrByConfig can overlay a
 * GeneralPageConfig, where -1 or null fields leave the current value untouched. showView notifies
 * an optional listener just before the page goes from hidden to visible.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.GeneralPageConfig;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;

public abstract class BaseGeneralPage extends RelativeLayout {

    protected RelativeLayout rlLoadingPage;
    protected RelativeLayout rlGeneralPage;
    private ImageView ivGeneralPicture;
    private TextView tvGeneralTip;
    private TextView tvGeneralButton;
    private LinearLayout llButtonList;
    private ShowViewListener showViewListener;
    private TextView tvLeftButton;
    /**
     * Plain integer tag with no logic here; LoadingPageView sets it to 6.
     */
    private int status;

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public BaseGeneralPage(@NonNull Context context) {
        this(context, null);
    }

    public BaseGeneralPage(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseGeneralPage(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView must run first because every default setter dereferences the views it finds. A
        // subclass override of initView runs inside this super constructor, before the subclass's
        // own field initializers.
        initView();
        initDefaultData();
    }

    /**
     * 初始化view
     */
    protected void initView() {
        // Inflating with this as root attaches the layout's children directly to the page.
        LayoutInflater.from(getContext()).inflate(R.layout.view_general_page, this);
        rlLoadingPage = findViewById(R.id.rl_loading_page);
        rlGeneralPage = findViewById(R.id.rl_general_page);
        ivGeneralPicture = findViewById(R.id.iv_general_picture);
        tvGeneralTip = findViewById(R.id.tv_general_tip);
        tvGeneralButton = findViewById(R.id.tv_general_button);
        llButtonList = findViewById(R.id.ll_button_list);
    }

    private void initDefaultData() {
        setTipText("兜底页面Tip");
        // Text sizes are in sp, because TextView.setTextSize(float) uses sp. Colours are resource
        // ids resolved through UIUtil.getColor.
        setTipTextSize(14);
        setTipTextColor(R.color.studycenter_color_858c96);
        // Width and height are given in dp and converted with dp2px inside each setter.
        setButtonWidth(140);
        setButtonHeight(40);
        setButtonText("确定");
        setButtonVisible(VISIBLE);
        setButtonTextSize(14);
        setButtonTextColor(R.color.COLOR_FFFFFF);
        setButtonBackground(R.drawable.shape_corners_45dp_solid_eb002a);
    }

    /**
     * 根据config,初始化属性值
     */
    public abstract BaseGeneralPage initData(GeneralPageConfig config);

    public void setAttrByConfig(GeneralPageConfig config) {
        // A null config leaves every current value, including the defaults, in place.
        if (config == null) {
            return;
        }
        // -1 and null act as "not set". A config with only tipText changes just the tip and keeps
        // the default button.
        if (config.getImage() != -1) {
            setImage(config.getImage());
        }
        if (config.getTipText() != null) {
            setTipText(config.getTipText());
        }
        if (config.getTipTextSize() != -1) {
            setTipTextSize(config.getTipTextSize());
        }
        if (config.getTipTextColor() != -1) {
            setTipTextColor(config.getTipTextColor());
        }
        if (config.getButtonText() != null) {
            setButtonText(config.getButtonText());
        }
        // Expects a View visibility constant such as VISIBLE or GONE.
        if (config.getButtonVisible() != -1) {
            setButtonVisible(config.getButtonVisible());
        }
        if (config.getButtonTextSize() != -1) {
            setButtonTextSize(config.getButtonTextSize());
        }
        if (config.getButtonTextColor() != -1) {
            setButtonTextColor(config.getButtonTextColor());
        }
        if (config.getButtonBackground() != -1) {
            setButtonBackground(config.getButtonBackground());
        }
    }

    public BaseGeneralPage setButtonClickListener(OnClickListener listener) {
        // Only the main button gets this listener; the left button uses
        // setLeftButtonClickListener.
        tvGeneralButton.setOnClickListener(listener);
        return this;
    }

    private void setImage(@DrawableRes int resId) {
        ivGeneralPicture.setImageResource(resId);
    }

    private void setTipText(String msg) {
        tvGeneralTip.setText(msg);
    }

    private void setTipTextSize(int sp) {
        tvGeneralTip.setTextSize(sp);
    }

    private void setTipTextColor(int colorId) {
        tvGeneralTip.setTextColor(UIUtil.getColor(colorId));
    }

    private void setButtonText(String btnText) {
        tvGeneralButton.setText(btnText);
    }

    public void setButtonVisible(int visible) {
        tvGeneralButton.setVisibility(visible);
    }

    private void setButtonTextColor(int colorId) {
        tvGeneralButton.setTextColor(UIUtil.getColor(colorId));
    }

    private void setButtonTextSize(int sp) {
        tvGeneralButton.setTextSize(sp);
    }

    private void setButtonWidth(int width) {
        ViewGroup.LayoutParams layoutParams = tvGeneralButton.getLayoutParams();
        int h = layoutParams.height;
        // The old params are replaced by LinearLayout.LayoutParams carrying over only the current
        // height. Calling width then height therefore keeps both sizes.
        layoutParams = new LinearLayout.LayoutParams(XesDensityUtils.dp2px(width), h);
        tvGeneralButton.setLayoutParams(layoutParams);
    }

    private void setButtonHeight(int height) {
        ViewGroup.LayoutParams layoutParams = tvGeneralButton.getLayoutParams();
        int width = layoutParams.width;
        // Mirror of setButtonWidth: the current width is kept and only the height is converted
        // from dp.
        layoutParams = new LinearLayout.LayoutParams(width, XesDensityUtils.dp2px(height));
        tvGeneralButton.setLayoutParams(layoutParams);
    }

    private void setButtonBackground(int resId) {
        tvGeneralButton.setBackgroundResource(resId);
    }

    /**
     * 左按钮
     */
    public void showLeftButton(GeneralPageConfig config, boolean hasMargin) {
        // Only the first call creates the button; later calls return at once and ignore their
        // config.
        if (tvLeftButton != null) {
            return;
        }
        tvLeftButton = new TextView(getContext());
        if (config.getButtonText() != null) {
            tvLeftButton.setText(config.getButtonText());
        }
        if (config.getButtonTextSize() != -1) {
            tvLeftButton.setTextSize(config.getButtonTextSize());
        }
        if (config.getButtonTextColor() != -1) {
            tvLeftButton.setTextColor(UIUtil.getColor(config.getButtonTextColor()));
        }
        if (config.getButtonBackground() != -1) {
            tvLeftButton.setBackgroundResource(config.getButtonBackground());
        }
        tvLeftButton.setGravity(Gravity.CENTER);
        // Fixed 140 by 40 dp, the same as the main button's defaults. hasMargin adds a 20 dp gap
        // on its right.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(XesDensityUtils.dp2px(140), XesDensityUtils.dp2px(40));
        int rightMargin = hasMargin ? XesDensityUtils.dp2px(20) : 0;
        layoutParams.setMargins(0, 0, rightMargin, 0);
        tvLeftButton.setLayoutParams(layoutParams);
        // Index 0 puts it before the existing children, so it appears to the left of the main
        // button.
        llButtonList.addView(tvLeftButton, 0);
    }

    public BaseGeneralPage setLeftButtonClickListener(OnClickListener listener) {
        // A no-op until showLeftButton has created the button.
        if (tvLeftButton != null) {
            tvLeftButton.setOnClickListener(listener);
        }
        return this;
    }

    public BaseGeneralPage setShowListener(ShowViewListener showViewListener) {
        this.showViewListener = showViewListener;
        return this;
    }

    public void showView() {
        // Returning early when already visible means the listener fires only on a
        // hidden-to-visible change.
        if (getVisibility() == VISIBLE) {
            return;
        }
        if (showViewListener != null) {
            showViewListener.OnShowView(this);
        }
        setVisibility(VISIBLE);
    }

    public void hideView() {
        // Hiding does not notify the listener.
        setVisibility(GONE);
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface ShowViewListener {

        /**
         * 兜底页显示
         */
        void OnShowView(View view);
    }
}
