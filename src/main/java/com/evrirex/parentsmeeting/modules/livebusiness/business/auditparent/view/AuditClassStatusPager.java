/*
 * Renders a status strip for an audit class with a mode label, a study-time label and a detail
 * button that opens an H5 page in an overlay container. onGetStudyInfoUrl stores the page URL and
 * reveals the button, so it must run after initView and before the button can be tapped. Tapping
 * detail builds a NewCommonH5Pager, feeds it a JSON config and the URL, then attaches the shared
 * LayoutListener to the host's app bar. Closing reverses those steps and logs how long the page
 * was open. As the app bar scrolls, LayoutListener keeps the page's bottom level with the bottom
 * of the activity content.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.auditparent.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.auditparent.bll.TextLiveMsgDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5.NewCommonH5Pager;
import com.evrirex.parentsmeeting.modules.livevideo.business.AuditClassLiveBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.AuditClassLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

import org.json.JSONObject;

public class AuditClassStatusPager extends BasePager {

    private ImageView ivMode;
    private TextView tvMode;
    private TextView tvTime;
    private View btnDetail;
    private View vDetailClose;
    private FrameLayout flDetailContainer;
    private LiveGetInfo mLiveGetInfo;
    private String studyInfoUrl;
    private AuditClassLiveBll mAuditClassLiveBll;
    /**
     * The host's view action, used only to look up the app bar; the H5 pager gets its own action
     * instead.
     */
    private final LiveViewAction liveViewAction;
    private NewCommonH5Pager mH5Pager;
    /**
     * One instance is shared between open and close, so the same listener object that was added
     * can be removed; its y caches the container's last screen position.
     */
    private LayoutListener mOnGlobalLayoutListener = new LayoutListener();
    /**
     * Set on open and read on close to report how long the page stayed open, in milliseconds.
     */
    private long h5StartTime;

    public AuditClassStatusPager(Context context, LiveGetInfo liveGetInfo, AuditClassLiveBll auditClassLiveBll, LiveViewAction liveViewAction) {
        super(context);
        this.mLiveGetInfo = liveGetInfo;
        this.mAuditClassLiveBll = auditClassLiveBll;
        this.liveViewAction = liveViewAction;
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.pager_livebusiness_audit_class_status, null);
        ivMode = (ImageView) view.findViewById(R.id.iv_audit_class_status_mode);
        tvMode = (TextView) view.findViewById(R.id.tv_audit_class_status_mode);
        // Debug builds only: a long press flips a static flag in TextLiveMsgDriver and returns
        // false, so the press is not consumed.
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
        tvTime = (TextView) view.findViewById(R.id.tv_audit_class_status_time);
        btnDetail = view.findViewById(R.id.tv_audit_class_status_detail);
        vDetailClose = view.findViewById(R.id.iv_audit_class_status_close);
        flDetailContainer = (FrameLayout) view.findViewById(R.id.fl_audit_class_status_detail_container);
        vDetailClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Teardown mirrors the opening steps: destroy the pager, hide and empty the
                // container, then detach the offset listener from the same app bar.
                mH5Pager.onDestroy();
                flDetailContainer.setVisibility(View.GONE);
                flDetailContainer.removeView(mH5Pager.getRootView());
                AppBarLayout viewById = liveViewAction.findViewById(R.id.appbar_vertical_audit_ppt);
                viewById.removeOnOffsetChangedListener(mOnGlobalLayoutListener);
                StableLogHashMap map = new StableLogHashMap("outRanking");
                map.put("time", System.currentTimeMillis() - h5StartTime + "");
                AuditClassLog.getInstance().snoInter(AuditClassLog.EVENT_TYPE_VERTICAL, "1.2", "2", map);
                // Resetting y matters: without it, reopening at the same screen position would hit
                // the early return in onOffsetChanged and skip the first margin setup.
                mOnGlobalLayoutListener.y = 0;
            }
        });
        btnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                h5StartTime = System.currentTimeMillis();
                StableLogHashMap map = new StableLogHashMap("inRanking");
                AuditClassLog.getInstance().snoInter(AuditClassLog.EVENT_TYPE_VERTICAL, "1.1", "2", map);
                flDetailContainer.setVisibility(View.VISIBLE);
                // This action forwards only the two plain addView overloads into the container;
                // every other call is a no-op, and the lookups return null, so the pager can place
                // views only inside flDetailContainer.
                mH5Pager = new NewCommonH5Pager(mContext, new LiveViewAction() {
                    @Override
                    public void addView(View view) {
                        flDetailContainer.addView(view);
                    }

                    @Override
                    public void addView(View view, int index, int position) {

                    }

                    @Override
                    public void addView(LiveVideoLevel level, View view) {

                    }

                    @Override
                    public void addView(View view, ViewGroup.LayoutParams params) {
                        flDetailContainer.addView(view, params);
                    }

                    @Override
                    public void addView(LiveVideoLevel level, View view, ViewGroup.LayoutParams params) {

                    }

                    @Override
                    public void removeView(View view) {

                    }

                    @Override
                    public <T extends View> T findViewById(int id) {
                        return null;
                    }


                    @Override
                    public View inflateView(int layoutId) {
                        return null;
                    }
                }, mLiveGetInfo, false);
                // A failure while building the JSON is only printed, so setData still receives
                // whatever keys were added before it.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("h5Url", studyInfoUrl);
                    jsonObject.put("showBack", false);
                    jsonObject.put("hideRefresh", true);
                    JSONObject urlparmas = new JSONObject();
                    urlparmas.put("isApp", 1);
                    jsonObject.put("urlparmas", urlparmas);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mH5Pager.setData(jsonObject);
                String url = studyInfoUrl;
                // In debug builds the flag is joined to the stored URL by plain string
                // concatenation.
                if (AppConfig.DEBUG) {
                    url = url + "?debug=true";
                }
                mH5Pager.loadUrl(url);
                mH5Pager.setHasLoadComplete(false);
                // Posting defers the insertion until after this click handler returns. Index 0
                // puts the page's root view beneath any views the pager has already added to the
                // container.
                flDetailContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        flDetailContainer.addView(mH5Pager.getRootView(), 0, params);
                        AppBarLayout viewById = liveViewAction.findViewById(R.id.appbar_vertical_audit_ppt);
                        viewById.addOnOffsetChangedListener(mOnGlobalLayoutListener);
                        // One direct call sets the first bottom margin without waiting for a
                        // scroll. A null bar is acceptable because the listener ignores both
                        // arguments.
                        mOnGlobalLayoutListener.onOffsetChanged(null, 0);
                    }
                });
            }
        });
        return view;
    }

    @Override
    public void initData() {

    }

    /**
     * Needs initView to have run, since btnDetail is set there; the button stays hidden until a
     * URL is known.
     */
    public void onGetStudyInfoUrl(String studyInfoUrl) {
        this.studyInfoUrl = studyInfoUrl;
        btnDetail.setVisibility(View.VISIBLE);
    }

    /**
     * The work is posted to tvMode's queue, so this can be called from any thread. The status
     * string maps to an index that picks the label, for example "notBegin" gives 2; an unknown
     * status leaves -1 and the text unchanged.
     */
    public void onModeChange(final String status) {
        tvMode.post(new Runnable() {
            @Override
            public void run() {
                int modeType = -1;
                switch (status) {
                    case "in-class":
                        modeType = 0;

                        break;
                    case "in-training":
                        modeType = 1;

                        break;
                    case "finish":
                        modeType = 3;

                        break;
                    case "notBegin":
                        modeType = 2;

                        break;
                    default:
                        break;
                }

                switch (modeType) {
                    case 0:
                        tvMode.setText("主讲授课");
                        break;
                    case 2:
                        tvMode.setText("课程暂未开始");
                        break;
                    case 1:
                        tvMode.setText("班主任授课");
                        break;
                    case 3:
                        tvMode.setText("课程已结束");
                        break;

                }
            }
        });
    }

    /**
     * A null or empty time keeps the previous label; otherwise the value is shown as a count of
     * minutes.
     */
    public void onTimeChange(String time) {
        if (!TextUtils.isEmpty(time)) {
            tvTime.setText("(已学习" + time + "分钟)");
        }
    }

    /**
     * Sets the H5 root view's bottom margin to the distance by which the container extends past
     * the bottom of the activity content.
     */
    private class LayoutListener implements AppBarLayout.OnOffsetChangedListener {
        public int y = 0;

        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
            try {
                int[] location = new int[2];
                flDetailContainer.getLocationOnScreen(location);
                // Does nothing unless the container's screen y has changed since the last call.
                if (location[1] == y) {
                    return;
                }
                y = location[1];
                View contentView = ((Activity) mContext).findViewById(android.R.id.content);
                int[] contentLocation = new int[2];
                contentView.getLocationOnScreen(contentLocation);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mH5Pager.getRootView().getLayoutParams();
                if (params != null) {
                    // Example: a container of height 1000 at y 800, with content of height 1500 at
                    // top 100, gives 1000 + 800 − 1600 = 200, so the page's bottom sits exactly on
                    // the content's bottom edge.
                    params.bottomMargin = flDetailContainer.getHeight() + y - (contentView.getHeight() + contentLocation[1]);
                    mH5Pager.getRootView().setLayoutParams(params);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
