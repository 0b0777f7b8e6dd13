/*
 * Binds one recommended-course entity into a RecyclerView row: a title with an optional label
 * badge, the teacher, a struck-through original price, the sold price and a buy button. Clicking
 * buy builds a callback that parses the course href, routes it through JumpBll and records a click
 * event. When the row sits inside either live video activity, the callback is handed to that
 * activity's showVideoFloatLayout. Otherwise the same steps run at once. getCourseName is static
 * and needs only the entity, so bindView calls it only after its null check.
 */
package com.evrirex.parentsmeeting.modules.livepublic.business.lightlive.viewholder;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.JumpBll;
import com.evrirex.lib.frameutils.image.configfile.VericalImageSpan;
import com.evrirex.lib.frameutils.os.floatpermission.FloatPermissionManager;
import com.evrirex.parentsmeeting.modules.livepublic.R;
import com.evrirex.parentsmeeting.modules.livepublic.business.lightlive.bll.LightLiveBury;
import com.evrirex.parentsmeeting.modules.livepublic.business.lightlive.entity.RecommendCourse;
import com.evrirex.parentsmeeting.modules.livepublic.fragment.LightLiveVideoActivity;
import com.evrirex.parentsmeeting.modules.livepublic.fragment.LightlivePlaybackVideoActivity;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.parentsmeeting.modules.livepublic.utils.DrawUtil;
import com.evrirex.parentsmeeting.modules.livepublic.utils.JsonFormatUtil;

/**
 * The five views are looked up once in the constructor, so each bindView call on a recycled holder
 * only sets text and listeners.
 */
public class RecommendCourseViewHolder extends RecyclerView.ViewHolder {
    private TextView mCourseName;
    private TextView mCourseTeacher;
    private TextView mCourseSoldPrice;
    private TextView mCourseOriginalPrice;
    private TextView mBuyBtn;

    /**
     * isTow sets how many lines the course name may take: true allows two, false allows one.
     */
    public RecommendCourseViewHolder(View itemView, boolean isTow) {
        super(itemView);
        mCourseName = itemView.findViewById(R.id.livepublic_lightlive_recommend_course_name);
        mCourseTeacher = itemView.findViewById(R.id.livepublic_lightlive_recommend_course_teacher_name);
        mCourseSoldPrice = itemView.findViewById(R.id.livepublic_lightlive_recommend_course_sold_price);
        mCourseOriginalPrice = itemView.findViewById(R.id.livepublic_lightlive_recommend_course_original_price);
        mBuyBtn = itemView.findViewById(R.id.livepublic_lightlive_recommend_course_buy);
        mCourseName.setMaxLines(isTow ? 2 : 1);
    }

    public void bindView(final RecommendCourse data, int position) {
        // With null data the views keep whatever an earlier bind set on this recycled holder.
        if (data == null) {
            return;
        }
        mCourseName.setText(getCourseName(data));
        mCourseTeacher.setText(itemView.getContext().getResources().getString(R.string.teacher_name_ext,data.teacherName));
        mCourseOriginalPrice.setText(itemView.getContext().getResources().getString(R.string.price_ext,String.valueOf(data.oldPrice)));
        // The strike-through marks the original price, which sits beside the sold price set next.
        mCourseOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mCourseSoldPrice.setText(itemView.getContext().getResources().getString(R.string.price_ext,String.valueOf(data.newPrice)));
        // A new listener is set on every bind so that the click captures this bind's data and not
        // a previous row's.
        mBuyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The activity may call this later, after its own confirmation step. Parse,
                // routing and tracking failures are caught and printed, so a bad href does not
                // throw out of the callback.
                FloatPermissionManager.OnBusinessConfirmResult tipInterface = new FloatPermissionManager.OnBusinessConfirmResult() {
                    @Override
                    public void confirmResult() {
                        try {
                            Uri uri = Uri.parse(data.href);
                            JumpBll.getInstance(BaseApplication.getContext()).startMoudle(uri);
                            BuryUtil.click(R.string.click_08_10_010, data.id, JsonFormatUtil.formatJson(data.href),LightLiveBury.liveId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                Context context = itemView.getContext();
                // Only the two live video activities expose showVideoFloatLayout. Any other host
                // context falls through to direct navigation.
                if (context instanceof LightLiveVideoActivity) {
                    ((LightLiveVideoActivity) context).showVideoFloatLayout(tipInterface);
                }else if(context instanceof LightlivePlaybackVideoActivity){
                    ((LightlivePlaybackVideoActivity) context).showVideoFloatLayout(tipInterface);
                } else {
                    // This repeats confirmResult's steps inline because no activity is there to
                    // invoke the callback.
                    try {
                        Uri uri = Uri.parse(data.href);
                        JumpBll.getInstance(BaseApplication.getContext()).startMoudle(uri);
                        BuryUtil.click(R.string.click_08_10_010, data.id, JsonFormatUtil.formatJson(data.href),LightLiveBury.liveId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // This runs after every branch, even when navigation is deferred to the activity,
                // so the tracked click does not wait for confirmation.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    /**
     * data must be non-null. For example, an empty publishLabel, a label of "New" and a title of
     * "Math" yield a badge drawn over the first three characters, one plain space, then "Math". If
     * both labels and the title are empty, the builder is returned empty.
     */
    public static Spannable getCourseName(RecommendCourse data) {
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        String publishLabel = data.publishLabel;
        // publishLabel wins, and label is used only when publishLabel is null or empty.
        if (TextUtils.isEmpty(publishLabel)) {
            publishLabel = data.label;
        }
        if (!TextUtils.isEmpty(publishLabel)) {
            Drawable drawable = DrawUtil.create(publishLabel, R.color.COLOR_33EB002A, R.color.COLOR_EB002A);
            VericalImageSpan span = new VericalImageSpan(drawable);
            SpannableString spannableString = new SpannableString("sl  ");
            // The span covers indexes 0 to 2, so the fourth character stays a real space between
            // badge and title. EXCLUSIVE_EXCLUSIVE stops text added at either edge from joining
            // the span.
            spannableString.setSpan(span, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.append(spannableString);
        }
        if (!TextUtils.isEmpty(data.title)) {
            spannable.append(data.title);
        }
        return spannable;
    }
}
