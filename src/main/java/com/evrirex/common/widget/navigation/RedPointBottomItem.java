/*
 * Adds three badges to the icon-and-title tab, all hidden at first: a message shape centred on the
 * icon, a plain dot near its top edge, and a number badge past its right edge. init() first builds
 * the parent's views and then the badges, which anchor to iconId. Callers show or hide the badges
 * through the getters or through showNormalPoint and hideNormalPoint. Rendering of the icon and
 * title is left entirely to the parent's updateViews().
 */
package com.evrirex.common.widget.navigation;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.common.redpoint.widget.DigitPointGroup;
import com.evrirex.common.redpoint.widget.MsgShapeView;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;

public class RedPointBottomItem extends AnimTitleBottomItem {

    /**
     * These ids and views are set in init(), which runs inside the base constructor, so none of
     * them may have an initializer that would reset them afterwards.
     */
    private int msgShapeViewId;
    private int normalRedPointId;
    private int numberRedPointId;
    private MsgShapeView msgShapeView;
    private DigitPointGroup normalRedPoint;
    private DigitPointGroup numberRedPoint;

    public RedPointBottomItem(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void init() {
        // Must run first, because the badges anchor to iconId and read the icon's params, both set
        // in the parent's init().
        super.init();
        msgShapeViewId = generateViewId();
        normalRedPointId = generateViewId();
        numberRedPointId = generateViewId();
        initMsgShapeView();
        initNormalPointGroup();
        initNumberPointGroup();
    }

    private void initMsgShapeView() {
        msgShapeView = new MsgShapeView(getContext());
        msgShapeView.setId(msgShapeViewId);
        msgShapeView.setSupportPad(true);
        msgShapeView.setVisibility(GONE);
        int size = XesDensityUtils.dp2px(24);
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(size, size);
        // Tying all four edges to the icon centres this 24dp view on it.
        params.leftToLeft = iconId;
        params.topToTop = iconId;
        params.rightToRight = iconId;
        params.bottomToBottom = iconId;
        msgShapeView.setLayoutParams(params);
        this.addView(msgShapeView);
    }

    private void initNormalPointGroup() {
        normalRedPoint = new DigitPointGroup(getContext());
        normalRedPoint.setId(normalRedPointId);
        normalRedPoint.setVisibility(GONE);
        int size = XesDensityUtils.dp2px(10);
        normalRedPoint.setMinimumHeight(size);
        normalRedPoint.setMinimumWidth(size);
        normalRedPoint.setGravity(Gravity.CENTER);
        ConstraintLayout.LayoutParams params =
            new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topToTop = iconId;
        params.leftToLeft = iconId;
        // Puts the dot's left edge two thirds across the icon, with integer division: a 70 px icon
        // gives 46 px (140/3 truncated). The margin is computed once from the width set in
        // initIcon(), so later size changes in updateViews() do not move it.
        if (icon.getLayoutParams() != null && icon.getLayoutParams().width > 0) {
            params.leftMargin = icon.getLayoutParams().width * 2 / 3;
        }
        normalRedPoint.setLayoutParams(params);
        this.addView(normalRedPoint);
    }

    private void initNumberPointGroup() {
        numberRedPoint = new DigitPointGroup(getContext());
        numberRedPoint.setId(numberRedPointId);
        numberRedPoint.setVisibility(GONE);
        int size = XesDensityUtils.dp2px(10);
        numberRedPoint.setMinimumHeight(size);
        numberRedPoint.setMinimumWidth(size);
        numberRedPoint.setGravity(Gravity.CENTER);
        ConstraintLayout.LayoutParams params =
                new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topToTop = iconId;
        // Starts at the icon's right edge. The translation pulls it 8dp left and 4dp up to overlap
        // the corner without changing its layout bounds.
        params.leftToRight = iconId;
        numberRedPoint.setTranslationX(XesDensityUtils.dp2px(8) * -1f);
        numberRedPoint.setTranslationY(XesDensityUtils.dp2px(4) * -1f);
        numberRedPoint.setLayoutParams(params);
        this.addView(numberRedPoint);
    }

    /**
     * 显示小红点
     */
    public void showNormalPoint() {
        normalRedPoint.setData(true, 4, 0);
    }

    /**
     * 隐藏小红点
     */
    public void hideNormalPoint() {
        normalRedPoint.setData(false, 4, 0);
    }

    public MsgShapeView getMsgShapeView() {
        return msgShapeView;
    }

    public DigitPointGroup getNormalRedPoint() {
        return normalRedPoint;
    }

    public DigitPointGroup getNumberRedPoint() {
        return numberRedPoint;
    }

    public View getIcon() {
        return icon;
    }

    @Override
    public void updateViews() {
        // Only delegates, so the badges keep their state across re-renders.
        super.updateViews();
    }

}
