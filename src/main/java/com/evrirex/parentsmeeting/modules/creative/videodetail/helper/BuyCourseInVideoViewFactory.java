/*
 * Builds the overlay shown on the video player when the course has not been bought. It inflates a
 * buy layout into the player, shows the course name only in landscape, and shows the login prompt
 * group only when the user is logged out. The buy button routes to the course-detail module and
 * logs the click. The background image follows a URL LiveData on the Activity-scoped
 * CtVideoClassDetailViewModel, and each change of that URL reloads the image.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.helper;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.pad.PadAdaptionPage;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.common.util.LoginClickListener;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.module.play.log.PlayerLog;
import com.evrirex.parentsmeeting.modules.creative.R;
import com.evrirex.parentsmeeting.modules.creative.videodetail.ui.widget.playerwrapper.MediaControllerVideoView;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtDetailLog;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtVideoClassDetailViewModel;

/**
 * Class Functions: 教育视频详情没有购买时的视频播放页面
 */
public class BuyCourseInVideoViewFactory {
    public static View createBuyCourseView(FragmentActivity activity, MediaControllerVideoView videoView, String courseId, String courseName) {
        // Where pad support applies, the pad's full-screen flag replaces the orientation check;
        // the Activity must then implement PadAdaptionPage, or the cast throws.
        boolean isLandscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad(activity)) {
            isLandscape = ((PadAdaptionPage) activity).isPadFullScreen();
        }

        View childView = videoView.inflaterView(R.layout.ct_video_layout_video_buy, courseName, true);
        insertVideoImage(activity, childView);
        TextView mTvBuy = childView.findViewById(R.id.ct_tv_video_buy);
        final TextView mTvCourseName = childView.findViewById(R.id.ct_tv_video_buy_course_video_name);
        mTvCourseName.setText(courseName);
        mTvCourseName.setVisibility(isLandscape ? View.VISIBLE : View.GONE);

        TextView tvLoginTip = childView.findViewById(R.id.ct_tv_video_login_tip);
        boolean isLogin = AppBll.getInstance().isAlreadyLogin();
        Group groupVideoLogin = childView.findViewById(R.id.constraints_video_login_textview);
        // Login state is read once here, so the group does not update if the user logs in while
        // this view is shown.
        groupVideoLogin.setVisibility(isLogin ? View.GONE : View.VISIBLE);

        // The override only calls LoginClickListener's own handling.
        tvLoginTip.setOnClickListener(new LoginClickListener() {
            @Override
            public void onLoginClick(View view) {
                super.onLoginClick(view);
            }
        });

        mTvBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Passes the course id to the routed module under the key vCourseId.
                bundle.putString("vCourseId", courseId);
                EvriRexRouter.startModule(v.getContext(), "/xesmallCourseDetail/xrsmodule", bundle);
                // Casts the clicked view's context to FragmentActivity, so the view must be hosted
                // directly in one; the log singleton supplies the item, course and play ids for
                // the click event.
                CtDetailLog ctDetailLog = CtDetailLog.getInstance((FragmentActivity) v.getContext());
                PlayerLog.click_07_07_001(ctDetailLog.getItemId(), ctDetailLog.getCourseId(), ctDetailLog.getPlayId(), "1");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return childView;
    }

    private static void insertVideoImage(FragmentActivity activity, View childView) {
        setObserveImg(activity, childView);

    }

    private static void setObserveImg(FragmentActivity activity, View childView) {
        // Scoped to the Activity, so this is the same instance that other code in the page gets
        // from ViewModelProviders.
        CtVideoClassDetailViewModel ctVideoClassDetailViewModel = ViewModelProviders.of(activity).get(CtVideoClassDetailViewModel.class);
        ImageView imgViiew = childView.findViewById(R.id.ct_iv_buy_course_background);
        // Removing every observer the Activity registered on this LiveData before adding a new one
        // stops repeated calls from stacking handlers; it also drops any other observer that uses
        // the Activity as owner.
        ctVideoClassDetailViewModel.noBuryCourseBackgroundBgUrl.removeObservers(activity);
        ctVideoClassDetailViewModel.noBuryCourseBackgroundBgUrl.observe(activity, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String url) {
                ImageLoader.with(activity)
                        .load(url)
                        .placeHolder(R.drawable.bg_ct_detail_video_port_bg)
                        .rectRoundCorner(4)
                        .error(R.drawable.bg_ct_detail_video_port_bg)
                        .asBitmap(new SingleConfig.BitmapListener() {
                            @Override
                            public void onSuccess(Drawable resource) {
                                // 只应用仍为当前地址的图片
                                String newImgUrl = ctVideoClassDetailViewModel.noBuryCourseBackgroundBgUrl.getValue();
                                // Loads finish asynchronously, so an older URL can complete after
                                // a newer one has been posted. For example, URL A starts loading,
                                // the value changes to B, and then A finishes: A does not equal B,
                                // so A's image is discarded.
                                if (newImgUrl != null && newImgUrl.equals(url) && resource != null) {
                                    imgViiew.setBackground(resource);
                                }
                            }

                            @Override
                            public void onFail() {

                            }
                        });
            }
        });

    }
}
