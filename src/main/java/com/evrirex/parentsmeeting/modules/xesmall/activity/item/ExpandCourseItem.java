/*
 * Renders one row of an expand-course list with an optional checkbox, a course name that can start
 * with a subject badge, and a price. convert fills the cached views and rebinds both click
 * listeners on every call. A tap on the checkbox or on the whole row forwards the position and the
 * check-all flag to the callback, which decides the new selection. The row keeps no checked state
 * of its own and redraws from the entity.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.entity.RecommendDiscountEntity;
import com.evrirex.parentsmeeting.modules.xesmall.utils.CenterAlignImageSpan;
import com.evrirex.lib.frameutils.image.XesDrawableUtils;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * 扩科课程 列表
 */
public class ExpandCourseItem implements RItemViewInterface<RecommendDiscountEntity.ExpandCourseItem> {

    private Context mContext;
    private CheckBox mCb;
    private TextView mTvCoursePrice;
    private TextView mTvCourseName;
    private View mRootView;
    /**
     * Supplied by the owner. Both listeners call it unguarded, so it must not be null.
     */
    private OnExpandCourseSelect mOnExpandCourseSelect;
    /**
     * Copied from the entity in convert and read by the click listeners when a tap happens.
     */
    private boolean isCheckAll;

    public ExpandCourseItem(Context context, OnExpandCourseSelect onExpandCourseSelect) {
        this.mContext = context;
        this.mOnExpandCourseSelect = onExpandCourseSelect;
    }

    @Override
    public void initView(ViewHolder holder, final int position) {
        mRootView = holder.getConvertView().findViewById(R.id.ll_root_expand_course);
        mCb = holder.getConvertView().findViewById(R.id.cb_expand_course);
        mTvCourseName = holder.getConvertView().findViewById(R.id.tv_expand_course_name);
        mTvCoursePrice = holder.getConvertView().findViewById(R.id.tv_expand_course_price);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_expand_course;
    }

    @Override
    public void convert(ViewHolder holder, RecommendDiscountEntity.ExpandCourseItem expandCourseItem, int position) {
        isCheckAll = expandCourseItem.isCheckAll();
        // A check-all row hides its checkbox and skips setChecked, so its checked value is never
        // shown.
        if (isCheckAll) {
            mCb.setVisibility(View.GONE);
        } else {
            mCb.setVisibility(View.VISIBLE);
            // Only a checked value of 1 ticks the box. Any other number leaves it unticked.
            mCb.setChecked(expandCourseItem.getChecked() == 1);
        }
        setCourseName(mTvCourseName, expandCourseItem.getSubject(), expandCourseItem.getTitle());
        // The price is appended after the currency sign without formatting, so 99 shows as ￥99 and
        // 99.5 as ￥99.5.
        mTvCoursePrice.setText("￥" + expandCourseItem.getPrice());
        // Listeners are rebound on each convert so the position they report matches the entity
        // just bound.
        bindListener(position);

    }

    private void bindListener(final int position) {
        mCb.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // The checkbox forwards the tap instead of toggling its own state. The owner is
                // expected to update the entity and rebind.
                mOnExpandCourseSelect.onSelect(position, isCheckAll);
            }
        });
        mRootView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                mOnExpandCourseSelect.onSelect(position, isCheckAll);
            }
        });
    }

    private void setCourseName(TextView tvCourseName, String subject, String courseName) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        //学科标签
        if (!TextUtils.isEmpty(subject)) {
            // The badge drawable is built from the subject text with the two color resources given
            // here.
            Drawable leftDrawable = XesDrawableUtils.create(subject, R.color.COLOR_5E617C, R.color.COLOR_FFFFFF);
            CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(leftDrawable);
            // The image span covers characters 0 and 1 of this placeholder, and the trailing space
            // stays visible as a gap before the course name.
            SpannableString spanLeft = new SpannableString("xk ");//最后一个字符添加占位符
            spanLeft.setSpan(imageSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append(spanLeft);
        }
        //课程名称
        sb.append(courseName);
        tvCourseName.setText(sb);
    }


    @Override
    public boolean isShowView(RecommendDiscountEntity.ExpandCourseItem expandCourseItem, int position) {
        return true;
    }

    /**
     * Receives the adapter position and whether the tapped row is the check-all row.
     */
    public interface OnExpandCourseSelect {
        void onSelect(int pos, boolean isCheckAll);
    }
}
