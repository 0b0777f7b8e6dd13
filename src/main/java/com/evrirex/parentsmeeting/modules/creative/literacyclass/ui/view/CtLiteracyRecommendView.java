/*
 * Shows recommended courses in a two-column grid under a title. A tap opens the item's jump
 * target, notifies the listener, and records a tracking event that takes the current plan id from
 * the player helper. fileData also writes the ids and positions of all shown items into static
 * fields of CtCommonConfigEntity as underscore-joined strings.
 */
package com.evrirex.parentsmeeting.modules.creative.literacyclass.ui.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.creative.R;
import com.evrirex.parentsmeeting.modules.creative.common.manager.ItemJumpMgr;
import com.evrirex.parentsmeeting.modules.creative.common.utils.CtBuryUtil;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.adapter.CtLiteracyRecommendAdapter;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CtCommonConfigEntity;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CtLiteracyCourseDetailChildEntity;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CtLiteracyCourseDetailEntity;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CtLiteracyCourseMsgEntity;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CtLiteracyCourseRecommendEntity;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CtLiteracyCourseTitleEntity;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CtLiteracyDetailHeadReturnData;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.helper.PlayerControlHelper;

import java.util.List;

public class CtLiteracyRecommendView extends RelativeLayout {

    private Context mContext;

    private TextView titleTv;

    private RecyclerView recyclerView;

    private CtLiteracyRecommendAdapter adapter;

    private PlayerControlHelper playerHelper;

    private String courseId;
    private String courseType;

    private RecommendListener recommendListener;

    public CtLiteracyRecommendView(Context context, PlayerControlHelper helper) {
        this(context, null, helper);
    }

    public CtLiteracyRecommendView(Context context, @Nullable AttributeSet attrs, PlayerControlHelper helper) {
        this(context, attrs, 0, helper);
    }

    public CtLiteracyRecommendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, PlayerControlHelper helper) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.ct_literacy_view_recommend, this);
        this.mContext = context;
        // The helper supplies the current plan id for click tracking.
        this.playerHelper = helper;
        initView(view);
        initListener();
    }

    private void initView(View view) {
        titleTv = view.findViewById(R.id.recommend_title);
        recyclerView = view.findViewById(R.id.recommendRv);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CtLiteracyRecommendAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    private void initListener() {
        adapter.setOnItemClickListener((holder, position) -> {
            CtLiteracyCourseDetailChildEntity childEntity = adapter.getItemAt(position);
            // The context passed to the constructor must be an Activity for this cast.
            ItemJumpMgr.startActivity((Activity) mContext, holder.itemView, childEntity.getItemJumpMsg());
            if (recommendListener != null) {
                recommendListener.onClick();
            }
            CtLiteracyCourseMsgEntity msgEntity = childEntity.getItemMsg();
            // An item without a message is tracked with an empty recommend id.
            String recommendId = msgEntity != null ? msgEntity.getId() : "";
            // The zero-based grid position is tracked as a string.
            buryClickRecommend(recommendId, position + "");
        });
    }

    /**
     * 埋点
     */
    private void buryClickRecommend(String recommendId, String recommendIndex) {
        // Course id and type are those last given to setCourseIdAndType.
        CtBuryUtil.clickBury(getContext().getString(R.string.find_click_03_50_013),
                courseId, courseType, playerHelper.getCurPlanId(), recommendId, recommendIndex);
    }

    /**
     * 填充推荐数据
     */
    public void fileData(CtLiteracyDetailHeadReturnData entity) {
        // A null entity or a missing recommend block leaves the view unchanged.
        CtLiteracyCourseRecommendEntity recommendEntity = entity == null ? null : entity.getCourseRecommend();
        if (recommendEntity == null) {
            return;
        }
        CtLiteracyCourseTitleEntity titleEntity = recommendEntity.getTitle();
        if (titleEntity != null) {
            titleTv.setText(titleEntity.getMainTitle());
        }
        CtLiteracyCourseDetailEntity detailEntity = recommendEntity.getList();
        if (detailEntity != null) {
            List<CtLiteracyCourseDetailChildEntity> list = detailEntity.getItemList();
            // With a null or empty list the adapter and the static fields keep their previous
            // contents.
            if (list != null && list.size() > 0) {
                adapter.setData(list);
                int size = list.size();
                CtCommonConfigEntity.recommendId = "";
                CtCommonConfigEntity.recommendIndex = "";
                for (int i = 0; i < size; i++) {
                    CtLiteracyCourseDetailChildEntity childEntity = list.get(i);
                    // An item without a message adds an empty segment, e.g. ids a, missing, c give
                    // "a__c".
                    String recommendId = childEntity.getItemMsg() != null ? childEntity.getItemMsg().getId() : "";
                    // The static fields are cleared before the loop, so each fill starts from an
                    // empty string.
                    CtCommonConfigEntity.recommendId += (recommendId + (i == size - 1 ? "" : "_"));
                    // Example: ids a, b, c give recommendId "a_b_c" and recommendIndex "0_1_2";
                    // the last item gets no trailing underscore.
                    CtCommonConfigEntity.recommendIndex += (i + (i == size - 1 ? "" : "_"));
                }
            }
        }
    }

    /**
     * 设置课程ID和类型
     */
    public void setCourseIdAndType(String courseId, String courseType) {
        // Null or empty ids are stored as "" so tracking calls always get a string.
        this.courseId = TextUtils.isEmpty(courseId) ? "" : courseId;
        this.courseType = TextUtils.isEmpty(courseType) ? "" : courseType;
    }

    public void setRecommendListener(RecommendListener recommendListener) {
        this.recommendListener = recommendListener;
    }

    public interface RecommendListener {
        void onClick();
    }
}
