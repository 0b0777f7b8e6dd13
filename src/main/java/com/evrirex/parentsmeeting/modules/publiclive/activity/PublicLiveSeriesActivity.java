/*
 * Shows the lectures of a public live series as a list and keeps each lecture's status current.
 * intentTo packs a live id and course name into the Intent. onCreate registers with EventBus,
 * creates the detail business object, builds the views, and then requests the series detail. On
 * success, the list fills through a CommonAdapter over the returned entity list. When a screen
 * started with request code 200 returns, onActivityResult writes the new status into the matching
 * course and refreshes the list. onResume and onPause bracket each visible period with page start
 * and end tracking events.
 */
package com.evrirex.parentsmeeting.modules.publiclive.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XesActivity;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.publiclive.activity.item.PublicLiveCourseListItem;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.parentsmeeting.modules.publiclive.business.PublicLiveCourseDetailBll;
import com.evrirex.parentsmeeting.modules.publiclive.entity.PublicLiveCourseEntity;
import com.evrirex.parentsmeeting.modules.publiclive.entity.PublicLiveCourseTwoEntity;
import com.evrirex.parentsmeeting.modules.publiclive.entity.PublicLiveSeriesCourse;
import com.evrirex.parentsmeeting.publiclive.R;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;
import com.evrirex.ui.widget.AppTitleBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.xutils.image.GifDrawable;

public class PublicLiveSeriesActivity extends XesActivity {
    private String TAG = "PublicLiveSeriesActivity";

