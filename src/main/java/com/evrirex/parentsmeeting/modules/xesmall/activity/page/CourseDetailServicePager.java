/*
 * Shows a course's service items in a ListView inside a blur popup, with a title and a close
 * button, and sends analytics events. The constructor stores the list and calls initData, which
 * needs lvService, and only initView assigns it. setBuryParams stores the event ids and parameters
 * and sends the show event right away. show opens the popup around mView. The close button
 * dismisses that popup and then sends the click event.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.page;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.item.CourseDetailServiceListItem;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.CourseServiceItemEntity;
import com.evrirex.parentsmeeting.widget.blurpopupwindow.BlurPopupWindow;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程详情服务弹出界面
 */
public class CourseDetailServicePager extends BasePager {
    ListView lvService;
    View rlClose;
    CommonAdapter mServiceAdapter;
    /**
     * The caller's list is passed to the adapter when initData first runs.
     */
    List<CourseServiceItemEntity> courseServiceEntityList;
    BlurPopupWindow mPopup;
    private TextView tvServiceTitle;
    //点击埋点id
    private String clickBuryId;
    //展示埋点id
    private String showBuryId;
    private Map<String, Object> buryParams;

    /**
     * 初始化
     */
    public CourseDetailServicePager(Context context, List<CourseServiceItemEntity> courseServiceEntityList) {
        super(context);
        this.courseServiceEntityList = courseServiceEntityList;
        initData();
    }

    public void setCourseTitle(String title) {
        // Null or empty becomes an empty string, so an earlier title is cleared. This needs
        // initView to have run already.
        title = TextUtils.isEmpty(title) ? "" : title;
        tvServiceTitle.setText(title);
    }

    public void setBuryParams(String clickBuryId, String showBuryId, Map<String, Object> buryParams) {
        this.clickBuryId = clickBuryId;
        this.showBuryId = showBuryId;
        this.buryParams = buryParams;
        // The show event is sent on every call, so calling this twice reports two shows.
        buryShow();
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.pager_course_detail_service, null);
        View rl_course_details_service = view.findViewById(R.id.rl_course_details_service);
        int screenHeight = XesScreenUtils.getScreenHeight();
        // The minimum height is two fifths of the screen: for a screen 2000 px high, 2000 * 2 / 5
        // = 800 px.
        int minimumHeight = screenHeight * 2 / 5;
        rl_course_details_service.setMinimumHeight(minimumHeight);
        lvService = (ListView) view.findViewById(R.id.lv_coursedetail_service_description);
        tvServiceTitle = (TextView) view.findViewById(R.id.tv_course_service_title);
        rlClose = view.findViewById(R.id.imgbtn_course_service_close);
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Before show has been called, mPopup is null, so the button does nothing and no
                // click event is sent.
                if (mPopup != null) {
                    mPopup.dismiss();
                    buryClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return view;
    }

    @Override
    public void initData() {
        // The first call builds the adapter and attaches it; later calls only refresh the list.
        if (mServiceAdapter == null) {
            // getItemView ignores the type and returns a new CourseDetailServiceListItem for every
            // row.
            mServiceAdapter = new CommonAdapter<CourseServiceItemEntity>(courseServiceEntityList, 1) {
                @Override
                public AdapterItemInterface<CourseServiceItemEntity> getItemView(Object type) {
                    return new CourseDetailServiceListItem(CourseDetailServicePager.this.mContext);
                }
            };
            lvService.setAdapter(mServiceAdapter);
        } else {
            mServiceAdapter.notifyDataSetChanged();
        }
    }

    private void buryShow() {
        // An event is sent only when both the id and the parameter map are non-empty; otherwise
        // nothing is sent.
        if (!TextUtils.isEmpty(showBuryId)) {
            if (!XesEmptyUtils.isEmpty(buryParams)) {
                // The parameters are copied into a new map before they are serialized to JSON.
                Map<String, Object> showBuryPamas = new HashMap<>();
                showBuryPamas.putAll(buryParams);
                XrsBury.showBury4id(showBuryId, GSONUtil.GsonString(showBuryPamas));
            }
        }
    }

    private void buryClick() {
        if (!TextUtils.isEmpty(clickBuryId)) {
            if (!XesEmptyUtils.isEmpty(buryParams)) {
                Map<String, Object> clickBuryPamas = new HashMap<>();
                clickBuryPamas.putAll(buryParams);
                XrsBury.clickBury4id(clickBuryId, GSONUtil.GsonString(clickBuryPamas));
            }
        }
    }

    public void show(View anchor) {
        // Each call builds a new popup and replaces mPopup. mContext must be an Activity for this
        // cast to succeed.
        mPopup = new BlurPopupWindow.Builder((Activity) mContext)
                .setShowAtLocationType(1)
                .setContentView(mView)
                .show(anchor);
    }
}
