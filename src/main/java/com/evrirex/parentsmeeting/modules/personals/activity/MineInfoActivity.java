/*
 * Shows and edits the signed-in user's profile: avatar, nickname, real name, English name, sex,
 * grade, area, student number, passport name and school. Values are read from the shared user-info
 * entity held by UserBll, edits are sent through PersonalBll, and after success most are committed
 * back with UserInfoEdit and announced on EventBus so other screens can refresh. Text fields are
 * edited in child activities started for result and handled by request code in onActivityResult,
 * while sex, grade and area are picked in place through a dialog and two slide-up LoopView panels.
 * Avatar, nickname and real-name changes go through a server review whose status, kept in
 * reviewStatusEntity, blocks edits while pending and applies approved values. A new-task progress
 * bar tracks how complete the profile is and is refreshed after each successful edit until it
 * reaches FULL_SCORE.
 */
package com.evrirex.parentsmeeting.modules.personals.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.display.IUpdateUserInfoDisplay;
import com.evrirex.common.display.ServicesFactory;
import com.evrirex.common.entity.GradeEntity;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.entity.UserInfoEdit;
import com.evrirex.common.login.LoginTalAccUtils;
import com.evrirex.common.login.UpdateUserGradeProvinceEvent;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.toast.NewTaskPopupWindow;
import com.evrirex.common.toast.XesToast;
import com.evrirex.common.toast.entity.NewTaskSnackbarEntity;
import com.evrirex.common.util.LoadFileUtils;
import com.evrirex.contentcommon.dialog.HighSchoolAppGuideDialog;
import com.evrirex.contentcommon.entity.HighSchoolAppEntity;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.os.XesEnvironmentUtils;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.framework.utils.image.PhotoProcessKit;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.xesrouter.route.CustomServiceProvider;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.business.PersonalBll;
import com.evrirex.parentsmeeting.modules.personals.entity.CityEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.GradeInfo;
import com.evrirex.parentsmeeting.modules.personals.entity.StuNumberAndPassShowStatusEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.UsersReviewStatusEntity;
import com.evrirex.parentsmeeting.modules.personals.mine.action.UpdateUserEvent;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dialog.ChooseListAlertDialog;
import com.evrirex.ui.widget.AppTitleBar;
import com.evrirex.ui.widget.loopview.LoopView;
import com.evrirex.ui.widget.loopview.OnItemSelectedListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 展示用户信息的页面
 */
@SuppressWarnings("deprecation")
@Route(path = "/personals/editUserInfo/xrsmodule")
public class MineInfoActivity extends XesActivity implements OnClickListener {

    /**
     * Flag passed as the second argument of getNewTaskProgressoInfo to say whether the nickname
     * changed; UPDATE_NICK_NAME is sent only after the nickname editor returns a different,
     * non-empty name.
     */
    final private static int NO_UPDATE_NICK_NAME = 0;

    final private static int UPDATE_NICK_NAME = 1;

    /**
     * Flag passed as the first argument of getNewTaskProgressoInfo to say whether the avatar
     * changed; UPDATE_AVATAR is sent after a successful avatar upload.
     */
    final private static int NO_UPDATE_AVATAR = 0;

    final private static int UPDATE_AVATAR = 1;

    /**
     * Progress value that counts as a complete profile: reaching it hides the progress container
     * and sets mIsMineInfoCompleted, after which further progress requests are skipped.
     */
    private final static int FULL_SCORE = 7;

    RelativeLayout rlGrade;

    private ImageView ivHeadImg;

    /**
     * Overlay on the avatar, shown while an uploaded avatar is under review (status 1) and hidden
     * once the review status is anything else.
     */
    private TextView tvHeadImgMantle;

    /**
     * Photo-source chooser opened from the avatar row, with a camera item and an album item; built
     * once in onCreate.
     */
    private ChooseListAlertDialog mChooseDialog;

    /**
     * Sex chooser, created on first use in showSexSelectDlg and reused afterwards.
     */
    private ChooseListAlertDialog mSexDlg;

    /**
     * Slide-up grade panel; its own background, the cancel button, the confirm button and the back
     * key each hide it.
     */
    private LinearLayout llGradeSelect;

    private View tvGradeCancel;

    private View tvGradeConfirm;

    /**
     * Grade picker; its selected index is used directly against mGradeList, which is filled in the
     * same order as mGradeNames.
     */
    private LoopView lpvGrade;

    /**
     * Slide-up area panel holding the province and city pickers; hidden by its background, cancel,
     * confirm or the back key.
     */
    private LinearLayout llAreaSelect;

    private LoopView lpvProvince;

    private LoopView lpvCity;

    private RelativeLayout rlArea;

    private TextView tvGrade;

    private TextView tvNickName;

    private TextView tvStuId;

    private TextView tvRealName;

    private TextView tvEnglishName;

    private TextView tvSex;

    private TextView tvPassPort;

    private ImageView ivPassprot;

    private TextView tvArea;

    /**
     * Student-number row, shown only when the row-visibility request in initData allows it.
     */
    private View mStuNumberLayout;
    /**
     * Load-state holder handed to the PersonalBll calls that show loading; created in onCreate
     * before setView and initData run.
     */
    private DataLoadEntity mDataLoadEntityMain;

    /**
     * Camera target file created in doTakePhoto; below API 30 its path is what gets cropped when
     * the camera returns.
     */
    private File mCurrentPhotoFile;
    /**
     * Nickname last shown by displayNickName; request 3 compares the editor's returned nickname
     * with it to decide whether to report a nickname change.
     */
    private String mCurrentNickName;

    /**
     * Cache directory named saveImage that holds captured photos; created if missing before the
     * camera starts.
     */
    private File mPhotoDir = null;

    /**
     * Created in initData; the PersonalBll calls on this screen go through it, so it must exist
     * before userReviewStatus runs there.
     */
    private PersonalBll mPersonalBll;

    /**
     * Provinces fetched by showAreaSelect and kept for the life of the activity; a fetch repeats
     * only while this list is empty.
     */
    private ArrayList<CityEntity> mProvinceLst;

    /**
     * Cities of the province selected in lpvProvince; showCity replaces this reference with that
     * province's child list.
     */
    private ArrayList<CityEntity> mCityLst;

    /**
     * Names parallel to mProvinceLst, so one picker index is valid for both; the fetch appends to
     * it without clearing.
     */
    private ArrayList<String> mProvinceNames;

    /**
     * City names parallel to mCityLst, cleared and refilled by showCity.
     */
    private ArrayList<String> mCityNames;

    /**
     * 姓名修改状态：已有姓名时，为 1 则不能再修改，其他值允许修改
     */
    private int isRealNameMod = 1;

    /**
     * Tip passed to the real-name editor; filled from the second value of the update-user-info
     * display service.
     */
    private String realNameModTips;

    /**
     * Toast text for when the real name can no longer be changed; filled from the display
     * service's third value, with a built-in default when empty.
     */
    private String realCannotTips;

    /**
     * Passport row, visible only when the row-visibility request allows it; a click opens the
     * editor only if the passport name is editable.
     */
    private View mPassLayout;

    /**
     * Becomes true when progress reaches FULL_SCORE or the first progress request fails; it stops
     * later progress requests and lets displayNickName show a nickname even when it matches the
     * default pattern.
     */
    private boolean mIsMineInfoCompleted;

    /**
     * Reward text beside the progress bar, built in initData from two colored spans.
     */
    private TextView mTvNewTaskTips;

    private ProgressBar progressBar;
    private RelativeLayout mRlTitleBar;

    /**
     * Container of the progress bar and its tip, hidden once the profile is complete.
     */
    private LinearLayout mLlProgressBarContainer;

    /**
     * tv_mine_info_reading_tips
     */
    private TextView tvReadingTips;
    /**
     * 实名认证的小箭头.
     */
    private View vRealNameRightIcon;
    /**
     * 用户审核状态的实体.
     */
    private UsersReviewStatusEntity reviewStatusEntity;