    /**
     * Found in initView. It gets its adapter only after the series detail request succeeds, so it
     * stays empty until then.
     */
    ListView lv_public_live_series_all;
    PublicLiveCourseDetailBll publicLiveSeriesCourseBll;
    /**
     * Set from the series detail response and null before it arrives. onActivityResult checks for
     * null before searching it.
     */
    private List<PublicLiveCourseTwoEntity> mPublicLiveCourseTwoEntityLst;
    /**
     * Backed by the same list object as mPublicLiveCourseTwoEntityLst, so status changes written
     * into its entries appear after notifyDataSetChanged.
     */
    private CommonAdapter<PublicLiveCourseTwoEntity> mPublicLiveCourseAdapter;
    /**
     * Created in initView and filled by loadImg, which resizes it to the loaded image.
     */
    private ImageView ivDetailIcon;
    /**
     * Read from the "liveId" extra. It keys the detail request and both tracking events.
     */
    private String liveId;
    private String courseName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_live_series);
        EventBus.getDefault().register(this);
        // Must exist before initData runs, because initData calls seriesLectureDetail on it.
        publicLiveSeriesCourseBll = new PublicLiveCourseDetailBll(PublicLiveSeriesActivity.this);
        // initView has to run first, since initData writes to mTitleBar and the list view that
        // initView sets up.
        initView();
        initData();
    }


    public void initView() {
        mTitleBar = new AppTitleBar(this, "标题栏");
        // The back button simply closes this screen.
        mTitleBar.setOnBtnBackListener(new AppTitleBar.OnBackForActivityImpl() {
            @Override
            public void onBack() {
                finish();
            }
        });

        RelativeLayout relativeLayout = new RelativeLayout(this);
        ivDetailIcon = new ImageView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeLayout.addView(ivDetailIcon, params);

        lv_public_live_series_all = (ListView) findViewById(R.id.lv_public_live_series_all);
    }

    private void initData() {
        Intent intent = getIntent();
        liveId = intent.getStringExtra("liveId");
        courseName = intent.getStringExtra("courseName");
        // The passed course name serves as the title until the request succeeds and replaces it
        // with the series name.
        mTitleBar.setTitle(courseName);
        publicLiveSeriesCourseBll.seriesLectureDetail(liveId, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objects) {
                // The first callback argument is cast directly to PublicLiveSeriesCourse.
                PublicLiveSeriesCourse mPublicLiveSeriesCourse = (PublicLiveSeriesCourse) objects[0];

                mTitleBar.setTitle(mPublicLiveSeriesCourse.getName());
                mPublicLiveCourseTwoEntityLst = mPublicLiveSeriesCourse.getPublicLiveCourseLst();
                // A view type count of 1 means every row uses the same item view.
                mPublicLiveCourseAdapter = new CommonAdapter<PublicLiveCourseTwoEntity>(mPublicLiveCourseTwoEntityLst, 1) {
                    @Override
                    public AdapterItemInterface<PublicLiveCourseTwoEntity> getItemView(Object type) {
                        // Each row is a PublicLiveCourseListItem created with the fixed arguments
                        // 4 and "publicseries".
                        return new PublicLiveCourseListItem(PublicLiveSeriesActivity.this.mContext, 4, "publicseries");
                    }
                };
                lv_public_live_series_all.setAdapter(mPublicLiveCourseAdapter);
            }
        });


    }

    private void loadImg(String detailUrl) {
        // The default image is used both while loading and on error.
        ImageLoader.with(mContext)
                .load(detailUrl)
                .error(R.drawable.bg_default_image)
                .placeHolder(R.drawable.bg_default_image)
                .into(ivDetailIcon, new SingleConfig.BitmapListener() {
                    @Override
                    public void onSuccess(Drawable resource) {
                        // Resizes the view to full screen width and keeps the image's aspect
                        // ratio. The height uses integer division, so it truncates.
                        if (resource instanceof BitmapDrawable) {
                            Bitmap mBitmap = ((BitmapDrawable) resource).getBitmap();
                            int screenWidth = XesScreenUtils.getScreenWidth();
                            int bitmapWidth = mBitmap.getWidth();
                            int bitmapHeight = mBitmap.getHeight();
                            ViewGroup.LayoutParams params = ivDetailIcon.getLayoutParams();
                            params.width = screenWidth;
                            // Example: a 1080 px screen and a 750 x 500 bitmap give 1080 * 500 /
                            // 750 = 720 px.
                            params.height = (screenWidth * bitmapHeight) / bitmapWidth;
                            ivDetailIcon.setLayoutParams(params);
                        } else if (resource instanceof GifDrawable) {
                            GifDrawable mGifDrawable = (GifDrawable) resource;
                            int screenWidth = XesScreenUtils.getScreenWidth();
                            int bitmapWidth = mGifDrawable.getIntrinsicWidth();
                            int bitmapHeight = mGifDrawable.getIntrinsicHeight();
                            ViewGroup.LayoutParams params = ivDetailIcon.getLayoutParams();
                            params.width = screenWidth;
                            params.height = (screenWidth * bitmapHeight) / bitmapWidth;
                            ivDetailIcon.setLayoutParams(params);
                        }
                    }

                    @Override
                    public void onFail() {

                    }
                });
    }

    /**
     * The extra keys must match the ones initData reads.
     */
    public static void intentTo(Context mContext, String liveId, String courseName) {
        Intent mIntent = new Intent(mContext, PublicLiveSeriesActivity.class);
        mIntent.putExtra("liveId", liveId);
        mIntent.putExtra("courseName", courseName);
        mContext.startActivity(mIntent);
    }

    //返回后同步课程状态
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, so the shown status stays as it was.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case 200:
                    // Nothing is updated if the list has not loaded yet or no data came back.
                    if (mPublicLiveCourseTwoEntityLst != null && data != null) {
                        String returnCourseId = data.getStringExtra("liveId");
                        // A missing status extra reads as 0.
                        int returnStatus = data.getIntExtra("status", 0);
                        // The label lets the inner break leave both loops, so only the first
                        // course whose id matches is examined.
                        outloop:
                        for (int i = 0; i < mPublicLiveCourseTwoEntityLst.size(); i++) {
                            PublicLiveCourseTwoEntity mPublicLiveCourseTwoEntity = mPublicLiveCourseTwoEntityLst.get(i);
                            ArrayList<PublicLiveCourseEntity> mPublicLiveCourseEntityLst = mPublicLiveCourseTwoEntity.getPublicLiveCourseEntities();
                            for (int j = 0; j < mPublicLiveCourseEntityLst.size(); j++) {
                                PublicLiveCourseEntity mPublicLiveCourseEntity = mPublicLiveCourseEntityLst.get(j);
                                String courseId = mPublicLiveCourseEntity.getCourseId();
                                if (returnCourseId.equals(courseId)) {
                                    // The list is refreshed only when the status actually changed.
                                    // A match with an unchanged status still ends the search.
                                    if (mPublicLiveCourseEntity.getStatus() != returnStatus) {
                                        mPublicLiveCourseEntity.setStatus(returnStatus);
                                        mPublicLiveCourseAdapter.notifyDataSetChanged();
                                        logger.i("onActivityResult:courseName=" + mPublicLiveCourseEntity.getCourseName());
                                    }
                                    break outloop;
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with buryPageEnd in onPause, so each foreground period is reported as one page
        // view.
        buryPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        buryPageEnd();
    }

    /**
     * Returns the stored grade value under the "course_select_grade_sift_select_name" key, or ""
     * when no shared data manager is available.
     */
    private String getUserGradeId() {
        if (mShareDataManager != null) {
            return mShareDataManager.getString("course_select_grade_sift_select_name", "", 1);
        }
        return "";
    }

    void buryPageStart() {
        // The page start and page end events send the same resource id, grade, live id and fixed
        // "5" field, so the two can be matched.
        BuryUtil.pageStartBury(R.string.publiclive_pv_020,getUserGradeId(),liveId,"","","","","5","","","","","","");
    }

    void buryPageEnd() {
        BuryUtil.pageEndBury(R.string.publiclive_pv_020,getUserGradeId(),liveId,"","","","","5","","","","","","");
    }

}
