/*
 * Shows the result page for a picture book the user has read aloud. getContentView runs first and
 * calls initBundleParams, which loads the book entity and course ids from the intent and marks the
 * stored record as being at the result page. initData then chooses a route with switchHandle,
 * creates the presenter and asks it for the score and pages. The success callback draws the cover
 * and score and writes the pages back to EnglishBookDao. Button clicks re-read, go back or replay
 * the recording, and exit() builds the bundle that opens the detail, cover or reading screen.
 */
package com.evrirex.parentsmeeting.modules.englishbook.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.config.SDKInfo;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.parentsmeeting.modules.englishbook.R;
import com.evrirex.parentsmeeting.modules.englishbook.base.AbstractBaseActivity;
import com.evrirex.parentsmeeting.modules.englishbook.contract.PbResultContract;
import com.evrirex.parentsmeeting.modules.englishbook.database.EnglishBookDao;
import com.evrirex.parentsmeeting.modules.englishbook.entity.BookResultEntity;
import com.evrirex.parentsmeeting.modules.englishbook.entity.EnglishBookListEntity;
import com.evrirex.parentsmeeting.modules.englishbook.entity.OldUserAwardEntity;
import com.evrirex.parentsmeeting.modules.englishbook.entity.RewardTipsEntity;
import com.evrirex.parentsmeeting.modules.englishbook.imp.PostLogControllerImp;
import com.evrirex.parentsmeeting.modules.englishbook.presenter.PbResultPresenter;
import com.evrirex.parentsmeeting.modules.englishbook.utils.BookParserUtil;
import com.evrirex.parentsmeeting.modules.englishbook.utils.EnglishBookBuryUtil;
import com.evrirex.parentsmeeting.modules.englishbook.utils.StatusBarUtil;
import com.evrirex.parentsmeeting.modules.englishbook.widget.EnglishDialogProduct;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is both the PbResultContract view, which receives the result, audio-check,
 * share-tip and award callbacks from the presenter, and the click listener for its own buttons.
 * View fields stay null until initView binds them.
 */
public class PbResultActivity extends AbstractBaseActivity implements View.OnClickListener, PbResultContract.View, PostLogControllerImp {


    private ImageView ivBack;
    private TextView tvNickname;
    private ImageView ivCoverHorizental;
    private ImageView ivCoverVertical;

    private ImageView ivHead;
    private ImageView ivReRead;
    private TextView tvScore;
    private ImageView ivPlayRecordV;
    private LinearLayout llController;
    private ImageView ivPlayRecordH;
    private FrameLayout flContent;
    private FrameLayout flCoverHorizental;
    private FrameLayout flCoverVertical;

    /**
     * Created in initData, and created again whenever initData reruns. exit and
     * forwardToEnglishReadBookPage dereference it, so they depend on initData having run with a
     * non-null book.
     */
    private PbResultContract.Presenter mPresenter;
    /**
     * Starts as the entity deserialized from the intent. The re-read and replay paths reassign it
     * from EnglishBookDao, and BookParserUtil reassigns it after results arrive. A DAO lookup that
     * finds nothing therefore leaves it null.
     */
    private EnglishBookListEntity bookEntity;
    private int averageMark = 0;
    /**
     * Set by switchHandle and read by forwardToEnglishReadBookPage. Besides the three values
     * noted, 4 (COVER_EVALUTE), 5 (COVER_LISTEN) and the literal 6 are used for the StudyCenter
     * source. It stays 0 when the source is unknown.
     */
    private int handleTyle;//1:详情   2:封面  3.评测
    /**
     * These codes are final with constant initializers, which makes them compile-time constants
     * that can serve as case labels. Dropping final would break the switch statements that use
     * them.
     */
    private final int DETAIL = 1;
    private final int COVER = 2;
    private final int EVALUTE = 3;
    private String stuCourseId;
    private String courseId;
    private String chapterId;
    private String bookId;
    private boolean isFromStudy;
    private String sourceFrom;
    private String shareUrl;
    private String title;
    private String description;
    private String ruleTitle;
    private String ruleContent;
    private int windowHeight;
    private EnglishDialogProduct ruleDialog;
    /**
     * COVER_LISTEN also serves as exit type 5, which opens the cover screen with bookState 2 and
     * playType 2.
     */
    private final int COVER_EVALUTE = 4;
    private final int COVER_LISTEN = 5;
    private String testStr = "分享规则奖励\n" +
            "1. 首次分享绘本可得“教你读绘本”精品课程一节;\n" +
            "2. 当有好友通过你分享的绘本链接加入" + SDKInfo.appName + "后购课，你可获得最多200元/人学费返现奖励";

