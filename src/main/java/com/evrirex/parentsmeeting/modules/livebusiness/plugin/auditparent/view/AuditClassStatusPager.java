/*
 * Shows a live-class status bar with a mode label, a study-time label and a button that opens an
 * H5 detail page inside an embedded container. The hosting code feeds it through
 * onGetStudyInfoUrl, onModeChange, onTimeChange and onOffsetChange. Opening the detail page
 * creates a fresh NewCommonH5Pager, adds it to the container after a post, and then recomputes its
 * bottom margin. Closing it destroys the page, hides the container and logs how long it stayed
 * open.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.AuditClassLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.bll.TextLiveMsgDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.NewCommonH5Pager;

import org.json.JSONObject;

public class AuditClassStatusPager extends BasePager {
    private final BaseLivePluginDriver pluginDriver;
    private TextView tvTime;
    private TextView tvMode;
    private View btnDetail;
    private FrameLayout flDetailContainer;
    private ImageView ivMode;
    private View vDetailClose;
    private String studyInfoUrl;
    private long h5StartTime;
    private NewCommonH5Pager mH5Pager;


    public AuditClassStatusPager(BaseLivePluginDriver pluginDriver) {
        super(pluginDriver.getLiveRoomProvider().getWeakRefContext().get());
        this.pluginDriver = pluginDriver;
    }

    /**
     * Deferring the listener call with post lets the container's on-screen position settle after
     * the app bar has moved. The call is skipped until initView has created the container.
     */
    public void onOffsetChange(final AppBarLayout appBarLayout, final int verticalOffset) {
        if (mOnGlobalLayoutListener != null && flDetailContainer != null) {
            flDetailContainer.post(new Runnable() {
                @Override
                public void run() {
                    mOnGlobalLayoutListener.onOffsetChanged(appBarLayout, verticalOffset);
                }
            });
        }
    }

    /**
     * Keeps the bottom of the H5 page aligned with the visible content area while the container moves.
     */
    private AppBarLayout.OnOffsetChangedListener mOnGlobalLayoutListener = new AppBarLayout.OnOffsetChangedListener() {
        // Last measured screen top of the container and the H5 page its margin was set on; margins
        // are recomputed only when the container moves or a new page is shown.
        int y = 0;
        // Last on-screen top of the container, and the H5 page whose margin was last set.
        View pager;

        // The listener ignores both arguments and reads the positions of the views directly.
        // Callers such as the detail button can therefore pass null and 0.
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            if (mH5Pager != null && flDetailContainer != null && flDetailContainer.getVisibility() == View.VISIBLE) {
                final int[] location = new int[2];
                flDetailContainer.getLocationOnScreen(location);
                if (location[1] != y || pager != mH5Pager) {
                    y = location[1];
                    pager = mH5Pager;
                    final View content = ((Activity) mContext).findViewById(android.R.id.content);
                    final int[] contentLocation = new int[2];
                    content.getLocationOnScreen(contentLocation);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mH5Pager.getLayoutParams();
                    if (layoutParams != null) {
                        // The margin is the container's screen bottom minus the content view's
                        // screen bottom. For example, a container at y=300 with height 1500 ends
                        // at 1800, and content at 0 with height 1600 ends at 1600. The margin is
                        // then 200, which pulls the page's bottom edge up to the visible content's
                        // bottom.
                        layoutParams.bottomMargin = y + flDetailContainer.getHeight() - (contentLocation[1] + content.getHeight());
                    }
                    mH5Pager.setLayoutParams(layoutParams);
                }
            }
        }
    };

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.pager_livebusiness_audit_class_status, null);
        ivMode = view.findViewById(R.id.iv_audit_class_status_mode);
        tvMode = view.findViewById(R.id.tv_audit_class_status_mode);
        // In debug builds only, a long press on the mode label toggles the static
        // simulated-message flag in TextLiveMsgDriver. It returns false, so the long click is not
        // consumed.
        if (AppConfig.DEBUG) {
            tvMode.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    TextLiveMsgDriver.addTestData = !TextLiveMsgDriver.addTestData;
                    XesToastUtils.showToast("开关模拟消息：" + TextLiveMsgDriver.addTestData);
                    return false;
                }
            });
        }
        tvTime = view.findViewById(R.id.tv_audit_class_status_time);
        btnDetail = view.findViewById(R.id.tv_audit_class_status_detail);
        vDetailClose = view.findViewById(R.id.iv_audit_class_status_close);
        flDetailContainer = view.findViewById(R.id.fl_audit_class_status_detail_container);
        vDetailClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The page created by the last detail click is destroyed and removed. The time
                // from opening to closing, measured from h5StartTime, is then logged.
                mH5Pager.onDestroy();
                flDetailContainer.setVisibility(View.GONE);
                flDetailContainer.removeView(mH5Pager);
                StableLogHashMap hashMap = new StableLogHashMap("outRanking");
                hashMap.put("time", System.currentTimeMillis() - h5StartTime + "");
                AuditClassLog.getInstance().snoInter(AuditClassLog.EVENT_TYPE_VERTICAL, "1.2", "2", hashMap);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The start time is kept so the close handler can log how long the page stayed
                // open.
                h5StartTime = System.currentTimeMillis();
                StableLogHashMap hashMap = new StableLogHashMap("inRanking");
                AuditClassLog.getInstance().snoInter(AuditClassLog.EVENT_TYPE_VERTICAL, "1.1", "2", hashMap);
                flDetailContainer.setVisibility(View.VISIBLE);
                // Each click builds a new page instance, and the margin listener notices the
                // change by comparing it with its stored page.
                mH5Pager = new NewCommonH5Pager(mContext, pluginDriver.getLiveRoomProvider(), pluginDriver, false);
                JSONObject jsonObject = new JSONObject();
                // Page settings include the URL, a hidden back button, a hidden refresh control
                // and an isApp=1 URL parameter. A JSON failure is only printed, and the page is
                // still given whatever was put before the failure.
                try {
                    jsonObject.put("h5Url", studyInfoUrl);
                    jsonObject.put("showBack", false);
                    jsonObject.put("hideRefresh", true);
                    JSONObject properties = new JSONObject();
                    properties.put("isApp", 1);
                    jsonObject.put("urlparmas", properties);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mH5Pager.setData(jsonObject);
                if (AppConfig.DEBUG) {
                    studyInfoUrl += "?debug=true";
                }
                mH5Pager.loadUrl(studyInfoUrl);
                mH5Pager.setHasLoadComplete(false);
                // The page is added in a post, after the container has become visible. Index 0
                // places it beneath any other children of the container. The offset call then sets
                // its bottom margin right away.
                flDetailContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        flDetailContainer.addView(mH5Pager, 0, layoutParams);
                        onOffsetChange(null, 0);
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return view;

    }

    @Override
    public void initData() {

    }

    /**
     * The detail button stays hidden until a URL arrives, because its click handler loads
     * studyInfoUrl.
     */
    public void onGetStudyInfoUrl(String studyInfoUrl) {
        this.studyInfoUrl = studyInfoUrl;
        btnDetail.setVisibility(View.VISIBLE);
    }

    public void onModeChange(String mode) {
        // Only the four known mode strings change the label. Any other value leaves the previous
        // text in place.
        switch (mode) {
            case "in-class": {
                tvMode.setText("主讲授课");
                break;
            }
            case "in-training": {
                tvMode.setText("班主任授课");
                break;
            }
            case "notBegin": {
                tvMode.setText("课程暂未开始");
                break;
            }
            case "finish": {
                tvMode.setText("课程已结束");
                break;
            }
        }
    }


    /**
     * A null or empty time is ignored, so the last shown study time stays on screen.
     */
    public void onTimeChange(String time) {
        if (!TextUtils.isEmpty(time)) {
            tvTime.setText("(已学习" + time + "分钟)");
        }
    }


}
