/*
 * Full-screen bottom-popup dialog that shows an oration task: a title, a scrollable description
 * and an optional image. initDialogLayout inflates the layout and binds the views, so it must run
 * before any show method. showLoading covers the root with a loading state and hides the content.
 * showData stores the topic, switches to the success state, fills the views and shows the dialog.
 * Close and record taps pass the stored task to ClickCallback, and the close tap also cancels the
 * dialog. Tapping the image opens it full size.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationTaskTopic;
import com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.callback.ClickCallback;
import com.evrirex.parentsmeeting.widget.PhotoDetailActivity;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadManager;

public class OrationTaskDialog extends OratorBuryBaseDialog {

    private View view;

    private View viewRoot;

    private View viewContainer;

    private TextView tvDesc;

    private TextView tvTitle;

    private ImageView ivClose;

    private View viewRecord;

    private View viewBlank;

    /**题目图片**/
    private ImageView ivImage;

    private DataLoadEntity dataLoadEntity;

    private OrationTaskTopic task;

    private Animation enterAnim;

    private Animation exitAnim;

    /**
     * Receives close and record taps with the current task, which stays null until showData runs.
     */
    private ClickCallback clickCallback;

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    public OrationTaskDialog(Activity activity) {
        super(activity, activity.getApplication(), false);
    }

    @Override
    protected View initDialogLayout(int dialogId) {
        // 第一个参数是 resourece id，第二个参数是 ViewGroup root,可以传 null
        view = View.inflate(mContext, R.layout.orator_layout_task_dialog, null);
        bindView();
        return view;
    }

    private void bindView() {
        viewRoot = view.findViewById(R.id.orator_layout_topic_dialog_root);
        viewContainer = view.findViewById(R.id.orator_layout_topic_dialog_container);
        tvDesc = view.findViewById(R.id.orator_layout_topic_dialog_topic_desc);
        // Lets a long description scroll inside its own TextView.
        tvDesc.setMovementMethod(ScrollingMovementMethod.getInstance());
        tvTitle = view.findViewById(R.id.orator_layout_topic_dialog_topic_title);
        ivClose = view.findViewById(R.id.orator_layout_topic_dialog_close);
        ivImage = view.findViewById(R.id.orator_layout_topic_dialog_topic_image);

        viewRecord = view.findViewById(R.id.orator_layout_topic_dialog_action);
        viewRecord.setVisibility(View.VISIBLE);

        /**关闭时**/
        ivClose.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // The callback runs before cancelDialog and may receive a null task when only a
                // showDialog overload was used.
                if(clickCallback != null) {
                    clickCallback.onClick(v , task);
                }
                cancelDialog();
            }
        });


        /**录音**/
        viewRecord.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if(clickCallback != null) {
                    clickCallback.onClick(v , task);
                }
            }
        });

        /**点击图片放大**/
        ivImage.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Only showData sets task, so after the four-argument showDialog a tap on the
                // image does nothing, even though an image is displayed.
                if(task != null && task.getTopic() != null && !TextUtils.isEmpty(task.getTopic().getTask_url())) {
                   // 打开大图
                    PhotoDetailActivity.openPhotoDetailActivity(mContext,  task.getTopic().getTask_url());
                }
            }
        });

        viewBlank = view.findViewById(R.id.orator_layout_dialog_blank);
        // A tap on the blank area closes the dialog. This plain listener has no double-tap
        // filtering, unlike the buttons.
        viewBlank.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                cancelDialog();
                /**********路径分析埋点************/
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        // The entity is keyed to the root id; its beginLoading and webDataSuccess states are
        // applied over viewRoot by DataLoadManager.
        dataLoadEntity = new DataLoadEntity(R.id.orator_layout_topic_dialog_root);
    }

    @Override
    protected void createDialog(View view, boolean canceledOnTouchOutside) {
        // These fields are set before super.createDialog so the base class can use them. The
        // window is then forced to MATCH_PARENT in both directions after super returns, overriding
        // whatever size it applied.
        mDialogWidth = 1.0f;
        mIsFillHeight = true;
        super.createDialog(view, canceledOnTouchOutside);
        Window window = mAlertDialog.getWindow();
        android.view.WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        window.setWindowAnimations(R.style.OratorBottomPopupStyle);
    }

    /**
     * 设置状态栏为亮色模式
     * @param window
     */
    private void initStatusBar(Window window) {
        // The MIUI-specific light mode is tried first and ends the method if it succeeds.
        // Otherwise API 23+ falls back to the standard light-status-bar flag with fullscreen
        // layout. Below KITKAT nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            boolean result = XesBarUtils.MIUISetStatusBarLightMode(window, true);
            if (result) {
                return;
            }
            if (Build.VERSION.SDK_INT >= 23) {
                window.getDecorView()
                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }

    /**
     * 设置标题和问题并显示
     * @param taskTitle
     * @param taskDesc
     */
    public void showDialog(CharSequence taskTitle, CharSequence taskDesc) {
        // 设置标题
        tvTitle.setText(TextUtils.isEmpty(taskTitle) ? "" : taskTitle);

        // 设置问题
        tvDesc.setText(TextUtils.isEmpty(taskDesc) ? "" : taskDesc);

        // This overload never touches ivImage, so the image keeps whatever visibility the previous
        // show call left.
        showDialog();
    }

    /**
     * 设置标题、问题和图片并显示
     * @param taskTitle
     * @param taskDesc
     */
    public void showDialog(CharSequence taskTitle, CharSequence taskDesc , String imageUrl , String description) {
        // 设置标题
        tvTitle.setText(TextUtils.isEmpty(taskTitle) ? "" : taskTitle);

        // 设置问题
        tvDesc.setText(TextUtils.isEmpty(taskDesc) ? "" : taskDesc);

        // An empty or null URL hides the image entirely, so it takes no space in the layout.
        if(!TextUtils.isEmpty(imageUrl)) {
            ivImage.setVisibility(View.VISIBLE);
            ImageLoader.with(mContext).load(imageUrl).into(ivImage);
        } else {
            ivImage.setVisibility(View.GONE);
        }
        showDialog();
    }

    /**
     * 显示加载中
     */
    public void showLoading(){
        DataLoadManager.newInstance().loadDataStyle(mContext,viewRoot,dataLoadEntity.beginLoading());
        // INVISIBLE keeps the content's layout space while the loading state covers it; showData
        // makes it visible again.
        viewContainer.setVisibility(View.INVISIBLE);
        showDialog();
    }

    /**
     * 显示数据
     * @param topic
     */
    public void showData(OrationTaskTopic topic){
        this.task = topic;
        DataLoadManager.newInstance().loadDataStyle(mContext,viewRoot,dataLoadEntity.webDataSuccess());

        // The two names are joined with no separator, so "Unit 3" and "Speech" give "Unit
        // 3Speech". The topic, its task and its topic must all be non-null, or this throws.
        tvTitle.setText(this.task.getTask().getPlanSortName() + topic.getTask().getPlanName());

        // 设置问题
        tvDesc.setText(this.task.getTopic().getDescription());

        if(TextUtils.isEmpty(this.task.getTopic().getTask_url())) {
            ivImage.setVisibility(View.GONE);
        } else {
            ivImage.setVisibility(View.VISIBLE);
            // The default background is shown until the image finishes loading.
            ImageLoader.with(mContext).placeHolder(R.drawable.bg_image_default)
                    .load(this.task.getTopic().getTask_url()).into(ivImage);
        }

        viewContainer.setVisibility(View.VISIBLE);

        showDialog();
    }

    @Override
    @Deprecated
    public void showDialog() {
        // Only adds the deprecation mark; it does nothing beyond the base showDialog.
        super.showDialog();
    }
}
