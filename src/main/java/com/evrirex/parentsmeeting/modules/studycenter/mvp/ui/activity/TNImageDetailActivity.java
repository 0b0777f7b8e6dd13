/*
 * Shows one teacher-note image full screen from a path passed in the "PATH" extra. A tap or the
 * back key closes it with a fade-out animation. A long press opens a download dialog whose action
 * callback starts a save through the presenter. The presenter reports back through success and
 * failure callbacks, and on success the saved file is announced to the media scanner.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.imageprocessor.photoview.PhotoViewAttacher;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.TNImageDetailContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.presenter.TNImageDetailPresenter;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.MVPBaseActivity;
import com.evrirex.parentsmeeting.modules.studycenter.widget.TeacherNoteDownloadDIalog;
import com.evrirex.parentsmeeting.widget.loadingrefreshimageview.LoadingRefreshPhotoView;

import java.io.File;

/**
 * [教师笔记 -- 查看/下载图片]
 */
public class TNImageDetailActivity extends MVPBaseActivity<TNImageDetailContract.ViewCallback, TNImageDetailPresenter> implements TNImageDetailContract.ViewCallback, LoadingRefreshPhotoView.ILoadImageCallback, TeacherNoteDownloadDIalog.ActionCallback {

    /**
     * Entry point that sets the path extra. The custom open transition applies only when the
     * caller is an `Activity`, since a plain `Context` has no `overridePendingTransition`.
     */
    public static void startActivity(Context context, String imgPath) {
        Intent intent = new Intent(context, TNImageDetailActivity.class);
        intent.putExtra("PATH", imgPath);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity)context).overridePendingTransition(R.anim.anim_fade_out_shrink_from_middle, R.anim.anim_push_right);
        }
    }

    private LoadingRefreshPhotoView photoView;
    private String imgPath;
    private TeacherNoteDownloadDIalog downloadDIalog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_teacher_note_image_detail);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here and consumed, so the exit animation in `back()` replaces the
        // default transition.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back(){
        finish();
        overridePendingTransition(0, R.anim.anim_set_photo_out);
    }

    @Override
    protected void initView() {
        photoView = findViewById(R.id.activity_teacher_note_image_detail_photo_view);
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The dialog is built on the first long press and then reused, with this activity
                // as its action callback.
                if (downloadDIalog == null) {
                    downloadDIalog = new TeacherNoteDownloadDIalog(TNImageDetailActivity.this);
                    downloadDIalog.setActionCallback(TNImageDetailActivity.this);
                }
                downloadDIalog.showDialog(true, false);
                return true;
            }
        });
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                back();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        imgPath = getIntent().getStringExtra("PATH");
        // A missing path becomes "", so `downloadImage` later rejects it with a toast instead of
        // failing on null.
        if(TextUtils.isEmpty(imgPath)) {
            imgPath = "";
        }
        photoView.showImage(imgPath, this);
    }

    @Override
    protected TNImageDetailPresenter createPresenter() {
        return new TNImageDetailPresenter();
    }

    @Override
    public void success(Drawable drawable) {
        // do nothing.
    }

    @Override
    public void failed() {
        // do nothing.
    }

    @Override
    public void setPadOrientationIfNeed() {
        // do nothing.
    }

    @Override
    public void onAction(int type) {
        // Type 1 starts a download and type 2 dismisses the dialog. Any other value is ignored.
        switch (type) {
            // 下载
            case 1:
                downloadImage();
                break;

            // 取消
            case 2:
                if (downloadDIalog != null) {
                    downloadDIalog.cancelDialog();
                }
                break;
        }
    }

    private void downloadImage(){
        // 1 检查权限
        if (!XesPermission.checkPermission(this, new int[]{205})) {
            return;
        }
        // 2 检查图片链接
        if(TextUtils.isEmpty(imgPath)) {
            XesToastUtils.showToast("图片地址为空");
            return;
        }
        // 3 下载
        mPresenter.downloadImage(imgPath, getSavePath());
    }

    /**
     * Saves to DCIM under a timestamped name that reuses the text after the last dot. For example,
     * "a/b/note.png" becomes ".../DCIM/TeacherNote_<millis>.png". A file name with no dot uses the
     * whole file name as the extension.
     */
    private String getSavePath() {
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() +
                File.separator + Environment.DIRECTORY_DCIM;
        // Query and fragment are removed before taking the last path segment, e.g. "x/pic.jpg?w=1"
        // becomes "pic.jpg" and yields the extension "jpg".
        String fileName = this.imgPath.replaceAll("[?#].*$", "");
        fileName = fileName.substring(fileName.lastIndexOf('/') + 1);
        String[] imgPath = fileName.split("\\.");
        String imgName = "TeacherNote_" + System.currentTimeMillis() + ".";
        if (imgPath != null && imgPath.length > 0) {
            imgName += imgPath[imgPath.length - 1];
        } else {
            imgName += System.currentTimeMillis() + File.separator + ".jpg";
        }

        return rootPath + File.separator + imgName;
    }

    @Override
    public void onDownloadImageSuccess(String savePath) {
        // 更新相册
        Uri uri = Uri.fromFile(new File(savePath));
        // Asks the media scanner to index the new file so it appears in the gallery.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        sendBroadcast(intent);

        XesToastUtils.showToast("笔记已保存");
    }

    @Override
    public void onDownloadImageFailure() {
        XesToastUtils.showToast("下载失败");
    }
}
