/*
 * Shows a horizontal row of selectable filter tabs in a RecyclerView and reports taps to one
 * listener. setDataList makes sure one entry is selected, hands the list to the adapter and then
 * queues a scroll to the first selected entry. The adapter paints each tab by its selected flag
 * and, on a tap, stores the position in lastClickItemPostion, which the scroll falls back to. A
 * tap never changes any selected flag here: it only passes the position on, so the caller must
 * update the flags and call setDataList again to move the highlight.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.subject.seasoncourse;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.template.subject.seasoncourse.entity.SeasonCourseSyncSiftBean;
import com.evrirex.parentsmeeting.modules.contentcenter.utils.RecyclerViewScrollHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 同步课页面checked View
 */
public class SeasonCourseSyncTabView extends LinearLayout {
    private RecyclerView recyclerView;
    private SyncTabAdapter adapter;
    private List<SeasonCourseSyncSiftBean> list = null;
    private LinearLayoutManager linearLayoutManager = null;
    /**
     * Adapter position of the most recently tapped tab. It starts at 0 and is the scroll target
     * when no entry is selected.
     */
    private int lastClickItemPostion = 0;
    private OnItemClickListener onItemClickListener = null;
    private RecyclerView.State state = new RecyclerView.State();

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public SeasonCourseSyncTabView(Context context) {
        this(context, null);
    }

    public SeasonCourseSyncTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeasonCourseSyncTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this view as root attaches the layout directly to this LinearLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.content_template_season_sync_sync_card_tab, this);
        recyclerView = view.findViewById(R.id.recyclerView);
        // Neither focus flag is set, so the inner list cannot take focus from surrounding views.
        recyclerView.setFocusable(false);
        recyclerView.setFocusableInTouchMode(false);
        linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
         /*子项间的间距*/
        int space = XesDensityUtils.dp2px(8);
        RecyclerViewItemDecoration itemDecoration = new RecyclerViewItemDecoration(space);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new SyncTabAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * 设置筛选TAb
     *
     * @param list 赋值的数据
     */
    public void setDataList(List<SeasonCourseSyncSiftBean> list) {
        // A null or empty list returns at once, so the tabs already shown stay as they are.
        if (XesEmptyUtils.isEmpty(list)) {
            return;
        }
        // This writes into the caller's beans. If no flag is set, the first tab is marked selected
        // so there is always a highlighted tab.
        if(!isHaveSelected(list)){
            list.get(0).setSelected(true);
        }
        if (adapter != null) {
            adapter.setNewData(list);
        }
        // The scroll is posted rather than run now, so it is queued behind the adapter's data
        // change.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                int size = list.size();
                boolean hasSelectItem = false;
                // Only the first selected entry is used. For example, if flags read
                // false,true,true, the list scrolls to index 1.
                for (int i = 0; i < size; i++) {
                    SeasonCourseSyncSiftBean syncCardCourseNavigationInfo = list.get(i);
                    if (syncCardCourseNavigationInfo.isSelected()) {
                        //滚动到选中项
                        RecyclerViewScrollHelper.scrollToPosition(recyclerView,i);
                        hasSelectItem = true;
                        break;
                    }
                }
                // This fallback runs only if no bean is selected when the posted task executes.
                if (!hasSelectItem) {
                    RecyclerViewScrollHelper.scrollToPosition(recyclerView,lastClickItemPostion);
                }
            }
        });
    }

    private boolean isHaveSelected(List<SeasonCourseSyncSiftBean> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelected()) {
                return true;
            }
        }
        return false;
    }

    private void resetList(List<SeasonCourseSyncSiftBean> list) {
        for (SeasonCourseSyncSiftBean bean : list) {
            bean.setSelected(false);
        }
    }

    /**
     * Puts a fixed gap on the right of every item, including the last one; no other edge gets an
     * offset.
     */
    public static class RecyclerViewItemDecoration extends RecyclerView.ItemDecoration {

        private int space = 0;

        public RecyclerViewItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.right = space;
        }
    }

    public class SyncTabAdapter extends BaseQuickAdapter<SeasonCourseSyncSiftBean, BaseViewHolder> {
        public SyncTabAdapter() {
            super(R.layout.content_template_season_sync_tab_item, new ArrayList<>());
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, SeasonCourseSyncSiftBean item) {
            // The position is captured when the row is bound, and the click handler reports that
            // captured value.
            final int p = helper.getAdapterPosition();
            TextView tv_title = helper.getView(R.id.tv_title);
            TextView tv_desc = helper.getView(R.id.tv_desc);
            ImageView iv_img = helper.getView(R.id.iv_img);
            ConstraintLayout ll_tab_layout = helper.getView(R.id.ll_tab_layout);
            Context context = SeasonCourseSyncTabView.this.getContext();
            // A selected tab shows the image, white text and the "sel" background. Any other tab
            // hides the image but keeps its space (INVISIBLE), and uses grey text and the "nor"
            // background.
            if (item.isSelected()) {
                iv_img.setVisibility(View.VISIBLE);
                tv_title.setTextColor(ContextCompat.getColor(context, R.color.white));
                tv_desc.setTextColor(ContextCompat.getColor(context, R.color.COLOR_D7FFFFFF));
                ll_tab_layout.setBackground(ContextCompat.getDrawable(context,R.drawable.bg_content_season_course_sift_sel));
            } else {
                iv_img.setVisibility(View.INVISIBLE);
                tv_title.setTextColor(ContextCompat.getColor(context, R.color.COLOR_333333));
                tv_desc.setTextColor(ContextCompat.getColor(context, R.color.COLOR_999999));
                ll_tab_layout.setBackground(ContextCompat.getDrawable(context,R.drawable.bg_content_season_course_sift_nor));
            }
            tv_title.setText(item.getName());
            tv_desc.setText(item.getDesc());
            // The tap goes through OnUnDoubleClickListener with the app-wide click delay before
            // the position is recorded and forwarded.
            ll_tab_layout.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
                @Override
                public void onUnDoubleClick(View view) {
                    lastClickItemPostion = p;
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(view,p);
                    }
                }
            });
            // The show event fires on every bind, so scrolling a tab back into view or calling
            // setDataList again reports it again.
            XrsBury.showBury4id(item.getShowId(), GSONUtil.GsonString(item.getShowParameter()));
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }
}
