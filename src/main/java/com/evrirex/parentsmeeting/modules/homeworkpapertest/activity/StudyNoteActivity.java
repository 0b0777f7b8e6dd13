/*
 * Lets a student photograph study notes for one lesson plan and submit them. onCreate reads the
 * ids and an optional first photo from the intent, then asks StudyNotePresenter for the note
 * details; onNoteSuccess applies the server's image limit and fills the screen. pathList is the
 * one list of local photo paths: captures append to it, the grid deletes from it, the off-screen
 * shareView mirrors it, and on a confirmed exit it is cached or cleared under the key
 * planId-stuCouId. Submitting first renders shareView to a PNG, then passes the photos plus that
 * image to the presenter for upload. Both commit success and confirmed exit end in finish, which
 * posts a reload message on EventBus.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.common.business.XesBusinessUtils;
import com.evrirex.common.entity.ImageGalleryEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.dispatcher.Action;
import com.evrirex.parentsmeeting.modules.dispatcher.SchoolworkDispatcherMgr;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.adapter.PreviewImageAdapter;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.contract.StudyNoteContract;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.databinding.ActivityStudyNoteLayoutBinding;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.BuryParams;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.StudyNoteEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.presenter.StudyNotePresenter;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.utils.CreateViewImageUtils;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.SpaceItemDecoration;
import com.evrirex.parentsmeeting.widget.imagepreview.ImagePreviewActivity;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadManager;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.xutils.common.util.LogUtil;

/**
 * 笔记上传
 */
