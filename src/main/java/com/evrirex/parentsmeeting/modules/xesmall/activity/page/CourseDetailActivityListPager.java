/*
 * Popup panel that lists a course's activities by name. The constructor stores the list and the
 * bury data and then calls initData, which needs lvActivity to exist already, so the view from
 * initView must be built by the base pager before that point. show wraps the inflated view in a
 * blurred popup anchored to a given view. The close button dismisses that popup and, when both a
 * bury id and parameters are present, sends a click bury event with the parameters as JSON.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.page;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.CourseActivityItemEntity;
import com.evrirex.parentsmeeting.widget.blurpopupwindow.BlurPopupWindow;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;

import java.util.List;
import java.util.Map;

/**
 * 课程详情的活动列表弹出界面
 */
public class CourseDetailActivityListPager extends BasePager {
    private final List<CourseActivityItemEntity> activityList;
    private final String clickBuryId;
    /**
     * Converted to JSON with GSON only when the close button reports its click.
     */
    private final Map<String, Object> buryParams;
    private ListView lvActivity;
    private TextView tvTitle;
    /**
     * Stays null until show is called, so the close button does nothing before the popup exists.
     */
    private BlurPopupWindow mPopup;

    public CourseDetailActivityListPager(Context context, List<CourseActivityItemEntity> activityList,
                                         String clickBuryId, Map<String, Object> buryParams) {
        super(context);
        this.activityList = activityList;
        this.clickBuryId = clickBuryId;
        this.buryParams = buryParams;
        initData();
    }

    /**
     * A null or empty title becomes an empty string, so the title view is always overwritten; the
     * view must already be built.
     */
    public void setCourseTitle(String title) {
        tvTitle.setText(TextUtils.isEmpty(title) ? "" : title);
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.pager_course_detail_service, null);
        lvActivity = view.findViewById(R.id.lv_coursedetail_service_description);
        tvTitle = view.findViewById(R.id.tv_course_service_title);
        view.findViewById(R.id.imgbtn_course_service_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bury event fires only after a real dismiss, and only when the id is
                // non-empty and the parameter map is non-empty.
                if (mPopup != null) {
                    mPopup.dismiss();
                    if (!TextUtils.isEmpty(clickBuryId) && !XesEmptyUtils.isEmpty(buryParams)) {
                        XrsBury.clickBury4id(clickBuryId, GSONUtil.GsonString(buryParams));
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void initData() {
        // getItemView ignores its type argument, so every activity row is built the same way, as a
        // single text row.
        lvActivity.setAdapter(new CommonAdapter<CourseActivityItemEntity>(activityList, 1) {
            @Override
            public AdapterItemInterface<CourseActivityItemEntity> getItemView(Object type) {
                return new AdapterItemInterface<CourseActivityItemEntity>() {
                    private TextView tvName;

                    @Override
                    public int getLayoutResId() {
                        return R.layout.item_xesmall_text_row;
                    }

                    @Override
                    public void initViews(View root) {
                        // The row layout's root is the TextView itself, so no child lookup is
                        // needed.
                        tvName = (TextView) root;
                    }

                    @Override
                    public void bindListener() {
                    }

                    @Override
                    public void updateViews(CourseActivityItemEntity entity, int position, Object objTag) {
                        tvName.setText(entity.getName());
                    }
                };
            }
        });
    }

    /**
     * mContext must be an Activity.
     */
    public void show(View anchor) {
        // Each call builds a new popup and replaces mPopup, so the close button dismisses only the
        // most recent one; mView is the view from initView.
        mPopup = new BlurPopupWindow.Builder((Activity) mContext)
                .setShowAtLocationType(1)
                .setContentView(mView)
                .show(anchor);
    }
}
