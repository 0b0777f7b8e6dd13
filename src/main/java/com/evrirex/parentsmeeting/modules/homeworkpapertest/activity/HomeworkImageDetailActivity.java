/*
 * Full-screen viewer for one homework image whose path comes in through the intent. The static
 * starter packs the path under "PATH", and initData reads it back and passes it to the photo view
 * together with this activity as the load callback. Tapping the image, pressing back or a failed
 * load all go through back(), which finishes with a closing animation.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.evrirex.common.base.XesActivity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.imageprocessor.photoview.PhotoViewAttacher;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.widget.loadingrefreshimageview.LoadingRefreshPhotoView;

public class HomeworkImageDetailActivity extends XesActivity implements LoadingRefreshPhotoView.ILoadImageCallback {
	
	private String imgPath;
	private LoadingRefreshPhotoView photoView;
	
	public static void startActivity(Context context, String imgPath) {
		// When permission 205 is not held, only a storage-permission toast is shown; the launch
		// still goes ahead.
		if (!XesPermission.checkPermissionNoAlert(context, new int[]{205})) {
			XesToastUtils.showToast( "请检查存储权限");
		}
		Intent intent = new Intent(context, HomeworkImageDetailActivity.class);
		intent.putExtra("PATH", imgPath);
		context.startActivity(intent);
		// The opening transition can only be overridden on an Activity, so other contexts start
		// the page with the default animation.
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(R.anim.anim_fade_out_shrink_from_middle, R.anim.anim_push_right);
		}
	}
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		XesBarUtils.hideStatusBar(this);
		setContentView(R.layout.activity_homework_image_detail);
		super.onCreate(savedInstanceState);
		initView();
		initData(savedInstanceState);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here, returning true so super never handles it, which makes the exit
		// use back()'s animation.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void back(){
		finish();
		overridePendingTransition(0, R.anim.anim_set_photo_out);
	}
	
	protected void initView() {
		photoView = findViewById(R.id.activity_homework_image_detail_photo_view);
		photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				back();
			}
		});
	}
	
	protected void initData(Bundle bundle) {
		imgPath = getIntent().getStringExtra("PATH");
		// A null path becomes "", so showImage always gets a non-null string; if that load fails,
		// failed() closes the page.
		if(TextUtils.isEmpty(imgPath)){
			imgPath = "";
		}
		photoView.showImage(imgPath, this);
	}
	
	@Override
	public void success(Drawable drawable) {
	
	}
	
	@Override
	public void failed() {
		// A load failure shows a toast and closes the viewer, leaving no blank page behind.
		XesToastUtils.showToast("图片好像有点问题哦");
		back();
	}
	
	@Override
	public void setPadOrientationIfNeed() {
	
	}
}
