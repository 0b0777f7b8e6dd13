/*
 * Binds one course-card row for an EnglishCourseEntity and reports taps on cards that can still be
 * chosen to the OnItemClickListener given at construction. The adapter calls initViews to look up
 * the child views and then updateViews for each bind, which depends on those views being set.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.entity.EnglishCourseEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;
import com.evrirex.ui.adapter.AdapterItemInterface;

public class CourseActivateCardItem implements AdapterItemInterface<EnglishCourseEntity> {
    Logger logger = LoggerFactory.getLogger("CourseActivateCardItem");
    /**
     * The entity from the previous bind, kept only to compare with the next one for the log line.
     */
    EnglishCourseEntity entity;
    View root;

    TextView tvCardName;
    TextView tvCardDes;
    ImageView ivCardSelect;
    Context context;
    /**
     * Stores the latest bind position; the click handler uses the position parameter instead of
     * this field.
     */
    int position;
    OnItemClickListener onItemClickListener;

    public CourseActivateCardItem(Context context, OnItemClickListener itemClickListener) {
        this.context = context;
        this.onItemClickListener = itemClickListener;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_course_activate_card;
    }

    @Override
    public void initViews(View root) {
        this.root = root;
        tvCardName = root.findViewById(R.id.tv_study_center_course_card_name);
        tvCardDes = root.findViewById(R.id.tv_study_center_course_card_des);
        ivCardSelect = root.findViewById(R.id.iv_study_center_course_card_select);
    }

    @Override
    public void updateViews(EnglishCourseEntity entity, int position, Object any) {
        // This is an identity check, true when the same object is bound again; it is only logged.
        boolean isOld = this.entity == entity;
        this.position = position;
        logger.d("updateViews:position=" + position + ",isOld=" + isOld);
        this.entity = entity;
        tvCardName.setText(entity.getCourseName());
        tvCardDes.setText(entity.getDescribe());
        // status 2: card already selected
        ivCardSelect.setVisibility(entity.getCourseCardStatus()== 2?View.VISIBLE:View.GONE);
        // A status 2 card gets a null click listener, so a recycled row that was clickable before
        // stops reporting taps, and its name turns grey. Any other status gets a new listener and
        // dark text on every bind.
        if(entity.getCourseCardStatus()==2){
            root.setOnClickListener(null);
            tvCardName.setTextColor(UIUtil.getColor(R.color.COLOR_999999));
        }else {
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // Reports the position passed to this bind, captured by the anonymous class,
                    // so a row bound at position 3 reports 3.
                    onItemClickListener.onItemClickListener(position);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            tvCardName.setTextColor(UIUtil.getColor(R.color.COLOR_333333));
        }
    }

    /**
     * Left empty because the click listener is set or cleared in updateViews on every bind.
     */
    @Override
    public void bindListener() {

    }

    /**
     * Receives the position of a tapped card whose status is not 2.
     */
    public interface OnItemClickListener {
        void onItemClickListener(int position);
    }
}
