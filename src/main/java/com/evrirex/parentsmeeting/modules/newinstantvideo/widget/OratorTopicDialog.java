/*
 * Presents a full-screen topic popup with a header, a topic title, a scrollable description, an
 * optional image and an optional audio player. bindView wires the close view and the blank area to
 * cancel the dialog and pause audio. It also wires the image to open a photo viewer for the stored
 * imageUrl. Each showDialog overload fills the views and then calls the base showDialog, and the
 * six-argument form sets the header before delegating to the five-argument form. imageUrl and
 * mPlayer persist between calls.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.manager.NewinstantvideoPlayerManager;
import com.evrirex.parentsmeeting.modules.newinstantvideo.view.NewInstantVideoPlayAndProgressView;
import com.evrirex.parentsmeeting.widget.PhotoDetailActivity;
import com.evrirex.ui.dialog.BaseAlertDialog;

public class OratorTopicDialog extends BaseAlertDialog {
    private TextView tvTitle, tvDesc;
    private ImageView ivImage;
    private NewInstantVideoPlayAndProgressView playView;
    /**
     * Created at most once, from the first non-empty audioUrl passed to showDialog, and reused
     * afterwards.
     */
    private SimpleExoPlayer mPlayer;
    private TextView dialogTitle;
    private View viewClose;
    private View viewBlank;
    /**
     * Written by the three- and five-argument showDialog overloads and read by the image click
     * listener. The two-argument overload leaves it unchanged.
     */
    private String imageUrl;
    private RelativeLayout topicLayout;


    public OratorTopicDialog(Context context, Application application) {
        super(context, application, false);
    }

    private View view;

    @Override
    protected View initDialogLayout(int orientation) {
        view = View.inflate(mContext, R.layout.orator_layout_topic_dialog, null);
        bindView();
        return view;
    }

    private void bindView() {
        topicLayout = (RelativeLayout) view.findViewById(R.id.orator_layout_topic_dialog_container);
        tvDesc = (TextView) view.findViewById(R.id.orator_layout_topic_dialog_topic_desc);
        tvDesc.setMovementMethod(ScrollingMovementMethod.getInstance());
        dialogTitle = (TextView) view.findViewById(R.id.orator_layout_topic_dialog_title);
        tvTitle = (TextView) view.findViewById(R.id.orator_layout_topic_dialog_topic_title);
        viewClose = view.findViewById(R.id.orator_layout_topic_dialog_ll_close);
        ivImage = (ImageView) view.findViewById(R.id.orator_layout_topic_dialog_topic_image);
        playView = (NewInstantVideoPlayAndProgressView) view.findViewById(R.id.orator_layout_topic_dialog_topic_audio);
        viewClose.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Cancels first and then pauses, so audio stops whenever the close view dismisses
                // the dialog.
                cancelDialog();
                if (playView != null) {
                    playView.pauseVoice();
                }
            }
        });
        //空白退出Dialog
        viewBlank = view.findViewById(R.id.orator_layout_dialog_blank);
        viewBlank.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                cancelDialog();
                if (playView != null) {
                    playView.pauseVoice();
                }
               // Reports the click to the Sensors Data SDK after the dialog has been cancelled.
               SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ivImage.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Without an image URL there is nothing to enlarge, so the tap is ignored.
                if (!TextUtils.isEmpty(imageUrl)) {
                    PhotoDetailActivity.openPhotoDetailActivity(mContext, imageUrl, Color.BLACK);
                }
            }
        });

    }

    @Override
    protected void createDialog(View v, boolean isShowBoButton) {
        // Set before super.createDialog so that the base class builds the dialog with these
        // values.
        mDialogWidth = 1.0f;
        mIsFillHeight = true;
        super.createDialog(v, isShowBoButton);
        // After the base class has built the dialog, its window is forced to MATCH_PARENT in both
        // directions and given the bottom popup animation.
        Window window = mAlertDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        //DialLog里面的容器宽高要与Layout的一致
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setWindowAnimations(com.evrirex.parentsmeeting.modules.newinstantvideo.R.style.OratorBottomPopupStyle);

    }

    private void initStatusBar(Window mWindow) {
        // Below API 19 nothing changes. Otherwise the MIUI helper is tried first, and only if it
        // returns false are the light-status-bar and layout-fullscreen flags set, on API 23 and
        // above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //1. 修改状态栏字体颜色为黑色
            //1.1 miui设置状态栏字体的黑白及黑色
            boolean flag = XesBarUtils.MIUISetStatusBarLightMode(mWindow, true);
            //1.2 修改状态栏字体颜色为黑色
            if (!flag) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //6.0 以上的
                    mWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            }
        }
    }

    /***
     * 设置Title和描述
     *
     * @param title
     * @param Desc
     */
    public void showDialog(CharSequence title, CharSequence Desc) {
        // Null or empty text becomes "", so no earlier text survives. The image, imageUrl and the
        // audio view stay as earlier calls left them.
        tvTitle.setText(TextUtils.isEmpty(title) ? "" : title);
        tvDesc.setText(TextUtils.isEmpty(Desc) ? "" : Desc);
        showDialog();
    }

    /***
     * 设置图片url
     *
     * @param title
     * @param desc
     * @param imgUrl
     */
    public void showDialog(CharSequence title, CharSequence desc, String imgUrl) {
        imageUrl = imgUrl;
        tvTitle.setText(TextUtils.isEmpty(title) ? "" : title);
        tvDesc.setText(TextUtils.isEmpty(desc) ? "" : desc);
        // An empty imgUrl hides the image. Otherwise the image loads into ivImage, showing a
        // default placeholder until it arrives.
        if (TextUtils.isEmpty(imgUrl)) {
            ivImage.setVisibility(View.GONE);
        } else {
            ivImage.setVisibility(View.VISIBLE);
            ImageLoader.with(mContext).placeHolder(R.drawable.bg_image_default).load(imgUrl).into(ivImage);
        }
        showDialog();
    }

    /***
     * 设置图片Url和音频url
     *
     * @param title
     * @param desc
     * @param imgUrl
     * @param audioUrl
     */

    public void showDialog(boolean isBlue,CharSequence title, CharSequence desc, String imgUrl, String audioUrl) {
        // Chooses between the two rounded-top background drawables.
        if(isBlue){
            topicLayout.setBackgroundResource(R.drawable.orator_shape_round_top_8_88defb);
        }else{
            topicLayout.setBackgroundResource(R.drawable.orator_shape_round_top_8_ffd156);
        }
        imageUrl = imgUrl;
        tvTitle.setText(TextUtils.isEmpty(title) ? "" : title);
        tvDesc.setText(TextUtils.isEmpty(desc) ? "" : desc);
        if (TextUtils.isEmpty(imgUrl)) {
            ivImage.setVisibility(View.GONE);
        } else {
            ivImage.setVisibility(View.VISIBLE);
            ImageLoader.with(mContext).placeHolder(R.drawable.bg_image_default).load(imgUrl).into(ivImage);
        }
        if (!TextUtils.isEmpty(audioUrl)) {
            // A later call with a different audioUrl reuses the existing player, and the new URL
            // only reaches playView.setPlayer.
            if (mPlayer == null) {
                mPlayer = NewinstantvideoPlayerManager.getmInstance().startWithSpeed(mContext, audioUrl, 1.0f, 1.0f, 0);
            }
            playView.setPlayer(mPlayer,audioUrl);
            playView.setVisibility(View.VISIBLE);
        } else {
            // Hides the player view but leaves mPlayer as it was.
            playView.setVisibility(View.GONE);
        }
        showDialog();
    }

    @Deprecated
    @Override
    public void showDialog() {
        // Every overload above ends here after filling its views.
        super.showDialog();
    }

    public void showDialog(boolean isBlue, String key, String title, String desc, String imgUrl, String audioUrl) {
        // Sets the header text, and then the five-argument overload fills the rest and shows the
        // dialog.
        dialogTitle.setText(key);
        showDialog(isBlue,title, desc, imgUrl, audioUrl);
    }
}