    /**
     * Flattened child-grade names shown in lpvGrade; index i here matches index i in mGradeList.
     */
    private List<String> mGradeNames = null;
    /**
     * Child grades in picker order, rebuilt each time the grade panel opens with a non-empty list.
     */
    private List<GradeEntity.Grade> mGradeList = null;

    /**
     * 控制联系方式的弹框显示与隐藏
     */
    private RelativeLayout mRlContactMethod;
    /**
     * 帮助中心来源统计参数
     */
    private String helpCenterSource;

    /**
     * Page-view tracking parameters; helpCenterSource is null when no JSON extra was passed and an
     * empty string when the JSON lacks the key.
     */
    @Override
    protected Object getPvBuryParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("helpCenterSource", helpCenterSource);
        return params;
    }

    /**
     * Setup order matters: layout and extras come first, setView binds the views that the chooser
     * dialog, initData callbacks and setListener use, and initData creates mPersonalBll before the
     * listeners can reach it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_info);
        parserJsonParams();

        mRlTitleBar = findViewById(R.id.rl_app_title_main);
        mRlTitleBar.setBackgroundColor(getResources().getColor(R.color.white));
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);

        mDataLoadEntityMain = new DataLoadEntity(mContext);
        setView();
        // Replaces the process-wide StrictMode VM policy with one built from a plain builder, so
        // the platform's check on file Uris leaving the app does not apply to the camera intent
        // that passes Uri.fromFile on API 24 to 29.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        // Where the status bar can be drawn over, dark icons are used and the title area is padded
        // down by the status bar height.
        if (XesBarUtils.supportStatusBar()) {
            XesBarUtils.setLightStatusBar(this, true);
            findViewById(R.id.rl_mine_info_title_parent)
                    .setPadding(0, XesBarUtils.getStatusBarHeight(this), 0, 0);
        }

        // Chooser items are identified by their string resource ids: the take-photo item starts
        // the camera flow, and the album item opens the system picker with request 0.
        mChooseDialog = new ChooseListAlertDialog(this, ContextManager.getApplication(), false);
        mChooseDialog.initInfo(new ChooseListAlertDialog.OnChooseItemClickImpl() {
            @Override
            public void onItemClick(int itemId) {
                if (itemId == R.string.dialog_choose_dopickphoto) {
                    doPickPhotoAction();
                } else if (itemId == R.string.dialog_choose_fromalbum) {
                    try {
                        // The album opens only when permission code 205 passes the check;
                        // otherwise nothing happens here.
                        if (XesPermission.checkPermissionNoAlert(mContext, new int[]{205})) {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                            intent.setType("image/*");
                            startActivityForResult(intent, 0);
                        }
                    } catch (Exception e) {
                        // Reached if starting the picker throws, for example when no installed app
                        // handles the content request.
                        XesToastUtils.showToast("没有找到照片");
                    }
                }
            }

        }, R.string.dialog_choose_dopickphoto, R.string.dialog_choose_fromalbum);
        // initData must follow setView because its callbacks write to views bound there, and
        // setListener must follow both.
        initData();
        setListener();
    }

    /**
     * Reads the optional extrakey_jsonparam JSON string and keeps its helpCenterStatistics value
     * as helpCenterSource; an empty extra leaves the field null, and malformed JSON is printed and
     * ignored.
     */
    @SuppressWarnings("rawtypes")
    private void parserJsonParams() {
        Intent intent = getIntent();
        try {
            if (intent.hasExtra("extrakey_jsonparam")) {
                String jsonStr = intent.getStringExtra("extrakey_jsonparam");
                if (TextUtils.isEmpty(jsonStr)) {
                    return;
                }
                JSONObject jsonObject = new JSONObject(jsonStr);
                helpCenterSource = jsonObject.optString("helpCenterStatistics");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the page end on every pause.
        XrsBury.pageEndBury(mContext.getResources().getString(R.string.me_pv_056));
    }

    /**
     * School info is reloaded on every resume, so the reading row matches the account service
     * after returning from another screen, including the web page opened from that row.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setClassInfo();
    }

    /**
     * 获取在读学校信息并上报是否已填写
     */
    private void setClassInfo() {
        // The account SDK is initialized before each school request.
        LoginTalAccUtils.initTalAccSDK();
        TalAccApiFactory.getTalAccRequestApi().getClassInfo(new TalAccApiCallBack<TalAccResp.ClassInfo>() {
            @Override
            public void onSuccess(TalAccResp.ClassInfo info) {
                // A null response or an empty school clears the label; if_write is then derived
                // from the label, so an empty label reports 0 and any school reports 1.
                if (info == null || TextUtils.isEmpty(info.school)) {
                    tvReadingTips.setText("");
                } else tvReadingTips.setText(info.school);
                CharSequence tips = tvReadingTips.getText();
                HashMap<String, String> maps = new HashMap<>();
                if (TextUtils.isEmpty(tips)) {
                    maps.put("if_write", "0");
                } else {
                    maps.put("if_write", "1");
                }
                XrsBury.showBury4id("show_05_04_012", maps);
            }

            @Override
            public void onError(TalAccErrorMsg msg) {
                super.onError(msg);
                tvReadingTips.setText("");
            }
        });
    }

    /**
     * Only RESULT_OK (-1) continues; other results return at once. The request code then picks the
     * flow: 0 album, 1 camera and 2 crop form the avatar chain (pick or shoot, crop, upload), 3 to
     * 5 and 7 return from the text editors, and 6 refreshes the grade label from stored user info.
     */
    @SuppressLint("MissingSuperCall")
    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case -1:
                break;
            default:
                return;
        }
        // Stays empty when album path resolution throws, which leads to the not-found toast.
        String path = "";
        switch (requestCode) {
            case 6:
                tvGrade.setText(UserBll.getInstance().getMyUserInfoEntity().getGradeName());
                updateNewTaskProgress();
                break;
            case 0: // 系统相册回调
                Uri selectedImage = data.getData();
                try {
                    path = XesFileUtils.getAlbumPathFromUri(selectedImage, this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A resolved path goes to CropImageActivity with request 2; a blank path means the
                // file could not be located.
                if (!XesStringUtils.isSpace(path)) {
                    Intent intent = new Intent(MineInfoActivity.this, CropImageActivity.class);
                    intent.putExtra("PATH", path);
                    startActivityForResult(intent, 2);
                } else {
                    XesToastUtils.showToast("未在存储卡中找到这个文件");
                }
                break;
            case 1: // 照相机回调
                // Below API 30 the camera wrote straight into mCurrentPhotoFile, which must still
                // be set from doTakePhoto.
                if (Build.VERSION.SDK_INT < 30) {
                    if (mCurrentPhotoFile == null) {
                        XesToastUtils.showToast("获取头像失败,请重新拍照");
                        return;
                    }
                    String savePic = mCurrentPhotoFile.getAbsolutePath();
                    Intent intent = new Intent(MineInfoActivity.this, CropImageActivity.class);
                    intent.putExtra("PATH", savePic);
                    startActivityForResult(intent, 2);

                }
                // From API 30 the camera wrote to the MediaStore Uri from getUriForFile; its
                // contents are copied into a new timestamped file in the saveImage cache directory
                // and that copy is cropped. Only one of the two branches runs for a given API
                // level.
                if (Build.VERSION.SDK_INT>= 30) {
                    String photoName = System.currentTimeMillis() + ".jpg";
                    mPhotoDir = LoadFileUtils.geCacheFile(mContext, "saveImage");
                    File saveFile = new File(mPhotoDir,photoName);

                    // photoOutputUri is null when the MediaStore insert in getUriForFile failed.
                    if (photoOutputUri == null) {
                        XesToastUtils.showToast("获取图片失败，请重新拍照");
                        return;
                    }
                    PhotoProcessKit.getFilePathString (mContext,photoOutputUri, saveFile.getAbsolutePath());
                    String savePic = saveFile.getAbsolutePath();
                    Intent intent = new Intent(MineInfoActivity.this, CropImageActivity.class);
                    intent.putExtra("PATH", savePic);
                    startActivityForResult(intent, 2);
                }
                break;
            case 2: // 图像缩放回调
                // The crop screen returns the cropped image path under PATH, which is uploaded as
                // the new avatar.
                String savePic = data.getStringExtra("PATH");
                uploadThunmbnail(savePic);
                break;
            case 3: // 修改昵称
                // Progress is reported as a nickname change only for a non-empty name that differs
                // from the one shown; for example shown "Tom" and returned "Tom" sends nothing.
                // The review status is refreshed either way, which redraws the nickname label.
                if (data != null) {
                    String nickName = data.getStringExtra("nickName");
                    if (!TextUtils.isEmpty(nickName) && !nickName.equals(mCurrentNickName)) {
                        updateNewTaskProgress(NO_UPDATE_AVATAR, UPDATE_NICK_NAME);
                    }
                }
                userReviewStatus("");
                break;
            case 4: // 修改真实姓名
                // A non-empty real name counts toward progress; an empty one shows the edit arrow
                // again.
                if (data != null) {
                    String realName = data.getStringExtra("realName");
                    if (!TextUtils.isEmpty(realName)) {
                        updateNewTaskProgress();
                    }
                    else {
                        vRealNameRightIcon.setVisibility(View.VISIBLE);
                    }
                }
                // Passing the returned name makes reviewStatusUpdate redraw the real-name label
                // and reload the modification limits; an empty string skips that part.
                if (data != null) {
                    String realName = data.getStringExtra("realName");
                    if (!TextUtils.isEmpty(realName)) {
                        this.userReviewStatus(realName);
                    } else {
                        userReviewStatus("");
                    }
                } else {
                    userReviewStatus("");

                }
                break;
            case 5: // 修改英文名
                // The English name is shown right away in the filled-value color #212831, straight
                // from the editor's result rather than from the user entity.
                if (data != null) {
                    String englishName = data.getStringExtra("englishName");
                    if (!TextUtils.isEmpty(englishName)) {
                        tvEnglishName.setText(englishName);
                        tvEnglishName.setTextColor(Color.parseColor("#212831"));
                        updateNewTaskProgress();
                    }
                }
                break;
            case 7:
                // The passport row is rebuilt from the user entity only when the editor returned
                // data.
                if(data!=null){
                    initPassportView();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reports no change (0, 0), which only refreshes the progress bar.
     */
    private void updateNewTaskProgress() {
        updateNewTaskProgress(0, 0);
    }

    /**
     * Asks for progress with type marking an avatar change and step a nickname change, and does
     * nothing once complete. Reaching FULL_SCORE swaps in the full-bar drawable, sets the
     * completion flag and hides the container; a lower value just moves the bar. Failures go only
     * to the base handler.
     */
    private void updateNewTaskProgress(int type, int step) {
        if (mIsMineInfoCompleted) {
            return ;
        }
        mPersonalBll.getNewTaskProgressoInfo(type, step, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                NewTaskSnackbarEntity entity = (NewTaskSnackbarEntity) objData[0];
                int progress = entity.getProgress();
                if (progress==FULL_SCORE) {
                    progressBar.setBackground(mContext.getResources().getDrawable(R.drawable.shape_studycenter_mine_setting_progress_bar_full));
                    mIsMineInfoCompleted = true;
                    mLlProgressBarContainer.setVisibility(View.GONE);
                } else {
                    progressBar.setProgress(progress);
                }
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
            }
        });
    }

    /**
     * Uploads the cropped file. On success the review status is reloaded, the pending overlay is
     * shown at once without waiting for that reload, and progress is reported as an avatar change;
     * on failure the server message is shown.
     */
    private void uploadThunmbnail(String savePic) {
        mPersonalBll.uploadThunmbnail(savePic, mDataLoadEntityMain, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                userReviewStatus("");
                tvHeadImgMantle.setVisibility(View.VISIBLE);
                XesToastUtils.showToast("上传成功，正在审核中，我们会尽快更新，请耐心等待");
                updateNewTaskProgress(UPDATE_AVATAR, NO_UPDATE_NICK_NAME);
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                XesToastUtils.showToast(failMsg);
            }
        });
    }

    // 更新个人头像
    private void updateHeadImg(String imgUrl) {
        // Ignores an empty URL. Otherwise the approved URL is committed to the shared user entity,
        // loaded into the avatar with the default head image as placeholder and error image, and
        // an UpdateUserEvent is posted so other screens reload it.
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        MyUserInfoEntity userInfo = UserBll.getInstance().getMyUserInfoEntity();
        UserInfoEdit.edit(userInfo).setHeadImg(imgUrl).commit();
        ImageLoader.with(this).load(userInfo.getHeadImg())
                .placeHolder(R.drawable.personal_default_head_img)
                .error(R.drawable.personal_default_head_img).into(ivHeadImg);
        EventBus.getDefault().post(new UpdateUserEvent());
    }

    /**
     * Android 11 及以上拍照时输出图片的 Uri.
     */
    Uri photoOutputUri;


    /**
     * The camera flow needs mounted external storage; otherwise only a toast is shown.
     */
    private void doPickPhotoAction() {
        if (XesEnvironmentUtils.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            doTakePhoto(); // 用户点击了从照相机获取
        } else {
            XesToastUtils.showToast("没有可用的存储卡");
        }
    }

    /**
     * Requires permission code 201. Creates a timestamped .jpg target in the saveImage cache
     * directory and starts the camera with request 1. Below API 24 a file Uri is passed; from API
     * 30 a MediaStore Uri from getUriForFile is kept in photoOutputUri for onActivityResult; in
     * between the directory is created and a file Uri passed. Any exception is reported and shown
     * as a toast.
     */
    @SuppressWarnings({"unused", "ConstantConditions"})
    @SuppressLint("SetWorldReadable")
    protected void doTakePhoto() {
        try {
            if (XesPermission.checkPermission(mContext, new int[]{201})) {
                String photoName = System.currentTimeMillis() + ".jpg";
                mPhotoDir = LoadFileUtils.geCacheFile(mContext, "saveImage");
                mCurrentPhotoFile = new File(mPhotoDir, photoName);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
                if (Build.VERSION.SDK_INT < 24) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
                } else if (Build.VERSION.SDK_INT >= 30) {
                    // Null when the MediaStore insert fails; onActivityResult checks for that
                    // before copying.
                    photoOutputUri =getUriForFile(this,mCurrentPhotoFile);
                    // A fresh intent replaces the one created above, so only the flag and extra
                    // set in this branch are sent.
                    intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if(!mPhotoDir.exists()){
                        mPhotoDir.mkdirs();
                    }
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,photoOutputUri);

                } else {
                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if(!mPhotoDir.exists()){
                        mPhotoDir.mkdirs();
                    }
                    intent.setFlags(3);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                }
                ((Activity) mContext).startActivityForResult(intent, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            XrsCrashReport.postCatchedException(e);
            XesToastUtils.showToast("设置头像失败，请重新设置");
        }
    }

    /**
     * Turns a Uri into a file path. A Uri without an authority is treated as a plain file Uri and
     * its path returned, or null when the path is blank; otherwise the MediaStore DATA column is
     * read from the first row of a managed query.
     */
    @SuppressWarnings("deprecation")
    public String getPath(Uri uri) {
        if (XesStringUtils.isSpace(uri.getAuthority())) {
            if (!XesStringUtils.isSpace(uri.getPath())) {
                return uri.getPath();
            }
            return null;
        }
        String imagePath;
        String[] proj = new String[]{MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, proj, null, null, null);
        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        imagePath = cursor.getString(columnIndex); // 图片在的SD卡中的路径
        return imagePath;
    }

    /**
     * Handles the rows bound to this activity in setView. Each branch first records its click
     * event with the source from getSourceFrom, and every exit, early returns included, calls
     * trackViewOnClick exactly once.
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.rl_mine_info_child_name) {
            XrsBury.clickBury(mContext.getResources().getString(R.string.me_click_05_04_002), getSourceFrom());
            // Nickname edits are refused while a nickname change is under review (status 1); with
            // no review data yet the editor opens.
            if (reviewStatusEntity != null) {
                UsersReviewStatusEntity.ReviewStatusEntity nickname = reviewStatusEntity.getNickname();
                if (nickname != null) {
                    if (1 == nickname.getTal_review_status()) {
                        // 修改要审核.
                        XesToastUtils.showToast("正在审核中，暂不能更新");
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                }
            }
            Intent intent = new Intent();
            intent.putExtra("editType", "nickName");
            intent.setClass(this, SettingMineInfoActivity.class);
            startActivityForResult(intent, 3);
        } else if (viewId == R.id.rl_mine_info_child_real_name) {
            XrsBury.clickBury(mContext.getResources().getString(R.string.me_click_05_04_003), getSourceFrom());
            // 姓名审核中时不能修改.
            if (reviewStatusEntity != null && this.reviewStatusEntity.getRealname() != null
                    && this.reviewStatusEntity.getRealname().getTal_review_status() == 1) {
                XesToastUtils.showToast("正在审核中，请耐心等待");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // A non-empty stored real name with isRealNameMod equal to 1 means the limit is
            // reached and only the toast appears; an empty name, or any other flag value, opens
            // the editor with request 4.
            if (!TextUtils.isEmpty(UserBll.getInstance().getMyUserInfoEntity().getRealName()) && isRealNameMod == 1) {
                if (TextUtils.isEmpty(realCannotTips)) {
                    realCannotTips = "已到达修改上限，如需修改请联系辅导老师或在线客服。";
                }
                XesToastUtils.showToast(realCannotTips);
            } else {
                Intent intent = new Intent();
                intent.putExtra("editType", "realName");
                intent.putExtra("realNameModTips", realNameModTips);
                intent.setClass(this, SettingMineInfoActivity.class);
                startActivityForResult(intent, 4);
            }
        } else if (viewId == R.id.rl_mine_info_child_english_name) {
            XrsBury.clickBury(mContext.getResources().getString(R.string.me_click_05_04_004), getSourceFrom());
            // The English-name editor needs a sex first; a stored sex value of 3 blocks it.
            if (UserBll.getInstance().getMyUserInfoEntity().getSex() == 3) {
                new XesToast(this).show("请先设置性别");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("editType", "englishName");
            intent.setClass(this, SettingEnglishNameActivity.class);
            startActivityForResult(intent, 5);
        } else if (viewId == R.id.rl_mine_info_area) {
            XrsBury.clickBury(mContext.getResources().getString(R.string.me_click_05_04_006), getSourceFrom());
            showAreaSelect();
        } else if (viewId == R.id.rl_mine_info_child_sex) {
            XrsBury.clickBury(mContext.getResources().getString(R.string.me_click_05_04_011), getSourceFrom());
            showSexSelectDlg();
        } else if (viewId == R.id.rl_mine_info_child_passport) {
            // The click event records 1 or 0 for editability, and only an editable passport opens
            // the editor with request 7.
            boolean isCanEdit = isPassportEditable();
            XrsBury.clickBury(mContext.getResources().getString(R.string.me_click_05_04_010), isCanEdit ? "1" : "0", getSourceFrom());
            if (isCanEdit) {
                Intent intent = new Intent();
                intent.putExtra("editType", "passport");
                intent.setClass(this, SettingMineInfoActivity.class);
                startActivityForResult(intent, 7);
            }

        } else if (R.id.rl_mine_info_reading == viewId) {
            // Opens the school-info page in the browser module, then reports whether a school was
            // shown at click time.
            Bundle bundle = new Bundle();
            String url = "https://passport.100tal.com/touch/userInfo/readingInfo?targetCg=11";
            bundle.putString("url", url);
            EvriRexRouter.startModule(this, "/module/Browser", bundle);
            CharSequence tips = tvReadingTips.getText();
            HashMap<String, String> maps = new HashMap<>();
            if (TextUtils.isEmpty(tips)) {
                maps.put("if_write", "0");
            } else {
                maps.put("if_write", "1");
            }
            maps.put("sourceFrom", getSourceFrom());
            XrsBury.clickBury4id("click_05_04_012", maps);
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 展示选择性别 处理界面
     */
    private void showSexSelectDlg() {
        // The male item maps to 1 and any other item to 2. The label, the stored entity and
        // progress change only after the server accepts the new value.
        if (mSexDlg == null) {
            mSexDlg = new ChooseListAlertDialog(MineInfoActivity.this, ContextManager.getApplication(), false);
            mSexDlg.initInfo(new ChooseListAlertDialog.OnChooseItemClickImpl() {
                @Override
                public void onItemClick(int itemId) {
                    final int sexId = (R.string.personal_mineinfo_sex_male == itemId) ? 1 : 2;
                    mPersonalBll.editUserSex(sexId, mDataLoadEntityMain, new AbstractBusinessDataCallBack() {
                        @Override
                        public void onDataSucess(Object... objData) {
                            setSexText(sexId);
                            updateNewTaskProgress();
                            if (sexId == 1 || sexId == 2) {
                                UserInfoEdit.edit(UserBll.getInstance().getMyUserInfoEntity()).setSex(sexId).commit();
                            }
                        }

                        @Override
                        public void onDataFail(int errStatus, String failMsg) {
                            super.onDataFail(errStatus, failMsg);
                        }
                    });
                }
            }, R.string.personal_mineinfo_sex_male, R.string.personal_mineinfo_sex_fmale);
        }
        mSexDlg.showDialog();
    }

    /**
     * Landscape configurations are rewritten as portrait before the base class sees them.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        /**
         * 设置为竖屏
         */
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            newConfig.orientation = Configuration.ORIENTATION_PORTRAIT;
            newConfig.setTo(newConfig);
        } else {
            int orientation = newConfig.orientation;
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Binds views and fills them from the shared user entity. It runs in onCreate and again when
     * the display service answers in initData, which re-reads isRealNameMod for the real-name
     * arrow; each call re-finds views, re-registers the row listeners and creates a new title bar.
     */
    private void setView() {

        mLlProgressBarContainer = (LinearLayout) findViewById(R.id.ll_personal_info_new_task_progress);
        mTvNewTaskTips = (TextView) findViewById(R.id.tv_personal_info_new_task_tips);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar_personal_info);
        findViewById(R.id.rl_mine_info_child_name).setOnClickListener(this);
        findViewById(R.id.rl_mine_info_level).setOnClickListener(this);
        findViewById(R.id.rl_mine_info_child_real_name).setOnClickListener(this);
        findViewById(R.id.rl_mine_info_child_english_name).setOnClickListener(this);
        findViewById(R.id.rl_mine_info_child_sex).setOnClickListener(this);
        findViewById(R.id.rl_mine_info_reading).setOnClickListener(this);
        tvReadingTips = (TextView) findViewById(R.id.tv_mine_info_reading_tips);
        rlGrade = (RelativeLayout) findViewById(R.id.rl_mine_info_grade);
        ivHeadImg = (ImageView) findViewById(R.id.civ_mine_info_head_img);
        tvHeadImgMantle = (TextView) findViewById(R.id.tv_mine_info_head_mantle);
        tvNickName = (TextView) findViewById(R.id.tv_mine_info_child_name_tip);
        tvGrade = (TextView) findViewById(R.id.tv_mine_info_grade_tip);
        tvStuId = (TextView) findViewById(R.id.tv_mine_info_child_account_tip);
        tvRealName = (TextView) findViewById(R.id.tv_mine_info_child_real_name);
        tvEnglishName = (TextView) findViewById(R.id.tv_mine_info_child_english_name);
        mStuNumberLayout = findViewById(R.id.rl_mine_info_child_account);
        mPassLayout = findViewById(R.id.rl_mine_info_child_passport);
        mRlContactMethod = findViewById(R.id.rl_personal_mine_info_contact_method);
        // Needs tvNickName, bound just above.
        displayNickName();

        tvGrade.setText(UserBll.getInstance().getMyUserInfoEntity().getGradeName());
        tvEnglishName.setText(UserBll.getInstance().getMyUserInfoEntity().getEnglishName());
        // An empty English name shows the placeholder text in the placeholder color #878E9A.
        if (TextUtils.isEmpty(tvEnglishName.getText())) {
            tvEnglishName.setText("请选择");
            tvEnglishName.setTextColor(Color.parseColor("#878E9A"));
        }


        vRealNameRightIcon = findViewById(R.id.iv_mine_info_child_real_name_right_crow);
        String realName = UserBll.getInstance().getMyUserInfoEntity().getRealName();
        // With no real name the arrow shows so one can be entered; with a name, the arrow shows
        // only when isRealNameMod is not 1, matching the click rule in onClick.
        if (TextUtils.isEmpty(realName)) {
            vRealNameRightIcon.setVisibility(View.VISIBLE);
            tvRealName.setText("请输入");
            tvRealName.setTextColor(Color.parseColor("#878E9A"));
        } else {
            tvRealName.setText(realName);
            tvRealName.setTextColor(Color.parseColor("#212831"));

            if (this.isRealNameMod != 1) {
                XesLog.d("MineInfo", "VISIBLE");
                vRealNameRightIcon.setVisibility(View.VISIBLE);
            } else {
                vRealNameRightIcon.setVisibility(View.GONE);
                XesLog.d("MineInfo", "gone");
            }
        }

        // A blank avatar URL leaves the image view as laid out.
        if (!XesStringUtils.isSpace(UserBll.getInstance().getMyUserInfoEntity().getHeadImg())) {
            ImageLoader.with(this)
                    .load(UserBll.getInstance().getMyUserInfoEntity().getHeadImg())
                    .placeHolder(R.drawable.personal_default_head_img)
                    .error(R.drawable.personal_default_head_img)
                    .into(ivHeadImg);
        }

        tvSex = (TextView) findViewById(R.id.tv_mine_info_child_sex);

        tvPassPort = (TextView) findViewById(R.id.tv_mine_info_child_passport);
        ivPassprot = (ImageView) findViewById(R.id.iv_mine_info_child_passport);


        mPassLayout.setOnClickListener(this);
        setSexText(UserBll.getInstance().getMyUserInfoEntity().getSex());
        mTitleBar = new AppTitleBar(this, "个人资料");
        mTitleBar.setOnBtnBackListener(new AppTitleBar.OnBackForActivityImpl() {
            @Override
            public void onBack() {
                finish();
            }
        });
        mTitleBar.setHideBottomLine();

        rlArea = (RelativeLayout) findViewById(R.id.rl_mine_info_area);
        rlArea.setOnClickListener(this);
        tvArea = (TextView) findViewById(R.id.tv_mine_info_area);
        // The area label is province, a space, then city; for example province A and city B give
        // "A B".
        tvArea.setText(UserBll.getInstance().getMyUserInfoEntity().getAreaName()
                + " "
                + UserBll.getInstance().getMyUserInfoEntity().getCityName());
        llGradeSelect = (LinearLayout) findViewById(R.id.ll_mine_info_grade_select);
        tvGradeCancel = findViewById(R.id.tv_mine_info_grade_cancel);
        tvGradeConfirm = findViewById(R.id.tv_mine_info_grade_confirm);
        lpvGrade = (LoopView) findViewById(R.id.lpv_mine_info_grade_select);
        llAreaSelect = (LinearLayout) findViewById(R.id.ll_mine_info_area_select);
        lpvProvince = (LoopView) findViewById(R.id.lpv_mine_info_province_select);
        lpvCity = (LoopView) findViewById(R.id.lpv_mine_info_city_select);
        // Province and city pickers stop at their ends instead of wrapping.
        lpvProvince.setNotLoop();
        lpvCity.setNotLoop();
    }

    /**
     * Also records the shown name in mCurrentNickName. Once the profile is complete the nickname
     * is shown as stored; before that, empty names and names matching isDefaultName show the
     * placeholder.
     */
    private void displayNickName() {
        String nickName = UserBll.getInstance().getMyUserInfoEntity().getNickName();
        mCurrentNickName = nickName;
        if (mIsMineInfoCompleted) {
            tvNickName.setText(nickName);
            tvNickName.setTextColor(Color.parseColor("#212831"));
            return;
        }
        boolean isDefaultName = isDefaultName(nickName);
        if (TextUtils.isEmpty(nickName) || isDefaultName) {
            tvNickName.setText("请输入");
            tvNickName.setTextColor(Color.parseColor("#878E9A"));
        } else {
            tvNickName.setText(nickName);
            tvNickName.setTextColor(Color.parseColor("#212831"));
        }

    }

    /**
     * Shows the stored passport name; the arrow is INVISIBLE rather than GONE when not editable,
     * so the row keeps its layout.
     */
    private void initPassportView() {
        String passport = UserBll.getInstance().getMyUserInfoEntity().getTalName();
        boolean isEditEdit = isPassportEditable();
        tvPassPort.setText(passport);
        ivPassprot.setVisibility(isEditEdit ? View.VISIBLE : View.INVISIBLE);
    }

    private boolean isPassportEditable() {
        return UserBll.getInstance().getMyUserInfoEntity().isTalNameEditAble();
    }

    /**
     * Only 1 and 2 get text and the filled-value color; any other value, such as 0 or 3, shows the
     * placeholder in the placeholder color.
     */
    private void setSexText(int sexNum) {
        tvSex.setTextColor(Color.parseColor("#878E9A"));
        String sexStr = "请选择";
        if (sexNum == 1) {
            sexStr = "男";
            tvSex.setTextColor(Color.parseColor("#212831"));
        } else if (sexNum == 2) {
            sexStr = "女";
            tvSex.setTextColor(Color.parseColor("#212831"));
        }
        tvSex.setText(sexStr);
    }

    /**
     * 用户信息审核状态 头像 昵称 真实姓名 ...
     *
     * @param realName 输入的真实姓名，非空时刷新真实姓名的显示.
     */
    private void reviewStatusUpdate(String realName) {
        if (reviewStatusEntity == null) {
            // 没有审核信息.不处理.
            return;
        }
        // Avatar: status 1 shows the overlay, any other status hides it, and status 2 also applies
        // review_data as the new head image URL.
        UsersReviewStatusEntity.ReviewStatusEntity avatar = reviewStatusEntity.getAvatar();
        if (avatar != null) {
            int avatarStatus = avatar.getTal_review_status();
            if (avatarStatus == 1) {
                // 审核中,显示蒙板.
                tvHeadImgMantle.setVisibility(View.VISIBLE);
            } else {
                // 通过的,还有不通过的 不显示
                tvHeadImgMantle.setVisibility(View.GONE);
                if (avatarStatus == 2) {
                    updateHeadImg(avatar.getReview_data());
                }
            }
        }

        // Nickname: when not pending and review data is present, an approved value (status 2) is
        // committed and broadcast; for other statuses the label is only redrawn from the stored
        // nickname.
        UsersReviewStatusEntity.ReviewStatusEntity nickname = reviewStatusEntity.getNickname();
        if (nickname != null) {
            int nicknameStatus = nickname.getTal_review_status();
            if (nicknameStatus != 1 && !TextUtils.isEmpty(nickname.getReview_data())) {
                if (nicknameStatus == 2) {
                    UserInfoEdit.edit(UserBll.getInstance().getMyUserInfoEntity())
                            .setNickName(nickname.getReview_data()).commit();
                }
                displayNickName();
                if (nicknameStatus == 2) {
                    EventBus.getDefault().post(new UpdateUserEvent());
                }
            }
        }
        // Real name: an approved value with data is committed and broadcast whatever realName
        // holds.
        UsersReviewStatusEntity.ReviewStatusEntity realname = reviewStatusEntity.getRealname();
        if (realname!=null) {
            int tal_review_status = realname.getTal_review_status();
            if (tal_review_status == 2 && !TextUtils.isEmpty(realname.getReview_data())) {
                UserInfoEdit.edit(UserBll.getInstance().getMyUserInfoEntity())
                        .setRealName(realname.getReview_data()).commit();
                EventBus.getDefault().post(new UpdateUserEvent());
            }
            // The label and limits are redrawn only for a non-empty realName, that is after the
            // real-name editor returns a name. Status 2 shows the newly stored name; otherwise the
            // previous stored name or the placeholder stays.
            if (!TextUtils.isEmpty(realName)) {
                MyUserInfoEntity userInfo = UserBll.getInstance().getMyUserInfoEntity();
                if (tal_review_status == 2) {
                    tvRealName.setText(userInfo.getRealName());
                    tvRealName.setTextColor(Color.parseColor("#212831"));
                } else {
                    if (TextUtils.isEmpty(userInfo.getRealName())) {
                        tvRealName.setText("请输入");
                        tvRealName.setTextColor(Color.parseColor("#878E9A"));
                    } else {
                        // 姓名不变
                        tvRealName.setText(userInfo.getRealName());
                        tvRealName.setTextColor(Color.parseColor("#212831"));
                    }
                }

                try {
                    // Reloads the modification flag and both tips after a name edit; fewer than
                    // three values keep the old ones, and the arrow follows the resulting flag.
                    ServicesFactory.load(IUpdateUserInfoDisplay.class).display(new AbstractBusinessDataCallBack() {
                        @Override
                        public void onDataSucess(Object... objData) {
                            if (objData.length >= 3) {
                                isRealNameMod = (Integer) objData[0];
                                realNameModTips = (String) objData[1];
                                realCannotTips = (String) objData[2];
                            }
                            if (isRealNameMod != 1) {
                                vRealNameRightIcon.setVisibility(View.VISIBLE);
                            } else {
                                vRealNameRightIcon.setVisibility(View.GONE);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Registers the listeners not set in setView; it relies on rlGrade, tvGradeConfirm,
     * tvGradeCancel, llGradeSelect, tvStuId and llAreaSelect being bound there.
     */
    private void setListener() {
        findViewById(R.id.tv_mine_info_service_phone).setOnClickListener(
                new OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        XrsBury.clickBury(mContext.getResources().getString(R.string.me_click_05_04_009));
                        // Opens customer service with the fixed entry codes "11" and "29".
                        CustomServiceProvider.openCustomService(mContext, "11", "29");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
        findViewById(R.id.rl_mine_info_head).setOnClickListener(
                new OnClickListener() {

                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        XrsBury.clickBury(mContext.getResources().getString(R.string.me_click_05_04_001), getSourceFrom());
                        // Avatar changes are refused while one is under review; otherwise the
                        // camera or album chooser opens.
                        if (reviewStatusEntity != null) {
                            UsersReviewStatusEntity.ReviewStatusEntity avatar = reviewStatusEntity.getAvatar();
                            if (avatar != null) {
                                if (1 == avatar.getTal_review_status()) {
                                    // 修改要审核.
                                    XesToastUtils.showToast("正在审核中，暂不能更新");
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    return;
                                }
                            }
                        }
                        mChooseDialog.showDialog();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

        // The grade list is fetched again on every open of the panel.
        rlGrade.setOnClickListener(new OnClickListener() {

            @SensorsDataInstrumented
            public void onClick(View v) {
                XrsBury.clickBury(mContext.getResources().getString(R.string.me_click_05_04_007), getSourceFrom());
                getPersonalGradeList();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        });

        tvGradeConfirm.setOnClickListener(new OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Confirm acts only with a loaded list and a valid selection; apart from the jump
                // case, the panel is hidden afterwards whether or not anything was sent.
                if (mGradeList != null && mGradeList.size() > 0
                        && lpvGrade.getSelectedItem() >= 0) {

                    GradeEntity.Grade grade = mGradeList.get(lpvGrade.getSelectedItem());
                    // Grades flagged to jump are not saved here; the high-school guide dialog is
                    // requested instead and the panel stays open.
                    if (grade.isShouldJump()) {
                        getHighSchoolDialogInfo(grade.getId());
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }

                    final String gradeId = grade.getId();
                    final String shcoolYear = String.valueOf(grade.getSchool_year());
                    final String gradeName = grade.getName();
                    // Only the school year is sent; the grade id, name and school year are stored
                    // locally after success and then broadcast with empty area fields.
                    mPersonalBll.editUserGrade(shcoolYear, mDataLoadEntityMain, new AbstractBusinessDataCallBack() {
                        @Override
                        public void onDataSucess(Object... objData) {
                            tvGrade.setText(gradeName);
                            updateNewTaskProgress();
                            UserInfoEdit.edit(UserBll.getInstance().getMyUserInfoEntity())
                                    .setGradeCode(gradeId)
                                    .setGradeName(gradeName)
                                    .setSchoolYear(shcoolYear).commit();
                            EventBus.getDefault().post(new UpdateUserGradeProvinceEvent(gradeId, "", ""));
                        }

                        @Override
                        public void onDataFail(int errStatus, String failMsg) {
                            super.onDataFail(errStatus, failMsg);
                            // Failure messages are shown only when errStatus is 0.
                            if (errStatus == 0) {
                                XesToastUtils.showToast(failMsg);
                            }
                        }
                    });
                }
                llGradeSelect.setVisibility(View.GONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvGradeCancel.setOnClickListener(new OnClickListener() {
            @SensorsDataInstrumented
            public void onClick(View v) {
                llGradeSelect.setVisibility(View.GONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // A click on the panel itself hides it.
        llGradeSelect.setOnClickListener(new OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                llGradeSelect.setVisibility(View.GONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Tapping the student number only records a click.
        tvStuId.setOnClickListener(new OnClickListener() {
            @SensorsDataInstrumented
            public void onClick(View v) {
                XrsBury.clickBury(mContext.getResources().getString(R.string.me_click_05_04_005));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        llAreaSelect.setOnClickListener(new OnClickListener() {

            @SensorsDataInstrumented
            public void onClick(View v) {
                hideAreaSelect();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        });
        findViewById(R.id.tv_mine_info_area_cancel).setOnClickListener(
                new OnClickListener() {

                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        hideAreaSelect();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
        findViewById(R.id.tv_mine_info_area_confirm).setOnClickListener(
                new OnClickListener() {

                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        saveArea();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

    }

    /**
     * Maps helpCenterSource "1" or "2" to customer; anything else, null included, gives default.
     */
    private String getSourceFrom() {
        if ("1".equals(helpCenterSource) || "2".equals(helpCenterSource)) {
            return "customer";
        }
        return "default";
    }

    /**
     * Starts four requests: display flags, review status, new-task progress and row visibility.
     * The display callback re-runs setView so the real-name arrow reflects the fetched flag, and
     * posts an UpdateUserEvent. The area lists are created here before any area code uses them,
     * and mPersonalBll before the calls below need it.
     */
    private void initData() {
        try {
            ServicesFactory.load(IUpdateUserInfoDisplay.class).display(new AbstractBusinessDataCallBack() {
                @Override
                public void onDataSucess(Object... objData) {
                    // Values are used only when at least three arrive: an Integer flag, the edit
                    // tip and the limit tip.
                    if (objData.length >= 3) {
                        isRealNameMod = (Integer) objData[0];
                        realNameModTips = (String) objData[1];
                        realCannotTips = (String) objData[2];
                    }
                    setView();
                    EventBus.getDefault().post(new UpdateUserEvent());
                }
            });
        } catch (Exception e) {
            // If loading the service throws, the defaults (flag 1, no tips) stay.
            e.printStackTrace();
        }

        mProvinceLst = new ArrayList<>();
        mCityLst = new ArrayList<>();
        mProvinceNames = new ArrayList<>();
        mCityNames = new ArrayList<>();

        mPersonalBll = new PersonalBll(this);
        // 获取用户审核状态
        this.userReviewStatus("");

        // Initial progress (0, 0): below FULL_SCORE it shows the container, builds the reward text
        // plus a space in COLOR_5B6169 followed by the value in COLOR_EB002A, and moves the bar.
        mPersonalBll.getNewTaskProgressoInfo(0, 0, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {

                NewTaskSnackbarEntity entity = (NewTaskSnackbarEntity) objData[0];
                int progress = entity.getProgress();

                if (progress!=FULL_SCORE) {
                    mIsMineInfoCompleted = false;
                    mLlProgressBarContainer.setVisibility(View.VISIBLE);
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    String progressRewardText = entity.getProgressRewardText() + " ";
                    SpannableString progressRewardTextSpannableString = new SpannableString(progressRewardText);
                    progressRewardTextSpannableString.setSpan(new ForegroundColorSpan(mContext.getResources().
                                    getColor(R.color.COLOR_5B6169)), 0, progressRewardText.length(),
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    String progressRewardValue = entity.getProgressRewardValue();
                    SpannableString progressRewardValueSpannableString = new SpannableString(progressRewardValue);
                    progressRewardValueSpannableString.setSpan(new ForegroundColorSpan(mContext.getResources().
                                    getColor(R.color.COLOR_EB002A)), 0, progressRewardValue.length(),
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    spannableStringBuilder.append(progressRewardTextSpannableString);
                    spannableStringBuilder.append(progressRewardValueSpannableString);
                    mTvNewTaskTips.setText(spannableStringBuilder);
                    progressBar.setProgress(progress);
                } else {
                    mLlProgressBarContainer.setVisibility(View.GONE);
                    mIsMineInfoCompleted = true;
                }
                // Redrawn here because whether a default-pattern nickname shows depends on the
                // completion flag just set.
                displayNickName();
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                // A failed request hides the bar and marks the profile complete, so later
                // updateNewTaskProgress calls do nothing.
                super.onDataFail(errStatus, failMsg);
                mLlProgressBarContainer.setVisibility(View.GONE);
                mIsMineInfoCompleted = true;
            }
        });

        mPersonalBll.getStuNumberAndPassCardShowStatus(new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... obj) {
                StuNumberAndPassShowStatusEntity entity = (StuNumberAndPassShowStatusEntity) obj[0];
                // The student-number row shows the stored student number and the passport row is
                // filled by initPassportView; on failure both stay hidden.
                if (entity.isShowStuid()) {
                    mStuNumberLayout.setVisibility(View.VISIBLE);
                    tvStuId.setText(UserBll.getInstance().getMyUserInfoEntity().getTalStuNo());
                } else {
                    mStuNumberLayout.setVisibility(View.GONE);
                }
                if (entity.isShowPass()) {
                    mPassLayout.setVisibility(View.VISIBLE);
                    initPassportView();
                } else {
                    mPassLayout.setVisibility(View.GONE);
                }

            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                mStuNumberLayout.setVisibility(View.GONE);
                mPassLayout.setVisibility(View.GONE);
            }


        });
    }

    /**
     * 获取用户头像、昵称、真实姓名的审核状态
     */
    private void userReviewStatus(final String realName) {
        // Stores the response in reviewStatusEntity, which the click handlers read to block
        // pending edits, then applies it. A failed cast or update is printed and ignored; request
        // failures go to the base handler and leave the previous entity in place.
        mPersonalBll.usersReviewStatus(
                new AbstractBusinessDataCallBack() {
                    @Override
                    public void onDataSucess(Object... objData) {
                        try {
                            reviewStatusEntity = (UsersReviewStatusEntity) objData[0];
                            reviewStatusUpdate(realName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The timestamp argument differs on every call. A default grade with both id and name is saved
     * as JSON through XesGradeUtils; the grade list, or null, goes to showGradeSelect.
     */
    private void getPersonalGradeList() {
        mPersonalBll.getPersonGradeList("" + System.currentTimeMillis(),
                mDataLoadEntityMain, new AbstractBusinessDataCallBack() {
                    @Override
                    public void onDataSucess(Object... objData) {
                        GradeInfo gradeInfo = (GradeInfo) objData[0];
                        if(gradeInfo != null && gradeInfo.defaultGrade != null
                                && !TextUtils.isEmpty(gradeInfo.defaultGrade.getId())
                                && !TextUtils.isEmpty(gradeInfo.defaultGrade.getName())){
                            XesGradeUtils.saveNetDefaultGradeEntity(JsonUtil.toJson(gradeInfo.defaultGrade));
                        }
                        showGradeSelect(gradeInfo != null ? gradeInfo.gradeList : null);
                    }

                    @Override
                    public void onDataFail(int errStatus, String failMsg) {
                        super.onDataFail(errStatus, failMsg);
                    }
                });
    }

    /**
     * Falls back to the cached grade list when the response had none. Each top-level entity
     * contributes only its children, in order. The preselected position is the last child whose id
     * equals the stored grade code, else 0; for example children [a1, a2] then [b1] with stored b1
     * give names [a1, a2, b1] and position 2. The panel opens even after the failure toast,
     * without new items.
     */
    private void showGradeSelect(List<GradeEntity> gradeEntities) {
        if (XesEmptyUtils.isEmpty(gradeEntities)) {
            gradeEntities = UserBll.getInstance().getGradeList();
        }
        if (gradeEntities != null && gradeEntities.size() > 0) {
            mGradeNames = new ArrayList<>();
            mGradeList = new ArrayList<>();
            int gradePos = 0;
            for (int i = 0; i < gradeEntities.size(); i++) {
                GradeEntity gradeEntity = gradeEntities.get(i);
                if (gradeEntity.getChild() != null && gradeEntity.getChild().size() > 0) {
                    for (int j = 0; j < gradeEntity.getChild().size(); j++) {
                        mGradeNames.add(gradeEntity.getChild().get(j).getName());
                        if (UserBll.getInstance().getMyUserInfoEntity().getGradeCode()
                                .equals(gradeEntity.getChild().get(j).getId())) {
                            gradePos = mGradeNames.size() - 1;
                        }
                    }
                    mGradeList.addAll(gradeEntity.getChild());
                }
            }
            lpvGrade.setItems(mGradeNames);
            lpvGrade.setCurrentPosition(gradePos);
            lpvGrade.setNotLoop();
        } else {
            XesToastUtils.showToast("年级列表信息获取失败");
        }
        llGradeSelect.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the panel at once and fetches provinces only while none are cached; later openings
     * reuse them. A fetch failure shows the server message with the panel still open.
     */
    private void showAreaSelect() {
        llAreaSelect.setVisibility(View.VISIBLE);
        if (mProvinceLst == null || mProvinceLst.size() == 0) {
            mPersonalBll.getDefaultCityList(mDataLoadEntityMain, new AbstractBusinessDataCallBack() {
                @Override
                public void onDataSucess(Object... obj) {
                    mProvinceLst = (ArrayList<CityEntity>) obj[0];

                    for (CityEntity cityEntity : mProvinceLst) {
                        mProvinceNames.add(cityEntity.getName());
                    }
                    showProvince();
                }

                @Override
                public void onDataFail(int errStatus, String failMsg) {
                    XesToastUtils.showToast(failMsg);
                }
            });
        } else {
            showProvince();
        }
    }

    /**
     * Preselects the stored province only when found at an index above 0; index 0 or -1 (not
     * found) leaves the picker where it is. Cities follow the selected province now and whenever
     * the province picker moves.
     */
    private void showProvince() {
        String province = UserBll.getInstance().getMyUserInfoEntity().getAreaName();
        int index = mProvinceNames.indexOf(province);
        lpvProvince.setItems(mProvinceNames);
        if (index > 0) {
            lpvProvince.setCurrentPosition(index);
        }
        showCity(lpvProvince.getSelectedItem());
        lpvProvince.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                showCity(index);
            }
        });
    }

    /**
     * Out-of-range indexes do nothing. The same preselect rule applies: the stored city moves the
     * picker only when found at index 1 or higher.
     */
    private void showCity(int index) {
        if (index >= 0 && index < mProvinceLst.size()) {
            mCityLst = (ArrayList<CityEntity>) mProvinceLst.get(index).getChildLst();
            mCityNames.clear();
            for (CityEntity cityEntity : mCityLst) {
                mCityNames.add(cityEntity.getName());
            }

            String city = UserBll.getInstance().getMyUserInfoEntity().getCityName();
            int cityIndex = mCityNames.indexOf(city);
            lpvCity.setItems(mCityNames);
            if (cityIndex > 0) {
                lpvCity.setCurrentPosition(cityIndex);
            }
        }
    }

    private void hideAreaSelect() {
        llAreaSelect.setVisibility(View.GONE);
    }

    /**
     * Back closes the area panel first, then the grade panel, consuming the key; only with both
     * closed does it reach default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && keyCode == KeyEvent.KEYCODE_BACK) {
            if (llAreaSelect.getVisibility() == View.VISIBLE) {
                llAreaSelect.setVisibility(View.GONE);
                return true;
            } else if (llGradeSelect.getVisibility() == View.VISIBLE) {
                llGradeSelect.setVisibility(View.GONE);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Hides the panel, then reads the province name, province area code and city area code from
     * the pickers; out-of-range selections send an empty code. The request also sends the stored
     * grade code.
     */
    private void saveArea() {
        hideAreaSelect();
        final String areaName =  lpvProvince.getSelectText();
        String gradeId = UserBll.getInstance().getMyUserInfoEntity().getGradeCode();
        String proviceCode = "";
        if (lpvProvince.getSelectedItem() >= 0 && mProvinceLst != null && mProvinceLst.size() > lpvProvince.getSelectedItem()) {
            proviceCode = mProvinceLst.get(lpvProvince.getSelectedItem()).getAreacode();
        }
        String cityCode = "";
        if (lpvCity.getSelectedItem() >= 0 && mCityLst != null && mCityLst.size() > lpvCity.getSelectedItem()) {
            cityCode = mCityLst.get(lpvCity.getSelectedItem()).getAreacode();
        }
        mPersonalBll.saveArea(gradeId, proviceCode, cityCode, mDataLoadEntityMain,
                new AbstractBusinessDataCallBack() {
                    @Override
                    public void onDataSucess(Object... objData) {
                        MyUserInfoEntity userInfo = UserBll.getInstance()
                                .getMyUserInfoEntity();
                        // The success path indexes the province list with the current selection
                        // without a range check; the city is empty when none is selected. It
                        // stores the province and city getId values as codes, while the request
                        // used getAreacode.
                        String areaId = mProvinceLst.get(lpvProvince.getSelectedItem()).getId();
                        CityEntity cityEntity = (lpvCity.getSelectedItem() >= 0 && mCityLst != null
                                && mCityLst.size() > lpvCity.getSelectedItem())
                                ? mCityLst.get(lpvCity.getSelectedItem()) : null;
                        UserInfoEdit.edit(userInfo)
                                .setAreaName(areaName)
                                .setAreaCode(areaId)

                                .setCityName(cityEntity != null ? cityEntity.getName() : "")
                                .setCityCode(cityEntity != null ? cityEntity.getId() : "")
                                .commit();
                        tvArea.setText(userInfo.getAreaName() + " "
                                + userInfo.getCityName());
                        // Both pickers go back to the top after success and after failure.
                        lpvProvince.setCurrentPosition(0);
                        lpvCity.setCurrentPosition(0);
                        // The response's first value is a grade; it replaces the grade label and
                        // stored grade like a grade edit, and is broadcast with the area id and
                        // name.
                        GradeEntity.Grade grade = (GradeEntity.Grade) objData[0];
                        tvGrade.setText(grade.getName());
                        updateNewTaskProgress();
                        UserInfoEdit.edit(UserBll.getInstance().getMyUserInfoEntity())
                                .setGradeCode(grade.getId()).setGradeName(grade.getName())
                                .setSchoolYear("" + grade.getSchool_year()).commit();
                        EventBus.getDefault()
                                .post(new UpdateUserGradeProvinceEvent(grade.getId(), areaId, areaName));
                        // The city area code, or an empty string without a city, is kept in shared
                        // data.
                        saveCityCode(cityEntity != null ? cityEntity.getAreacode() : "");
                    }

                    @Override
                    public void onDataFail(int errStatus, String failMsg) {
                        super.onDataFail(errStatus, failMsg);
                        // Only errStatus 1 shows the network toast.
                        if (errStatus == 1) {
                            XesToastUtils.showToast("网络错误");
                        }
                        lpvProvince.setCurrentPosition(0);
                        lpvCity.setCurrentPosition(0);
                    }
                });
    }

    /**
     * Anchors the new-task popup to the contact-method layout.
     */
    private void showNewTaskSnackbar(NewTaskSnackbarEntity entity) {
        NewTaskPopupWindow popupWindow = new NewTaskPopupWindow(mContext, entity, null);
        popupWindow.show(mRlContactMethod, mContext, 1, 65);
    }

    /**
     * Matches names that, after trimming, are a fixed two-character prefix followed by exactly six
     * ASCII letters or digits; for example the prefix plus "a1B2c3" matches while the prefix plus
     * "a1B2c" does not. Empty names return false.
     */
    private boolean isDefaultName(String name) {
        if(TextUtils.isEmpty(name)){
            return false;
        }
        Pattern p = Pattern.compile("^(\\u5B66\\u5458)[0-9a-zA-Z]{6}$");
        Matcher m = p.matcher(name.trim());
        return m.matches();
    }

    private void saveCityCode(String cityCode) {
        // Stored under user_upgrade_city_code in the shared data store.
        mShareDataManager.put("user_upgrade_city_code", cityCode, 1);
    }

    /**
     * 获取对应文件的 uri
     * 如果不成功则返回 null
     */
    public static Uri getUriForFile(Context context, File file) {
        // API 30 and up inserts an image row into MediaStore with the file's path, name and JPEG
        // type and returns that row's content Uri; API 24 to 29 returns a FileProvider Uri; below
        // 24 a file Uri. Exceptions are printed and give null.
        Uri contentUri = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R/*30*/) {
                ContentValues contentValues = new ContentValues();
                contentValues.put (MediaStore.Images.Media.DATA, file.getAbsolutePath());
                contentValues.put (MediaStore.Images.Media.DISPLAY_NAME, file.getName());
                contentValues.put (MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                contentUri = context.getContentResolver ().insert (
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            }else {
                if (Build.VERSION.SDK_INT >= 24) {
                    contentUri = getUriForFile24(context, file);
                }else {
                    contentUri = Uri.fromFile(file);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contentUri;
    }

    /**
     * The authority is the application package name plus .fileProvider; FileProvider throws when
     * no provider with that authority is declared, which getUriForFile turns into null.
     */
    private static Uri getUriForFile24(Context context, File file) {
        return FileProvider.getUriForFile(context,
                ContextManager.getApplication().getPackageName() + ".fileProvider", file);
    }

    /**
     * Shows the high-school guide only when the server says to; failures are ignored.
     */
    private void getHighSchoolDialogInfo(String gradeId) {
        mPersonalBll.getHighSchoolAppInfo(gradeId, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                HighSchoolAppEntity entity = (HighSchoolAppEntity) objData[0];
                if (entity != null && entity.isDialogShow()) {
                    showHighSchoolDialog(entity, gradeId);
                }
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
            }
        });
    }

    /**
     * Gives the dialog the currently selected grade id as the old grade and the picked id as the
     * new one, with source "3".
     */
    private void showHighSchoolDialog(HighSchoolAppEntity entity, String gradeId) {
        HighSchoolAppGuideDialog dialog = new HighSchoolAppGuideDialog(this);
        String oldGradeId = XesGradeUtils.getSelectGradeId();
        dialog.initData(entity, oldGradeId, gradeId, "3");
        dialog.showDialog();
    }

}
