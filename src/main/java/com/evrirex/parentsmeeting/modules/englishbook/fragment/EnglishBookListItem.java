/*
 * Renders one list row holding up to three picture-book covers in left, center and right slots,
 * and decides what a tap on each cover does. Tapping an unlocked cover disables it and asks
 * EnglishBookBll for the book's status. The request returns through getBookStatusSuccess or
 * getBookStatusFailure, and both re-enable the cover. On success, the database record for the
 * book, if one exists, is what gets passed to the detail activity. A book whose zip directory
 * already holds files is written to the database before the request if it is not there yet. The
 * per-card view fields are overwritten for every slot bound, so at any moment they point at the
 * last card processed.
 */
package com.evrirex.parentsmeeting.modules.englishbook.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.MainEnter;
import com.evrirex.common.business.JumpBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.ActivityJumpEntity;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.englishbook.R;
import com.evrirex.parentsmeeting.modules.englishbook.activity.EnglishBookListDetailActivity;
import com.evrirex.parentsmeeting.modules.englishbook.apis.EnglishBookApiAlls;
import com.evrirex.parentsmeeting.modules.englishbook.bussiness.EnglishBookBll;
import com.evrirex.parentsmeeting.modules.englishbook.config.EnglishBookConfig;
import com.evrirex.parentsmeeting.modules.englishbook.contract.EnglishBookContract;
import com.evrirex.parentsmeeting.modules.englishbook.database.EnglishBookDao;
import com.evrirex.parentsmeeting.modules.englishbook.entity.EnglishBookAdapterEntity;
import com.evrirex.parentsmeeting.modules.englishbook.entity.EnglishBookListEntity;
import com.evrirex.parentsmeeting.modules.englishbook.entity.SubscribeEventBean;
import com.evrirex.parentsmeeting.modules.englishbook.imp.PostLogControllerImp;
import com.evrirex.parentsmeeting.modules.englishbook.utils.BookParserUtil;
import com.evrirex.parentsmeeting.modules.englishbook.utils.EnglishBookBuryUtil;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the adapter item, as the contract view that receives book-status results, and as the
 * log controller that postRouteLog reports through.
 */
public class EnglishBookListItem implements AdapterItemInterface<EnglishBookAdapterEntity>, EnglishBookContract.View, PostLogControllerImp {
    private Context mContext;
    private ImageView ivEnglishVbook;
    private ImageView ivCompleted;
    private LinearLayout llLeft;
    private LinearLayout llCenter;
    private LinearLayout llRight;
    private TextView ivEnglishBookVDownload;
    /**
     * These card views are reassigned for each slot inside updateViews, and updateCornerMark
     * depends on ivCompleted still pointing at the card being bound.
     */
    private View vShuleng;

    public EnglishBookListItem(Context context) {
        mContext=context;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_english_girdview_list;
    }

    @Override
    public void initViews(View view) {
        // Only the three slot containers are cached here; the book card inside each slot is
        // inflated lazily by updateViews.
        llLeft = (LinearLayout) view.findViewById(R.id.ll_item_list_left_englishbook);
        llCenter=(LinearLayout) view.findViewById(R.id.ll_item_list_center_englishbook);
        llRight=(LinearLayout)view.findViewById(R.id.ll_item_list_right_englishbook);

    }

    @Override
    public void bindListener() {

    }

