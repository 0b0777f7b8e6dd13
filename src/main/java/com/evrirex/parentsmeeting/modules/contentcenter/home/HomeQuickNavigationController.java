/*
 * Renders a grid of quick-navigation entries as a template module. onCreateView inflates the
 * layout and attaches one CourseToolAdapter, so it must run before onBindData, which reuses
 * recyclerView and courseToolAdapter. onBindData trims the items to at most ten, chooses 4 or 5
 * columns from the count, chooses a cell layout from whether the first item has a title, and hands
 * the list and a per-cell width to the adapter. The adapter binds icon, background, title and red
 * dot for each item. A click sends tracking events chosen by businessType, stores the red-dot
 * version and opens the item's jump target.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.business.province.XesProvinceUtils;
import com.evrirex.common.data.RedDotBean;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.common.util.RedDotHelper;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.view.XesViewUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.live.HomeListBuryHelper;
import com.evrirex.parentsmeeting.modules.contentcenter.template.quicknavigation.QuickNavigationEntity;

import java.util.List;

public class HomeQuickNavigationController extends TemplateController<QuickNavigationEntity> {
    /**
     * Upper bound on shown entries; modifyItemList cuts longer lists down to it.
     */
    private static final int MAX_COUNT = 10;
    /**
     * Compared with businessType to decide which tracking calls run on click and on attach.
     */
    public static int TYPE_HOME = 1;
    public static int TYPE_SUBJECT = 2;

    private CourseToolAdapter courseToolAdapter;
    private RecyclerView recyclerView;
    /**
     * View type values are passed to the adapter and mapped to an item layout in
     * onCreateViewHolder.
     */
    private int VIEW_TYPE_IMG_TEXT_CIRCLE = 1;//圆形
    private int VIEW_TYPE_IMG_TEXT_RECT = 2;//矩形
    private int VIEW_TYPE_ONLY_IMG = 3;//只有图


    /**
     * Builds one controller per context and lifecycle owner for the template framework.
     */
    public static TemplateController.Factory FACTORY = new Factory<HomeQuickNavigationController>() {
        @Override
        public HomeQuickNavigationController get(Context context, LifecycleOwner owner) {
            return new HomeQuickNavigationController(context, owner);
        }
    };

  /**
   * Defaults to home tracking. It is read at click and attach time, so a caller that switches it
   * to TYPE_SUBJECT affects later clicks and attaches.
   */
  public   int businessType = TYPE_HOME;
    /**
     * Used only by the adapter to read the page status before sending exposure events.
     */
    private LifecycleOwner lifecycleOwner;

    public HomeQuickNavigationController(Context context, LifecycleOwner lifecycleOwner) {
        super(context);
        this.lifecycleOwner = lifecycleOwner;
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.content_template_home_quick_navigation, parent, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        // Created once per inflated view; every later onBindData call reconfigures and refills
        // this same adapter.
        courseToolAdapter = new CourseToolAdapter(mContext);
        courseToolAdapter.setViewType(VIEW_TYPE_IMG_TEXT_CIRCLE);
        recyclerView.setAdapter(courseToolAdapter);
        return view;
    }

    /**
     * Lists of ten or fewer come back unchanged. Longer ones keep the first item whose id is "0"
     * and move it to the end. For example, twelve items with id "0" at index 5 become the first
     * nine others plus that item, ten in all. Without an id "0" item, the first ten are returned.
     * Each item scanned before a match must have a non-null itemMsg.
     */
    private List<QuickNavigationEntity.ItemListBean> modifyItemList(List<QuickNavigationEntity.ItemListBean> itemList) {
        //超过10个时只取前10个，id为"0"的项保留并放到最后
        if (itemList.size() <= MAX_COUNT) {
            return itemList;
        }
        QuickNavigationEntity.ItemListBean topBean = null;
        for (QuickNavigationEntity.ItemListBean bean : itemList) {
            if (TextUtils.equals(bean.getItemMsg().getId(), "0")) {
                topBean = bean;
                break;
            }
        }
        if (topBean != null) {
            itemList.remove(topBean);
            // Nine is one less than MAX_COUNT, so adding the kept id "0" item brings the total
            // back to ten.
            itemList = itemList.subList(0, 9);
            itemList.add(topBean);
            return itemList;
        }
        return itemList.subList(0, MAX_COUNT);
    }

    @Override
    public void onBindData(View itemView, QuickNavigationEntity data, int layoutType) {
        // Null data leaves whatever the previous bind showed.
        if (data == null) {
            return;
        }
        // Scroll listeners are cleared before the early returns, so even an empty bind drops them.
        recyclerView.clearOnScrollListeners();
        List<QuickNavigationEntity.ItemListBean> itemList = data.getItemList();
        // An empty or null list returns without hiding recyclerView, so the previous cells stay
        // visible.
        if (itemList == null || itemList.isEmpty()) {
            return;
        }
        List<QuickNavigationEntity.ItemListBean> niItems = modifyItemList(itemList);
        int size = XesEmptyUtils.size(niItems);
        if (size > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            // Full usable width; each cell gets this divided by the column count.
            int maxWitdh = XesScreenUtils.getSuggestWidth(mContext, true);
            int width = maxWitdh;
            int viewType = VIEW_TYPE_IMG_TEXT_CIRCLE;
            courseToolAdapter.setViewType(viewType);
            //判断是否有标题，没标题时只显示bg和icon
            QuickNavigationEntity.ItemListBean itemListBeanOne = niItems.get(0);
            // Only the first item decides the layout for every cell. A non-empty title text
            // selects the circle layout; anything else selects image-only.
            if (itemListBeanOne != null
                    && itemListBeanOne.getItemMsg() != null
                    && itemListBeanOne.getItemMsg().getTitle() != null
                    && !TextUtils.isEmpty(itemListBeanOne.getItemMsg().getTitle().getText())) {
                viewType = VIEW_TYPE_IMG_TEXT_CIRCLE;

                // Titled layout gets no top padding. The existing bottom padding is kept in both
                // branches.
                recyclerView.setPadding(0,0,0,recyclerView.getPaddingBottom());
            } else {//没有标题显示的是 只有bg和icon
                viewType = VIEW_TYPE_ONLY_IMG;
                // The image-only layout gets 10dp of top padding instead.
                recyclerView.setPadding(0,XesDensityUtils.dp2px(10),0,recyclerView.getPaddingBottom());

            }
            // Size is 1..10 after modifyItemList, so exactly one branch runs. Counts 1–4 and 6–8
            // use 4 columns, and 5, 9 and 10 use 5. For example, 7 items give rows of 4 and 3,
            // while 9 items give rows of 5 and 4. On a 1080-pixel width, cells are 270 or 216
            // wide.
            if (size <= 4 || size == 8 || size == 6 || size == 7) {
                //每行4个
                GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
                gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
                recyclerView.setLayoutManager(gridLayoutManager);
                width = maxWitdh / 4;
            } else if (size == 5 || size == 9 || size == 10) {
                //每行5个
                GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 5);
                gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
                recyclerView.setLayoutManager(gridLayoutManager);
                width = maxWitdh / 5;
            }
            courseToolAdapter.setViewType(viewType);
            // Fixed width with WRAP_CONTENT height; onBindViewHolder replaces the negative height
            // with the inflated layout's own height.
            courseToolAdapter.setItemLayoutParams(new ViewGroup.MarginLayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            // setPayload calls notifyDataSetChanged, so the grid redraws with the new layout
            // manager, type and width.
            courseToolAdapter.setPayload(niItems);
        } else {
            recyclerView.setVisibility(View.GONE);
        }

    }

    /**
     * Inner (non-static) class, so it reads the controller's businessType, lifecycleOwner and view
     * type values.
     */
    @SuppressLint("RestrictedApi")
    class CourseToolAdapter extends RecyclerView.Adapter<ToolViewHolder> {
        private final Context context;
        private List<QuickNavigationEntity.ItemListBean> payload;
        private ViewGroup.MarginLayoutParams layoutParams;
        /**
         * One type for all positions, set by onBindData.
         */
        private int mViewType;

        void setViewType(int viewType) {
            mViewType = viewType;
        }

        CourseToolAdapter(Context act) {
            context = act;
        }

        void setPayload(List<QuickNavigationEntity.ItemListBean> payload) {
            this.payload = payload;
            notifyDataSetChanged();
        }

        void setItemLayoutParams(ViewGroup.MarginLayoutParams params) {
            this.layoutParams = params;
        }

        @Override
        public int getItemViewType(int position) {
            // Every position reports the same type. Changing mViewType between binds makes the
            // RecyclerView create holders from a different layout.
            return mViewType;
        }

        @Override
        public ToolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == VIEW_TYPE_IMG_TEXT_RECT) {
                return new ToolViewHolder(LayoutInflater.from(context).inflate(R.layout.content_template_quick_navigation_home_item_rect, parent, false));
            } else if (viewType == VIEW_TYPE_ONLY_IMG) {
                return new ToolViewHolder(LayoutInflater.from(context).inflate(R.layout.content_template_quick_navigation_home_item_only_img, parent, false));
            }
            return new ToolViewHolder(LayoutInflater.from(context).inflate(R.layout.content_template_quick_navigation_home_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ToolViewHolder holder, int position) {
            // The same params object is set on every cell's root. Its negative height is
            // overwritten once with the first holder's layout height, and later cells reuse that
            // stored value.
            ViewGroup.LayoutParams defaultLayoutParams = holder.rootLayout.getLayoutParams();
            if (layoutParams != null) {
                if (layoutParams.height < 0) {
                    layoutParams.height = defaultLayoutParams.height;
                }
                holder.rootLayout.setLayoutParams(layoutParams);
            }
            // payload is non-null here because getItemCount reports zero while it is null.
            QuickNavigationEntity.ItemListBean bean = payload.get(position);
            if (bean != null && bean.getItemMsg() != null) {
                QuickNavigationEntity.ItemMsgBean itemMsg = bean.getItemMsg();
                // Views are looked up by id in whichever layout was inflated, so each may be null
                // when that layout lacks the id. Every view is checked before use.
                if (holder.tvToolsName != null) {
                    if (itemMsg.getTitle() == null || TextUtils.isEmpty(itemMsg.getTitle().getText())) {
                        holder.tvToolsName.setVisibility(View.GONE);
                    } else {
                        holder.tvToolsName.setVisibility(View.VISIBLE);
                        TemplateUtil.setTextInfo(holder.tvToolsName, itemMsg.getTitle());
                    }
                }
                if (holder.ivToolsIcon != null) {
                    String mainImg = itemMsg.getMainImg();
                    // A null image URL is passed as an empty string, and the default drawable is
                    // set as the placeholder.
                    ImageLoader.with(context).load(mainImg == null ? "" : mainImg)
                            .placeHolder(R.drawable.icon_quick_naviagation_item_default)
                            .into(holder.ivToolsIcon);
                }
                if (holder.ivBgImg != null) {
                    String bgImage = itemMsg.getBgImage();
                    String bgColor = itemMsg.getBgColor();
                    // Background priority: image, then parsed colour, then the fixed tint in the
                    // last branch. Each has 4dp rounded corners.
                    if (!XesStringUtils.isEmpty(bgImage)) {
                        ImageLoader.with(context).load(bgImage)
                                .scaleType(ImageView.ScaleType.CENTER_CROP)
                                .rectRoundCorner(4)
                                .into(holder.ivBgImg);
                    } else if (!XesStringUtils.isEmpty(bgColor)) {
                        GradientDrawable gd = new GradientDrawable();
                        gd.setShape(GradientDrawable.RECTANGLE);
                        gd.setCornerRadius(XesDensityUtils.dp2px(4));
                        try {
                            // Color.parseColor throws on an unparseable string. The catch then
                            // uses the same fixed colour as the no-colour branch, carrying its own
                            // alpha instead of the 31/255 alpha applied here.
                            gd.setColor(Color.parseColor(bgColor));
                            gd.setAlpha(31);
                        } catch (Exception e) {
                            gd.setColor(Color.parseColor("#1fffb442"));
                        }
                        holder.ivBgImg.setImageDrawable(gd);
                    } else {
                        GradientDrawable gd = new GradientDrawable();
                        gd.setShape(GradientDrawable.RECTANGLE);
                        gd.setCornerRadius(XesDensityUtils.dp2px(4));
                        gd.setColor(Color.parseColor("#1fffb442"));
                        holder.ivBgImg.setImageDrawable(gd);
                    }
                }
                // These defaults stay in place when there is no redInfo; the click then skips
                // storing a version because finalKey is null.
                int redVersion = -1;    //小红点版本号
                String key = null;      //保存的key
                RedDotBean redInfo = itemMsg.getRedInfo();
                if (redInfo != null) {
                    int show = redInfo.getShow();
                    int type = redInfo.getType();
                    String text = redInfo.getText();
                    redVersion = redInfo.getVersion();
                    key = getKey(bean);
                    // The dot shows only when the server flag is 1 and the helper reports that
                    // this key's stored version calls for it.
                    boolean needShowRed = show == 1 && RedDotHelper.getInstance().needShowRedDot(key, redVersion);
                    showRedDot(holder, type, text, needShowRed);
                } else {
                    showRedDot(holder, 0, null, false);
                }
                // Copies into finals so the click listener can capture them. A new listener is set
                // on every bind, so it always refers to the current bean.
                final String finalKey = key;
                final int finalRedVersion = redVersion;
                holder.rootLayout.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
                    @Override
                    public void onUnDoubleClick(View v) {
                        //跳转
                        int pos = holder.getAdapterPosition();
                        // Home tracking sends the quick-entry click and, for the id "0" item, an
                        // extra event with its position. Subject tracking sends clickId with its
                        // parameters serialised to JSON, and only when clickId is set.
                        if (businessType == TYPE_HOME) {
                            HomeListBuryHelper.clickHomeQuick(bean);
                            if (bean.getItemMsg() != null) {
                                QuickNavigationEntity.ItemMsgBean buryBean = bean.getItemMsg();
                                if (TextUtils.equals(buryBean.getId(), "0")) {
                                    HomeListBuryHelper.click0842001(pos, bean);
                                }
                            }
                        }else if(businessType == TYPE_SUBJECT){
                            if (bean.getClickId() != null) {
                                XrsBury.clickBury4id(bean.getClickId(), GSONUtil.GsonString(bean.getClickParameter()));
                            }
                        }
                        // The rebind this requests runs after the synchronous put below stores the
                        // version, so the red-dot check then sees the stored value for this cell.
                        courseToolAdapter.notifyItemChanged(pos);
                        if (finalKey != null) {
                            RedDotHelper.getInstance().put(finalKey, finalRedVersion);
                        }
                        // The cast requires the cell's context to be an Activity.
                        TemplateUtil.jumpScheme((Activity) holder.itemView.getContext(), bean.getJumpMsg());
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return payload == null ? 0 : payload.size();
        }

        @Override
        public void onViewAttachedToWindow(ToolViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            int pageStatus = XesViewUtils.getPageStatus(lifecycleOwner);
            // Exposure for each cell is sent only for home type and when the lifecycle owner's
            // page status is not 3.
            if(businessType == TYPE_HOME&&pageStatus != 3){
                HomeListBuryHelper.showHomeQuick(payload.get(holder.getAdapterPosition()));
            }
        }
    }

    /**
     * Combines the selected province id, selected grade id and item id, so the same item under
     * another province or grade keeps a separate red-dot record. The result is then namespaced by
     * the helper with "cct". Callers must pass a bean with a non-null itemMsg.
     */
    private String getKey(QuickNavigationEntity.ItemListBean bean) {
        String key = XesProvinceUtils.getSelectProvinceId() + "_" + XesGradeUtils.getSelectGradeId() + "_" + bean.getItemMsg().getId();
        return RedDotHelper.getInstance().createKey("cct", key);
    }

    /**
     * Uses the user's area code, falling back to "100" when it is empty or "0".
     */
    public static String getDefaultProvinceCode() {
        String provinceCode = UserBll.getInstance().getMyUserInfoEntity().getAreaCode();
        if (TextUtils.isEmpty(provinceCode) || "0".equals(provinceCode)) {
            provinceCode = "100";
        }
        return provinceCode;
    }

    /**
     * Fixed grade code returned regardless of user data.
     */
    public static String getDefaultGradeCode() {
        return "8";
    }

    /**
     * Type 1 shows the plain dot, and types 2 and 3 both show the text dot. With needShowRed true
     * and any other type, both views keep their visibility from the holder's previous bind.
     * Exceptions, such as a layout without these views, are only logged.
     */
    private void showRedDot(ToolViewHolder holder, int type, String text, boolean needShowRed) {
        try {
            if (needShowRed) {
                if (type == 1) {
                    //显示小红点
                    holder.tvRedIcon.setVisibility(View.VISIBLE);
                    holder.tvRedIconWithText.setVisibility(View.GONE);
                } else if (type == 2) {
                    //显示带文字的小红点
                    holder.tvRedIconWithText.setVisibility(View.VISIBLE);
                    holder.tvRedIcon.setVisibility(View.GONE);
                    holder.tvRedIconWithText.setText(text);
                } else if (type == 3) {
                    holder.tvRedIconWithText.setVisibility(View.VISIBLE);
                    holder.tvRedIcon.setVisibility(View.GONE);
                    holder.tvRedIconWithText.setText(text);
                }
            } else {
                holder.tvRedIcon.setVisibility(View.GONE);
                holder.tvRedIconWithText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            XesLog.e(e);
        }
    }

    /**
     * Module-level exposure is sent once per attach when showId is set, and skipped when the
     * framework's layoutType equals the image-only view type value.
     */
    @Override
    public void onViewAttachedToWindow(QuickNavigationEntity data, int position, int layoutType) {
        super.onViewAttachedToWindow(data, position, layoutType);
        if (data.getShowId() != null) {
            if (layoutType != VIEW_TYPE_ONLY_IMG) {
                XrsBury.showBury4id(data.getShowId(), GSONUtil.GsonString(data.getShowParameter()));
            }
        }
    }

    /**
     * Holds the views shared across the three item layouts. Any lookup returns null when the
     * inflated layout lacks that id.
     */
    protected static class ToolViewHolder extends RecyclerView.ViewHolder {

        private final View rootLayout;
        private final ImageView ivToolsIcon;
        private TextView tvRedIconWithText;
        private TextView tvRedIcon;
        private TextView tvToolsName;
        private final ImageView ivBgImg;

        public ToolViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.layout_quick_nva_item);
            ivToolsIcon = itemView.findViewById(R.id.iv_quick_nva_icon);
            tvToolsName = itemView.findViewById(R.id.tv_quick_nva_text);
            tvRedIconWithText = itemView.findViewById(R.id.tv_red_icon_with_text);
            tvRedIcon = itemView.findViewById(R.id.tv_red_icon);
            ivBgImg = itemView.findViewById(R.id.iv_bg_img);
        }
    }
}