@Route(path = "/homework/studynote")
public class StudyNoteActivity extends XesBaseActivity implements StudyNoteContract.IView {
    /**
     * These ids are all read from the intent JSON in getIntentData. If that JSON fails to parse,
     * they stay null. recommit only matters through isRecommit.
     */
    private String planId, stuCouId, catalogId, classId, teacherId, subjectId, courseId, recommit;
    private StudyNotePresenter mPresenter;
    private PreviewImageAdapter pictureAnswerAdapter;
    private View vModifyAnswer;
    /**
     * Local photo paths in display and upload order. updateImageGrid may replace this reference
     * with a subList view when the grid is first built.
     */
    private List<String> pathList = new ArrayList<>();
    /**
     * Full-screen loading state bound to rlLoadingRoot. It is created in initView, so any
     * startLoading call before initView is a no-op.
     */
    private DataLoadEntity mDataLoadEntityMain;
    /**
     * Submit overlay bound to the activity itself. It is started on submit and stopped by either
     * commit callback.
     */
    private DataLoadEntity submitLoadEntity;
    private ConfirmAlertDialog alertDialog;
    private BuryParams buryParams;
    private ActivityStudyNoteLayoutBinding mBinding;
    private StudyNoteEntity mStudyNoteEntity;
    /**
     * The photo limit. It defaults to 5 and is replaced by the server's maxImgNum in
     * onNoteSuccess.
     */
    private int MAX_NUM = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_study_note_layout);
        // 沉浸式
        XesBusinessUtils.setSteep(this, true);
        mPresenter = new StudyNotePresenter(this, this);
        // getIntentData must run before initView here, because initView's listeners and
        // onActivityResult use the ids and buryParams it sets.
        getIntentData();
        initView();
        // Starting the load only works after initView has created mDataLoadEntityMain;
        // startLoading ignores null.
        startLoading(mDataLoadEntityMain);
        mPresenter.getStudyNote(stuCouId, planId, catalogId, classId, teacherId);
    }

    private void initView() {
        // Multiplication happens before integer division. For example, a 1080-pixel-wide screen
        // gives 1080*9/16 = 607, minus 120 = 487 px from the top edge.
        mBinding.guileLine.setGuidelineBegin(XesScreenUtils.getScreenWidth() * 9 / 16 - 120);
        mBinding.ivStudyNoteBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mBinding.tvNoteTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String click_03_141_001 = getResources().getString(R.string.click_03_141_001);
                XrsBury.clickBury(click_03_141_001, classId, subjectId, planId, courseId);
                // This is the large take-photo button, shown only while pathList is empty. The
                // captured path comes back through onActivityResult.
                HomeWorkCaptureActivity.openCapture((Activity) mContext, buryParams, 1);
            }
        });

        mBinding.tvSubmitNote.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                String click_03_141_003 = getResources().getString(R.string.click_03_141_003);
                XrsBury.clickBury(click_03_141_003, planId, courseId, subjectId, classId, 1);
                // The overlay starts before the screenshot. The upload itself begins only inside
                // createShareImage's success callback.
                startLoading(submitLoadEntity);
                createShareImage();
            }
        });
        mDataLoadEntityMain = new DataLoadEntity(mBinding.rlLoadingRoot.getId(), 1).
                setWebErrorTip(R.string.web_error_tip_homework).setOverrideBackgroundColor();
        submitLoadEntity = new DataLoadEntity(this).setDataIsEmptyTip(R.string.web_error_tip_homework)
                .setLoadingTip(R.string.submitting);
    }

    private void getIntentData() {
        // Extras may be absent. Then no ids are set, but the path and recommit checks below still
        // run.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String extrakey_jsonparam = (String) bundle.get("extrakey_jsonparam");
            try {
                // optString returns an empty string for missing keys. A parse failure jumps to the
                // catch block, leaving every id and buryParams null.
                JSONObject jsonObject = new JSONObject(extrakey_jsonparam);
                planId = jsonObject.optString("planId");
                stuCouId = jsonObject.optString("stuCouId");
                catalogId = jsonObject.optString("catalogId");
                classId = jsonObject.optString("classId");
                teacherId = jsonObject.optString("teacherId");
                recommit = jsonObject.optString("recommit");
                courseId = jsonObject.optString("courseId");
                subjectId = jsonObject.optString("subjectId");

                buryParams = new BuryParams();
                buryParams.setBusinessType("1");
                buryParams.setCatalogId(catalogId);
                buryParams.setClassId(classId);
                buryParams.setCourseId(courseId);
                buryParams.setPlanId(planId);
                buryParams.setStuCouId(stuCouId);
                buryParams.setSubjectId(subjectId);
            } catch (Exception e) {
                // The raw JSON string is reported to debug analytics so the failure can be traced.
                UmsAgentManager.umsAgentDebug(this, StudyNoteActivity.class.getSimpleName(), extrakey_jsonparam);
            }
        }
        String path = getIntent().getStringExtra("path");
        if (path != null) {
            // This first path is added before the cached list is merged below. It therefore ends
            // up after the cached photos.
            pathList.add(path);
            // This runs before onNoteSuccess, so the grid is built with the default MAX_NUM and a
            // single path.
            updateImageGrid();
        }

        if (isRecommit()) {
            //获取本地缓存的pathList
            String jsonList = ShareDataManager.getInstance().getString(this.planId + "-" + this.stuCouId, "", 1);
            if (!TextUtils.isEmpty(jsonList)) {
                List<String> list = JsonUtil.fromJsonList(jsonList, String.class);
                // Cached contents are inserted in place ahead of any new photo rather than
                // reassigning the field, so an adapter built from pathList just above still holds
                // this same list.
                pathList.addAll(0, list);
            }
        }
    }

    /**
     * 是否需要重新提交
     */
    private boolean isRecommit() {
        // This is true only when recommit is the string "0". It is null-safe because the literal
        // is the receiver.
        return "0".equals(this.recommit);
    }

    /**
     * 初始化ui
     */
    private void setupView() {
        // This requires mStudyNoteEntity to be set. It is only called from onNoteSuccess after
        // that assignment.
        mBinding.tvNoteCourseName.setText(mStudyNoteEntity.getPlanName());
        mBinding.tvNoteDate.setText(getText());
        StudyNoteEntity.MyNotesBean myNotesBean = mStudyNoteEntity.getMyNotes();
        if (myNotesBean != null) {
            mBinding.tvNoteDesc.setText(myNotesBean.getDescription());
            mBinding.tvNoteEmpty.setText(myNotesBean.getCommitTips());
            switchView();
        } else {
            // updateImageGrid runs right after this and recomputes groupData from pathList through
            // switchView. So this hidden state remains only while pathList is empty.
            mBinding.groupData.setVisibility(View.GONE);
        }
        // The off-screen share layout gets the same path list. changeTakePhotoButton keeps it
        // refreshed afterwards.
        mBinding.shareView.render(mStudyNoteEntity, pathList);
    }

    private void createShareImage() {
        //生成用于分享的图片
        String cacheFilePath = CreateViewImageUtils.getCacheFilePath("StudyNoteShareImage", System.currentTimeMillis() + ".png");
        // The view is captured at a fixed size. For example, at density 3 this is 1020 × 2040 px.
        CreateViewImageUtils.viewShot(mBinding.shareView, cacheFilePath, XesDensityUtils.dp2px(340.0F), XesDensityUtils.dp2px(680.0F),
                new CreateViewImageUtils.ShotListener() {
                    @Override
                    public void onSuccess(Bitmap bitmap, String sharePath) {
                        LogUtil.d("sharePath : " + sharePath);
                        // The upload list is a copy of the list the presenter returns, and the new
                        // share image is appended after it, so the share image is always the last
                        // path uploaded.
                        List<String> list = new ArrayList<>(mPresenter.filterShareImage(pathList));
                        list.add(sharePath);
                        // The same sharePath is also passed separately, besides being the last
                        // entry of the upload list.
                        mPresenter.uploadAndCommit(planId, stuCouId, catalogId, list, sharePath, mDataLoadEntityMain);
                    }
                });
    }

    private String getText() {
        // This gives "day · teacher" when a teacher name exists, otherwise the day alone.
        if (TextUtils.isEmpty(this.mStudyNoteEntity.getTeacherName())) {
            return this.mStudyNoteEntity.getDay();
        }
        return this.mStudyNoteEntity.getDay() + " · " + this.mStudyNoteEntity.getTeacherName();
    }

    @Override
    public void onBackPressed() {
        // Both the system back key and the top back icon end up here. Neither leaves directly;
        // only confirming this type-2 dialog calls finish.
        showAlertDialog(2, "确定要退出笔记上传吗", "", "退出", "取消");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results from the capture screen add a photo. A cancelled capture or a
        // null intent leaves pathList unchanged.
        if (requestCode == HomeWorkCaptureActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String path = data.getStringExtra("path");
                pathList.add(path);
                updateImageGrid();
            }
        }
    }

    @Override
    public void onNoteSuccess(StudyNoteEntity studyNoteEntity) {
        stopLoading(mDataLoadEntityMain);
        // An empty maxImgNum keeps the current limit. Otherwise it is parsed as a decimal integer,
        // before updateImageGrid uses it for trimming and the footer.
        if (!TextUtils.isEmpty(studyNoteEntity.getMaxImgNum())) {
            MAX_NUM = Integer.parseInt(studyNoteEntity.getMaxImgNum());
        }
        this.mStudyNoteEntity = studyNoteEntity;
        // UI updates are wrapped here, whatever thread the presenter calls back on. The loading
        // stop and limit parsing above run on the calling thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setupView();
                updateImageGrid();
            }
        });
    }

    @Override
    public void onGetNoteFailed(String message) {
        webError(message);
    }

    @Override
    public void onCommitFailed(String message, int code) {
        stopLoading(submitLoadEntity);
        // Code 1 shows a type-3 dialog whose confirm button caches or clears the photos and
        // leaves. Every other code only shows a toast and stays.
        if (code == 1) {
            showAlertDialog(3, message, "", "查看我的笔记", "");
        } else {
            XesToastUtils.showToast(message);
        }
    }

    @Override
    public void onEmpty() {
        webError("暂无数据");
    }

    @Override
    public void onCommitSuccess(String schemepath) {
        stopLoading(submitLoadEntity);
        // Only a recommit opens the returned scheme path as a browser action before the screen
        // closes.
        if (isRecommit()) {
            Action action = new Action();
            action.setAct("2");
            action.setTarget("browser");
            action.setUrl(schemepath);
            SchoolworkDispatcherMgr.start(action, this, null);
        }
        finish();
    }

    @Override
    public void finish() {
        // Every close path passes through here, so listeners get a "RequestReload" message before
        // the activity ends.
        Message message = Message.obtain();
        message.obj = "RequestReload";
        EventBus.getDefault().post(message);
        super.finish();
    }

    private void updateImageGrid() {
        // Empty/data visibility is recomputed first, so it holds even before the adapter exists.
        switchView();
        if (pictureAnswerAdapter == null) {
            // Trimming happens only when the adapter is first created. For example, 7 paths with
            // MAX_NUM 5 keep indices 0–4.
            if (pathList.size() > MAX_NUM) {
                pathList = pathList.subList(0, MAX_NUM);
            }
            pictureAnswerAdapter = new PreviewImageAdapter(pathList);
            mBinding.rvStudyNotePhotos.setLayoutManager(new GridLayoutManager(mContext, 3));
            // With footer-as-flow, the add tile sits in the grid after the last photo, in the
            // 3-column layout set above.
            pictureAnswerAdapter.setFooterViewAsFlow(true);
            mBinding.rvStudyNotePhotos.setAdapter(pictureAnswerAdapter);
            SpaceItemDecoration decoration = new SpaceItemDecoration(12);
            mBinding.rvStudyNotePhotos.addItemDecoration(decoration);
            pictureAnswerAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // Positions are re-checked against pathList because the list can change
                    // between the bind and the click.
                    if (pathList == null)
                        return;
                    if (position >= 0 && position < pathList.size()) {
                        if (view.getId() == R.id.item_homework_preview_image_sheet_close) {
                            String click_03_141_005 = getResources().getString(R.string.click_03_141_005);
                            XrsBury.clickBury(click_03_141_005, classId, subjectId, planId, courseId, 1);
                            // After the removal, the adapter is refreshed and the empty state and
                            // footer are recomputed. Removing the last photo brings back the large
                            // take-photo button.
                            pathList.remove(position);
                            pictureAnswerAdapter.notifyDataSetChanged();
                            XesToastUtils.showToast("删除成功");
                            switchView();
                            changeTakePhotoButton();
                        }
                        if (view.getId() == R.id.item_homework_preview_image_sheet_iv) {
                            String click_03_141_004 = getResources().getString(R.string.click_03_141_004);
                            XrsBury.clickBury(click_03_141_004, planId, classId, subjectId, courseId, 1);
                            ImageGalleryEntity imageGalleryEntity = new ImageGalleryEntity();
                            // The gallery gets the local paths as both normal and original images,
                            // opened at the tapped position.
                            imageGalleryEntity.setNormalImgUrls(pathList);
                            imageGalleryEntity.setOriginalImgUrls(pathList);
                            imageGalleryEntity.setCurrentPosition(position);
                            imageGalleryEntity.setType(ImageGalleryEntity.TYPE_IMAGE);
                            ImagePreviewActivity.startImagePreviewActivity(mContext, imageGalleryEntity);
                        }
                    }
                }
            });
        } else {
            // Later calls hand the current pathList to the existing adapter instead of rebuilding
            // the grid.
            pictureAnswerAdapter.setNewData(pathList);
        }
        changeTakePhotoButton();
    }

    /**
     * 刷新拍照item
     */
    public void changeTakePhotoButton() {
        if (!pathList.isEmpty()) {
            // The add tile is inflated once and reused. Its close icon is hidden so it looks
            // unlike a photo cell.
            if (vModifyAnswer == null) {
                vModifyAnswer = LayoutInflater.from(mContext).inflate(R.layout.item_homewrok_preview_image_sheet, null);
                ImageView ivPicture = vModifyAnswer.findViewById(R.id.item_homework_preview_image_sheet_iv);
                ImageView ivClose = vModifyAnswer.findViewById(R.id.item_homework_preview_image_sheet_close);
                ivClose.setVisibility(View.GONE);
                ivPicture.setScaleType(ImageView.ScaleType.CENTER);
                ivPicture.setImageResource(R.drawable.icon_add_picture);
                ivPicture.setBackgroundResource(R.drawable.shape_corners_4dp_1a999999);
                vModifyAnswer.setOnClickListener(new OnUnDoubleClickListener() {
                    @Override
                    public void onUnDoubleClick(View view) {
                        String click_03_141_002 = getResources().getString(R.string.click_03_141_002);
                        XrsBury.clickBury(click_03_141_002, planId, subjectId, classId, courseId, 1);
                        HomeWorkCaptureActivity.openCapture((Activity) mContext, buryParams, 1);
                    }
                });
            }
            // With MAX_NUM 5, four photos keep the add tile. A fifth photo removes it and shows
            // the text "*最多支持上传5张照片".
            if (pathList.size() < MAX_NUM) {
                pictureAnswerAdapter.setFooterView(vModifyAnswer);
                mBinding.tvNoteMaxPhoto.setVisibility(View.GONE);
            } else {
                mBinding.tvNoteMaxPhoto.setText(MessageFormat.format("*最多支持上传{0}张照片", MAX_NUM));
                mBinding.tvNoteMaxPhoto.setVisibility(View.VISIBLE);
                pictureAnswerAdapter.removeAllFooterView();
            }
            // While any photo exists, adding more goes through the footer tile instead of the
            // large button.
            mBinding.tvNoteTakePhoto.setVisibility(View.GONE);
        } else {
            mBinding.tvNoteTakePhoto.setVisibility(View.VISIBLE);
            pictureAnswerAdapter.removeAllFooterView();
        }
        //用于分享的imageView也做同样的处理
        mBinding.shareView.refresh(pathList);
    }

    protected void switchView() {
        // The two groups are always opposite; an empty or null pathList shows the empty group.
        mBinding.groupEmpty.setVisibility(XesEmptyUtils.isEmpty(pathList) ? View.VISIBLE : View.GONE);
        mBinding.groupData.setVisibility(XesEmptyUtils.isNotEmpty(pathList) ? View.VISIBLE : View.GONE);
        // The show event is reported each time this runs while photos are present.
        if (mBinding.groupEmpty.getVisibility() == View.GONE) {
            String show_03_141_001 = getResources().getString(R.string.show_03_141_001);
            XrsBury.showBury(show_03_141_001, subjectId, classId, planId, courseId);
        }
    }

    private void showAlertDialog(int type, String title, String content, String verifyText, String cancelText) {
        // Each call builds a new dialog and overwrites alertDialog. The listeners below dismiss
        // whichever dialog is stored there at the time of the click.
        alertDialog = new ConfirmAlertDialog(this, getApplication(), false, type);
        alertDialog.setCancelShowText(cancelText);
        alertDialog.setVerifyShowText(verifyText);
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancelDialog();
                // Only types 2 (exit) and 3 (commit failure) persist and close. Any other type
                // just dismisses.
                if (type == 2 || type == 3) {
                    if (isRecommit()) {
                        //缓存本地图片
                        ShareDataManager.getInstance().put(planId + "-" + stuCouId, JsonUtil.toJson(pathList), 1);
                    } else {
                        //清空当前数据
                        ShareDataManager.getInstance().put(planId + "-" + stuCouId, "", 1);
                    }
                    // Storage is written before finish, so a reopened screen sees the updated
                    // cache.
                    finish();
                }
            }
        });
        alertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancelDialog();
            }
        });
        alertDialog.initInfo(title, content, type);
        alertDialog.showDialog();
    }

    /**
     * A null entity is ignored. This covers calls that happen before initView has run.
     */
    private void startLoading(DataLoadEntity loadEntity) {
        if (loadEntity != null) {
            DataLoadManager.newInstance().loadDataStyle(this, loadEntity.beginLoading());
        }
    }

    private void stopLoading(DataLoadEntity loadEntity) {
        if (loadEntity != null) {
            DataLoadManager.newInstance().loadDataStyle(StudyNoteActivity.this, loadEntity.webDataSuccess());
        }
    }

    private void webError(String message) {
        if (mDataLoadEntityMain != null) {
            // The retry action repeats onCreate's fetch: it restarts the loader and calls
            // getStudyNote with the same ids.
            mDataLoadEntityMain.setRunableRefresh(new Runnable() {
                @Override
                public void run() {
                    startLoading(mDataLoadEntityMain);
                    mPresenter.getStudyNote(stuCouId, planId, catalogId, classId, teacherId);
                }
            });
            DataLoadManager.newInstance().loadDataStyle(this, mDataLoadEntityMain.webDataError(message));
        }
    }

    @Override
    protected Object getPvBuryParams() {
        // Null ids are not stored, because org.json's put removes the mapping when the value is
        // null.
        JSONObject pvParams = new JSONObject();
        try {
            pvParams.put("class_id", classId);
            pvParams.put("course_id", courseId);
            pvParams.put("plan_id", planId);
            pvParams.put("subject_id", subjectId);
            return pvParams.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If building the JSON fails, the page-view parameters fall back to the superclass value.
        return super.getPvBuryParams();
    }
}
