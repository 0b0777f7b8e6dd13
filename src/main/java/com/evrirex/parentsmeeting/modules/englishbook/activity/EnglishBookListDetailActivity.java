/*
 * Shows the detail page of one English picture book and manages getting it onto the device. The
 * book record comes from the intent, the local database or the server; its cover and word count
 * are drawn, and the presenter checks whether the unpacked resource already exists. Tapping
 * download runs a permission check and an optional mobile-data confirmation, then the presenter
 * download reports progress, and a ZipExtractorTask finishes by locating the unpacked book root
 * and saving it. The field bookEntity is shared by almost every method, and the intent fields read
 * in getContentView must be set before initData runs. The listen, follow-read and quiz buttons
 * open the cover screen at a chosen stage, and each resume refreshes their labels from the submit
 * status.
 */
package com.evrirex.parentsmeeting.modules.englishbook.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.parentsmeeting.modules.englishbook.R;
import com.evrirex.parentsmeeting.modules.englishbook.apis.EnglishBookApiAlls;
import com.evrirex.parentsmeeting.modules.englishbook.base.AbstractBaseActivity;
import com.evrirex.parentsmeeting.modules.englishbook.config.EnglishBookConfig;
import com.evrirex.parentsmeeting.modules.englishbook.contract.EnglishBookDetailContract;
import com.evrirex.parentsmeeting.modules.englishbook.database.EnglishBookDao;
import com.evrirex.parentsmeeting.modules.englishbook.entity.EnglishBookListEntity;
import com.evrirex.parentsmeeting.modules.englishbook.entity.SubmitStatusEntity;
import com.evrirex.parentsmeeting.modules.englishbook.entity.SubscribeEventBean;
import com.evrirex.parentsmeeting.modules.englishbook.fragment.AzFragment;
import com.evrirex.parentsmeeting.modules.englishbook.http.ZipExtractorTask;
import com.evrirex.parentsmeeting.modules.englishbook.imp.PostLogControllerImp;
import com.evrirex.parentsmeeting.modules.englishbook.imp.ViewVisible;
import com.evrirex.parentsmeeting.modules.englishbook.presenter.EnglishBookDetailPresenter;
import com.evrirex.parentsmeeting.modules.englishbook.utils.BookParserUtil;
import com.evrirex.parentsmeeting.modules.englishbook.utils.EnglishBookBuryUtil;
import com.evrirex.parentsmeeting.modules.englishbook.utils.StatusBarUtil;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function:英语绘本列表详情页面
 */
