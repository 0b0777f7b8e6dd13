/*
 * Shows a titled vertical list of at most three recommended sections taken from a moment detail,
 * and sends show and click analytics events. The constructor inflates the layout and builds the
 * RecyclerView and adapter in initView, then calls initListener, so the adapter exists before its
 * click listener is set. fileData keeps the strategy bean so that later clicks can add its trace
 * id. The show event that fileData sends reads mItemId at that moment, so an id given to setItemId
 * afterwards reaches only the click events.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.contentcommon.comment.utils.CommentUtil;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.adapter.RecommendAdapter;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.bean.MomentDetailBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class RecommendView extends RelativeLayout {
    private RecyclerView recyclerView;

    private RecommendAdapter adapter;

    private MomentDetailBean.StrategyRecommendBean videoRecommendListEntity;

    private TextView titleTv;

    private String mItemId;

    public RecommendView(Context context) {
        this(context, null);
    }

    private Context mContext;

    public RecommendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a non-null root this attaches the layout to this view and returns the root, so
        // inflate is this view itself.
        View inflate = inflater.inflate(R.layout.layout_view_recommend, this);
        mContext = context;
        initView(inflate);
        initListener();

    }

    private void initView(View inflate) {
        titleTv = inflate.findViewById(R.id.recommend_title);
        recyclerView = inflate.findViewById(R.id.recommendRv);
        recyclerView.setHasFixedSize(true);
        // Adds the spacing decoration at most once; each item gets 4dp above and below, so
        // neighbouring items end up 8dp apart.
        if (recyclerView.getItemDecorationCount() < 1) {
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    outRect.top = outRect.bottom = XesDensityUtils.dp2px(4);

                }
            });
        }
        // Keeps any LinearLayoutManager the layout already declares; otherwise it falls back to a
        // vertical linear layout.
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        }
        adapter = new RecommendAdapter(R.layout.item_vertical_recommend);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Debounce window in milliseconds for item clicks.
     */
    private int MIN_CLICK_DELAY_TIME = 800;
    private long lastClickTime = 0;

    private void initListener() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override public void onItemClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int i) {
                long nowTime = Calendar.getInstance().getTimeInMillis();
                // Example: a click at time 1000 is accepted and stores 1000; a click at 1700
                // differs by 700, which is not above 800, so it is dropped without moving
                // lastClickTime; a click at 1801 is accepted. The first click always passes
                // because lastClickTime starts at 0.
                if ((nowTime - lastClickTime) > MIN_CLICK_DELAY_TIME) {
                    // 超过最小间隔才处理点击
                    lastClickTime = nowTime;
                } else {
                    return;
                }

                // The cast holds because fileData only feeds SectionBean lists to the adapter.
                MomentDetailBean.StrategyRecommendBean.SectionBean item = (MomentDetailBean.StrategyRecommendBean.SectionBean) baseQuickAdapter.getData()
                        .get(i);
                if (item == null) {
                    return;
                }
                // The outside listener runs before the action report and the analytics event.
                if (mListener != null) {
                    mListener.onClick();
                }
                CommentUtil.setActionReport(mContext, item.getJumpUrl());

                Map<String, String> map = new HashMap<>();
                // pick_collection carries the id from setItemId, while item_id is the clicked
                // section's own id.
                map.put("pick_collection", mItemId);
                map.put("item_id", item.getItemId());
                map.put("con_type", "5");
                if (videoRecommendListEntity != null) {
                    map.put("trace_id", videoRecommendListEntity.getTraceId());

                }
                if (item.getItemMsg() != null) {
                    map.put("recommend_content_type", String.valueOf(item.getItemMsg().getBusinessType()));
                }
                XrsBury.clickBury4id("click_12_05_027", map);
            }
        });
    }

    public void setItemId(String itemId) {
        mItemId = itemId;
        if (adapter != null) {
            adapter.setItemId(itemId);
        }
    }

    public void fileData(final MomentDetailBean momentDetailBean) {
        // A null bean or a missing strategy leaves the title, the list and the stored bean
        // unchanged and sends no show event.
        videoRecommendListEntity = momentDetailBean == null ? null : momentDetailBean.getStrategyRecommend();
        if (videoRecommendListEntity == null) {
            return;
        }
        adapter.setVideoRecommend(videoRecommendListEntity);
        titleTv.setText(videoRecommendListEntity.getPlayName());
        final ArrayList<MomentDetailBean.StrategyRecommendBean.SectionBean> list = videoRecommendListEntity.getSectionList();
        if (list != null) {
            // Caps the list at three: with five sections only indices 0 to 2 are shown, through a
            // subList view backed by the original list.
            if (list.size() > 3) {
                adapter.setNewData(list.subList(0, 3));
            } else {
                adapter.setNewData(list);
            }
        }
        // The show event is sent on every successful fill, even when the section list is null.
        Map<String, String> map = new HashMap<>();
        map.put("item_id", mItemId);
        map.put("con_type", "5");
        if (videoRecommendListEntity != null) {
            map.put("trace_id", videoRecommendListEntity.getTraceId());
        }
        XrsBury.showBury4id("show_12_05_026", map);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        mListener = itemClickListener;
    }

    private ItemClickListener mListener;

    /**
     * Callback fired for each click that passes the debounce check and has a non-null item.
     */
    public interface ItemClickListener {

        void onClick();
    }
}
