/*
 * Builds a popup announcing a new task from a NewTaskSnackbarEntity: the constructor inflates the
 * layout and fills it, and show() wraps the view in a BlurPopupWindow that dismisses itself after
 * 5 seconds. Reward text and value are drawn at two sizes with a vertical gold gradient, and the
 * level text is set. A get-reward button appears only when a redirect URL exists; it opens that
 * URL through the router's browser module and dismisses the popup. Any dismissal cancels the
 * pending timer and notifies the caller's OnDismissListener. show() casts the constructor Context
 * to Activity, so it must be one.
 */
package com.evrirex.common.toast;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.toast.entity.NewTaskSnackbarEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.base.R;
import com.evrirex.parentsmeeting.widget.blurpopupwindow.BlurPopupWindow;

public class NewTaskPopupWindow {

    public Context mContext;
    protected View mView;
    private TextView mTvGetReward;
    private TextView mTvLevel;
    private TextView mTvReward;
    private NewTaskSnackbarEntity mEntity;
    /**
     * Null until show(); both the timer and the reward button dismiss through it.
     */
    BlurPopupWindow.Builder mPopup;
    /**
     * Replaced on every show(); dismissal removes only the instance currently stored.
     */
    Runnable mRunnable;
    OnDismissListener mOnDismissListener;
    /**
     * initView must come before initData, which writes into the views that initView looks up.
     */
    public NewTaskPopupWindow(Context context, NewTaskSnackbarEntity entity, OnDismissListener onDismissListener) {
        mContext = context;
        this.mOnDismissListener = onDismissListener;
        mEntity = entity;
        initView();
        initData();
    }

    /**
     * Called on dismissal, after the auto-dismiss timer has been removed.
     */
    public interface OnDismissListener {
        void onDismiss();
    }
    /**
     * When context is non-null it is passed to the builder together with the Activity; dyDp is
     * converted to pixels and used both as the offset for the location type and as the bottom
     * margin.
     */
    public void show(View defaultAnchor, Context context, int showLocationType, int dyDp) {
        if (context != null) {
            mPopup = new BlurPopupWindow.Builder(context,(Activity)mContext);
        } else {
            mPopup = new BlurPopupWindow.Builder((Activity)mContext);
        }
        // Example: dyDp 20 gives a bottom margin of dp2px(20), with the content centered
        // horizontally.
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params2.bottomMargin = XesDensityUtils.dp2px(dyDp);
        params2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        mPopup.//设置位置
                setShowAtLocationType(showLocationType, XesDensityUtils.dp2px(dyDp))
                .setContentView(mView)//设置视图
                .setAlphaColor(mContext.getResources().getColor(R.color.transparent))//设置背景色
                .setLayoutParams(params2).show(defaultAnchor);
        // Auto-dismiss after 5000 ms; it is posted on mView so that removeCallbacks on the same
        // view can cancel it.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                if (mPopup != null) {
                    mPopup.dismiss();
                }
            }
        };
        mView.postDelayed(mRunnable, 5000);
        // Removing the callback here stops a stale timer from firing after a dismissal made by the
        // button or by any other path.
        mPopup.setOnPopupDismissListener(new BlurPopupWindow.OnPopupDismissListener() {
            @Override
            public void onDismiss() {
                if(mView != null){
                    mView.removeCallbacks(mRunnable);

                }
                if (mOnDismissListener != null) {
                    mOnDismissListener.onDismiss();
                }
            }
        });
    }

    private void initView() {
        // Inflated without a parent, so the builder's layout params decide its size and placement.
        mView = View.inflate(mContext, R.layout.pop_new_task_snackbar, null);
        mTvReward = mView.findViewById(R.id.tv_common_new_task_reward);
        mTvLevel = mView.findViewById(R.id.tv_common_new_task_level);
        mTvGetReward = mView.findViewById(R.id.tv_common_new_task_get_reward);
    }

    /**
     * With a null entity the views keep their layout defaults and no click listeners are attached.
     */
    private void initData() {
        if(mEntity != null) {
            // Both parts must be non-empty; otherwise the reward view keeps its layout text and
            // gets no gradient.
            if (!TextUtils.isEmpty(mEntity.getRewardText())
                    && !TextUtils.isEmpty(mEntity.getRewardValue())) {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                String rewardText = mEntity.getRewardText();
                SpannableString rewardContent = new SpannableString(rewardText);
                // The text part is sized 14dp and the value part 16dp, each span covering its
                // whole string.
                rewardContent.setSpan(new AbsoluteSizeSpan(XesDensityUtils.dp2px(14)),
                        0, rewardText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                builder.append(rewardContent);
                String rewardvalue = mEntity.getRewardValue();
                AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(XesDensityUtils.dp2px(16));
                SpannableString spannableString = new SpannableString(rewardvalue);
                spannableString.setSpan(absoluteSizeSpan, 0, rewardvalue.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                builder.append(spannableString);
                mTvReward.setText(builder);

                // The gradient runs vertically from y=0 to the paint's text size, about one line
                // of text; CLAMP extends the edge colors beyond that range.
                LinearGradient linearGradient = new LinearGradient(0, 0, 0, mTvReward.getPaint().getTextSize(),
                        Color.parseColor("#FFEDBD67"), Color.parseColor("#FFFFDA9A"), Shader.TileMode.CLAMP);
                mTvReward.getPaint().setShader(linearGradient);
                mTvReward.invalidate();
            }
            mTvLevel.setText(mEntity.getLevelText());
            String url = mEntity.getRedirect();
            // A click on the popup body is only reported to SensorsData and does not dismiss the
            // popup.
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            if (!TextUtils.isEmpty(url)) {
                mTvGetReward.setVisibility(View.VISIBLE);
                mTvGetReward.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // The browser opens only when the constructor context is an Activity, but
                        // the popup is dismissed in every case.
                        if(mContext instanceof Activity) {
                            startBrowser((Activity) mContext, url);
                        }
                        if (mPopup != null) {
                            mPopup.dismiss();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                mTvGetReward.setVisibility(View.GONE);
            }
        }
    }
    /**
     * 启动浏览器
     *
     * @param mContext
     * @param url
     */
    public static void startBrowser(Context mContext, String url) {
        final Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("token", true);
        EvriRexRouter.startModule(mContext, "/module/Browser", bundle);
    }

}