    /**
     * 跳转到列表
     *
     * @param bookEntity
     * @param view       禁止双击
     */
    private void forwardPage(final EnglishBookListEntity bookEntity, View view) {
        // Seeding the database first means that, for a downloaded book, the success callback will
        // find a record and open the detail page with the stored entity instead of the network
        // one.
        if (isDownBook(bookEntity))//已下载的绘本需先生成数据库数据
        {
            generateSqlData(bookEntity);
        }
        // Disabling the tapped cover blocks repeat taps while the status request is pending; the
        // success and failure callbacks turn clicks back on.
        enableView(view, false);
        EnglishBookBll  bll = new EnglishBookBll(mContext,this);
        Map<String, Object> params = new HashMap<>();
        String courseId = bookEntity.getCourseId();
        if (!TextUtils.isEmpty(courseId)) {
            params.put("courseId", courseId);
        }
        String planId = bookEntity.getChapterId();
        if (!TextUtils.isEmpty(planId)) {
            // The student id is sent only together with a plan id, which is taken from the chapter
            // id.
            params.put("planId", planId);
            params.put("stuId", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        }
        params.put("bookId", bookEntity.getBookId());
        // The entity and the tapped view are passed through so the callbacks know which book to
        // open and which view to re-enable.
        bll.getBookStatus(params, false, bookEntity, view);
    }

    @Override
    public void updateViews(final EnglishBookAdapterEntity englishBookListEntity, final int position, Object itemData) {
        ArrayList<EnglishBookListEntity> listDataEntity = englishBookListEntity.getEnglishBookList();
        int listSize = listDataEntity.size();
        LinearLayout.LayoutParams lpLeft =
                (LinearLayout.LayoutParams) llLeft.getLayoutParams();
        LinearLayout.LayoutParams lpCenter =
                (LinearLayout.LayoutParams) llCenter.getLayoutParams();
        LinearLayout.LayoutParams lpRight =
                (LinearLayout.LayoutParams) llRight.getLayoutParams();
        llLeft.setLayoutParams(lpLeft);
        llCenter.setLayoutParams(lpCenter);
        llRight.setLayoutParams(lpRight);
        // Slot visibility follows the book count: 1 shows only left, 2 shows left and center, and
        // any other count, including 0, shows all three. Unused slots are INVISIBLE rather than
        // GONE, so they keep their space and the covers in a row stay aligned.
        switch (listSize) {
            case 1:
                llLeft.setVisibility(View.VISIBLE);
                llCenter.setVisibility(View.INVISIBLE);
                llRight.setVisibility(View.INVISIBLE);
                break;
            case 2:
                llLeft.setVisibility(View.VISIBLE);
                llCenter.setVisibility(View.VISIBLE);
                llRight.setVisibility(View.INVISIBLE);
                break;
             default:
                 llLeft.setVisibility(View.VISIBLE);
                 llCenter.setVisibility(View.VISIBLE);
                 llRight.setVisibility(View.VISIBLE);
                 break;
        }
        // The index maps to a slot: 0 goes left, 1 goes center, and 2 or higher goes right, so
        // with four books the fourth overwrites the third in the right slot.
        for (int i=0;i<listSize;i++)
        {
            final EnglishBookListEntity bookEntity = listDataEntity.get(i);
            ViewGroup parentGroup;
            switch (i)
            {
                case 0:
                    parentGroup=llLeft;
                    break;
                case 1:
                    parentGroup =llCenter;
                    break;
                default:
                    parentGroup=llRight;
                    break;
            }
            // A recycled row reuses the card already added to the slot; otherwise a card sized 123
            // by 152 dp is inflated and centered horizontally.
            View childAt = parentGroup.getChildAt(0);
            if (childAt == null) {
                childAt = View.inflate(mContext, R.layout.item_english_book_v_list, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(XesDensityUtils.dp2px(123), XesDensityUtils.dp2px(152));
                layoutParams.gravity=Gravity.CENTER_HORIZONTAL;
                parentGroup.addView(childAt,layoutParams);
            }
            ivEnglishBookVDownload = (TextView) childAt.findViewById(R.id.iv_item_v_list_download_englishbook);
            ivEnglishVbook= (ImageView) childAt.findViewById(R.id.iv_item_v_list_englishbook);
            ivCompleted = (ImageView) childAt.findViewById(R.id.iv_read_completed_englishbook);
            vShuleng = childAt.findViewById(R.id.v_shuleng_local_englishbook);
            // The tag records which picture URL this card now displays, so the asynchronous image
            // callback can tell whether the card has since been rebound to another book.
            vShuleng.setTag(bookEntity.getPicUrl());
            //阅读
            if (bookEntity.getIsLock() == 0) {
                ivEnglishVbook.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        //阅读 禁止双击
                        forwardPage(bookEntity,v);
                        EnglishBookBuryUtil.click_08_28_009(mContext,bookEntity);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }else {
                ivEnglishVbook.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        //弹窗
                        final ConfirmAlertDialog showDialog;
                        // The context is cast to Activity here and in the confirm handler, so this
                        // item must be built with an Activity context.
                        showDialog = new ConfirmAlertDialog(mContext, ((Activity) mContext).getApplication(), false, 1);
                        showDialog.initInfo("购买英语同步课的用户才能阅读该绘本哦，快去看看吧");
                        showDialog.setVerifyShowText("去看看");
                        showDialog.setCancelShowText("关闭");
                        showDialog.showDialog(false, false);
                        showDialog.setVerifyBtnListener(new OnUnDoubleClickListener() {
                            @Override
                            public void onUnDoubleClick(View v) {
                                ((Activity)mContext).finish();
                                if (bookEntity.getEnglishCourse() != null) {
                                    Uri uri = Uri.parse(bookEntity.getEnglishCourse());
                                    ActivityJumpEntity activityJumpEntity = new ActivityJumpEntity();
                                    activityJumpEntity.setUriData(uri);
                                    JumpBll.getInstance(mContext).addJumpTask(activityJumpEntity);
                                    MainEnter.gotoHomeSelectCourseTab(mContext);
                                }
                                EnglishBookBuryUtil.click_08_28_011(mContext,bookEntity);
                            }
                        });
                        showDialog.setCancelBtnListener(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                EnglishBookBuryUtil.click_08_28_010(mContext,bookEntity);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        // The same tap event is logged in both the unlocked and locked branches,
                        // so every cover tap is recorded once whatever its lock state.
                        EnglishBookBuryUtil.click_08_28_009(mContext,bookEntity);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
                });
            }
            // The overlay stays hidden until this card's cover image has loaded.
            vShuleng.setVisibility(View.INVISIBLE);
            // The overlay is captured in a final local because the vShuleng field is reassigned
            // for later slots before the load finishes.
            final View shulengView = vShuleng;
            ImageLoader.with(mContext).load(bookEntity.getPicUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivEnglishVbook, new SingleConfig.BitmapListener() {
                @Override
                public void onSuccess(Drawable drawable) {
                    // If the card was rebound while loading, the tag no longer matches this book's
                    // URL and the overlay stays hidden. For example, a card tagged with URL B
                    // ignores a late callback for URL A.
                    if (shulengView.getTag().equals(bookEntity.getPicUrl())) {
                        shulengView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFail() {
                }
            });
            updateCornerMark(bookEntity);

        }

    }

    /**
     * 标记
     *
     * @param bookEntity
     */

    private void updateCornerMark(EnglishBookListEntity bookEntity) {

        // The corner mark is chosen in priority order: lock first, then completed, then partial
        // progress from the database, otherwise no mark.
        if (bookEntity.getIsLock() == 1)//加锁
        {
            ivCompleted.setVisibility(View.VISIBLE);
            ivCompleted.setImageResource(R.drawable.englishbook_list_lock_img);
        } else if (bookEntity.isComplete == 1) {

            ivCompleted.setVisibility(View.VISIBLE);
            ivCompleted.setImageResource(R.drawable.englishbook_list_finished_img);
        } else {
            //从数据库查询阅读进度
            EnglishBookListEntity dataEntity = EnglishBookDao.getInstance().findEnglishBook(bookEntity.getBookId());
            // A value of -1 means no saved position for that mode. If any one of answer, evaluate
            // or listen differs, the book counts as unfinished: a listenContinuePage of 3 with the
            // others at -1 shows the unfinished image.
            if (dataEntity != null && (dataEntity.answerContinuePage != -1 || dataEntity.evaluteContinuePage != -1 || dataEntity.listenContinuePage != -1)) {
                ivCompleted.setVisibility(View.VISIBLE);
                ivCompleted.setImageResource(R.drawable.englishbook_list_unfinished_img);
            } else { ivCompleted.setVisibility(View.GONE);}
        }
    }

    /**
     * 是否下载
     *
     * @param bookListEntity
     * @return
     */
    private boolean isDownBook(EnglishBookListEntity bookListEntity) {

        // A book counts as downloaded only when its zip directory exists and contains at least one
        // file; an empty directory returns false.
        File file = EnglishBookApiAlls.getZipDir(bookListEntity.getBookZipfile());
        if (file.exists() && XesFileUtils.listFilesInDir(file) != null && XesFileUtils.listFilesInDir(file, false).size() > 0) {
            return true;
        }
        return false;

    }

    @Override
    public void getBookStatusSuccess(boolean hasAnswer, EnglishBookListEntity bookEntity, View v) {
        // The cover is re-enabled before anything else, so a failure while logging or reading the
        // database cannot leave it unclickable.
        enableView(v, true);
        postRouteLog(bookEntity,hasAnswer);
        //数据库的bookEntity
        EnglishBookListEntity dbBookEntity = EnglishBookDao.getInstance().findEnglishBook(bookEntity.getBookId());
        EnglishBookListEntity dataEntity = bookEntity;
        // The database record is preferred because it carries local reading progress. If its zip
        // file name is empty, it is filled from the network entity both in memory and in the
        // stored row before use.
        if (dbBookEntity != null) {
            if (TextUtils.isEmpty(dbBookEntity.getBookZipfile())) {
                dbBookEntity.setBookZipfile(bookEntity.getBookZipfile());
                EnglishBookDao.getInstance().updateSingleProperty(bookEntity.getBookId(), "bookZipfile", bookEntity.getBookZipfile());
            }
            dataEntity = dbBookEntity;
        }
        //隐藏角标
        EventBus.getDefault().post(new SubscribeEventBean(AzFragment.class.getSimpleName(),"hide_indicator",null));
        EnglishBookListDetailActivity.startActivity(mContext,dataEntity);
    }

    @Override
    public void getBookStatusFailure(View v) {
        // On failure the cover only becomes tappable again; nothing is opened.
        enableView(v, true);

    }
    /**
     *  启用或禁用点击事件
     *
     * @param v
     * @param clickable
     */
    private void enableView(View v, boolean clickable){
        v.setClickable(clickable);
    }

    @Override
    public void postLogController(int type, Object object) {
        // Only type 1 with a Map payload is forwarded, as the post_book_status debug event;
        // anything else is ignored.
        if (type == 1) {
            if (object instanceof Map) {
                UmsAgentManager.umsAgentDebug(mContext, "post_book_status", (Map) object);
            }
        }
    }
    private void postRouteLog(EnglishBookListEntity bookEntity, boolean hasTest) {
        Map<String, String> mMap = new HashMap<>();
        String stuId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
        // Empty or null ids are logged as empty strings, so every key is always present. The
        // course key is spelled courceId.
        mMap.put("stuId", TextUtils.isEmpty(stuId) ? "" : stuId);
        String bookId = bookEntity.getBookId();
        mMap.put("bookId", TextUtils.isEmpty(bookId) ? "" : bookId);
        String courseId = bookEntity.getCourseId();
        mMap.put("courceId", !TextUtils.isEmpty(courseId) ? courseId : "");
        mMap.put("hasTest", String.valueOf(hasTest));
        EnglishBookListEntity dbBookEntity = EnglishBookDao.getInstance().findEnglishBook(bookEntity.getBookId());
        //数据库存在此数据
        if (dbBookEntity != null) {
            mMap.put("isDbExist", "true");
            // isAtResult is reported only when a database record exists, and is otherwise left out
            // of the map.
            mMap.put("isAtResult", String.valueOf(dbBookEntity.isAtResultPage));

        } else {
            mMap.put("isDbExist", "false");
        }
        postLogController(1, mMap);
    }

    /**
     *  为已下载的绘本生成数据库数据
     */
    private void generateSqlData(EnglishBookListEntity bookEntity) {
        // Seeding happens only when the book has no record yet, so existing reading progress is
        // never overwritten by a fresh entity.
        EnglishBookListEntity dbBookEntity = EnglishBookDao.getInstance().findEnglishBook(bookEntity.getBookId());
        if (dbBookEntity == null) {//数据库没有这本书
            String localBookUrl = EnglishBookApiAlls.getZipDir(bookEntity.getBookZipfile()).getAbsolutePath();
            bookEntity.setLocalBookUrl(localBookUrl);
            // Cover image and cover audio paths are built from the local book directory plus the
            // configured subdirectory. Each is set only if its file exists, so a missing file
            // leaves that field as it was.
            File coverImg = new File(localBookUrl + EnglishBookConfig.PIC_PATH_DIR + "cover.p");
            if (coverImg.exists()) {
                bookEntity.setCorverImage(localBookUrl + EnglishBookConfig.PIC_PATH_DIR + "cover.p");
            }
            File coverMp3 = new File(localBookUrl + EnglishBookConfig.MP3_PATH_DIR + "cover.m");//封面
            if (coverMp3.exists()) {
                bookEntity.setCoverVoiceUrl(localBookUrl + EnglishBookConfig.MP3_PATH_DIR + "cover.m");//封面声音
            }
            //获取每页bean
            BookParserUtil.initEnglishBookPageData(bookEntity);
            EnglishBookDao.getInstance().saveEnglishBook(bookEntity);
        }
    }
}
