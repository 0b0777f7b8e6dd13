/*
 * Builds a creator's introduction panel from a CreatorDetailInfoEntity. The panel holds an
 * optional intro video, one titled block per content section with its text split into paragraphs,
 * and a horizontal strip of certificate images that opens an image gallery when tapped.
 * setTeacherDatailInfo stores the entity and rebuilds everything through fillUi, which sets the
 * hasVideo and hasData flags. Those flags then decide whether the empty-state view shows, whether
 * setEvaluationInfo has any effect, and whether pause, resume and idle events reach the video
 * view. Configuration changes and destroy are passed to the video view directly.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.futuredetailui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.entity.ImageGalleryEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.adapter.CreatorCertificateItem;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.adapter.CreatorTeacherIntroduceContentAdapter;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.model.CreatorDetailEvaluationEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.model.CreatorDetailInfoEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.model.CreatorLogViewModel;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.widget.SpacesItemDecoration;
import com.evrirex.parentsmeeting.modules.contentcenter.gallery.ImageGalleryActivity;
import com.evrirex.ui.adapter.RCommonAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 达人详情中介绍Layout。
 *
 */
public class CreatorIntroduceLayout extends LinearLayout {

    private LinearLayout llIntroduce;
    private RelativeLayout rlIntroduceNoData;
    /**
     * Replaced on every setTeacherDatailInfo call and read again by fillUi; it may be null, which
     * fillUi treats as having nothing to show.
     */
    public CreatorDetailInfoEntity mTeacherDetailInfo;

    private Context mContext;
    private CreatorDetailVideoLayout mVideoView;
    private CreatorDetailEvaluationLayout evaluationLayout;
    private RecyclerView rvCertificate;
    private TextView tvCertificate;
    /**
     * 当前是否有内容(不包括视频).
     */
    private boolean hasData;
    /**
     * 当前是否有视频.
     */
    private boolean hasVideo;

    public CreatorIntroduceLayout(Context context) {
        this(context, null);
    }

