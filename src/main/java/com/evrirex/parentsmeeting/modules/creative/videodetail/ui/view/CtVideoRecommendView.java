/*
 * Shows a titled list of up to three recommended videos taken from the detail page's head data,
 * and turns a tap on one into either an action report or a reload of the detail screen. The
 * constructor inflates the layout, sets up the list and installs the click handler, after which
 * fileData can be called with new head data at any time. The host context must be a
 * FragmentActivity, since both the detail logger and the detail view model are looked up from it.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.contentcommon.comment.utils.CommentUtil;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.creative.R;
import com.evrirex.parentsmeeting.modules.creative.common.base.adpter.CtBaseRecyclerViewAdapter;
import com.evrirex.parentsmeeting.modules.creative.videodetail.adapter.CtVideoRecommendAdapter;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyDetailHeadReturnData;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.VideoRecommendEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.VideoRecommendListEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.helper.PlayerControlHelper;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtDetailLog;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtVideoClassDetailViewModel;

import java.util.ArrayList;
import java.util.Calendar;

public class CtVideoRecommendView extends RelativeLayout {
    private Logger logger = LoggerFactory.getLogger("CtVideoRecommendView");
    private RecyclerView recyclerView;
    private CtVideoRecommendAdapter adapter;
    private VideoRecommendListEntity videoRecommendListEntity;
    private TextView titleTv;
    /**
     * Minimum gap in milliseconds between two handled item taps; taps that come sooner are
     * dropped.
     */
    private int MIN_CLICK_DELAY_TIME = 800;
    /**
     * Time of the last handled tap; starting at zero means the very first tap always passes the
     * gap check.
     */
    private long lastClickTime = 0;
    private CtDetailLog ctDetailLog;
    private Context mContext;

    public CtVideoRecommendView(Context context, PlayerControlHelper controlHelper) {
        this(context, null, controlHelper);
    }

    public CtVideoRecommendView(Context context, AttributeSet attrs, PlayerControlHelper controlHelper) {
        this(context, attrs, 0, controlHelper);
    }

    public CtVideoRecommendView(Context context, AttributeSet attrs, int defStyleAttr, PlayerControlHelper controlHelper) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.ct_video_view_recommend, this);
        mContext = context;
        logger.setLogMethod(false);
        // The cast throws ClassCastException if the view is built with a context that is not a
        // FragmentActivity.
        ctDetailLog = CtDetailLog.getInstance((FragmentActivity) getContext());
        initView(view);
        initListener();
    }

    private void initView(View view) {
        titleTv = view.findViewById(R.id.recommend_title);
        recyclerView = view.findViewById(R.id.recommendRv);
        recyclerView.setHasFixedSize(true);
        // Guards against stacking a second spacing decoration on the list, which would double the
        // gaps.
        if (recyclerView.getItemDecorationCount() < 1) {
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    int offset = XesDensityUtils.dp2px(4);
                    // The same offset goes above and below each row, so neighbouring rows end up
                    // twice the offset apart.
                    outRect.top = outRect.bottom = offset;
                }
            });
        }
        // Keeps any LinearLayoutManager already set on the list and only supplies a vertical one
        // when none of that kind is present.
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        }
        adapter = new CtVideoRecommendAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    private void initListener() {
        adapter.setOnItemClickListener(new CtBaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
                long currTime = Calendar.getInstance().getTimeInMillis();
                // Debounce example: with lastClickTime 1000, a tap at 1700 (gap 700) is ignored,
                // while one at 1801 (gap 801) is handled and becomes the new reference time.
                if (currTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                    lastClickTime = currTime;
                    VideoRecommendEntity videoRecommendEntity = adapter.getItemAt(position);
                    // Friends-circle entries only report their jump URL; all other entries are
                    // logged, mark the play source and replace the video shown through the detail
                    // view model.
                    if (videoRecommendEntity.isFriendsCircle()) {
                        CommentUtil.setActionReport(BaseApplication.getContext(), videoRecommendEntity.getCtJumpMessage().getJumpUrl());
                    } else {
                        ctDetailLog.click_12_03_011(videoRecommendEntity.getItemId(), videoRecommendEntity.getTraceId(), String.valueOf(videoRecommendEntity.getBusinessType()));
                        ctDetailLog.setPlaysource("5");
                        CtVideoClassDetailViewModel viewModel = CtVideoClassDetailViewModel.getInstance((FragmentActivity) getContext());
                        viewModel.setPlayId("");
                        viewModel.reLoadData(videoRecommendEntity);
                    }
                }

            }
        });

    }

    /**
     * Fills the view from head data; with null head data or no play-complete recommendation it
     * returns early, leaving the current title and rows untouched and logging no exposure.
     */
    public void fileData(CtLiteracyDetailHeadReturnData headData) {

        videoRecommendListEntity = headData == null ? null : headData.getPlayCompleteRecommend();
        if (videoRecommendListEntity == null) {
            return;
        }
        titleTv.setText(videoRecommendListEntity.getPlayName());

        ArrayList<VideoRecommendEntity> videoRecommendEntities = videoRecommendListEntity.getVideoRecommendEntities();
        // A null entry list still leaves the title set and the exposure logged, but the adapter
        // keeps whatever rows it had before.
        if (videoRecommendEntities != null) {
            // Caps the list at three rows: a list of five shows items 0, 1 and 2; subList is a
            // view backed by the original list, not a copy.
            if (videoRecommendEntities.size() > 3) {
                adapter.setData(videoRecommendEntities.subList(0, 3));
            } else {
                adapter.setData(videoRecommendEntities);
            }

        }
        // The exposure event is logged once per fill that gets past the early return, keyed by the
        // list's trace id.
        ctDetailLog.show_12_03_004(videoRecommendListEntity.getTraceId());
    }
}
