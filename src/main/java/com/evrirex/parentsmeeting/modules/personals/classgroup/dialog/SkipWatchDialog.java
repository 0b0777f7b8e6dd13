/*
 * Shows a full-screen countdown notice that updates its text every second and, when time runs out,
 * closes itself and opens the notice's jump link. setWatchData reads the countdown notice from a
 * room entity, loads its icon and starts an XesSafeTimer whose callbacks rewrite the text and
 * perform the jump. The timer is held in a field, so a new setWatchData call or onPause cancels
 * the running countdown first. Both the jump and the full-screen setup cast mContext to Activity,
 * so an Activity context is required.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.dialog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.lib.frameutils.time.XesSafeTimer;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupRoomEntity;
import com.evrirex.ui.dialog.BaseAlertDialog;

public class SkipWatchDialog extends BaseAlertDialog {
    private TextView tvSkipContent;
    private ImageView ivSkipIcon;
    private XesSafeTimer safeTimer;

    /**
     * The short form passes a null application.
     */
    public SkipWatchDialog(Context context) {
        this(context, null);
    }

    public SkipWatchDialog(Context context, Application application) {
        super(context, application, false, 0);
        tvSkipContent = vDialog.findViewById(R.id.tv_cr_skip_watch_text);
        ivSkipIcon = vDialog.findViewById(R.id.iv_cr_skip_watch_img);
    }

    public void setWatchData(ClassGroupRoomEntity classGroupRoomEntity) {
        // Any earlier countdown is stopped first, so repeated calls or a null input never leave an
        // old timer running to fire a second jump.
        if (safeTimer != null) {
            safeTimer.cancel();
        }
        if (classGroupRoomEntity == null) {
            cancelDialog();
            return;
        }
        ClassGroupRoomEntity.CountdownNoticeEntity countdownNotice = classGroupRoomEntity.getCountdownNotice();
        if (countdownNotice == null) {
            cancelDialog();
            return;
        }

        String icon = countdownNotice.getIcon();
        // An empty icon URL leaves the layout's image as it is. A failed load falls back to the
        // default icon.
        if (!TextUtils.isEmpty(icon)) {
            ImageLoader.with(mContext)
                    .load(icon)
                    .placeHolder(R.drawable.personals_cr_watch_skip_icon)
                    .error(R.drawable.personals_cr_watch_skip_icon)
                    .into(ivSkipIcon);
        }
        String description = countdownNotice.getDescription();
        // Custom descriptions are expected to hold the [[time]] placeholder. Without it, the text
        // does not change as the timer ticks.
        final String finalDescription = TextUtils.isEmpty(description) ? "课程已经开始了,\n[[time]]后自动跳转" : description;
        long countdownTime = countdownNotice.getCountdownTime();
        // Negative values fall back to 3. Zero is kept, which gives a one-second timer.
        if (countdownTime < 0) {
            countdownTime = 3;
        }
        // One extra second is added to the duration. For example, countdownTime 3 gives 4000 ms
        // with a tick every 1000 ms.
        safeTimer = new XesSafeTimer((countdownTime + 1) * 1000, 1000);
        final String jumpUrl = countdownNotice.getJumpUrl();
        safeTimer.setCallback(new XesSafeTimer.Callback() {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onDate(long day, long hor, long minute, long second) {
                // Only the seconds part is shown, and it is followed by a fixed unit suffix.
                tvSkipContent.setText(finalDescription.replace("[[time]]", second + "秒"));
            }

            @Override
            public void onFinish() {
                cancelDialog();
                if (!TextUtils.isEmpty(jumpUrl)) {
                    // mContext is cast to Activity without a check.
                    StartPath.start((Activity) mContext, jumpUrl);
                }
            }
        });
        safeTimer.start();
    }

    public void onPause() {
        if (safeTimer != null) {
            // The field is nulled so setWatchData is skipped on a later call. No jump happens
            // after a pause unless setWatchData is called again.
            safeTimer.cancel();
            safeTimer = null;
        }
    }

    @Override
    protected void createDialog(View dialogView, boolean showDafualt) {
        mDialogWidth = 1f;
        // Both size flags are set before the full-screen build. The status bar is styled only when
        // a window exists.
        mIsFillHeight = true;
        super.createFullScreenDialog((Activity) mContext, dialogView);
        if (mAlertDialog != null && mAlertDialog.getWindow() != null) {
            setLightStatusBar(mAlertDialog.getWindow(), true);
        }
    }

    @Override
    protected View initDialogLayout(int i) {
        View dialogView = mInflater.inflate(R.layout.dialog_cr_skip_watch_view, null);
        return dialogView;
    }

    private void setLightStatusBar(Window window, boolean isLight) {
        // Translucency is cleared, and the layout flags let content draw under the status bar,
        // which is then made transparent below.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        View decor = window.getDecorView();
        int ui = window.getDecorView().getSystemUiVisibility();
        ui |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        ui |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // The light-icon flag is added only above API 23 (M), and only when isLight is true.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (isLight) {
                ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        }

        decor.setSystemUiVisibility(ui);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
