/*
 * Binds a bundled-course row with a checkbox, a subject badge with the title, and a price.
 * initView stores the row's views in fields that convert and bindListener use, so the calls must
 * come in that order on the same holder. Taps on the checkbox or the whole row report the position
 * to OnUnionCourseSelect. The checked state always comes from the entity, so a change lasts past
 * the next bind only if the handler updates the data.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.entity.RecommendDiscountEntity;
import com.evrirex.parentsmeeting.modules.xesmall.utils.CenterAlignImageSpan;
import com.evrirex.lib.frameutils.image.XesDrawableUtils;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

public class UnionCourseItem implements RItemViewInterface<RecommendDiscountEntity.UnionCourseItem> {

    private Context mContext;
    private OnUnionCourseSelect mOnUnionCourseSelect;

    private View mRootView;
    private CheckBox mCb;
    private TextView mTvCourseName;
    private TextView mTvCoursePrice;

    public UnionCourseItem(Context context, OnUnionCourseSelect onUnionCourseSelect) {
        mContext = context;
        mOnUnionCourseSelect = onUnionCourseSelect;
    }


    @Override
    public void initView(ViewHolder holder, int position) {
        mRootView = holder.getConvertView().findViewById(R.id.ll_root_union_course);
        mCb = holder.getConvertView().findViewById(R.id.cb_expand_course);
        mTvCourseName = holder.getConvertView().findViewById(R.id.tv_expand_course_name);
        mTvCoursePrice = holder.getConvertView().findViewById(R.id.tv_expand_course_price);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_union_course;
    }

    @Override
    public void convert(ViewHolder holder, RecommendDiscountEntity.UnionCourseItem t, int position) {
        // Disabled rows are dimmed to 40% opacity and both views are disabled, so touches no
        // longer trigger their click listeners.
        if (t.isEnable()) {
            mRootView.setAlpha(1.0f);
            mRootView.setEnabled(true);
            mCb.setEnabled(true);
        } else {
            mRootView.setAlpha(0.4f);
            mRootView.setEnabled(false);
            mCb.setEnabled(false);
        }
        // Only a value of 1 counts as checked; any other value unchecks the box.
        mCb.setChecked(t.getChecked() == 1);

        setCourseName(mTvCourseName, t.getSubject(), t.getTitle());
        mTvCoursePrice.setText("￥" + t.getPrice());

        bindListener(position);
    }

    private void bindListener(int position) {
        // A CheckBox flips its own state on a tap before onSelect runs. The next convert replaces
        // that with the entity's value.
        mCb.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                mOnUnionCourseSelect.onSelect(position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The row reports the same position as the checkbox, so both paths reach one handler.
        mRootView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                mOnUnionCourseSelect.onSelect(position);
            }
        });
    }

    private void setCourseName(TextView tvView, String subject, String title) {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        // 科目
        if (!TextUtils.isEmpty(subject)) {
            Drawable drawable = XesDrawableUtils.create(subject, R.color.COLOR_5E617C, R.color.COLOR_FFFFFF);
            CenterAlignImageSpan imgSpan = new CenterAlignImageSpan(drawable);

            // Three characters: the image span drawn from the subject covers the first two. The
            // space stays as text and separates the badge from the title.
            String studentTag = "xk ";
            SpannableString spanString = new SpannableString(studentTag);
            spanString.setSpan(imgSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(spanString);
        }

        // 课程名称
        builder.append(title);
        tvView.setText(builder);
    }

    @Override
    public boolean isShowView(RecommendDiscountEntity.UnionCourseItem t, int position) {
        // Every entry in the list uses this item.
        return true;
    }

    public interface OnUnionCourseSelect {
        void onSelect(int position);
    }

}
