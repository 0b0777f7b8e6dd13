/*
 * Shows the improve-more page: an explanatory text, a video button and a swipeable row of course
 * images. initView builds a BaseParams from the current user's student id and from the paper type
 * and score in the launching intent. createVm subscribes to the view model's LiveData, and every
 * onResume asks the view model to fetch the page with those params. When data arrives, onDataBack
 * fills the text, keeps the video URL and rebuilds the pager, and tapping an image opens that
 * course's link in the browser module.
 */
package com.evrirex.parentsmeeting.modules.listenread.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.evrirex.common.business.UserBll;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.module.videoplayer.media.AppAloneVideoActivity;
import com.evrirex.parentsmeeting.modules.listenread.R;
import com.evrirex.parentsmeeting.modules.listenread.adapter.ImProveCourseImgAdapter;
import com.evrirex.parentsmeeting.modules.listenread.entity.BaseParams;
import com.evrirex.parentsmeeting.modules.listenread.entity.ImproveMoreEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisReadCourse;
import com.evrirex.parentsmeeting.modules.listenread.restful.ListenReadConfig;
import com.evrirex.parentsmeeting.modules.listenread.ui.view.CustomActionbar;
import com.evrirex.parentsmeeting.modules.listenread.vmodel.LisReadImprMorePageViewModel;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 提高更多页面.
 */

public class ImProveMoreActivity extends LisReadBaseFragmentActivity {

    private ViewPager viewPager;
    private TextView tvMoreInfo;
    private TextView tvImproText;

    private LisReadImprMorePageViewModel lisReadImprMorePageViewModel;
    private BaseParams baseParams;
    private CustomActionbar customActionbar;
    private CheckedTextView ivPlayVideo;
    private String paperId;
    private String mStuId;
    private int paperType;
    private String stuScore;
    /**
     * Set only by onDataBack, so a tap on the video button before any data has arrived passes
     * null.
     */
    private String videoUrl;
    private DataLoadEntity dataLoadEntityMain;
    /**
     * Kept so that a pager click can map a page index back to its course URL.
     */
    private List<LisReadCourse> lisReadCourses;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_improve_more_page);
        mStuId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
        paperId = getIntent().getStringExtra("paperId");
        // paperType falls back to 1 when the intent carries no value.
        paperType = getIntent().getIntExtra("paperType", 1);
        stuScore = getIntent().getStringExtra("stuScore");
        baseParams = new BaseParams();
        baseParams.setStuId(mStuId);
        baseParams.setPaperType(paperType);
        baseParams.setScore(stuScore);

        ivPlayVideo = findViewById(R.id.iv_play_video_impro_page);
        tvImproText = findViewById(R.id.tv_impr_text);
        viewPager = findViewById(R.id.vp_impro_page);
        tvMoreInfo = findViewById(R.id.tv_more_info_listenread);
        String visit = getResources().getString(R.string.text_more_info_listenread);
        SpannableString spannableString = new SpannableString(visit);
        // Colours the text from the first 学 through the first 校 inclusive; the +1 is needed
        // because the span end is exclusive. The string resource must contain 学 before 校, or the
        // range is invalid and setSpan throws.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#f13232")), visit.indexOf("学"),
                visit.indexOf("校") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvMoreInfo.setText(spannableString);

        customActionbar = findViewById(R.id.action_bar_impr_more_page);
        customActionbar.setOnClickBack(new CustomActionbar.OnClickActionbarBackListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivPlayVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppAloneVideoActivity.openAppAloneVideoActivity(mContext,videoUrl,true);
            }
        });
    }



    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        createVm();
    }

    private void createVm() {
        // ViewModelProviders scopes the view model to this activity, and the observer is tied to
        // this activity's lifecycle.
        lisReadImprMorePageViewModel = ViewModelProviders.of(this).get(LisReadImprMorePageViewModel.class);
        lisReadImprMorePageViewModel.improveMoreEntityMutableLiveData.observe(this, new Observer<ImproveMoreEntity>() {
            @Override
            public void onChanged(@Nullable ImproveMoreEntity improveMoreEntity) {
                onDataBack(improveMoreEntity);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests data on every resume, so coming back from the video or browser reloads the
        // page. The null check skips the request until initView has built the params, and the
        // request relies on createVm having already created the view model.
        if (baseParams != null) {
            lisReadImprMorePageViewModel.startRequesImprMorePage(baseParams, dataLoadEntityMain);

        }
    }

    private void onDataBack(@Nullable ImproveMoreEntity improveMoreEntity) {
        // A null entity produces a failure toast and leaves the page as it was.
        if(improveMoreEntity == null){
            XesToastUtils.showToast(mContext,"获取数据失败");
            return;
        }
        ListenReadConfig.logger.i("print_startRequestImprMorePage_onChanged" + improveMoreEntity.toString());
        videoUrl = improveMoreEntity.improvementVideo;
        tvImproText.setText(improveMoreEntity.improvementText);
        lisReadCourses = improveMoreEntity.courses;
        // Inflates one page per course, each loading that course's img with a placeholder and an
        // error image; for example, three courses give three pages.
        List<View> viewArrayList = new ArrayList<>();
        for (int i = 0; i < lisReadCourses.size(); i++) {
            View view = View.inflate(mContext, R.layout.item_lisread_result_page_imageview, null);
            ImageView iv = view.findViewById(R.id.iv_lisread_result_iv);
            ImageLoader.with(ContextManager.getContext())
                    .load(lisReadCourses.get(i).img)
                    .placeHolder(R.drawable.bg_default_image)
                    .rectRoundCorner(4)
                    .error(R.drawable.bg_default_image)
                    .into(iv);
            viewArrayList.add(view);
        }
        ImProveCourseImgAdapter imProveCourseImgAdapter = new ImProveCourseImgAdapter(viewArrayList);
        // The id the adapter reports is used directly as an index into lisReadCourses, so it must
        // match the page position.
        imProveCourseImgAdapter.setOnImageClickListener(new ImProveCourseImgAdapter.OnImageClickListener() {
            @Override
            public void onImageClick(int id) {
                Bundle bundle = new Bundle();
                bundle.putString("url", lisReadCourses.get(id).url);
                EvriRexRouter.startModule(mContext, "/module/Browser", bundle);
            }
        });
        // A new adapter replaces the old one on every callback, so pages do not pile up across
        // resumes.
        viewPager.setAdapter(imProveCourseImgAdapter);
    }

    /**
     * Left empty: this page creates no load entity of its own.
     */
    @Override
    void createLoadEntity() {

    }
}
