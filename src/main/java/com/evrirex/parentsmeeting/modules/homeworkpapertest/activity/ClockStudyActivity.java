/*
 * Screen for handing in a study-note photo task: it shows the task text, a three-column grid of
 * chosen photo paths with an add tile, and a submit button. Photo paths arrive from an optional
 * "path" extra and from HomeWorkCaptureActivity results, and they are capped at a maximum count
 * parsed from CaptureParams. Submitting delegates upload and commit to ClockStudyPresenter, which
 * reports back through onCommitSuccess or onCommitFailed. Leaving or finishing also closes any
 * open HomeWorkCaptureActivity.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.common.business.JumpBll;
import com.evrirex.common.business.XesBusinessUtils;
import com.evrirex.common.entity.ImageGalleryEntity;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.adapter.PreviewImageAdapter;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.contract.ClockStudyContract;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.databinding.ActivityClockStudyLayoutBinding;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.CaptureParams;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.presenter.ClockStudyPresenter;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.SpaceItemDecoration;
import com.evrirex.parentsmeeting.widget.imagepreview.ImagePreviewActivity;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadManager;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClockStudyActivity extends XesBaseActivity implements ClockStudyContract.IView {

    private CaptureParams captureParams;
    /**
     * Raw JSON of the capture params, kept so the add tile can pass it unchanged to the capture
     * screen.
     */
    private String strCaptureParams;
    /**
     * Shared with the adapter as its data list. Removals and additions go through this list before
     * the adapter is refreshed.
     */
    private List<String> pathList = new ArrayList<>();
    /**
     * Photo limit parsed from CaptureParams. It stays 0 if parsing fails or no extras were given.
     */
    private int MAX_NUM = 0;
    private View vModifyAnswer;
    private ConfirmAlertDialog alertDialog;
    private ActivityClockStudyLayoutBinding mBinding;
    private DataLoadEntity mDataLoadEntityMain;
    private DataLoadEntity submitLoadEntity;
    private String courseId;
    private String businessType;
    private ClockStudyPresenter mPresenter;
    private PreviewImageAdapter pictureAnswerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_clock_study_layout);
        XesBusinessUtils.setSteep(this, true);
        mPresenter = new ClockStudyPresenter(this, this);
        // Runs before initView because initView reads captureParams. It may already build the grid
        // if a "path" extra is present.
        getIntentData();
        initView();
    }

    private void initView() {
        mBinding.tvNoteCourseTitle.setText(captureParams.getTaskTitle());
        mBinding.tvNoteCourseName.setText(captureParams.getTaskContent());
        // Places the guideline at 9/16 of the screen width minus 120 px. For example, a 1080 px
        // wide screen gives 1080*9/16 = 607 in integer math, minus 120, which is 487.
        mBinding.guileLine.setGuidelineBegin(XesScreenUtils.getScreenWidth() * 9 / 16 - 120);
        mBinding.ivStudyNoteBack.setOnClickListener(v -> {
            onBackPressed();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mBinding.tvSubmitNote.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                XrsBury.clickBury(getResources().getString(R.string.click_03_144_001), courseId, businessType);
                // Submission needs at least one photo. Otherwise only a toast is shown and no
                // loading starts.
                if (XesEmptyUtils.isEmpty(pathList)) {
                    XesToastUtils.showToast("请先上传图片");
                } else {
                    // 去提交
                    startLoading(submitLoadEntity);
                    commitImg();
                }
            }
        });

        // This entity is handed to the presenter for its own loading state. submitLoadEntity
        // drives the submitting overlay that the commit callbacks stop.
        mDataLoadEntityMain = new DataLoadEntity(mBinding.rlLoadingRoot.getId(), 1)
                .setWebErrorTip(R.string.web_error_tip_homework)
                .setOverrideBackgroundColor();
        submitLoadEntity = new DataLoadEntity(this).setDataIsEmptyTip(R.string.web_error_tip_homework);
        submitLoadEntity.setLoadingTip(R.string.submitting);
    }

    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            strCaptureParams = (String) bundle.get("extrakey_jsonparam");
            captureParams = JsonUtil.jsonToObject(strCaptureParams, CaptureParams.class);
            courseId = captureParams.getCourseId();
            businessType = captureParams.getBusinessType();
            try {
                // A non-numeric value leaves MAX_NUM at 0. The first grid build then trims the
                // list to empty and never shows the add tile.
                MAX_NUM = Integer.parseInt(captureParams.getMaxImgNum());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        String path = getIntent().getStringExtra("path");
        if (path != null) {
            pathList.add(path);
            updateImageGrid();
        }
    }

    /**
     * 上传图片并提交
     */
    private void commitImg() {
        mPresenter.uploadAndCommit(captureParams, pathList, mDataLoadEntityMain);
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly: it opens a type 2 confirm dialog whose confirm button
        // finishes this screen and the capture screen.
        showAlertDialog(2, "确定退出吗",
                "退出后作答记录将不会被保存", "确定", "取消");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the capture screen that returned OK with data are used. Each one
        // appends a single path.
        if (requestCode == HomeWorkCaptureActivity.REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            String path = data.getStringExtra("path");
            pathList.add(path);
            updateImageGrid();
        }
    }

    @Override
    public void onCommitFailed(String msg, int code) {
        stopLoading(submitLoadEntity);
        // Code 1 shows a dialog with the message as its title and one button, which closes both
        // screens. Any other code just toasts the message.
        if (code == 1) {
            showAlertDialog(3, msg, "", "查看我的笔记", "");
        } else {
            XesToastUtils.showToast(msg);
        }
    }

    @Override
    public void onCommitSuccess(String jumpUrl) {
        // 关闭拍照的那个页面
        Activity screenActivity = BaseApplication.getInstance().getOpenedActivity(HomeWorkCaptureActivity.class.getSimpleName());
        if (screenActivity != null) {
            screenActivity.finish();
        }
        stopLoading(submitLoadEntity);
        // Opens whatever module the server's jumpUrl points to, then closes this screen.
        Uri uri = Uri.parse(jumpUrl);
        JumpBll.getInstance(mContext).startMoudle(uri);
        finish();
    }

    private void updateImageGrid() {
        switchView();
        if (pictureAnswerAdapter == null) {
            // The trim to MAX_NUM happens only when the adapter is first built. Later updates rely
            // on the add tile disappearing at the limit. For example, with a limit of 3, a 4-item
            // list becomes its first 3.
            if (pathList.size() > MAX_NUM) {
                pathList = pathList.subList(0, MAX_NUM);
            }

            pictureAnswerAdapter = new PreviewImageAdapter(pathList);
            mBinding.rvStudyNotePhotos.setLayoutManager(new GridLayoutManager(mContext, 3));
            pictureAnswerAdapter.setFooterViewAsFlow(true);
            mBinding.rvStudyNotePhotos.setAdapter(pictureAnswerAdapter);
            mBinding.rvStudyNotePhotos.addItemDecoration(new SpaceItemDecoration(12));

            pictureAnswerAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    if (view.getId() == R.id.item_homework_preview_image_sheet_close) {
                        XrsBury.clickBury(getResources().getString(R.string.click_03_144_002), courseId, businessType);
                        // The position comes from the adapter, which shares pathList, so it
                        // indexes the same entry.
                        pathList.remove(position);
                        pictureAnswerAdapter.notifyDataSetChanged();
                        XesToastUtils.showToast("删除成功");
                        //调整提交按钮颜色
                        switchView();
                        changeTakePhotoButton();
                    }
                    // 查看大图
                    if (view.getId() == R.id.item_homework_preview_image_sheet_iv) {
                        ImageGalleryEntity imageExpandEntity = new ImageGalleryEntity();
                        imageExpandEntity.setNormalImgUrls(pathList);
                        imageExpandEntity.setOriginalImgUrls(pathList);
                        imageExpandEntity.setCurrentPosition(position);
                        imageExpandEntity.setType(ImageGalleryEntity.TYPE_IMAGE);
                        ImagePreviewActivity.startImagePreviewActivity(mContext, imageExpandEntity);
                    }
                }
            });
        } else {
            // A later update rebinds the same pathList. switchView already ran at the top.
            pictureAnswerAdapter.setNewData(pathList);
        }
        changeTakePhotoButton();
    }

    public void changeTakePhotoButton() {
        // The add tile is inflated once and reused. It borrows the preview item layout with the
        // close icon hidden and an add icon in place of the photo.
        if (vModifyAnswer == null) {
            vModifyAnswer = LayoutInflater.from(mContext).inflate(R.layout.item_homewrok_preview_image_sheet, null);
            ImageView ivTakePhoto = vModifyAnswer.findViewById(R.id.item_homework_preview_image_sheet_iv);
            ImageView closeIv = vModifyAnswer.findViewById(R.id.item_homework_preview_image_sheet_close);
            closeIv.setVisibility(View.GONE);
            ivTakePhoto.setScaleType(ImageView.ScaleType.CENTER);
            ivTakePhoto.setImageResource(R.drawable.icon_add_picture);
            ivTakePhoto.setBackgroundResource(R.drawable.shape_corners_4dp_1a999999);
            vModifyAnswer.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View view) {
                    XrsBury.clickBury(getResources().getString(R.string.click_03_144_003), courseId, businessType);
                    Bundle bundle = new Bundle();
                    bundle.putString("extrakey_jsonparam", strCaptureParams);
                    // Tells the capture screen to use a business type of "-1". The original JSON
                    // params are passed through unchanged.
                    bundle.putString("strBusinessType", "-1");
                    Intent intent = new Intent(mContext, HomeWorkCaptureActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, HomeWorkCaptureActivity.REQUEST_CODE);
                }
            });
        }

        // The add tile shows only while there is room. With MAX_NUM 3, two photos keep it and
        // three remove it.
        if (pathList.size() < MAX_NUM) {
            pictureAnswerAdapter.setFooterView(vModifyAnswer);
        } else {
            pictureAnswerAdapter.removeAllFooterView();
        }
        mBinding.tvNoteMaxPhoto.setText(MessageFormat.format("*最多可支持上传{0}张照片，提交后你的答案将发布到评论区", MAX_NUM));
        mBinding.shareView.refresh(pathList);
    }


    //调整提交按钮颜色
    protected void switchView() {
        // A grey background while there are no photos, and the active background once at least one
        // exists.
        mBinding.tvSubmitNote.setBackground(getDrawable(XesEmptyUtils.isEmpty(pathList) ? R.drawable.shape_round_20_1a878e9a : R.drawable.shape_round_20_eb002a));
    }

    private void showAlertDialog(int type, String title, String content, String verifyBtnStr, String cancelBtnStr) {
        // A new dialog is created on each call and replaces the field, so the listeners below
        // always act on the current one.
        alertDialog = new ConfirmAlertDialog(this, getApplication(), false, type);
        alertDialog.setCancelShowText(cancelBtnStr);
        alertDialog.setVerifyShowText(verifyBtnStr);
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                alertDialog.cancelDialog();
                // Types 2 (exit) and 3 (commit failure) close the capture screen and this one.
                // Other types only dismiss the dialog.
                if (type == 2 || type == 3) {
                    Activity screenActivity = BaseApplication.getInstance().getOpenedActivity(HomeWorkCaptureActivity.class.getSimpleName());
                    if (screenActivity != null) {
                        screenActivity.finish();
                    }
                    finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        alertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                alertDialog.cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        alertDialog.initInfo(title, content, type);
        alertDialog.showDialog();
    }

    // 开启加载框
    private void startLoading(DataLoadEntity dataLoadEntity) {
        if (null != dataLoadEntity) {
            DataLoadManager.newInstance().loadDataStyle(this, dataLoadEntity.beginLoading());
        }
    }

    // 停止/展示加载框
    private void stopLoading(DataLoadEntity dataLoadEntity) {
        if (null != dataLoadEntity) {
            // Marks the load as successful, which hides the overlay started by startLoading.
            DataLoadManager.newInstance().loadDataStyle(this, dataLoadEntity.webDataSuccess());
        }
    }

    @Override
    protected Object getPvBuryParams() {
        // Page-view params are sent as a JSON string of course id and business type. The
        // superclass value is used only if building the JSON throws.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("course_id", courseId);
            jsonObject.put("business_type", businessType);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.getPvBuryParams();
    }
}
