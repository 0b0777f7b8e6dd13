/*
 * Binds a flat list of beans to three row kinds, chosen by each bean's item type: 1 is a group
 * header, 2 is a single entry with icon, title and optional red-dot badge, and 3 is a footer
 * placeholder that setDataList appends. Entry binding builds a red-dot key from the selected
 * province, grade and bean id. The badge shows only when the server flag is 1 and RedDotHelper
 * still reports the key as unseen at that version. On click, an entry stores its version, asks for
 * its row to be rebound and forwards to the click listener. Attach events for every row go to an
 * optional attach listener.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.business.province.XesProvinceUtils;
import com.evrirex.common.data.RedDotBean;
import com.evrirex.common.util.RedDotHelper;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.config.RedDotConfig;
import com.evrirex.parentsmeeting.modules.contentcenter.home.bean.BaseBaulkBean;
import com.evrirex.parentsmeeting.modules.contentcenter.home.bean.BaulkBeanList;

import java.util.List;

/**
 * 更多类目页面 adapter
 */
public class BaulkItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RedDotConfig {

    private Context mContext;

    private LayoutInflater inflater;

    /**
     * Holds the caller's list itself, so the footer that setDataList adds also appears in the
     * caller's list.
     */
    private List<BaseBaulkBean> mDataList;

    /**
     * Called on every entry click with no null check, so setOnItemClickListener must be called
     * before entries can be clicked.
     */
    private OnItemClickListener mOnItemClickListener = null;

    /**
     * Optional; while it is null, attach events are not reported.
     */
    private OnItemAttachListener mOnItemAttachListener = null;