    /**
     * Runs before any view exists, so it first calls initBundleParams to fill bookEntity and the
     * ids every later step uses. On a device with pad support, the layout follows the book's
     * orientation, where 1 means portrait. Elsewhere, or when the intent carried no book, it
     * follows the current screen configuration.
     */
    @Override
    public int getContentView() {
        initBundleParams();
        if (bookEntity != null && WindowAdaptionUtil.getPadAdapterRules().isSupportPad((Activity) mContext)) {
            if (bookEntity.getOrientation() == 1) {
                return R.layout.activity_pb_result_pager_englishbook_portrait;
            } else {
                return R.layout.activity_pb_result_pager_englishbook_landscape;
            }
        } else {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                return R.layout.activity_pb_result_pager_englishbook_portrait;
            } else {
                return R.layout.activity_pb_result_pager_englishbook_landscape;
            }
        }
    }

    @Override
    public void initView() {
        // The status bar is made transparent with light-mode icons before the views are looked up.
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.statusBarLightMode(this);
        ivBack = findViewById(R.id.iv_back_result_englishbook);
        tvNickname = findViewById(R.id.tv_nickname_englishbook);
        ivCoverHorizental = findViewById(R.id.iv_pb_cover_horizental_englishbook);
        ivCoverVertical = findViewById(R.id.iv_pb_cover_vertical_englishbook);
        flCoverVertical = findViewById(R.id.fl_cover_vertical_englishbook);
        flCoverHorizental = findViewById(R.id.fl_cover_horizental_englishbook);
        ivHead = findViewById(R.id.iv_head_share_englishbook);
        ivReRead = findViewById(R.id.iv_re_read_result_englishbook);
        tvScore = findViewById(R.id.tv_score_result_englishbook);
        ivPlayRecordV = findViewById(R.id.iv_play_record_vertical_englishbook);
        llController = findViewById(R.id.ll_controller_result_englishbook);
        ivPlayRecordH = findViewById(R.id.iv_play_record_horizental_englishbook);
        flContent = findViewById(R.id.fl_content_result_englishbook);
        // For the myFollowRead source the re-read button is hidden, so its click branch cannot
        // fire from that entry point.
        if ("myFollowRead".equals(sourceFrom)) {
            ivReRead.setVisibility(View.GONE);
        }


    }

    @Override
    public void initData() {
        // initBundleParams has already called finish() when the book is missing, so nothing below
        // runs. The presenter is then never created.
        if (bookEntity == null) {
            return;
        }
        // switchHandle must decide handleTyle first, and the presenter must exist before
        // getBookResults calls it.
        switchHandle();
        mPresenter = new PbResultPresenter(this);
        getBookResults();
        ImageLoader.with(this).load(UserBll.getInstance().getMyUserInfoEntity().getHeadImg()).placeHolder(R.drawable.defult_head_img).error(R.drawable.defult_head_img).into(ivHead);
        String englishName = UserBll.getInstance().getMyUserInfoEntity().getEnglishName();
        // A non-empty English name wins; otherwise the account nickname is shown.
        String nickname = XesStringUtils.isEmpty(englishName) ? UserBll.getInstance().getMyUserInfoEntity().getNickName() : englishName;
        tvNickname.setText(nickname);

    }

    @Override
    public void initListener() {
        // Only these four controls route clicks to onClick.
        ivReRead.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivPlayRecordV.setOnClickListener(this);
        ivPlayRecordH.setOnClickListener(this);
    }


    /***
     * a=>b后，重新赋值
     * */

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reruns the setup: handleTyle is recomputed, a new presenter is built and results are
        // fetched again. The bookId, courseId and chapterId used are the ones already held in
        // fields.
        initData();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_re_read_result_englishbook) {
            // Reloads the stored record so reRead and the tracking event work on the database
            // copy. If the lookup misses, bookEntity becomes null and reRead falls back to bookId.
            bookEntity = EnglishBookDao.getInstance().findEnglishBook(bookId);

            reRead();
            EnglishBookBuryUtil.click_08_34_003(this, bookEntity, averageMark);
        } else if (id == R.id.iv_back_result_englishbook) {
            onBackPressed();
            EnglishBookBuryUtil.click_08_34_001(this, averageMark);
        } else if (id == R.id.iv_play_record_vertical_englishbook || id == R.id.iv_play_record_horizental_englishbook) {
            UmsAgentManager.umsAgentCustomerBusiness(this, getResources().getString(R.string.discovery_1210002));
            // switchHandle runs again so the route reflects the DAO record and downloaded file as
            // they are now, not as they were when the page opened.
            switchHandle();
            forwardToEnglishReadBookPage();
            EnglishBookBuryUtil.click_08_34_002(this, bookEntity, averageMark);
        }
        // Tracking is reported for every click, after whichever branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed here.
        if (ruleDialog != null && ruleDialog.isShowing()) {
            ruleDialog.dismiss();
        }
    }

    /***
     * 跳转到英语绘本具体阅读页面
     * */

    public void forwardToEnglishReadBookPage() {
        // bookEntity is swapped for the stored copy, with course and chapter attached, only when
        // both ids are non-empty. This lets the presenter and later exit bundles carry the course
        // context. A lookup that finds nothing leaves bookEntity null, and the DETAIL and
        // COVER_EVALUTE branches then do nothing.
        if (!XesStringUtils.isEmpty(courseId) && !XesStringUtils.isEmpty(chapterId)) {
            bookEntity = EnglishBookDao.getInstance().findEnglishBook(bookId);
            if (bookEntity != null) {
                bookEntity.setCourseId(courseId);
                bookEntity.setChapterId(chapterId);
            }
        }
        // DETAIL and COVER_EVALUTE ask the presenter whether local recordings exist, and the
        // answer returns through hasLocalAudio. COVER and EVALUTE show the file-breakdown toast
        // and open the detail screen via exit(1). COVER_LISTEN and 6 only show the toast.
        switch (handleTyle) {
            case DETAIL://详情
                if (bookEntity != null) {
                    // The second argument is true when the cover voice URL is non-empty. It comes
                    // back unchanged as hasCoverVoice.
                    mPresenter.checkLocalAudio(bookEntity, !TextUtils.isEmpty(bookEntity.getCoverVoiceUrl()));
                }
                break;
            case COVER://封面
            case EVALUTE:
                XesToastUtils.showToast(getResString(R.string.file_breakdown));
                exit(1);
                break;
            case COVER_EVALUTE:
                if (bookEntity != null) {
                    mPresenter.checkLocalAudio(bookEntity, !TextUtils.isEmpty(bookEntity.getCoverVoiceUrl()));
                }
                break;
            case COVER_LISTEN:
            case 6:
                XesToastUtils.showToast(getResString(R.string.file_breakdown));
                break;
            default:
                break;
        }
    }

    private void reRead() {
        // Clears the result-page flag on the stored record and sets its continue page to 0 before
        // routing. A downloaded file leads to exit(4), the cover screen with bookState 2;
        // otherwise exit(1) opens the detail screen. hasLocalAudio also calls this when no
        // recording is found.
        postLogController(LOG_STATICS_EVENT_RE_READ, null);
        // Uses the current entity's id and falls back to the intent-derived bookId when the entity
        // or its id is null.
        String curBookId = bookEntity != null && bookEntity.getBookId() != null ? bookEntity.getBookId() : bookId;
        EnglishBookListEntity englishBookListEntity = EnglishBookDao.getInstance().findEnglishBook(curBookId);
        if (englishBookListEntity != null) {
            englishBookListEntity.isAtResultPage = false;
            englishBookListEntity.evaluteContinuePage = 0;
            LoggerFactory.getLogger(getClass().getSimpleName()).d("____注意:  bookEntity:  " + (JSON.toJSONString(englishBookListEntity)));
            EnglishBookDao.getInstance().update(englishBookListEntity);
        }
        if (isZipFileExist()) {
            exit(4);
        } else {
            exit(1);
        }
    }

    private void getBookResults() {
        Map<String, Object> params = new HashMap<>();
        // The request is course-bound when either courseId or the entity's course id is non-empty.
        // It then adds courseId, planId (taken from chapterId) and stuId, and the same condition
        // goes to the presenter as its third argument. bookId is sent in every case. initData
        // guarantees bookEntity is non-null here.
        if (!TextUtils.isEmpty(courseId) || !TextUtils.isEmpty(bookEntity.getCourseId())) {
            params.put("courseId", courseId);
            params.put("planId", chapterId);
            params.put("stuId", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        }
        params.put("bookId", bookId);
        mPresenter.getBookResults(this, params, !TextUtils.isEmpty(courseId) || !TextUtils.isEmpty(bookEntity.getCourseId()));
    }


    @Override
    public void getBookResultsSuccess(BookResultEntity bookResultEntity) {
        // shareInfo and bookInfo are dereferenced without checks, so a successful response must
        // carry both.
        shareUrl = bookResultEntity.shareInfo.shareUrl;
        title = bookResultEntity.shareInfo.title;
        description = bookResultEntity.shareInfo.description;
        // Orientation 1 always uses the vertical cover frame. Otherwise the catalog id decides:
        // catalogId 41 shows the vertical frame, and 40 shows the horizontal one.
        if (bookEntity.getOrientation() == 1) {
            flCoverHorizental.setVisibility(View.GONE);
            flCoverVertical.setVisibility(View.VISIBLE);
            ImageLoader.with(this).load(bookResultEntity.bookInfo.pic).into(ivCoverVertical, new SingleConfig.BitmapListener() {
                @Override
                public void onSuccess(Drawable drawable) {

                }

                @Override
                public void onFail() {

                }
            });
        } else {
            if (bookEntity.getCatalogId() > 40) {
                flCoverHorizental.setVisibility(View.GONE);
                flCoverVertical.setVisibility(View.VISIBLE);
                ImageLoader.with(this).load(bookResultEntity.bookInfo.pic).into(ivCoverVertical);
            } else {
                flCoverVertical.setVisibility(View.GONE);
                flCoverHorizental.setVisibility(View.VISIBLE);
                ImageLoader.with(this).load(bookResultEntity.bookInfo.pic).into(ivCoverHorizental, new SingleConfig.BitmapListener() {
                    @Override
                    public void onSuccess(Drawable drawable) {

                    }

                    @Override
                    public void onFail() {

                    }
                });
            }
        }
        tvScore.setText(String.format("%s", bookResultEntity.bookScore));
        // The page details are set on the entity before BookParserUtil builds page data from it.
        // The returned entity then replaces bookEntity.
        bookEntity.setBookPages(bookResultEntity.bookInfo.bookPagesDetail);
        bookEntity = BookParserUtil.initEnglishBookPageData(bookEntity);
        // With an existing record, only bookPages and an evaluteContinuePage of -1 are written,
        // property by property. The rest of the stored row is left as it is.
        if (EnglishBookDao.getInstance().findEnglishBook(bookId) != null) {
            EnglishBookDao.getInstance().updateSingleProperty(bookId, "bookPages", bookResultEntity.bookInfo.bookPagesDetail);
            EnglishBookDao.getInstance().updateSingleProperty(bookId, "evaluteContinuePage", -1);
        } else {
            // not stored locally yet, so save it instead of updating
            bookEntity.evaluteContinuePage = -1;
            EnglishBookDao.getInstance().saveEnglishBook(bookEntity);
        }
    }

    @Override
    public void getBookResultsFailure(String msg) {
        // Only the message is shown as a toast. Score and cover keep whatever the layout shows by
        // default.
        XesToastUtils.showToast(msg);
    }

    @Override
    public void hasLocalAudio(boolean state, boolean hasCoverVoice) {
        // Reply to checkLocalAudio. A recording with cover voice opens the cover screen via
        // exit(2) with bookState 1 and playType 2. A recording without cover voice opens the
        // reading page via exit(3). No recording shows a toast and runs reRead.
        if (state) {
            if (hasCoverVoice) {
                exit(2);
            } else {
                exit(3);
            }
        } else {
            XesToastUtils.showToast("当前设备没有您的录音，请先下载");
            reRead();
        }
    }

    @Override
    public void whetherShowShareSuccess(RewardTipsEntity data) {
        // The cast requires llController's parent to be a RelativeLayout in both orientation
        // layouts; otherwise a ClassCastException is thrown.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llController.getLayoutParams();
        // The bottom margin becomes 13dp in either branch. The rule title and content are kept
        // only when display is 1 and tips are non-empty.
        if (data.display == 1 && !TextUtils.isEmpty(data.tips)) {
            layoutParams.bottomMargin = XesDensityUtils.dp2px(13);
            llController.setLayoutParams(layoutParams);
            ruleTitle = data.title;
            ruleContent = data.content;
        } else {

            layoutParams.bottomMargin = XesDensityUtils.dp2px(13);
            llController.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void oldUserAwardSuccess(OldUserAwardEntity entity) {
        // A toast appears only for a non-null entity with non-empty toast text.
        if (entity != null && !TextUtils.isEmpty(entity.toast)) {
            showToast(entity.toast);
        }
    }

    @Override
    public void oldUserAwardFailure() {

    }

    @Override
    public void whetherShowShareFailure() {

    }

    /***
     * 处理业务
     * */
    private void switchHandle() {
        // sourceFrom must not be null, because switching on a null String throws
        // NullPointerException. An unknown source leaves which at -1, so handleTyle keeps its
        // previous value.
        int which = -1;
        switch (sourceFrom) {
            case "EnglishBookListActivity":
                which = 0;
                break;
            case "localItem":
                which = 1;
                break;
            case "EnglishReadBookActivity":
                which = 2;
                break;
            case "StudyCenter":
                which = 3;
                break;
            case "myFollowRead":
                which = 4;
                break;
        }
        // Example: source "localItem" with a stored record but no file gives COVER, record and
        // file give DETAIL, and no record gives EVALUTE. "EnglishReadBookActivity" always gives
        // DETAIL without checks. StudyCenter maps the same three states to 4, 5 and 6.
        switch (which) {
            case 0:
                if (isDbExist() && isZipFileExist()) {
                    handleTyle = DETAIL;
                } else if (isDbExist()) {
                    handleTyle = COVER;
                } else {
                    handleTyle = EVALUTE;
                }

                break;
            case 1:
                if (isDbExist() && isZipFileExist()) {
                    handleTyle = DETAIL;
                } else if (isDbExist()) {
                    handleTyle = COVER;
                } else {
                    handleTyle = EVALUTE;
                }
                break;
            case 2:
                handleTyle = DETAIL;
                break;
            case 3:
                if (isDbExist() && isZipFileExist()) {
                    handleTyle = COVER_EVALUTE;
                } else if (isDbExist()) {
                    handleTyle = COVER_LISTEN;
                } else {
                    handleTyle = 6;
                }
                break;
            case 4:
                if (isDbExist() && isZipFileExist()) {
                    handleTyle = DETAIL;
                } else if (isDbExist()) {
                    handleTyle = COVER;
                } else {
                    handleTyle = EVALUTE;
                }
                break;
        }
    }

    private boolean isDbExist() {
        // A stored record keyed by bookId counts as existing. Each call queries the DAO again.
        return EnglishBookDao.getInstance().findEnglishBook(bookId) != null;
    }

    private boolean isZipFileExist() {
        // The book counts as downloaded only when its record has a non-null localBookUrl that
        // names an existing path.
        EnglishBookListEntity download = EnglishBookDao.getInstance().findEnglishBook(bookId);
        if (download == null) {
            return false;
        }
        String localBookUrl = download.getLocalBookUrl();
        return localBookUrl != null && new File(localBookUrl).exists();
    }


    private void initBundleParams() {
        // When the entity is missing, the method shows a toast, finishes and returns, leaving
        // every other field at its default. getContentView still returns a layout, and initData
        // then returns early.
        bookEntity = (EnglishBookListEntity) getIntent().getSerializableExtra("bookEntity");
        if (bookEntity == null) {
            XesToastUtils.showToast("数据异常，请稍后重试");
            finish();
            return;
        }
        isFromStudy = getIntent().getBooleanExtra("isFromStudy", false);
        sourceFrom = getIntent().getStringExtra("sourceFrom");
        courseId = getIntent().getStringExtra("courseId");
        // Empty course or chapter extras fall back to the values on the entity.
        if (TextUtils.isEmpty(courseId) && bookEntity != null) {
            courseId = bookEntity.getCourseId();
        }
        chapterId = getIntent().getStringExtra("chapterId");
        if (TextUtils.isEmpty(chapterId) && bookEntity != null) {
            chapterId = bookEntity.getChapterId();
        }
        stuCourseId = getIntent().getStringExtra("stuCourseId");
        bookId = bookEntity == null ? getIntent().getStringExtra("bookId") : bookEntity.getBookId();
        // The diagnostic map records whether the record and file existed on entry, before this
        // method updates the record.
        Map<String, String> logMap = new HashMap<>();
        logMap.put("stuId", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        logMap.put("bookId", bookId);
        logMap.put("isDbExist", String.valueOf(EnglishBookDao.getInstance().findEnglishBook(bookId) != null));
        logMap.put("isLocalFileExist", String.valueOf(isZipFileExist()));
        // With an existing record, the intent entity is written under that record's database id.
        // It is flagged as at the result page with continue page 0. The debug log is posted only
        // in this case, with the record as stored after the update.
        if (EnglishBookDao.getInstance().findEnglishBook(bookId) != null) {
            if (bookEntity != null) {
                bookEntity.setBookId(bookId);
                bookEntity.setId(EnglishBookDao.getInstance().findEnglishBook(bookId).getId());
                bookEntity.isAtResultPage = true;
                bookEntity.evaluteContinuePage = 0;
                LoggerFactory.getLogger(getClass().getSimpleName()).d("_____注意：  bookEntity:  " + JSON.toJSONString(bookEntity));
                EnglishBookDao.getInstance().update(bookEntity);
            } else {
                EnglishBookListEntity englishBookListEntity = EnglishBookDao.getInstance().findEnglishBook(bookId);
                englishBookListEntity.evaluteContinuePage = 0;
                englishBookListEntity.isAtResultPage = true;
                LoggerFactory.getLogger(getClass().getSimpleName()).d("_____注意：  bookEntity:  " + JSON.toJSONString(bookEntity));
                EnglishBookDao.getInstance().update(englishBookListEntity);
            }
            logMap.put("bookInfo", JSON.toJSONString(EnglishBookDao.getInstance().findEnglishBook(bookId)));
            postLogController(LOG_SYS_EVENT_ARGS_RESULT, logMap);
        }

    }


    /**
     * Event types for postLogController. They are final constants so they can be case labels.
     */
    private final int LOG_SYS_EVENT_ARGS_RESULT = 1;
    private final int LOG_STATICS_EVENT_RE_READ = 2;
    private final int LOG_STATICS_EVENT_SHARE = 3;

    @Override
    public void postLogController(int type, Object obj) {
        // Type 1 forwards the debug map, and only if obj is a Map. Type 2 picks the re-read event
        // by isFromStudy. Type 3 picks one of four share events by isFromStudy and whether the
        // source is myFollowRead. Other types do nothing.
        switch (type) {
            case LOG_SYS_EVENT_ARGS_RESULT:
                if (obj instanceof Map) {
                    UmsAgentManager.umsAgentDebug(this, "post_bookinfo_page_result", (Map<String, String>) obj);
                }
                break;
            case LOG_STATICS_EVENT_RE_READ:
                UmsAgentManager.umsAgentCustomerBusiness(this, getResources().getString(isFromStudy ? R.string.englishbook_11048003 : R.string.englishbook_1222003));
                break;
            case LOG_STATICS_EVENT_SHARE:
                if (isFromStudy) {
                    UmsAgentManager.umsAgentCustomerBusiness(this, getResources().getString("myFollowRead".equals(sourceFrom) ? R.string.englishbook_11048001 : R.string.englishbook_11048002));
                } else {
                    UmsAgentManager.umsAgentCustomerBusiness(this, getResources().getString("myFollowRead".equals(sourceFrom) ? R.string.englishbook_1222001 : R.string.englishbook_1222002));
                }
                break;
            default:
                break;
        }
    }

    /**
     * The bundle must carry a Serializable "bookEntity", or the new page finishes at once. It
     * should also carry a non-null sourceFrom, which switchHandle requires.
     */
    public static void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(context, PbResultActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            XesToastUtils.showToast(msg);
        }
    }

    private void exit(int type) {
        // For study entries, the entity and course ids go to the presenter before any bundle is
        // built. This needs mPresenter, which initData creates.
        if (isFromStudy) {
            if (bookEntity != null) {
                mPresenter.setCourseId(bookEntity, stuCourseId, courseId, chapterId);
            }
        }
        Bundle bundle = new Bundle();
        // Type 1 opens the detail screen with sourceFrom "PbResultActivity" and hasTest true. Type
        // 2 opens the cover with bookState 1 and playType 2, and type 3 opens the reader. Type 4
        // opens the cover with bookState 2 and no playType, and type 5 adds playType 2. Any other
        // type does nothing.
        switch (type) {
            case 1://详情
                bundle.clear();
                bundle.putSerializable("bookEntity", bookEntity);
                bundle.putString("bookId", bookId);
                bundle.putString("sourceFrom", "PbResultActivity");
                bundle.putBoolean("isFromStudy", isFromStudy);
                bundle.putString("stuCourseId", stuCourseId);
                bundle.putString("courseId", courseId);
                bundle.putString("chapterId", chapterId);
                bundle.putBoolean("hasTest", true);
                EnglishBookListDetailActivity.startActivity(this, bundle);
                break;
            case 2://封面
                bundle.clear();
                bundle.putSerializable("bookEntity", bookEntity);
                bundle.putString("stuCourseId", stuCourseId);
                bundle.putBoolean("isFromStudy", isFromStudy);
                bundle.putString("courseId", courseId);
                bundle.putString("chapterId", chapterId);
                bundle.putString("bookId", bookId);
                bundle.putInt("bookState", 1);
                bundle.putInt("playType", 2);
                jumpCover(bundle);
                break;
            case 3://评测
                bundle.clear();
                bundle.putSerializable("bookEntity", bookEntity);
                bundle.putString("stuCourseId", stuCourseId);
                bundle.putBoolean("isFromStudy", isFromStudy);
                bundle.putString("courseId", courseId);
                bundle.putString("chapterId", chapterId);
                bundle.putString("bookId", bookId);
                bundle.putBoolean("canScroll", true);
                bundle.putInt("bookState", 1);
                bundle.putInt("playType", 2);
                // Orientation 2 picks the landscape reader; any other value, or a null entity,
                // picks the portrait one.
                if (bookEntity != null && bookEntity.getOrientation() == 2) {
                    EnglishLandscapeActivity.startActivity(this, bundle);
                } else {
                    EnglishReadBookActivity.startActivity(this, bundle);
                }
                break;
            case 4:  //重读
                bundle.clear();
                bundle.putSerializable("bookEntity", bookEntity);
                bundle.putString("stuCourseId", stuCourseId);
                bundle.putBoolean("isFromStudy", isFromStudy);
                bundle.putString("courseId", courseId);
                bundle.putString("chapterId", chapterId);
                bundle.putString("bookId", bookId);
                bundle.putInt("bookState", 2);
                jumpCover(bundle);
                break;
            case COVER_LISTEN:  //跟读
                bundle.clear();
                bundle.putSerializable("bookEntity", bookEntity);
                bundle.putString("stuCourseId", stuCourseId);
                bundle.putBoolean("isFromStudy", isFromStudy);
                bundle.putString("courseId", courseId);
                bundle.putString("chapterId", chapterId);
                bundle.putString("bookId", bookId);
                bundle.putInt("bookState", 2);
                bundle.putInt("playType", 2);
                jumpCover(bundle);
                break;
            default:
                break;
        }
    }


    public void jumpCover(Bundle bundle) {
        // Requires a non-null bookEntity. Orientation 2 opens the landscape cover, and every other
        // value opens the portrait cover.
        if (bookEntity.getOrientation() == 2) {
            EnglishBookCoverLandscapeActivity.startActivity(this, bundle);
        } else {
            EnglishBookCoverActivity.startActivity(this, bundle);
        }
    }

    @Override
    protected Object getPvBuryParams() {
        // Builds the page-view payload from the selected grade id, the book id when an entity
        // exists, and averageMark. A JSONException is only printed, and whatever was put so far is
        // still returned as a string.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", XesGradeUtils.getSelectGradeId());
            if (bookEntity != null) {

                jsonObject.put("picbook_id", bookEntity.getBookId());
            }
            jsonObject.put("average_mark", averageMark);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
