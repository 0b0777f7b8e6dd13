/*
 * Shows an introduction entry whose construct type is 8 as a text line of rounded label images,
 * one per activity, under a title, and opens an activity-list pager when the row is tapped.
 * initView stores the row's two text views in fields, and convert then writes into those fields,
 * so it depends on initView having run for the same holder. For each activity, convert appends a
 * drawable label span, with a blank spacer span before every label after the first. The click
 * handler builds and shows CourseDetailActivityListPager and then reports click and pager-show
 * events. An item-show event is reported on every bind.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.item;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.image.configfile.VericalImageSpan;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.page.CourseDetailActivityListPager;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.ActivityEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.CourseActivityItemEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.IntroductionItemBaseEntity;
import com.evrirex.lib.frameutils.image.XesDrawableUtils;
import com.evrirex.ui.adapter.ViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityItem extends CourseInstructBaseItem {
    private TextView tvActivityName;
    private TextView tvActivityInfo;

    /**
     * Kept for the click handler, which needs it to build the pager and to read the event id
     * strings.
     */
    private Context mContext;

    public ActivityItem(Context context) {
        mContext = context;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_course_detail_instruction_activity;
    }

    @Override
    public boolean isShowView(IntroductionItemBaseEntity item, int position) {
        // Only entries whose construct type equals 8 are bound by this item.
        return item.getConstructType() == 8;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
        tvActivityName = holder.getConvertView().findViewById(R.id.tv_xesmall_detail_courseinfo_activity_tip);
        tvActivityInfo = holder.getConvertView().findViewById(R.id.tv_xesmall_detail_courseinfo_activity_info);
    }

    @Override
    public void convert(ViewHolder holder, final IntroductionItemBaseEntity introductionItemBaseEntity, int
            position) {
        if (introductionItemBaseEntity instanceof ActivityEntity) {
            ActivityEntity activityEntity = (ActivityEntity) introductionItemBaseEntity;
            final List<CourseActivityItemEntity> activityItemList = activityEntity.getList();
            if (XesEmptyUtils.isNotEmpty(activityItemList)) {
                // The loop below only appends, so the old text must be cleared first; otherwise a
                // reused row would keep the labels from its earlier bind.
                tvActivityInfo.setText("");
                int colorFE9B43 = BaseApplication.getContext().getResources().getColor(R.color.COLOR_FE9B43);
                int colorRGBa1_5_5bt_1F5CC2 = BaseApplication.getContext().getResources().getColor(R.color.COLOR_1AFE9B43);

                XesDrawableUtils.DrawProperty drawProperty = XesDrawableUtils.createDrawProperty();
                for (CourseActivityItemEntity courseActivityItemEntity : activityItemList) {
                    // Right after the clear the length is 0, so no spacer goes before the first
                    // label; three activities give label, spacer, label, spacer, label.
                    if (tvActivityInfo.length() > 0) {
                        ColorDrawable blankDrawable = new ColorDrawable();
                        // The bounds are 10dp wide and 0 high, so the single space this drawable
                        // replaces takes up a fixed gap without drawing anything.
                        blankDrawable.setBounds(0, 0, XesDensityUtils.dp2px(10), 0);
                        SpannableString tvInfoNick = new SpannableString(" ");
                        ImageSpan styleSpan = new ImageSpan(blankDrawable);
                        tvInfoNick.setSpan(styleSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvActivityInfo.append(tvInfoNick);
                    }

                    String nickName = courseActivityItemEntity.getName();

                    // One DrawProperty is reused for every activity; every setter runs again on
                    // each pass, so only the label text differs between labels.
                    drawProperty.setLabelText(nickName);
                    drawProperty.setLabelBackgroundColor(colorRGBa1_5_5bt_1F5CC2);
                    drawProperty.setLabelTextColor(colorFE9B43);
                    drawProperty.setLabelStrokeColor(colorFE9B43);
                    drawProperty.setLabelAutoMeasureWidth(true);
                    drawProperty.setLabelMeasureExtraWidth(9);
                    drawProperty.setLabelTextSize(10);
                    drawProperty.setLabelStrokeWidth(XesDensityUtils.dp2px(0.4f));
                    drawProperty.setLabelCornerRadius(XesDensityUtils.dp2px(8));

                    Drawable drawableRed = XesDrawableUtils.createDrawable(drawProperty);
                    // The span covers only indices 0 to nickName.length(), so the trailing space
                    // stays plain text; for the name "AB", the string "AB " gets the span over
                    // indices 0 to 2.
                    SpannableString spannableString = new SpannableString(nickName + " ");
                    VericalImageSpan span = new VericalImageSpan(drawableRed);
                    spannableString.setSpan(span, 0, nickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvActivityInfo.append(spannableString);
                }
                String activityName = activityEntity.getName();

                // An empty or null name falls back to a fixed label.
                if (TextUtils.isEmpty(activityName)) {
                    tvActivityName.setText("活动");
                } else {
                    tvActivityName.setText(activityName);
                }
            } else {
                tvActivityInfo.setText("");
                tvActivityName.setText("");
            }

            // The listener captures the list and the entity of this bind, so a tap always opens
            // the pager with the data that was bound last.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CourseDetailActivityListPager introducePager = new CourseDetailActivityListPager
                            (mContext, activityItemList, mContext.getResources().getString(R.string
                                    .click_08_56_039), introductionItemBaseEntity.getOutPublicBuryParams());
                    introducePager.setCourseTitle("课程活动");
                    introducePager.show(v);
                    buryInstructItemClick(introductionItemBaseEntity);
                    buryPagerShow(mContext.getResources().getString(R.string
                            .show_08_56_038), introductionItemBaseEntity);
                }
            });
            buryInstructItemShow(introductionItemBaseEntity);
        }
    }

    /**
     * Sends nothing when the entity has no public bury params; otherwise copies them into a new
     * map, serialises it to JSON with GSONUtil and reports it under showId.
     */
    private void buryPagerShow(String showId, IntroductionItemBaseEntity entity) {
        if (!XesEmptyUtils.isEmpty(entity.getOutPublicBuryParams())) {
            Map<String, Object> map = new HashMap<>();
            map.putAll(entity.getOutPublicBuryParams());
            XrsBury.showBury4id(showId, GSONUtil.GsonString(map));
        }
    }

}