    public CreatorIntroduceLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors chain here, so the inflate and view lookups run exactly once per
     * instance.
     */
    public CreatorIntroduceLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        //第一步：初始化ui
        initView(mContext);
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        // When no params have been set yet, for example when the view is built in code and not yet
        // added to a parent, this creates full-width, wrap-height params and stores them, so the
        // method never returns null.
        ViewGroup.LayoutParams params = super.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            setLayoutParams(params);
        }
        return params;
    }

    /**
     * 初始化ui
     */
    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        // The layout is inflated with this view as its root, so the lookups below search this
        // view's own tree. fillUi and setVideoCallback use these views without null checks, so
        // each id must exist in the layout.
        inflate(context, R.layout.layout_future_detail_introduce, this);
        llIntroduce = findViewById(R.id.ll_introduce);
        rlIntroduceNoData = findViewById(R.id.rlIntroduceNoData);
        mVideoView = findViewById(R.id.layout_creator_info_video_profile);
        evaluationLayout = findViewById(R.id.evaluation_layout);
        rvCertificate = findViewById(R.id.rv_creator_introduce_certificate);
        tvCertificate = findViewById(R.id.tv_creator_introduce_certificate_title);
    }

    public void onConfigurationChange(Configuration newConfig) {
        // Only the video view needs configuration changes, for example when it resizes on
        // rotation.
        if (mVideoView != null) {
            mVideoView.onConfigurationChange(newConfig);
        }
    }


    /**
     * 外部调用，设置老师基础信息。
     */
    public void setTeacherDatailInfo(CreatorDetailInfoEntity entity) {
        // Call this before setEvaluationInfo, because it sets the hasData flag that
        // setEvaluationInfo checks.
        mTeacherDetailInfo = entity;
        fillUi();
    }

    public void setEvaluationInfo(CreatorDetailEvaluationEntity entity) {
        // Evaluations are dropped unless the last fillUi found content sections or certificates.
        // If setEvaluationInfo runs before setTeacherDatailInfo, hasData is still false and the
        // entity is ignored.
        if (!hasData) {
            return;
        }
        if (evaluationLayout != null) {
            evaluationLayout.setEvaluation(entity);
        }
    }

    /**
     * 填充数据字段到ui。
     */
    private void fillUi() {
        //清除上次添加的数据。
        if (llIntroduce.getChildCount() > 0) {
            // Clears the section blocks from a previous fill, then re-adds the empty-state view so
            // it is the only child before new blocks are appended after it.
            llIntroduce.removeAllViews();
            llIntroduce.addView(rlIntroduceNoData);
        }
        // The video shows only when an entity, its base, a creatorVideo and a non-empty url all
        // exist; otherwise it is hidden and hasVideo is false.
        if (null != mTeacherDetailInfo && null != mTeacherDetailInfo.base && null != mTeacherDetailInfo.base.creatorVideo
                && !TextUtils.isEmpty(mTeacherDetailInfo.base.creatorVideo.url)) {
            mVideoView.setVisibility(View.VISIBLE);
            mVideoView.setVideoUrl(mTeacherDetailInfo.base.creatorVideo.url, mTeacherDetailInfo.base.creatorVideo.cover);
            hasVideo = true;
        } else {
            mVideoView.setVisibility(View.GONE);
            hasVideo = false;
        }
        if (null == mTeacherDetailInfo || null == mTeacherDetailInfo.contents || mTeacherDetailInfo.contents.isEmpty()) {
           hasData = false;
        } else {
            hasData = true;
            StringBuilder contentIds = new StringBuilder();

            for (CreatorDetailInfoEntity.ContentInfo contentInfo : mTeacherDetailInfo.contents) {
                final ConstraintLayout introduceItemLayout = (ConstraintLayout) View.inflate(getContext(), R.layout.layout_future_detail_introduce_item, null);
                TextView titleView = introduceItemLayout.findViewById(R.id.mall_teacher_detail_introduce_title);
                RecyclerView contentList = introduceItemLayout.findViewById(R.id.rv_mall_teacher_detail_introduce_content);
                contentList.setLayoutManager(new LinearLayoutManager(getContext()));
                // This flag comes from the entity, not the section, so every section's adapter
                // gets the same value.
                final boolean isFixed = mTeacherDetailInfo.format_contents == 1;

                // Only "\r\n" separates paragraphs. For example, " A\r\n\r\nB " is trimmed to
                // "A\r\n\r\nB" and splits into "A", "" and "B". The loop below drops the empty
                // string, leaving ["A", "B"]. A bare "\n" does not split, so that text stays in
                // one paragraph.
                String[] content = contentInfo.content.trim().split("\r\n");

                ArrayList<String> contentArr = new ArrayList<>();
                for (String item : content) {
                    if (!TextUtils.isEmpty(item)) {
                        contentArr.add(item);
                    }
                }
                CreatorTeacherIntroduceContentAdapter adapter = new CreatorTeacherIntroduceContentAdapter(contentArr, isFixed);
                int space = XesDensityUtils.dp2px(16.0F);
                SpacesItemDecoration itemDecoration = new SpacesItemDecoration(space);
                // Hides the spacing after the last paragraph, so the 16dp gap appears only between
                // paragraphs.
                itemDecoration.hideItemDecoration(contentArr.size() - 1);
                contentList.addItemDecoration(itemDecoration);
                contentList.setAdapter(adapter);
                titleView.setText(contentInfo.title);
                contentIds.append(contentInfo.id);
                contentIds.append("_");
                // Blocks are appended in the order of contents, after the empty-state view.
                llIntroduce.addView(introduceItemLayout);
            }

        }
        //资质证书
        if (null != mTeacherDetailInfo && null != mTeacherDetailInfo.base && XesEmptyUtils.isNotEmpty(mTeacherDetailInfo.base.certificate)) {
            // Certificates alone count as content, so a creator with certificates but no sections
            // still gets evaluations and avoids the empty state.
            if (!hasData) {
                hasData = true;
            }
            rvCertificate.setVisibility(View.VISIBLE);
            tvCertificate.setVisibility(View.VISIBLE);
            setCertificate(mTeacherDetailInfo.base.certificate);
        } else {
            rvCertificate.setVisibility(View.GONE);
            tvCertificate.setVisibility(View.GONE);
        }
        // The empty placeholder shows only when there are no sections, no certificates and no
        // video.
        if (!hasData && !hasVideo) {
            rlIntroduceNoData.setVisibility(VISIBLE);
            ImageView iv = rlIntroduceNoData.findViewById(R.id.iv_creator_introduce_error_empty);
            iv.setBackgroundResource(R.drawable.bg_follow_request_empty);
        } else {
            rlIntroduceNoData.setVisibility(GONE);
        }
    }

    private void setCertificate(List<String> certificate) {
        rvCertificate.setHasFixedSize(true);
        // Builds a horizontal, non-reversed strip. It uses the application-level context from
        // ContextManager, while the adapter and item use mContext.
        rvCertificate.setLayoutManager(new LinearLayoutManager(ContextManager.getContext(), RecyclerView.HORIZONTAL, false));
        RCommonAdapter<String> commonAdapter = new RCommonAdapter<>(mContext, certificate);
        CreatorCertificateItem item = new CreatorCertificateItem(mContext);
        commonAdapter.addItemViewDelegate(item);
        commonAdapter.setOnItemClickListener(new RCommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                ImageGalleryEntity galleryEntity = new ImageGalleryEntity();
                galleryEntity.setNormalImgUrls(certificate);
                galleryEntity.setOriginalImgUrls(certificate);
                galleryEntity.setCurrentPosition(position);
                // Bounds are read at tap time, so they describe where the thumbnails sit on screen
                // when the gallery opens.
                galleryEntity.setImgBounds(getViewBounds());
                ImageGalleryActivity.startImageGalleryActivity(mContext, galleryEntity);
                // Casts mContext to FragmentActivity, so this layout must be created with an
                // activity context for the click logging to work.
                CreatorLogViewModel.getInstance((FragmentActivity) mContext).click_04_09_022();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        rvCertificate.setAdapter(commonAdapter);
    }

    private List<Rect> getViewBounds() {
        List<Rect> bounds = new ArrayList<>();
        // Only the strip's attached children are read, so entry i is the i-th view on screen, not
        // adapter position i. An empty strip yields an empty list.
        int childCount = rvCertificate.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View childAt = rvCertificate.getChildAt(i);
                Rect rect = new Rect();
                childAt.getGlobalVisibleRect(rect);
                bounds.add(rect);
            }
        }
        return bounds;
    }

    public void setVideoCallback(CreatorDetailVideoLayout.CreatorVideoCallback callback) {
        // Passed straight to the video view without checking hasVideo.
        mVideoView.setVideoCallback(callback);
    }

    public boolean hasData() {
        // True when there is text, certificates or a video, so a video-only creator still counts
        // as having data.
        return hasData || hasVideo;
    }

    public boolean hasVideo() {
        return hasVideo;
    }

    public void onDestroy() {
        // Always forwarded, even when no video was set, so the video view can release what it
        // holds.
        mVideoView.onDestroy();
    }

    public void onPause() {
        // Pause, resume and idle are forwarded only when the last fillUi found a video url.
        if (hasVideo) {
            mVideoView.onPause();
        }
    }

    public void onResume() {
        if (hasVideo) {
            mVideoView.onResume();
        }
    }

    public void onIdle(int first, int count) {
        if (hasVideo) {
            mVideoView.onIdle(first, count);
        }
    }
}
