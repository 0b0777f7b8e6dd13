/*
 * Shows one class blackboard notice as a full-screen dialog, filling in its title, content,
 * optional image and read count from the entity, with a background chosen by the current skin. The
 * read button marks the notice read once per dialog. It raises the shown count locally, dims
 * itself, sends a read request through ClassGroupBll and logs a click event. The close button
 * dismisses the dialog and reports the entity to the listener only if that read tap was accepted.
 * showDialog fades the coloured background in after the base class shows the dialog.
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
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.business.ClassGroupBll;
import com.evrirex.parentsmeeting.modules.personals.classgroup.banner.ClassBlackBoardController;
import com.evrirex.parentsmeeting.modules.personals.classgroup.utils.SpaceFlightSkinUtils;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassRoomBlackBoardEntity;
import com.evrirex.ui.dialog.BaseAlertDialog;

import java.util.HashMap;

public class BlackBoardDialog extends BaseAlertDialog {
    /**
     * Read when the close button is clicked, so it can be set any time after construction; while
     * null, closing notifies nobody.
     */
    private ClassBlackBoardController.OnBlackBrandListener blackBrandListener;
    private View background;
    /**
     * Set once a read tap is accepted in this dialog instance; it blocks repeat read requests and
     * decides whether closing reports back to the listener.
     */
    boolean clickReadBtn = false;

    /**
     * Delegates with no dark-area cancel and animation id 0.
     */
    public BlackBoardDialog(Context context, Application application, ClassRoomBlackBoardEntity entity) {
        this(context, application, false, 0, entity);
    }

    public BlackBoardDialog(Context context, Application application, boolean isDarkClickCanle, int animId
            , ClassRoomBlackBoardEntity blackBoardEntity) {
        super(context, application, isDarkClickCanle, animId);
        // These lookups run right after the base constructor, so vDialog must already hold the
        // inflated dialog_black_board_view layout by then.
        background = vDialog.findViewById(R.id.ll_black_board_color);
        vDialog.findViewById(R.id.iv_black_board_close).setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // The dialog is dismissed first. The listener gets the entity only when the read
                // button was accepted, so closing without tapping read reports nothing.
                cancelDialog();
                if (blackBrandListener != null && clickReadBtn) {
                    blackBrandListener.onClickBlackOk(blackBoardEntity);
                }
            }
        });
        View ll_black_board_bg = vDialog.findViewById(R.id.ll_black_board_bg);
        TextView tv_black_board_title = vDialog.findViewById(R.id.tv_black_board_title);
        TextView tv_black_board_content = vDialog.findViewById(R.id.tv_black_board_content);
        ImageView iv_black_board_img = vDialog.findViewById(R.id.tv_black_board_img);
        TextView tv_black_board_read_num = vDialog.findViewById(R.id.tv_black_board_read_num);
        View ll_blackboard_read_btn = vDialog.findViewById(R.id.ll_blackboard_read_btn);
        // Only the default skin gets the default drawable; any other value returned by
        // getmCurrentSkin gets the space drawable.
        if (SpaceFlightSkinUtils.DEFAULT_SKIN.equals(SpaceFlightSkinUtils.getmCurrentSkin())) {
            ll_black_board_bg.setBackgroundResource(R.drawable.personals_black_board_default_bg);
        } else {
            ll_black_board_bg.setBackgroundResource(R.drawable.personals_black_board_sapce_bg);
        }
        // A null or empty URL hides the image view with GONE, so it takes no layout space.
        if (TextUtils.isEmpty(blackBoardEntity.getImageUrl())) {
            iv_black_board_img.setVisibility(View.GONE);
        } else {
            iv_black_board_img.setVisibility(View.VISIBLE);
            ImageLoader.with(mContext).load(blackBoardEntity.getImageUrl())
                    .scaleType(ImageView.ScaleType.CENTER_CROP).into(iv_black_board_img);
        }

        tv_black_board_title.setText(blackBoardEntity.getTitle());
        tv_black_board_content.setText(blackBoardEntity.getContent());
        // Shows the count with the read label appended, e.g. readNum 12 gives "12人已读".
        tv_black_board_read_num.setText(blackBoardEntity.getReadNum() + "人已读");
        ll_blackboard_read_btn.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (null != blackBoardEntity) {
                    // Notices already read on the server, and a second tap in this dialog, both
                    // stop here, so the request and event go out at most once per dialog.
                    if (blackBoardEntity.getIsRead() == 1 || clickReadBtn){
                        return;
                    }
                    clickReadBtn = true;
                    // The count is raised locally without waiting for the server: readNum 12 now
                    // shows "13人已读", and the button drops to half opacity.
                    int readNumber = blackBoardEntity.getReadNum() + 1;
                    tv_black_board_read_num.setText(readNumber + "人已读");
                    ll_blackboard_read_btn.setAlpha(0.5f);
                    // The UI update and clickReadBtn happen before these checks. With an empty
                    // class id or blackboard id the notice still looks read and closing still
                    // notifies the listener, but no request or click event is sent.
                    if (TextUtils.isEmpty(blackBoardEntity.getClassId())) return;
                    String blackboardid = blackBoardEntity.getBlackboardId();
                    if (TextUtils.isEmpty(blackboardid)) return;
                    ClassGroupBll classGroupBll = new ClassGroupBll(mContext);
                    classGroupBll.getReadBlackboard(blackBoardEntity.getClassId(), blackboardid);
                    //点击事件
                    HashMap<String, String> stringStringHashMap = new HashMap<>();
                    stringStringHashMap.put("class_id", blackBoardEntity.getClassId());
                    stringStringHashMap.put("blackboardid", blackBoardEntity.getBlackboardId());
                    stringStringHashMap.put("blackboard_status", "2");
                    XrsBury.clickBury4id("click_05_125_024", stringStringHashMap);
                }
            }
        });
        // Initial button state: half opacity when isRead is 1, full opacity for any other value.
        if (1 == blackBoardEntity.getIsRead()) {
            ll_blackboard_read_btn.setAlpha(0.5f);
        } else {
            ll_blackboard_read_btn.setAlpha(1.0f);
        }
    }

    @Override
    public void showDialog() {
        super.showDialog();
        // Only the ll_black_board_color view fades, from transparent to opaque over 600 ms.
        AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
        alpha.setDuration(600);
        background.startAnimation(alpha);
    }

    @Override
    protected View initDialogLayout(int layoutResId) {
        return mInflater.inflate(R.layout.dialog_black_board_view, null);
    }

    @Override
    protected void createDialog(View view, boolean isDarkStatusBar) {
        // Full width and full height. mContext is cast to Activity, so the dialog must be built
        // with an Activity context or a ClassCastException is thrown.
        mDialogWidth = 1f;
        mIsFillHeight = true;//占满高度
        super.createFullScreenDialog((Activity) mContext, view);
        if (mAlertDialog != null && mAlertDialog.getWindow() != null) {
            // Skipped when the base class produced no dialog or no window.
            setLightStatusBar(mAlertDialog.getWindow(), true);
        }
    }

    private void setLightStatusBar(Window window, boolean isDarkStatusBar) {
        // Replaces translucent status with layout-behind-status-bar flags and a transparent,
        // app-drawn status bar. The light-status-bar flag is added only when the argument is true
        // and the API level is above 23.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        View decorView = window.getDecorView();
        int systemUiVisibility = window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(isDarkStatusBar && Build.VERSION.SDK_INT > 23 ?
                systemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : systemUiVisibility);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public void setOnBlackBrandListener(ClassBlackBoardController.OnBlackBrandListener listener) {
        blackBrandListener = listener;
    }

}
