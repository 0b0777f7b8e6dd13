/*
 * Builds the share panel: a grid of share targets that reports the tapped target's type to a
 * caller-supplied listener. The constructor picks one of two layouts from isLand(), fills the list
 * with fixed entries or with entries derived from the ShareEntity, and attaches a two-column
 * ShareAdapter. The panel is shown and hidden only by toggling the visibility of the inflated
 * root, so callers must add getmView() to their own hierarchy. The context must be an Activity,
 * and it must also be a PadAdaptionPage whenever pad adaption applies to it.
 */
package com.evrirex.parentsmeeting.module.play.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.pad.PadAdaptionPage;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.lib.share.business.XesShareBll;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.share.entity.XesShareEntity;
import com.evrirex.parentsmeeting.module.player.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 分享列表页面加载
 *
 */
public class NewCtSharePopWindowView {

    /**
     * Number of grid columns; ShareAdapter also uses it to decide which items start a new row and
     * to size each row.
     */
    static final int SPAN_COUNT = 2;
    static final String TAG = "ShareWindow";
    private Context mContext;
    /**
     * view，以及需要填充的数据
     */
    public ViewGroup mView;


    public View getmView() {

        return mView;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    RecyclerView recyclerView;
    private ShareEntity shareEntity;
    /**
     * 自定义的接口，用于点击之后的回调
     */
    private ShareClickListener clickListener;
    /**
     * Both paddings are 20dp converted to pixels; nothing else in this class reads them.
     */
    private int leftPadding;
    private int rightPadding;
    private List<DrawableHolder> shareList;

    /**
     * 判断是否使用竖屏布局
     *
     * @return
     */
    private boolean isLand() {
        // Pad pages ignore the device orientation: the result is true when the pad page is not
        // full screen. Otherwise portrait gives true, and landscape or any other orientation value
        // gives false.
        int screenOrientation = mContext.getResources().getConfiguration().orientation;
        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad((Activity) mContext)) {
            return !((PadAdaptionPage) mContext).isPadFullScreen();
        } else {
            if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                return false;
            } else if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                return true;
            }
        }
        return false;
    }

    /**
     * 点击分享之后的回调
     *
     */
    public interface ShareClickListener {
        /**
         * 点击分享项的回调
         *
         * @param type
         * @param shareEntity
         */
        void click(ShareEntity shareEntity, View mView, int type);
    }

    /**
     * 上下文
     *
     * @param context
     * @param shareEntity
     * @param clickListener
     */
    public NewCtSharePopWindowView(Context context, ShareEntity shareEntity, NewCtSharePopWindowView.ShareClickListener clickListener) {
        this.mContext = context;
        this.shareEntity = shareEntity;
        // dp2px turns density-independent units into pixels, so the padding stays the same
        // physical size across screens.
        leftPadding = XesDensityUtils.dp2px(20);
        rightPadding = XesDensityUtils.dp2px(20);
        // 加载Layout布局文件
        if (isLand()) {
            mView = (ViewGroup) View.inflate(mContext, R.layout.ct_mediacontroller_tab_pop_window, null);
            recyclerView = (RecyclerView) mView.findViewById(R.id.recy_ct_mediacontroller_tab_pop_window);
            if (shareEntity == null) {
                // With no ShareEntity, a fixed list of five targets is used. The type code that
                // reaches the listener does not follow the display order: 1, 2, 4, 5, then 3 for
                // copy link.
                shareList = Arrays.asList(new DrawableHolder(R.drawable.player_fenxiang_icon_weixin, "微信好友", 1),
                        new DrawableHolder(R.drawable.player_fenxiang_icon_pengyouquan, "微信朋友圈", 2),
                        new DrawableHolder(R.drawable.player_fenxiang_icon_qq, "QQ好友", 4),
                        new DrawableHolder(R.drawable.player_fenxiang_icon_kongjian, "QQ空间", 5),
                        new DrawableHolder(R.drawable.player_fenxiang_icon_lianjie, "复制连接", 3)
                );
            } else {

                shareList = setDefaultData(shareEntity);
            }
            this.clickListener = clickListener;
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, SPAN_COUNT));

            // The adapter is given the RecyclerView itself as its parent, so item heights can be
            // derived from the grid's measured height.
            recyclerView.setAdapter(ShareAdapter.getInstance(mContext, shareEntity, shareList, clickListener, recyclerView));

        } else {
            mView = (ViewGroup) View.inflate(mContext, R.layout.ct_mediacontroller_tab_pop_window_land, null);
            View tempView=mView.findViewById(R.id.iv_ct_mediacontroller_player_popwindow_right);
            ViewGroup.LayoutParams layoutParams=tempView.getLayoutParams();
            // The width is applied only when the view already has layout params from inflation; it
            // takes effect when the view is next laid out.
            if (layoutParams!=null){
                layoutParams.width=getLandBgWidth();
            }
            recyclerView = (RecyclerView) mView.findViewById(R.id.recy_ct_mediacontroller_tab_pop_window);
            if (shareEntity == null) {
                shareList = Arrays.asList(new DrawableHolder(R.drawable.player_fenxiang_icon_weixin, "微信好友", 1),
                        new DrawableHolder(R.drawable.player_fenxiang_icon_pengyouquan, "微信朋友圈", 2),
                        new DrawableHolder(R.drawable.player_fenxiang_icon_qq, "QQ好友", 4),
                        new DrawableHolder(R.drawable.player_fenxiang_icon_kongjian, "QQ空间", 5),
                        new DrawableHolder(R.drawable.player_fenxiang_icon_lianjie, "复制连接", 3)
                );
            } else {

                shareList = setDefaultData(shareEntity);
            }
            this.clickListener = clickListener;
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, SPAN_COUNT));

            recyclerView.setAdapter(ShareAdapter.getInstance(mContext, shareEntity, shareList, clickListener, recyclerView));
        }
    }

    /**
     * 设置数据
     *
     * @param shareEntity
     * @return
     */
    private List<DrawableHolder> setDefaultData(ShareEntity shareEntity) {
        List<DrawableHolder> holderList = new ArrayList<>();
        // The share business object needs the Activity plus the WeChat and QQ app ids. It fills
        // holderList1 with the targets for this entity, and each target is then copied into a
        // DrawableHolder.
        XesShareBll mXesShareBll = new XesShareBll((Activity) mContext, AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId());
        mXesShareBll.setShareEntity(shareEntity);
        List<XesShareEntity> holderList1 = new ArrayList<>();
        mXesShareBll.setDefaultData(shareEntity, holderList1);
        for (int i = 0; i < holderList1.size(); i++) {
            XesShareEntity xesShareEntity = holderList1.get(i);

            holderList.add(new DrawableHolder(xesShareEntity.getIcon(), xesShareEntity.getTitle(), xesShareEntity.getType()));
        }
        return holderList;
    }


    /**
     * 显示分享
     */
    public void show() {
        // Visibility is written only when it would change; a null root makes the call do nothing.
        if (mView != null) {
            if (mView.getVisibility() != View.VISIBLE) {
                mView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * 是否开启
     *
     * @return
     */
    public boolean isShow() {
        if (mView != null) {
            // INVISIBLE counts as not shown, just like GONE.
            if (mView.getVisibility() == View.VISIBLE) {

                return true;
            }
        }

        return false;
    }

    /**
     * 隐藏分享
     */
    public void hide() {
        if (mView != null) {
            // GONE also removes the panel from layout, unlike INVISIBLE.
            if (mView.getVisibility() != View.GONE) {
                mView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 动态设置分享的 弹出页面的悬浮view宽度--求出母视图的宽度，取出适配的宽度
     *
     * @return
     */
    private int getLandBgWidth() {
        // For example, a 2340×1080 window has a ratio of about 2.17, above 16/9 ≈ 1.78, so it gets
        // 240dp; a 1920×1080 window is exactly 16/9 and gets 167dp.
        return XesDensityUtils.dp2px(isFullScreen() ? 240 : 167);
    }

    /**
     * 判断是否全面屏
     *
     * @return
     */
    private boolean isFullScreen() {
        float windowWidth = XesScreenUtils.getSuggestWidth(mContext);
        // The height is clamped to at least 1 so the division below can never divide by zero.
        float windowHeight = Math.max(XesScreenUtils.getScreenHeight(), 1);
        // 16 / 9f is float division, giving about 1.778; 16 / 9 in integers would be 1.
        if (windowWidth / windowHeight > 16 / 9f) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 封装需要展示的布局数据信息
     */
    private class DrawableHolder {

        int shareDrawable;
        String shareMsg;
        int type;

        public DrawableHolder(int shareDrawable, String shareMsg, int type) {
            this.shareDrawable = shareDrawable;
            this.shareMsg = shareMsg;
            this.type = type;
        }
    }

    /**
     * Binds each DrawableHolder to an icon-and-label cell. It forwards taps to the listener
     * together with the original ShareEntity, which may be null.
     */
    static class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ShareHolder> {

        private Context mContext;
        ShareEntity shareEntity;
        Logger logger = LoggerFactory.getLogger(TAG);

        List<DrawableHolder> listDrawable;

        private ViewGroup parentView;
        private ShareClickListener shareClickListener;
        ViewGroup.LayoutParams layoutParams;

        private ShareAdapter(Context context, ShareEntity shareEntity, List<DrawableHolder> listDrawable, ShareClickListener clickListener, ViewGroup parentView) {
            this.mContext = context;
            this.shareEntity = shareEntity;
            this.shareClickListener = clickListener;
            this.listDrawable = listDrawable;
            this.parentView = parentView;
        }

        public static ShareAdapter getInstance(Context context, ShareEntity shareEntity, List<DrawableHolder> listDrawable, ShareClickListener clickListener, ViewGroup parentView) {

            return new ShareAdapter(context, shareEntity, listDrawable, clickListener, parentView);
        }

        @Override
        public ShareHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ShareHolder(LayoutInflater.from(mContext).inflate(R.layout.ct_mediacontroller_share_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ShareHolder holder, int position) {
            // The holder is captured for the click callback, so a tap reports the type of the item
            // bound at this position.
            DrawableHolder drawableHolder = listDrawable.get(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {

                    if (shareClickListener != null) {
                        shareClickListener.click(shareEntity, view, drawableHolder.type);
                    }
                    // Analytics tracking runs after the listener, and it runs even when no
                    // listener was supplied.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            holder.ivShareItem.setImageDrawable(mContext.getResources().getDrawable(listDrawable.get(position).shareDrawable));
            holder.tvShareItem.setText(listDrawable.get(position).shareMsg);
            // The cast holds because RecyclerView's item LayoutParams extend MarginLayoutParams.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            // Items from the second row on (position 2 and up with two columns) get a 28dp top
            // margin, which spaces the rows apart.
            if (position >= SPAN_COUNT) {
                layoutParams.topMargin = XesDensityUtils.dp2px(28);
            } else {

                layoutParams.topMargin = 0;
            }
            holder.itemView.setLayoutParams(layoutParams);
            // Each item's minimum height is the grid height divided by count/2 + 1 + count%2. For
            // 5 items that is 2+1+1 = 4, so a 400px grid gives 100px. Before the grid has been
            // laid out its height is 0, so the minimum height is 0.
            holder.itemView.setMinimumHeight(parentView.getHeight() / (getItemCount() / SPAN_COUNT + 1 + getItemCount() % SPAN_COUNT));
        }

        @Override
        public int getItemCount() {
            // A null list is treated as empty.
            return listDrawable != null ? listDrawable.size() : 0;
        }

        static class ShareHolder extends RecyclerView.ViewHolder {

            private ImageView ivShareItem;
            private TextView tvShareItem;

            public ShareHolder(View view) {
                super(view);
                ivShareItem = (ImageView) view.findViewById(R.id.iv_ct_mediacontroller_share_list_item);
                tvShareItem = (TextView) view.findViewById(R.id.tv_ct_mediacontroller_share_list_item);

            }
        }
    }

    public void setAdapter() {
    }

}
