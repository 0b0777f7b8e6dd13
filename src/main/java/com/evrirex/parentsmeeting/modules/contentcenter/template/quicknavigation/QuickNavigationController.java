/*
 * Shows a quick-navigation block as a horizontal RecyclerView of icon tiles, choosing the grid
 * shape, tile width and a scroll indicator from the item count, and reporting clicks and
 * exposures. onCreateView inflates the layout and creates the adapter once, and onBindData relies
 * on those cached views. Each bind resets the indicator, picks a layout manager, then gives the
 * adapter its view type, its shared tile layout params and the item list. The adapter reads the
 * controller's businessType and totalRowCount while binding and on attach, so these fields decide
 * both styling and the row and column coordinates written before each tracking call.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.quicknavigation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.live.HomeListBuryHelper;

import java.util.List;

public class QuickNavigationController extends TemplateController<QuickNavigationEntity>{
    private LinearLayout llContent;

    private RecyclerView recyclerView;

    private View flIndicator;
    private View vIndicator;

    private CourseToolAdapter courseToolAdapter;
    /**
     * Row count of the layout chosen by the last onBindData that had items: 1 or 2. It stays 0
     * before any such bind, and setLinkOrderId then writes empty coordinates.
     */
    private int totalRowCount;

    private int VIEW_TYPE_IMG_TEXT_CIRCLE = 1;
    private int VIEW_TYPE_IMG_TEXT_RECT = 2;
    //只图片
    private int VIEW_TYPE_ONLY_IMG = 3;
    /**
     * Chooses subject styling (margins, white rounded background, single-line titles) versus home
     * styling, and which tracking call a click makes. TYPE_HOME is static, so it already holds 1
     * here although it is declared further down.
     */
    public int businessType = TYPE_HOME;

    public QuickNavigationController(Context context) {
        super(context);
    }

    /**
     * Each get call builds a new controller from the context alone.
     */
    public static TemplateController.Factory FACTORY = new Factory<QuickNavigationController>() {
        @Override
        public QuickNavigationController get(Context context, LifecycleOwner lifecycleOwner) {
            return new QuickNavigationController(context);
        }
    };

    public static int TYPE_HOME = 1;
    public static int TYPE_SUBJECT = 2;

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        // Inflated with attachToRoot false, so the template list supplies the final layout params.
        View rootView = LayoutInflater.from(context).inflate(R.layout.content_template_quick_navigation, parent, false);
        llContent = rootView.findViewById(R.id.ll_content);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        flIndicator = rootView.findViewById(R.id.fl_indicator);
        vIndicator = rootView.findViewById(R.id.v_indicator);
        // One adapter per created view; later binds only swap its payload, view type and tile
        // params.
        courseToolAdapter = new CourseToolAdapter(mContext);
        courseToolAdapter.setViewType(VIEW_TYPE_IMG_TEXT_CIRCLE);
        recyclerView.setAdapter(courseToolAdapter);
        return rootView;
    }

    @Override
    public void onBindData(View itemView, QuickNavigationEntity data, int position) {
        // Null data leaves the views exactly as the previous bind left them.
        if (data == null) {
            return;
        }
        // Views are recycled, so the indicator is hidden and rewound, and old PageScrollAction
        // listeners are removed. Otherwise a stale listener would keep its old range and
        // accumulated offset.
        flIndicator.setVisibility(View.GONE);
        vIndicator.setTranslationX(0);
        recyclerView.clearOnScrollListeners();
        List<QuickNavigationEntity.ItemListBean> itemList = data.getItemList();
        QuickNavigationEntity.TemplateLayoutBean templateLayout = data.getTemplateLayout();
        // The template's rowCount defaults to 1 and is only consulted for lists that overflow the
        // screen, to allow a second row.
        int rowCount = 1;
        if (templateLayout != null) {
            rowCount = templateLayout.getRowCount();
        }
        int curRowCount = 1;
        int size = XesEmptyUtils.size(itemList);
        if (size > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            // Every branch below divides this width into columns to get a fixed tile width.
            int realWidth = XesScreenUtils.getSuggestWidth(mContext, true);
            int itemWidth = 0;
            courseToolAdapter.setViewType(VIEW_TYPE_IMG_TEXT_CIRCLE);
            if (businessType == TYPE_SUBJECT) {
                // The 24dp removed here equals the 12dp left and right margins set on llContent
                // just below. A top margin of -25dp instead of 12dp pulls the block up when
                // isNeedQkMoveUp is set.
                int marginLR = XesDensityUtils.dp2px(24);
                realWidth = realWidth - marginLR;

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = XesDensityUtils.dp2px(data.isNeedQkMoveUp() ? -25 : 12);
                layoutParams.leftMargin = XesDensityUtils.dp2px(12);
                layoutParams.rightMargin = XesDensityUtils.dp2px(12);
                llContent.setLayoutParams(layoutParams);
                llContent.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_corners_8dp_ffffff));
            }

            boolean onlyImg = false;
            // Only the first item decides the style for the whole list; a null first item or an
            // empty title makes every tile image-only.
            QuickNavigationEntity.ItemListBean itemListBean = itemList.get(0);
            QuickNavigationEntity.ItemMsgBean itemMsg = itemListBean != null ? itemListBean.getItemMsg() : null;
            // 第一个item 文字为空时，是只图片样式
            if (itemMsg == null || itemMsg.getTitle() == null || TextUtils.isEmpty(itemMsg.getTitle().getText())) {
                onlyImg = true;
                // Image-only tiles get 10dp of top padding; the existing bottom padding is kept in
                // both cases.
                recyclerView.setPadding(0,  XesDensityUtils.dp2px(10), 0,recyclerView.getPaddingBottom());
            } else {
                recyclerView.setPadding(0,  0, 0,recyclerView.getPaddingBottom());
            }
            // With a horizontal GridLayoutManager the span count is the number of rows. So 8 items
            // give 2 rows of 4 columns, and with realWidth 1000 each tile is 250 wide, all
            // visible, with no indicator.
            if (size == 4 || size == 8) {
                curRowCount = size / 4;
                GridLayoutManager layoutManager = new GridLayoutManager(mContext, curRowCount);
                layoutManager.setOrientation(RecyclerView.HORIZONTAL);
                recyclerView.setLayoutManager(layoutManager);
                itemWidth = realWidth / 4;
            } else if (size == 5 || size == 10) {
                curRowCount = size / 5;
                GridLayoutManager layoutManager = new GridLayoutManager(mContext, curRowCount);
                layoutManager.setOrientation(RecyclerView.HORIZONTAL);
                recyclerView.setLayoutManager(layoutManager);
                itemWidth = realWidth / 5;
            } else if (size < 4) {
                curRowCount = 1;
                GridLayoutManager layoutManager = new GridLayoutManager(mContext, curRowCount);
                layoutManager.setOrientation(RecyclerView.HORIZONTAL);
                recyclerView.setLayoutManager(layoutManager);
                itemWidth = realWidth / size;
            } else {
                // The remaining counts (6, 7, 9 or 11 and up) overflow the width, so five columns
                // stay visible and the indicator tracks the rest.
                flIndicator.setVisibility(View.VISIBLE);
                // Ten items are already handled above, so only 11 or more items reach two rows. An
                // odd count rounds the column count up: 11 items make 6 columns.
                if (size >= 10 && rowCount != 1) {
                    curRowCount = 2;
                    GridLayoutManager layoutManager = new GridLayoutManager(mContext, curRowCount);
                    layoutManager.setOrientation(RecyclerView.HORIZONTAL);
                    recyclerView.setLayoutManager(layoutManager);
                    int visibleWidth = realWidth /5;
                    itemWidth = visibleWidth;
                    // Hidden width of the two-row grid: e.g. 12 items, realWidth 1000 give
                    // visibleWidth 200, 6 columns with 5 visible, range ((12+1)/2-5)*200 = 200.
                    recyclerView.addOnScrollListener(new PageScrollAction(((size + 1) / 2 - 5) * visibleWidth));
                } else {
                    // Single row: 7 items at visibleWidth 200 leave (7-5)*200 = 400 pixels to
                    // scroll.
                    curRowCount = 1;
                    LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                    layoutManager.setOrientation(RecyclerView.HORIZONTAL);
                    recyclerView.setLayoutManager(layoutManager);
                    int visibleWidth = realWidth / 5;
                    itemWidth = visibleWidth;
                    recyclerView.addOnScrollListener(new PageScrollAction((size-5) * visibleWidth));
                }
            }
            // Saved so setLinkOrderId can turn an adapter position into row and column.
            this.totalRowCount = curRowCount;
            // This overrides the provisional type set before the branches.
            courseToolAdapter.setViewType(onlyImg ? VIEW_TYPE_ONLY_IMG : VIEW_TYPE_IMG_TEXT_CIRCLE);
            // A new params object on each bind; its WRAP_CONTENT height is replaced in
            // onBindViewHolder with the item layout's own height.
            courseToolAdapter.setItemLayoutParams(new ViewGroup.MarginLayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            // setPayload calls notifyDataSetChanged, so every tile rebinds with the new type and
            // width.
            courseToolAdapter.setPayload(itemList);
        } else {
            // An empty or null list hides only the RecyclerView; llContent keeps any margins and
            // background from earlier binds.
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * 计算埋点坐标：X 为行号，Y 为列号
     */
    private void setLinkOrderId(int position, QuickNavigationEntity.ItemListBean itemListBean) {
        // A horizontal grid with two rows fills column by column, so even positions are row 1 and
        // odd positions are row 2. Position 4 gives row 1, column 3; position 5 gives row 2,
        // column 3. A single row gives row 1, column position+1.
        int x = 1;
        int y = 0;
        if (1 == totalRowCount) {
            y = position + 1;
        } else if (2 == totalRowCount) {
            if(position % 2 == 0){
                y = position / 2 + 1;
            } else {
                y = (position + 1) / 2;
                x = 2;
            }
        } else{
            x = 0;
        }
        // The coordinates are stored as strings on the item itself, and a zero becomes an empty
        // string.
        itemListBean.setLinkOrderIdX(x>0 ? x + "" : "");
        itemListBean.setLinkOrderIdY(y>0 ? y + "" : "");
    }
    /**
     * A layout may lack some of these views; findViewById then yields null, and the adapter checks
     * each view before use.
     */
    class ToolViewHolder extends RecyclerView.ViewHolder {

        private final View rootLayout;
        private final ImageView ivToolsIcon;
        private final TextView tvToolsName;
        private final ImageView ivBgImg;

        ToolViewHolder(@NonNull View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.layout_quick_nva_item);
            ivToolsIcon = itemView.findViewById(R.id.iv_quick_nva_icon);
            tvToolsName = itemView.findViewById(R.id.tv_quick_nva_text);
            ivBgImg = itemView.findViewById(R.id.iv_bg_img);
        }
    }

    /**
     * Every tile uses the same view type, so switching mViewType between binds makes RecyclerView
     * inflate holders from the other layout.
     */
    class CourseToolAdapter extends RecyclerView.Adapter<ToolViewHolder> {
        private final Context context;

        private List<QuickNavigationEntity.ItemListBean> payload;

        private ViewGroup.MarginLayoutParams layoutParams;
        private int mViewType;

        void setViewType(int type) {
            mViewType = type;
        }

        CourseToolAdapter(Context context) {
            this.context = context;
        }

        void setPayload(List<QuickNavigationEntity.ItemListBean> payload) {
            this.payload = payload;
            notifyDataSetChanged();
        }

        /**
         * 统一定义宽度
         */
        void setItemLayoutParams(ViewGroup.MarginLayoutParams layoutParams) {
            this.layoutParams = layoutParams;
        }

        @Override
        public int getItemViewType(int position) {
            return mViewType;
        }

        @NonNull
        @Override
        public ToolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ToolViewHolder tempViewHolder;
            if (viewType == VIEW_TYPE_IMG_TEXT_RECT) {
                tempViewHolder = new ToolViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.content_template_quick_navigation_item_rect, parent, false));
            }else if(viewType == VIEW_TYPE_ONLY_IMG){
                tempViewHolder = new ToolViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.content_template_quick_navigation_item_only_img, parent, false));
            }else{
                tempViewHolder = new ToolViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.content_template_quick_navigation_item, parent, false));
            }
            return tempViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull ToolViewHolder holder, int position) {
            // The same params object goes to every tile. The first bind replaces its negative
            // WRAP_CONTENT height with the inflated root's height, and all tiles then share that
            // width and height.
            ViewGroup.LayoutParams groupLp = holder.rootLayout.getLayoutParams();
            if (layoutParams != null) {
                if (layoutParams.height < 0) {
                    layoutParams.height = groupLp.height;
                }
                holder.rootLayout.setLayoutParams(layoutParams);
            }
            // payload is set whenever items exist; getItemCount returns 0 while it is null, so
            // this is never reached before then.
            QuickNavigationEntity.ItemListBean bean = payload.get(position);
            if (bean != null) {
                QuickNavigationEntity.ItemMsgBean itemMsg = bean.getItemMsg();
                if (holder.tvToolsName != null) {
                    // A missing title hides the text view, so image-only items show no empty
                    // label.
                    if (itemMsg == null || itemMsg.getTitle() == null || TextUtils.isEmpty(itemMsg.getTitle().getText())) {
                        holder.tvToolsName.setVisibility(View.GONE);
                    } else {
                        holder.tvToolsName.setVisibility(View.VISIBLE);
                        if (businessType == TYPE_SUBJECT) {
                            holder.tvToolsName.setMaxLines(1);
                            holder.tvToolsName.setEllipsize(TextUtils.TruncateAt.END);
                        }
                        TemplateUtil.setTextInfo(holder.tvToolsName, itemMsg.getTitle());
                    }

                }
                if (holder.ivToolsIcon != null) {
                    // A null image URL is passed on as an empty string.
                    String url = itemMsg != null ? itemMsg.getMainImg() : null;
                    if (null == url) {
                        url = "";
                    }
                    ImageLoader.with(context).load(url).placeHolder(R.drawable.icon_quick_naviagation_item_default).into(holder.ivToolsIcon);
                }
                if (holder.ivBgImg != null) {
                    String bgImgUrl = itemMsg != null ? itemMsg.getBgImage() : null;
                    String bgColor = itemMsg != null ? itemMsg.getBgColor() : null;
                    // The background comes from the image URL if present, else from the given
                    // color, else from a fixed default color.
                    if (!XesStringUtils.isEmpty(bgImgUrl)) {
                        ImageLoader.with(context).load(bgImgUrl)
                                .scaleType(ImageView.ScaleType.CENTER_CROP)
                                .rectRoundCorner(4).into(holder.ivBgImg);
                    } else if (!XesStringUtils.isEmpty(bgColor)) {
                        GradientDrawable mGradientDrawable = new GradientDrawable();
                        mGradientDrawable.setShape(GradientDrawable.RECTANGLE);
                        mGradientDrawable.setCornerRadius(XesDensityUtils.dp2px(4));
                        try {
                            mGradientDrawable.setColor(Color.parseColor(bgColor));
                            // setAlpha(31) draws the parsed color at about 12% opacity (31/255).
                            // If Color.parseColor throws on a malformed string, the fixed default
                            // color is used instead.
                            mGradientDrawable.setAlpha(31);
                        } catch (Exception e){
                            mGradientDrawable.setColor(Color.parseColor("#1fffb442"));
                        }
                        holder.ivBgImg.setImageDrawable(mGradientDrawable);
                    } else {
                        GradientDrawable mGradientDrawable = new GradientDrawable();
                        mGradientDrawable.setShape(GradientDrawable.RECTANGLE);
                        mGradientDrawable.setCornerRadius(XesDensityUtils.dp2px(4));
                        mGradientDrawable.setColor(Color.parseColor("#1fffb442"));
                        holder.ivBgImg.setImageDrawable(mGradientDrawable);
                    }

                }
                // The listener captures the position from bind time, so a click reports that
                // position.
                holder.rootLayout.setOnClickListener(new OnUnDoubleClickListener() {
                    @Override
                    public void onUnDoubleClick(View v) {
                        // Home clicks recompute the coordinates before the click event. Subject
                        // clicks are reported only when clickId is set, with clickParameter
                        // serialized as JSON. Both then open jumpMsg, and the cast requires the
                        // holder's context to be an Activity.
                        if (businessType == TYPE_HOME) {
                            setLinkOrderId(position, bean);
                            HomeListBuryHelper.click0809001(position, bean);
                        } else if (businessType == TYPE_SUBJECT) {
                            if (bean.getClickId() != null) {
                                XrsBury.clickBury4id(bean.getClickId(), GSONUtil.GsonString(bean.getClickParameter()));
                            }
                        }
                        TemplateUtil.jumpScheme((Activity) holder.itemView.getContext(), bean.getJumpMsg());
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            if (payload == null) {
                return 0;
            }
            return payload.size();
        }

        @Override
        public void onViewAttachedToWindow(@NonNull ToolViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            // Home tiles send an exposure event each time they attach, after writing their
            // coordinates onto the item.
            if (businessType == TYPE_HOME) {
                QuickNavigationEntity.ItemListBean bean = payload.get(holder.getAdapterPosition());
                setLinkOrderId(holder.getAdapterPosition(), bean);
                HomeListBuryHelper.show0809001(holder.getAdapterPosition(), bean);
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(QuickNavigationEntity data, int position, int type) {
        super.onViewAttachedToWindow(data, position, type);
        // The block-level exposure is sent only when showId is set and the type argument differs
        // from 3.
        if(data.getShowId() != null && type  != VIEW_TYPE_ONLY_IMG){
            XrsBury.showBury4id(data.getShowId(), GSONUtil.GsonString(data.getShowParameter()));
        }
    }

    /**
     * mTotalDx sums horizontal scroll since this listener was added, and binding adds a fresh one.
     * The fraction of scrollRange, capped at 1, moves the indicator up to 20dp. For example, 100
     * pixels of a 400 range gives 0.25, or 5dp.
     */
    class PageScrollAction extends RecyclerView.OnScrollListener{

        int mTotalDx;
        private int scrollRange;

        PageScrollAction(int scrollRange){
            this.scrollRange = scrollRange;
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            mTotalDx += dx;

            // A zero range would divide by zero, so the indicator is not moved.
            if (scrollRange == 0) {
                return;
            }
            float v = Math.min(mTotalDx * 1.0f / scrollRange, 1);
            vIndicator.setTranslationX(v * XesDensityUtils.dp2px(20));
        }
    }

}