    public BaulkItemAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the data and appends one type-3 footer bean at the end, so getItemCount is the
     * input size plus one; e.g. 12 beans give 13 rows. Passing the same list twice would append
     * two footers.
     */
    public void setDataList(List<BaseBaulkBean> dataList) {
        mDataList = dataList;

        // 添加额外 footer 占位
        BaseBaulkBean footerBean = new BaseBaulkBean();
        footerBean.setItemType(3);
        mDataList.add(footerBean);

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the bean's item type directly as the view type, so it must be 1, 2 or 3 to match
        // onCreateViewHolder.
        return mDataList.get(position).getItemType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.item_contentcenter_main_ext_menu_groupitem, parent, false);
            return new ViewHolderGroup(view);
        } else if (viewType == 2) {
            View view = inflater.inflate(R.layout.item_contentcenter_main_ext_menu_funitem, parent, false);
            return new ViewHolderSingleItem(view);
        } else if (viewType == 3) {
            View view = inflater.inflate(R.layout.item_contentcenter_main_ext_menu_footer, parent, false);
            return new ViewHolderFooter(view);
        }

        return null;
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        BaseBaulkBean baseBaulkBean = mDataList.get(position);
        int itemType = baseBaulkBean.getItemType();

        if (itemType == 1) {
            ViewHolderGroup viewHolderGroup = (ViewHolderGroup) viewHolder;
            // Changes the header's height in place: 52 dp, or 40 dp for a header at position 0,
            // times the display density; e.g. at density 3 that is 156 px, or 120 px for the first
            // header.
            ViewGroup.LayoutParams layoutParams = viewHolderGroup.content.getLayoutParams();
            float height = 52;
            if (position == 0) {
                height = 40;
            }
            layoutParams.height = (int) (XesDensityUtils.getDensity() * height);
            viewHolderGroup.title.setText(baseBaulkBean.getName());
        } else if (itemType == 2) {
            ViewHolderSingleItem viewHolderSingleItem = (ViewHolderSingleItem) viewHolder;
            viewHolderSingleItem.title.setText(baseBaulkBean.getName());

            // Type-2 beans must be BaulkNodeBean instances for this cast to succeed.
            BaulkBeanList.BaulkGroupBean.BaulkNodeBean baulkNodeBean = (BaulkBeanList.BaulkGroupBean.BaulkNodeBean) baseBaulkBean;

            // 显示红点
            RedDotBean redInfo = baulkNodeBean.getRedInfo();
            String redKey = null;
            // A null key and -1 mean the bean has no red-dot info; the click handler then stores
            // nothing.
            int redVersion = -1;

            if (redInfo != null) {
                int show = redInfo.getShow();
                int type = redInfo.getType();
                String text = redInfo.getText();
                redVersion = redInfo.getVersion();

                redKey = getKey(baseBaulkBean);
                // The badge appears only when the server sends show as 1 and the helper reports
                // this key has not yet been recorded at this version.
                boolean needShowRedDot = (show == 1) && (RedDotHelper.getInstance()
                        .needShowRedDot(redKey, redVersion));
                showRedDot(viewHolderSingleItem, type, text, needShowRedDot);
            } else {
                // Hides both badge views so a recycled holder does not keep a badge from an
                // earlier entry.
                showRedDot(viewHolderSingleItem, 0, null, false);
            }

            // 加载图片
            ImageLoader.with(BaseApplication.getContext())
                    .placeHolder(R.drawable.icon_quick_naviagation_item_default)
                    .scaleType(ImageView.ScaleType.CENTER_CROP)
                    .rectRoundCorner(4)
                    .load(baulkNodeBean.getIcon())
                    .into(viewHolderSingleItem.icon);

            // The click reports the position captured here at bind time, not a value read at click
            // time.
            int tempPos = viewHolder.getAdapterPosition();
            final String key = redKey;
            final int version = redVersion;
            viewHolderSingleItem.itemView.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
                @Override
                public void onUnDoubleClick(View view) {
                    // Requests a rebind of this row; it runs on a later layout pass, after the
                    // version below is stored, so the rebound row no longer shows the badge.
                    notifyItemChanged(tempPos);

                    if (key != null) {
                        RedDotHelper.getInstance().put(key, version);
                    }

                    mOnItemClickListener.onItemClick(baseBaulkBean, tempPos);
                }
            });
        }
    }

    /**
     * Builds a key that is separate per province and grade, so the same entry has its own seen
     * state for each selection; e.g. province 100, grade 8 and id 42 give the raw key 100_8_42,
     * which the helper then wraps with the cct prefix.
     */
    private String getKey(BaseBaulkBean baseBaulkBean) {
        String province = XesProvinceUtils.getSelectProvinceId();
        String grade = XesGradeUtils.getSelectGradeId();
        String navigationId = baseBaulkBean.getId();
        String originKey = province + "_" + grade + "_" + navigationId;

        return RedDotHelper.getInstance().createKey("cct", originKey);
    }

    /**
     * Falls back to 100 when the user's area code is empty or "0"; otherwise returns the area code
     * unchanged.
     */
    public static String getDefaultProvinceCode() {
        String code = UserBll.getInstance().getMyUserInfoEntity().getAreaCode();
        if (TextUtils.isEmpty(code) || "0".equals(code)) {
            code = "100";
        }
        return code;
    }

    public static String getDefaultGradeCode() {
        return "8";
    }

    /**
     * 显示红点
     *
     * @param holder   holder
     * @param redType  1还是带文字的新
     * @param redText  带文字的新描述
     * @param realShow 是否显示
     */
    private void showRedDot(ViewHolderSingleItem holder, int redType, String redText, boolean realShow) {
        // Type 1 shows the plain dot, and types 2 and 3 both show the text badge with redText. For
        // any other type while realShow is true, neither view's visibility is changed.
        if (realShow) {
            if (redType == 1) {
                holder.redPoint.setVisibility(View.VISIBLE);
                holder.redPointWithText.setVisibility(View.GONE);
            } else if (redType == 2) {
                holder.redPointWithText.setVisibility(View.VISIBLE);
                holder.redPoint.setVisibility(View.GONE);
                holder.redPointWithText.setText(redText);
            } else if (redType == 3) {
                holder.redPointWithText.setVisibility(View.VISIBLE);
                holder.redPoint.setVisibility(View.GONE);
                holder.redPointWithText.setText(redText);
            }
        } else {
            holder.redPointWithText.setVisibility(View.GONE);
            holder.redPoint.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Reports every row kind, including group headers and the footer, with the holder's
        // current adapter position.
        super.onViewAttachedToWindow(holder);

        if (mOnItemAttachListener != null) {
            int position = holder.getAdapterPosition();
            BaseBaulkBean baseBaulkBean = mDataList.get(position);
            mOnItemAttachListener.onItemAttach(baseBaulkBean, position);
        }
    }

    /**
     * Holds the header container whose height onBindViewHolder resets on each bind, plus its
     * title.
     */
    public static class ViewHolderGroup extends RecyclerView.ViewHolder {
        private View content;
        private TextView title;

        public ViewHolderGroup(View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.vg_content);
            title = itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * The two badge views are used one at a time: showRedDot makes at most one of them visible.
     */
    public static class ViewHolderSingleItem extends RecyclerView.ViewHolder {
        private View itemView;
        private ImageView icon;
        private TextView title;
        private TextView redPointWithText;
        private TextView redPoint;

        public ViewHolderSingleItem(View itemView) {
            super(itemView);

            this.itemView = itemView;
            icon = itemView.findViewById(R.id.iv_icon);
            title = itemView.findViewById(R.id.tv_title);
            redPointWithText = itemView.findViewById(R.id.tv_red_point_with_text);
            redPoint = itemView.findViewById(R.id.tv_red_point);
        }

    }

    /**
     * Binds nothing; it only takes up the last row of the list.
     */
    public static class ViewHolderFooter extends RecyclerView.ViewHolder {
        public ViewHolderFooter(View itemView) {
            super(itemView);
        }

    }

    public interface OnItemClickListener {
        void onItemClick(BaseBaulkBean baseBaulkBean, int position);
    }

    public void setOnItemClickListener(@NonNull OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemAttachListener {
        void onItemAttach(BaseBaulkBean baseBaulkBean, int position);
    }

    public void setOnItemAttachListener(@NonNull OnItemAttachListener listener) {
        this.mOnItemAttachListener = listener;
    }
}
