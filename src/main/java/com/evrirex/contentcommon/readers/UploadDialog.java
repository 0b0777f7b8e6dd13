/*
 * Shows a full-screen, non-cancelable result dialog with a title, tip text, a row of up to three
 * stars and a matching medal, then closes itself. Callers chain the setters and call start, which
 * inflates the layout, fills the views from the stored fields, builds and shows the AlertDialog,
 * and schedules a dismiss on the content view 3 s later. dismiss closes the dialog only on the
 * second call after start, so the timed call plus one outside call closes it. On dismissal the
 * listener detaches itself, stops the animation and notifies the optional OnDismissListener.
 */
package com.evrirex.contentcommon.readers;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.contentcommon.R;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

public class UploadDialog {

    private final Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    private final Context context;

    /**
     * starNum drives the medal, the star colours and the animation; values outside 1 to 3 leave
     * the medal images as inflated, and values above 3 light all stars.
     */
    private int starNum;
    private String title;
    private String tips;
    /**
     * Counts dismiss calls since the last start; the dialog closes only when the count exceeds 1.
     */
    private int dismissConfirm;

    private AlertDialog alertDialog;
    private View contentView;

    private View vCenterCard;
    private LottieAnimationView lottie;
    private ImageView ivMedal;
    private ImageView ivMedalBg;
    private ImageView ivStar1;
    private ImageView ivStar2;
    private ImageView ivStar3;
    private TextView tvTips;
    private TextView tvTitle;
    private TextView tvAudioTips;

    private OnDismissListener outerDismissListener;

    public UploadDialog(Context context) {
        this.context = context;
    }

    /**
     * The listener runs however the dialog is closed; it removes itself, cancels the lottie
     * animation, then calls the outer listener if one is set.
     */
    private final DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (alertDialog != null) {
                alertDialog.setOnDismissListener(null);
            }
            if (lottie != null) {
                lottie.cancelAnimation();
            }
            if (outerDismissListener != null) {
                outerDismissListener.onDismiss();
            }
        }
    };

    /**
     * The setters only store values; they take effect at the next start, because the views are
     * filled there.
     */
    public UploadDialog setStar(int starNum) {
        this.starNum = starNum;
        return this;
    }

    public UploadDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public UploadDialog setTips(String tips) {
        this.tips = tips;
        return this;
    }

    public UploadDialog setOuterDismissListener(OnDismissListener outerDismissListener) {
        this.outerDismissListener = outerDismissListener;
        return this;
    }

    /**
     * 启动上传对话框
     */
    public void start() {
        // Inflating with a null parent means the root's layout params are not applied; the view
        // becomes the dialog content.
        contentView = LayoutInflater.from(context).inflate(R.layout.widget_readers_upload, null);
        lottie = contentView.findViewById(R.id.iv_lottie);
        ivMedal = (ImageView) contentView.findViewById(R.id.iv_medal);
        ivMedalBg = (ImageView) contentView.findViewById(R.id.iv_medal_bg);
        vCenterCard = contentView.findViewById(R.id.v_center_card);
        ivStar1 = (ImageView) contentView.findViewById(R.id.iv_star1);
        ivStar2 = (ImageView) contentView.findViewById(R.id.iv_star2);
        ivStar3 = (ImageView) contentView.findViewById(R.id.iv_star3);
        tvTips = (TextView) contentView.findViewById(R.id.tv_tips);
        tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
        tvAudioTips = (TextView) contentView.findViewById(R.id.tv_audio_tips);
        // Resetting here makes each showing need two fresh dismiss calls.
        dismissConfirm = 0;
        setContent();
        setMedalByStarNum();
        setStars();

        // Because the dialog is not cancelable, back presses and outside taps do not close it;
        // only dismiss does.
        alertDialog = new AlertDialog.Builder(context, R.style.FullScreenAlertDialog)
                .setView(contentView)
                .setCancelable(false)
                .create();

        // If show throws, runSafely logs and reports the exception, and the rest of the block is
        // skipped, leaving no animation, no timed dismiss and no dismiss listener.
        runSafely(new Runnable() {
            @Override
            public void run() {
                alertDialog.show();
                startLottieByStarNum();
                alertDialog.setOnDismissListener(dismissListener);
            }
        });
    }

    public void dismiss() {
        // 第二次调用时才真正关闭对话框
        dismissConfirm++;
        // Example: start sets the count to 0, an earlier outside dismiss raises it to 1 and does
        // nothing, and the 3 s timer raises it to 2 and closes the dialog. If there is no outside
        // call, the timer alone leaves the dialog open.
        if (alertDialog != null && alertDialog.isShowing() && dismissConfirm > 1) {
            runSafely(new Runnable() {
                @Override
                public void run() {
                    alertDialog.dismiss();
                }
            });
        }
    }

    /**
     * 设置标题、描述
     */
    private void setContent() {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        if (tvTips != null) {
            tvTips.setText(tips);
        }
    }
    private void setMedalByStarNum() {
        // Case 0 and any other unlisted value keep the layout's default medal images.
        switch (starNum) {
            case 0:
                break;
            case 1:
                setMedalAndBgRes(R.drawable.ic_readers_medal_one_star, R.drawable.ic_readers_medal_one_star_bg);
                break;
            case 2:
                setMedalAndBgRes(R.drawable.ic_readers_medal_two_star, R.drawable.ic_readers_medal_two_star_bg);
                break;
            case 3:
                setMedalAndBgRes(R.drawable.ic_readers_medal_three_star, R.drawable.ic_readers_medal_three_star_bg);
                break;
            default:
                break;
        }
    }

    private void setStars() {
        if (ivStar1 != null) {
            // Star i turns yellow when starNum is at least i; for example, 2 gives yellow, yellow,
            // grey.
            ivStar1.setImageResource(starNum > 0 ? R.drawable.ic_readers_star_yellow : R.drawable.ic_readers_star_grey);
        }
        if (ivStar2 != null) {
            ivStar2.setImageResource(starNum > 1 ? R.drawable.ic_readers_star_yellow : R.drawable.ic_readers_star_grey);
        }
        if (ivStar3 != null) {
            ivStar3.setImageResource(starNum > 2 ? R.drawable.ic_readers_star_yellow : R.drawable.ic_readers_star_grey);
        }
    }

    private void setMedalAndBgRes(int medalRes, int medalBgRes) {
        if (ivMedal != null) {
            ivMedal.setImageResource(medalRes);
        }
        if (ivMedalBg != null) {
            ivMedalBg.setImageResource(medalBgRes);
        }
    }

    private void startLottieByStarNum() {
        // Only two or more stars play the lottie asset; any running animation is cancelled before
        // the new one is loaded.
        if (starNum > 1) {
            if (lottie != null) {
                lottie.cancelAnimation();
                lottie.setAnimation("xtoast/toast.json");
                lottie.playAnimation();
            }
        }
        if (contentView != null) {
            // This timed call counts as one of the two calls that dismiss needs.
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 3000L);
        } else {
            // 视图不存在，直接关闭
            dismiss();
        }
    }

    /**
     * Any Exception is caught, logged and sent as a warning event under readers_upload_error, so
     * callers of start and dismiss never receive it.
     */
    private void runSafely(Runnable runnable) {
        try {
            runnable.run();
        } catch (Exception e) {
            logger.e(e);
            UmsAgentManager.warningLog("readers_upload_error", e.toString());
        }
    }

    /**
     * Called from the dialog's dismiss listener after the lottie animation is cancelled.
     */
    public interface OnDismissListener {

        void onDismiss();
    }
}