public class EnglishBookListDetailActivity extends AbstractBaseActivity
    implements View.OnClickListener, ZipExtractorTask.UnZipListener, PostLogControllerImp,
    EnglishBookDetailContract.View, ViewVisible {

    /**
     * Set in initBundleParams when the passed book's catalog id is greater than 40; when true,
     * initEnglishBookData always uses the vertical cover layout and ignores the book's
     * orientation.
     */
    private boolean isNiuJin = false;
    /**
     * Intent extras, or null when the activity was started without any; the my-read click writes
     * into it before forwarding it, and it is handed to the presenter's submit-status request on
     * each resume and after unpacking.
     */
    private Bundle intentBundle;
    private EnglishBookDetailPresenter mPresenter;
    /**
     * The book shown on this page; it starts as the serialized extra, which may be null, and is
     * replaced by the database copy or the server result in initData, the quiz refresh callback
     * and requestEnglishBookSuccess.
     */
    private EnglishBookListEntity bookEntity;
    private String bookId;
    private String bookName;
    private boolean isFromStudy;
    private String stuCourseId;
    private String mCourseId;
    private String mChapterId;

    /**
     * 纵向手机下方
     */
    private LinearLayout llVBook;
    private ImageView ivEnglishVbook;

    /**
     * 横向手机下方
     */
    private LinearLayout llHBook;
    private ImageView ivEnglishHbook;
    private ImageView ivDownLoad;
    private ImageView ivBack;
    private ProgressBar progressbar;
    private LinearLayout llProgress;
    /**
     * Event ids dispatched by postLogController; the values 100 to 103 stay distinct from the
     * my-read id 4 declared below.
     */
    private final int LOG_EVENT_ARGS = 100;
    private final int LOG_STATICS_DOWN_STUDY = 101;
    private final int LOG_STATICS_DOWN_FIND = 102;
    private final int LOG_EVENT_RESOURCE_ERROR = 103;

    private LinearLayout operatorArea;
    private ImageView ivMyRead;
    private TextView tvListen;
    private TextView tvEvalute;
    private TextView tvAnswer;
    private View localBookBackground;

    private final int LOG_STATICS_EVENT_MY_READ = 4;
    private TextView tvWordV;
    private TextView tvWordH;
    /**
     * Set once the submit status reports the quiz finished, and forwarded to the reading screens
     * under isCompletedAnswer.
     */
    private boolean isCompletedAnswer = false;
    /**
     * Downloaded archive and its extraction folder, both derived from the book name and zip url;
     * they are filled by initEnglishBookData or beginDownload and are needed by downSuccess, reset
     * and unZipCompleted.
     */
    private File mZipFile;
    private File mZipDir;
    /**
     * forwardReadBookPage adds a playType extra only when this equals 2; at its initial value of 1
     * the extra is left out.
     */
    private int playType = 1;

    @Override
    public int getContentView() {
        // Reading the extras here fills bookEntity, bookId, isFromStudy and the course fields as
        // soon as the layout is requested, ahead of initData, which depends on them.
        initBundleParams();
        return R.layout.activity_english_book_detail_list;
    }

    @Override
    public void initView() {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.statusBarLightMode(this);
        // Registration lets updateBookEntity receive entities posted on the bus; onDestroy
        // unregisters so a finished page gets no more deliveries.
        EventBus.getDefault().register(this);
        ivEnglishVbook = findViewById(R.id.iv_item_detail_v_list_englishbook);
        ivEnglishHbook = findViewById(R.id.iv_item_detail_h_list_englishbook);
        llVBook = findViewById(R.id.ll_cover_v_englishbook);
        llHBook = findViewById(R.id.ll_cover_h_englishbook);
        ivDownLoad = findViewById(R.id.iv_down_detail_englishbook);
        ivBack = findViewById(R.id.iv_back_englishbook);
        progressbar = findViewById(R.id.pb_detail_englishbook);
        llProgress = findViewById(R.id.ll_progress_englishbook);
        operatorArea = findViewById(R.id.view_operator_area_englishbook);
        ivMyRead = findViewById(R.id.iv_my_read_detail_englishbook);
        tvListen = findViewById(R.id.tv_listen_englishbook);
        tvEvalute = findViewById(R.id.tv_evalute_englishbook);
        tvAnswer = findViewById(R.id.tv_answer_englishbook);
        tvWordV = findViewById(R.id.tv_word_count_v_englishbook);
        tvWordH = findViewById(R.id.tv_word_count_h_englishbook);
        localBookBackground = findViewById(R.id.view_localbook_englishbook_white_bg);
        // Gives the white background view a minimum height tied to the screen height, computed in
        // initLocalBookBackgroud.
        initLocalBookBackgroud(localBookBackground);
    }

    @Override
    public void initData() {
        mPresenter = new EnglishBookDetailPresenter(this);
        // Study entries always go through the presenter's server request, passing the database
        // copy, or null, so the result can be combined with local fields; an empty bookId leaves
        // the page unfilled.
        if (isFromStudy) {//进入该界面一定有bookId
            if (!XesStringUtils.isEmpty(bookId)) {
                bookEntity = EnglishBookDao.getInstance().findEnglishBook(bookId);
                /** 从数据库中找寻 回写字段*/
                mPresenter.requestEnglishBookById(this, bookEntity, bookId, true);
            }
        } else {
            /**从数据库中找寻 回写字段*/
            final EnglishBookListEntity tempEntity = EnglishBookDao.getInstance().findEnglishBook(bookId);
            // A local record is used directly only when it already holds quiz text; otherwise the
            // book detail is fetched first so the quiz button can be decided.
            if (tempEntity != null) {
                if (TextUtils.isEmpty(tempEntity.quiz)) {
                    /** 数据库中没有quiz答案*/
                    EnglishBookApiAlls.getInstance(this).getEnglishBook(bookId, isFromStudy, new HttpCallBack() {
                        @Override
                        public void onPmSuccess(ResponseEntity responseEntity) {
                            // The server response is merged into the local record, only the quiz
                            // column is written back, and the record is read again so bookEntity
                            // carries the stored values.
                            EnglishBookListEntity newEntity = BookParserUtil.parserEnglishBookInfo(tempEntity, responseEntity);
                            if (newEntity != null) {
                                EnglishBookDao.getInstance().updateSingleProperty(tempEntity.getBookId(), "quiz", newEntity.quiz);
                                bookEntity = EnglishBookDao.getInstance().findEnglishBook(bookId);
                                /** 显示答案*/
                                visibleAnswer();
                                initEnglishBookData();
                            }
                        }

                        @Override
                        public void onPmFailure(Throwable error, String msg) {
                            // On failure the local copy is shown without quiz text.
                            super.onPmFailure(error, msg);
                            bookEntity = tempEntity;
                            visibleAnswer();
                            initEnglishBookData();
                        }

                        // An error response goes only to the base handler, so bookEntity and the
                        // page are not filled on this path.
                        @Override
                        public void onPmError(ResponseEntity responseEntity) {
                            super.onPmError(responseEntity);
                        }
                    });
                } else {
                    bookEntity = tempEntity;
                    visibleAnswer();
                    initEnglishBookData();
                }
            } else {
                // No local record: the presenter fetches the book by id, starting from the entity
                // passed in the intent, and answers through requestEnglishBookSuccess or
                // requestEnglishBookFailure.
                mPresenter.requestEnglishBookById(this, bookEntity, bookId, true);
            }
        }
    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(this);
        ivDownLoad.setOnClickListener(this);
        tvListen.setOnClickListener(this);
        tvEvalute.setOnClickListener(this);
        tvAnswer.setOnClickListener(this);
        ivMyRead.setOnClickListener(this);
    }

    @Override
    protected Object getPvBuryParams() {
        // Page-view parameters are the selected grade id plus, once a book is loaded, its id,
        // returned as a JSON string; a JSONException is only printed, and the keys already put are
        // kept.
        JSONObject jsonObject = new JSONObject();
        try {
            /** 选择的年级ID*/
            jsonObject.put("id", XesGradeUtils.getSelectGradeId());
            if(bookEntity != null) {
                jsonObject.put("picbook_id",bookEntity.getBookId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Each branch dispatches on the tapped view id, and every exit path, including the early
        // returns, reports the click to the analytics helper.
        int i = v.getId();
        if (i == R.id.iv_back_englishbook) {//返回
            // The back tap is reported after onBackPressed with the current bookEntity, which may
            // still be null at that point.
            onBackPressed();
            EnglishBookBuryUtil.click_08_30_001(mContext, bookEntity);
        } else if (i == R.id.iv_down_detail_englishbook) {//点击下载
            // The download flow starts only when the permission check with code 205 passes;
            // otherwise only a toast is shown, and the click is still reported.
            if (XesPermission.checkPermission(this, new int[]{205})) {
                showNoticeDialog();
            } else {
                XesToastUtils.showToast("请手动开启存储权限");
            }
            EnglishBookBuryUtil.click_08_30_003(mContext, bookEntity);
        } else if (i == R.id.tv_listen_englishbook) {//听书--------回到第一页
            postLogController(LOG_STATICS_EVENT_MY_READ, null);
            forwardReadBookPage(1);
            EnglishBookBuryUtil.click_08_30_004(mContext, bookEntity, tvListen.getText().toString());
        } else if (i == R.id.tv_evalute_englishbook) {//评测--------回到第二页
            EnglishBookBuryUtil.click_08_30_006(mContext, bookEntity, tvEvalute.getText().toString());
            // The callback opens the follow-read stage if the permission is granted after the
            // request; when the check with code 202 fails at once, a toast is shown and the method
            // returns without opening the page.
            PermissionCallback permissionCallback = new PermissionCallback() {
                @Override
                public void onGuarantee(String permission, int position) {
                    forwardReadBookPage(2);
                }

                @Override
                public void onDeny(String permission, int position) {

                }

                @Override
                public void onFinish() {
                }
            };
            if (!XesPermission.checkPermission(ContextManager.getApplication(), permissionCallback
                , new int[]{202})) {
                XesToastUtils.showToast("请检查录音权限");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Reached only when the permission is already held at click time.
            forwardReadBookPage(2);

        } else if (i == R.id.tv_answer_englishbook) {//做题--------回到第三页
            forwardReadBookPage(3);
            EnglishBookBuryUtil.click_08_30_009(mContext, bookEntity, tvAnswer.getText().toString());
        } else if (i == R.id.iv_my_read_detail_englishbook) {//跟读作品结果
            if (bookEntity == null) {
                XesToastUtils.showToast("数据还没准备好，请稍后再试");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Both puts use the same key, so the result screen receives the follow-read marker
            // written by the second put.
            intentBundle.putString("sourceFrom", "EnglishBookListActivity");//当前界面来源
            intentBundle.putString("sourceFrom", "myFollowRead");//标识来自于我的跟读作品
            // The database copy is preferred, with the in-memory book as fallback, and its page
            // data is rebuilt before it is serialized; course and chapter are overridden only when
            // both are non-empty.
            EnglishBookListEntity bookEntityTemp = EnglishBookDao.getInstance().findEnglishBook(bookEntity.getBookId());
            if (bookEntityTemp == null) {
                bookEntityTemp = bookEntity;
            }
            bookEntityTemp = BookParserUtil.initEnglishBookPageData(bookEntityTemp);
            if (!XesStringUtils.isEmpty(mCourseId) && !XesStringUtils.isEmpty(mChapterId)) {
                bookEntityTemp.setCourseId(mCourseId);
                bookEntityTemp.setChapterId(mChapterId);
            }
            intentBundle.putSerializable("bookEntity", bookEntityTemp);
            // Orientation 2 opens the landscape result screen; any other value opens the portrait
            // one.
            if (bookEntity != null && bookEntity.getOrientation() == 2) {
                PbLandscapeActivity.startActivity(this, intentBundle);
            } else {
                PbResultActivity.startActivity(this, intentBundle);
            }
            EnglishBookBuryUtil.click_08_30_002(mContext, bookEntity);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Delivered on the main thread; only the page fields of the posted entity are copied into the
     * current book, and all its other fields are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateBookEntity(EnglishBookListEntity entity) {
        bookEntity.setBookPages(entity.getBookPages());
        bookEntity.setEnglishBookPagesEntityList(entity.getEnglishBookPagesEntityList());
    }

    /**
     * 将英语绘本信息加载出
     */
    private void initEnglishBookData() {
        // Needs bookEntity to be set; a missing book name or zip url ends the method after a debug
        // event and a toast, leaving the paths, cover and word count untouched.
        String coverUrl = bookEntity.getPicUrl();
        bookName = bookEntity.getBookName();
        int orientation = bookEntity.getOrientation();
        /** bookName或者zip包不存在 不允许下载*/
        if (TextUtils.isEmpty(bookName) || TextUtils.isEmpty(bookEntity.getBookZipfile())) {
            UmsAgentManager.umsAgentDebug(this, "post_bookinfo_page_detail_bookname_exception", JSON.toJSONString(bookEntity));
            XesToastUtils.showToast("这本书出了点问题，请在本地书籍列表中删除后重新下载！");
            return;
        }

        //文件路径拼接
        mZipFile = EnglishBookApiAlls.getDownFile(bookName, bookEntity.getBookZipfile());
        mZipDir = EnglishBookApiAlls.getZipDir(bookEntity.getBookZipfile());
        mPresenter.getResource(bookEntity.getBookZipfile());//判断是否已经存在对应的目录文件－－－－－－回调 isResourceExist

        // With isNiuJin set, the vertical cover is always used; otherwise orientation 2 shows the
        // horizontal cover and 1 the vertical one, and any other value leaves both layouts as they
        // were.
        if (isNiuJin) {
            ImageLoader.with(this)
                    .load(coverUrl)
                    .into(ivEnglishVbook);
            gone(llHBook, ivEnglishHbook);
            visible(llVBook, ivEnglishVbook);
        } else {
            if (orientation == 2) {//横向绘本
                ImageLoader.with(this)
                        .load(coverUrl)
                        .into(ivEnglishHbook, new SingleConfig.BitmapListener() {
                            @Override
                            public void onSuccess(Drawable drawable) {
                            }
                            @Override
                            public void onFail() {
                            }
                        });

                gone(llVBook, ivEnglishVbook);
                visible(llHBook, ivEnglishHbook);
            } else if (orientation == 1) {//纵向绘本
                ImageLoader.with(this)
                        .load(coverUrl)
                        .into(ivEnglishVbook, new SingleConfig.BitmapListener() {
                            @Override
                            public void onSuccess(Drawable drawable) {
                            }
                            @Override
                            public void onFail() {
                            }
                        });
                gone(llHBook, ivEnglishHbook);
                visible(llVBook, ivEnglishVbook);
            }
        }

        // Both labels get the same text, so whichever layout is visible shows it; for a word count
        // of 350 the text reads "Word count 350".
        tvWordH.setText(String.format("%s %s", "Word count", String.valueOf(bookEntity.getWordNum())));
        tvWordV.setText(String.format("%s %s", "Word count", String.valueOf(bookEntity.getWordNum())));
    }

    /**
     * 重置页面
     */
    private void reset() {
        // Returns the page to its not-downloaded state and removes both the unpacked folder and
        // the archive, so a later download starts fresh; it relies on mZipFile and mZipDir having
        // been set, and a failed file delete is only logged.
        progressbar.setProgress(0);//重置为0
        ivDownLoad.setVisibility(View.VISIBLE);
        llProgress.setVisibility(View.GONE);
        XesFileUtils.deleteDir(mZipDir);
        if (!mZipFile.delete()) {
            LoggerFactory.getLogger(this.getClass().getSimpleName()).d("___目标文件删除失败");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 解析到最外层
     *
     * @param unpackFile 文件路径
     */
    public void unPackMethod(String unpackFile) {
        // Receives the folder that holds the book content: the operator buttons replace the
        // download controls, and that folder becomes the book's local url.
        gone(ivDownLoad,llProgress);
        visible(operatorArea);
        progressbar.setProgress(0);
        bookEntity.setLocalBookUrl(unpackFile);

        /** 本地封面图片 本地封面音频*/
        if (new File(unpackFile + EnglishBookConfig.PIC_PATH_DIR + "cover.p").exists()) {
            bookEntity.setCorverImage(unpackFile + EnglishBookConfig.PIC_PATH_DIR + "cover.p");
        }
        if (new File(unpackFile + EnglishBookConfig.MP3_PATH_DIR + "cover.m").exists()) {
            bookEntity.setCoverVoiceUrl(unpackFile + EnglishBookConfig.MP3_PATH_DIR + "cover.m");
        }

        /** 更新路径，包含本地封面图片*/
        EnglishBookDao.getInstance().saveEnglishBook(bookEntity); //保存 更新对应的字段
        EventBus.getDefault().post(new SubscribeEventBean(AzFragment.class.getSimpleName(), "refresh", null));

        // After the quiz button check and the submit-status request, the page closes itself when
        // it was opened from PbResultActivity.
        String sourceFrom = intentBundle.getString("sourceFrom");
        visibleAnswer();
        mPresenter.getSubmitStatus(this, intentBundle);
        if ("PbResultActivity".equals(sourceFrom)) {
            finish();
        }
    }

    /**
     * 开始下载
     */
    private void beginDownload() {
        // Swaps the download button for the progress bar and logs a study or find download event
        // before any network work starts.
        gone(ivDownLoad);
        visible(llProgress);
        postLogController(isFromStudy ? LOG_STATICS_DOWN_STUDY : LOG_STATICS_DOWN_FIND, null);
        // A missing book name or zip url is fetched from the server first; only the missing fields
        // are filled, each is also written to the database, and the paths are recomputed before
        // the presenter download. A failed or error response only reaches the base handlers, and
        // the progress bar stays shown.
        if (TextUtils.isEmpty(bookName) || TextUtils.isEmpty(bookEntity.getBookZipfile())) {
            EnglishBookApiAlls.getInstance(this).getEnglishBook(bookId, isFromStudy, new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) {
                    EnglishBookListEntity entity = JSON.parseObject(responseEntity.getJsonObject().toString(), EnglishBookListEntity.class);
                    if (TextUtils.isEmpty(bookName)) {
                        bookName = entity.getBookName();
                        bookEntity.setBookName(bookName);
                        EnglishBookDao.getInstance().updateSingleProperty(bookId, "bookName", bookName);
                    }
                    if (TextUtils.isEmpty(bookEntity.getBookZipfile())) {
                        bookEntity.setBookZipfile(entity.getBookZipfile());//更新保存
                        EnglishBookDao.getInstance().updateSingleProperty(bookId, "bookZipfile", entity.getBookZipfile());
                    }
                    if (!TextUtils.isEmpty(bookName)) {
                        mZipFile = EnglishBookApiAlls.getDownFile(bookName, bookEntity.getBookZipfile());
                        mZipDir = EnglishBookApiAlls.getZipDir(bookEntity.getBookZipfile());
                        mPresenter.downloadload(EnglishBookListDetailActivity.this, bookEntity.getBookZipfile(), bookName);
                    } else {
                        UmsAgentManager.umsAgentDebug(EnglishBookListDetailActivity.this, "post_bookinfo_page_detail_bookname_exception", JSON.toJSONString(bookEntity));
                        XesToastUtils.showToast("这本书出了点问题，请在本地书籍列表中删除后重新下载！");
                    }
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                }
            });
        } else {
            // With both values present, the presenter download starts right away, using the paths
            // set in initEnglishBookData.
            if (!TextUtils.isEmpty(bookName)) {
                mPresenter.downloadload(EnglishBookListDetailActivity.this, bookEntity.getBookZipfile(), bookName);
            } else {
                UmsAgentManager.umsAgentDebug(EnglishBookListDetailActivity.this, "post_bookinfo_page_detail_bookname_exception", JSON.toJSONString(bookEntity));
                XesToastUtils.showToast("这本书出了点问题，请在本地书籍列表中删除后重新下载！");
            }
        }
    }

    /**
     * 显示提醒弹框
     */
    private void showNoticeDialog() {
        // With the wifi-only setting on and a network state other than 1, a confirm dialog is
        // shown and its confirm button starts the download; otherwise the download starts
        // immediately.
        if (AppBll.getInstance().getAppInfoEntity().isNotificationOnlyWIFI() && NetWorkHelper.getNetWorkState(this) != 1) {
            VerifyCancelAlertDialog verifyCancelAlertDialog = new VerifyCancelAlertDialog(this, null, false, 1);
            verifyCancelAlertDialog.initInfo(getResString(R.string.not_wifi_englishbook));
            verifyCancelAlertDialog.showDialog();
            verifyCancelAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    beginDownload();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            beginDownload();
        }
    }

    @Override
    public void downSuccess() {
        //开始解压
        ZipExtractorTask task = new ZipExtractorTask(mZipFile, mZipDir, this);
        task.execute();
    }

    @Override
    public void downFailure() {
        // A failed download clears any partial archive and folder and shows the download button
        // again.
        reset();
        showToast("下载失败");
    }

    @Override
    public void downProgress(long maxLength, long progressLength) {
        // Multiplying before dividing keeps the percentage from truncating to zero; for 512 of
        // 2048 bytes, 512 * 100 / 2048 gives 25.
        int IntProgress = (int) (progressLength * 100 / maxLength);
        progressbar.setProgress(IntProgress);
    }

    @Override
    public void requestEnglishBookSuccess(EnglishBookListEntity entity) {
        // The server result replaces the book, then the course, chapter and book id from the
        // intent override its values when they are non-empty, so they match how the page was
        // opened.
        bookEntity = entity;
        if (!TextUtils.isEmpty(mCourseId)) {
            bookEntity.setCourseId(mCourseId);
        }

        if (!TextUtils.isEmpty(mChapterId)) {
            bookEntity.setChapterId(mChapterId);
        }

        if (!TextUtils.isEmpty(bookId)) {
            bookEntity.setBookId(bookId);
        }

        visibleAnswer();//显示做题区域
        initEnglishBookData();
    }

    @Override
    public void requestEnglishBookFailure(String msg) {
        showToast(msg);
    }

    @Override
    public void isResourceExist(boolean isExist, String path) {
        // A non-null path is stored both in the database and in memory, whether or not the
        // resource exists; isExist then chooses between the operator area and the download button,
        // and the progress bar is hidden either way.
        if (path != null) {
            EnglishBookDao.getInstance().updateSingleProperty(bookEntity.getBookId(), "localBookUrl", path);
            bookEntity.setLocalBookUrl(path);
        }
        if (isExist) {
            gone(ivDownLoad,llProgress);
            visible(operatorArea);
        } else {
            gone(operatorArea,llProgress);
            visible(ivDownLoad);
        }
    }

    /**
     * 获取学习记录
     *
     * @param submitStatusEntity
     */
    @Override
    public void getSubmitStatusSuccess(SubmitStatusEntity submitStatusEntity) {
        // A null status changes nothing. For follow-read, listening and quiz, a value of 1 shows
        // the completed icon; otherwise the normal icon is shown and the stored continue page
        // picks the label, -1 giving the start label and any other value the continue label. A
        // completed follow-read also uses its continue page and reveals the my-read button.
        if (submitStatusEntity != null) {
            if (submitStatusEntity.reading == 1) {//跟读完成
                EnglishBookListEntity englishBookListEntity = EnglishBookDao.getInstance().findEnglishBook(bookId);
                if (englishBookListEntity != null) {
                    int lastPag = EnglishBookDao.getInstance().findEnglishBook(bookId).evaluteContinuePage;
                    tvEvalute.setText(lastPag == -1 ? "重读" : "继续");
                } else {
                    tvEvalute.setText("重读");
                }
                tvEvalute.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_evalute_completed_englishbook), null, null);
                ivMyRead.setVisibility(View.VISIBLE);//显示跟读作品
            } else {
                tvEvalute.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_follow_englishbook), null, null);
                EnglishBookListEntity englishBookListEntity = EnglishBookDao.getInstance().findEnglishBook(bookId);
                if (englishBookListEntity != null) {
                    int lastPag = EnglishBookDao.getInstance().findEnglishBook(bookId).evaluteContinuePage;
                    tvEvalute.setText(lastPag == -1 ? "跟读" : "继续");
                } else {
                    tvEvalute.setText("跟读");
                }
            }
            if (submitStatusEntity.listening == 1) {//听书完成
                tvListen.setText("重听");
                tvListen.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_listener_completed_englishbook), null, null);
            } else {
                tvListen.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_listener_normal_englishbook), null, null);
                EnglishBookListEntity entity = EnglishBookDao.getInstance().findEnglishBook(bookId);
                if (entity != null) {
                    int lastPag = EnglishBookDao.getInstance().findEnglishBook(bookId).listenContinuePage;
                    tvListen.setText(lastPag == -1 ? "听书" : "继续");
                } else {
                    tvListen.setText("听书");
                }
            }
            // A finished quiz shows a fixed view label and sets isCompletedAnswer, which later
            // reaches the reading screens.
            if (submitStatusEntity.test == 1) {//答题完成
                tvAnswer.setText("查看");
                tvAnswer.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_answer_completed_englishbook), null, null);
                isCompletedAnswer = true;
            } else {
                tvAnswer.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_answer_normal_englishbook), null, null);
                EnglishBookListEntity entity = EnglishBookDao.getInstance().findEnglishBook(bookId);
                if (entity != null) {
                    int lastPag = EnglishBookDao.getInstance().findEnglishBook(bookId).answerContinuePage;
                    tvAnswer.setText(lastPag == -1 ? "答题" : "继续");
                } else {
                    tvAnswer.setText("答题");
                }
            }
        }
    }

    /**
     * Copies only the listed keys from the given bundle into a new intent; other keys are not
     * carried, and a missing isFromStudy or hasTest becomes false.
     */
    public static void startActivity(Context context, Bundle bundle) {
        EnglishBookListEntity bookEntity = (EnglishBookListEntity) bundle.getSerializable("bookEntity");
        String bookId = bundle.getString("bookId");
        String sourceFrom = bundle.getString("sourceFrom");
        boolean isFromStudy = bundle.getBoolean("isFromStudy");
        String stuCourseId = bundle.getString("stuCourseId");
        String courseId = bundle.getString("courseId");
        String chapterId = bundle.getString("chapterId");
        boolean hasTest = bundle.getBoolean("hasTest");
        Intent intent = new Intent(context, EnglishBookListDetailActivity.class);
        intent.putExtra("bookEntity", bookEntity);
        intent.putExtra("sourceFrom", sourceFrom);
        intent.putExtra("stuCourseId", stuCourseId);
        intent.putExtra("courseId", courseId);
        intent.putExtra("chapterId", chapterId);
        intent.putExtra("isFromStudy", isFromStudy);
        intent.putExtra("bookId", bookId);
        intent.putExtra("hasTest", hasTest);
        context.startActivity(intent);
    }

    /**
     * Non-study entry from a book entity; the entity must be non-null, since its id is read for
     * the bookId extra.
     */
    public static void startActivity(Context context, EnglishBookListEntity bookEntity) {
        Intent intent = new Intent(context, EnglishBookListDetailActivity.class);
        intent.putExtra("bookEntity", bookEntity);
        intent.putExtra("isFromStudy", false);
        intent.putExtra("bookId", bookEntity.getBookId());
        context.startActivity(intent);
    }

    /**
     * Study-mode entry by ids only; initData then fetches the book through the presenter.
     */
    public static void startActivity(Context context, String courseId, String chapterId
        , String bookId, String stuCourseId) {
        Intent intent = new Intent(context, EnglishBookListDetailActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("courseId", courseId);
        intent.putExtra("chapterId", chapterId);
        intent.putExtra("stuCourseId", stuCourseId);
        intent.putExtra("isFromStudy", true);
        context.startActivity(intent);
    }

    /**
     * Non-study entry by id only; initData first looks the book up in the database.
     */
    public static void startActivity(Context context, String bookId) {
        Intent intent = new Intent(context, EnglishBookListDetailActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("isFromStudy", false);
        context.startActivity(intent);
    }

    /**
     * 封装数据跳转
     *
     * @param bookState 绘本状态 1:听书 2:评测 3:答题
     */
    public void forwardReadBookPage(int bookState) {
        // The database copy is preferred so that saved progress travels with the book, with
        // bookEntity as fallback; its page data is rebuilt before it is serialized.
        EnglishBookListEntity newBookEntity = EnglishBookDao.getInstance().findEnglishBook(bookEntity.getBookId());
        if (newBookEntity == null) {
            newBookEntity = bookEntity;
        }
        newBookEntity = BookParserUtil.initEnglishBookPageData(newBookEntity);
        if (!XesStringUtils.isEmpty(mCourseId) && !XesStringUtils.isEmpty(mChapterId)) {
            newBookEntity.setCourseId(mCourseId);
            newBookEntity.setChapterId(mChapterId);
        }

        // A different analytics event is sent for study and non-study entries before the screen
        // opens.
        if (isFromStudy) {
            UmsAgentManager.umsAgentCustomerBusiness(this, getResources().getString(R.string.englishbook_11026002));
        } else {
            UmsAgentManager.umsAgentCustomerBusiness(this, getResources().getString(R.string.englishbook_1210004));
        }

        // The bundle carries the stage, the course context and whether the quiz is finished;
        // evaluteType is always 1 on this path.
        Bundle bundle = new Bundle();
        bundle.putSerializable("bookEntity", newBookEntity);
        bundle.putInt("evaluteType", 1);
        bundle.putString("stuCourseId", stuCourseId);
        bundle.putBoolean("isFromStudy", isFromStudy);
        bundle.putString("courseId", mCourseId);
        bundle.putString("chapterId", mChapterId);
        bundle.putInt("bookState", bookState);
        bundle.putBoolean("isCompletedAnswer", isCompletedAnswer);
        if (playType == 2) {
            bundle.putInt("playType", 2);
        }

        // The landscape choice reads bookEntity rather than the reloaded copy; orientation 2 opens
        // the landscape cover screen.
        if (bookEntity.getOrientation() == 2) {//横向绘本
            EnglishBookCoverLandscapeActivity.startActivity(this, bundle);
        } else {
            EnglishBookCoverActivity.startActivity(this, bundle);
        }
    }

    /**
     * 解压完成
     *
     * @param e 成功为null
     */
    @Override
    public void unZipCompleted(Exception e) {
        // On success, the first lrc.json found under the unpack folder marks the book root; its
        // parent must be an existing directory with at least three entries, so a parent holding
        // two entries is rejected with a reset and a resource-error log. Without lrc.json, the
        // unpack folder itself is treated as the root.
        if (e == null) {
            File lrcFile = XesFileUtils.searchFileInDirForFirst(mZipDir, "lrc.json");
            if (lrcFile != null) {//寻到 lrc 文件
                String unpackFile = lrcFile.getParent();
                File unFile = new File(unpackFile);
                if (!unFile.exists() || !unFile.isDirectory()) {
                    XesToastUtils.showToast(getResString(R.string.can_not_view_englishbook));
                    reset();
                    postLogController(LOG_EVENT_RESOURCE_ERROR, null);
                    return;
                }

                File[] files = unFile.listFiles();
                if (files == null || files.length < 3) {
                    XesToastUtils.showToast(getResString(R.string.can_not_view_englishbook));
                    reset();
                    postLogController(LOG_EVENT_RESOURCE_ERROR, null);
                    return;
                }

                //正确展开
                unPackMethod(unpackFile);
            } else {
                //展开最外层
                unPackMethod(mZipDir.getPath());
            }
        } else {
            // An extraction exception resets the download, logs its message with the resource
            // error and closes the page.
            reset();
            XesToastUtils.showToast(getResString(R.string.can_not_view_englishbook));
            postLogController(LOG_EVENT_RESOURCE_ERROR, e.getMessage());
            finish();
        }
    }

    private void initBundleParams() {
        // Without extras every field keeps its default, and isNiuJin stays false.
        intentBundle = getIntent().getExtras();
        if (null == intentBundle) {
            return;
        }
        isFromStudy = intentBundle.getBoolean("isFromStudy", false);
        bookEntity = (EnglishBookListEntity) intentBundle.getSerializable("bookEntity");
        mCourseId = intentBundle.getString("courseId");
        mChapterId = intentBundle.getString("chapterId");
        stuCourseId = intentBundle.getString("stuCourseId");
        bookId = intentBundle.getString("bookId");
        if (bookEntity != null) {
            isNiuJin = bookEntity.getCatalogId() > 40;
        }
    }

    @Override
    public void showToast(String msg) {
        XesToastUtils.showToast(msg);
    }

    @Override
    public void visible(View... view) {
        // The varargs let callers switch several views in one call, as the download and unpack
        // paths do.
        for (View v : view) {
            v.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void invisible(View... view) {
        for (View v : view) {
            v.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void gone(View... view) {
        for (View v : view) {
            v.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mPresenter is null until initData runs, so an earlier resume skips the request;
        // otherwise the labels are refreshed each time the page returns, for example after
        // reading.
        if (mPresenter != null) {
            mPresenter.getSubmitStatus(this, intentBundle);
        }
    }

    private void visibleAnswer() {
        //有答案的绘本才显示答题区域
        if (bookEntity != null && !TextUtils.isEmpty(bookEntity.quiz) && bookEntity.quiz.length() > 5) {
            tvAnswer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void postLogController(int eventId, Object obj) {
        // LOG_EVENT_ARGS sends obj only when it is a Map; the resource-error event builds a map of
        // up to four keys, bookId, resUrl, eMsg and bookName, skipping null values; any other id
        // does nothing.
        switch (eventId) {
            case LOG_EVENT_ARGS:
                if (obj instanceof Map) {
                    UmsAgentManager.umsAgentDebug(this, "post_bookinfo_page_bookdetail", (Map<String, String>) obj);
                }
                break;
            case LOG_STATICS_DOWN_STUDY:
                UmsAgentManager.umsAgentCustomerBusiness(this, getResources().getString(R.string.englishbook_11026001));
                break;
            case LOG_STATICS_DOWN_FIND:
                UmsAgentManager.umsAgentCustomerBusiness(this, getResources().getString(R.string.englishbook_1210001));
                break;
            case LOG_EVENT_RESOURCE_ERROR:
                /** 参数为包url*/
                Map<String, String> map = new HashMap<>(5);
                if (bookId != null) {
                    map.put("bookId", bookId);
                }
                if (bookEntity != null && bookEntity.getBookZipfile() != null) {
                    map.put("resUrl", bookEntity.getBookZipfile());
                }
                if (obj != null) {
                    map.put("eMsg", obj.toString());
                }
                if (bookName != null) {
                    map.put("bookName", bookName);
                }
                UmsAgentManager.umsAgentDebug(this, "post_resource_error", map);
                break;
            case LOG_STATICS_EVENT_MY_READ:
                UmsAgentManager.umsAgentCustomerBusiness(this, getResources().getString(isFromStudy ? R.string.englishbook_11048001 : R.string.englishbook_1222001));
                break;
        }
    }

    private void initLocalBookBackgroud(View view) {
        // On a display 2000 pixels high, the minimum height becomes 2000 * 63 / 100 = 1260.
        view.setMinimumHeight(getWindow().getWindowManager().getDefaultDisplay().getHeight() * 63 / 100);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // A crash-report breadcrumb is recorded before the default state saving runs.
        XrsCrashReport.d("englishbooktoolarge", "EnglishBookListDetailActivity onsaveinstance");
        super.onSaveInstanceState(outState);
    }
}
