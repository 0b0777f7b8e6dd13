/*
 * Drives a year filter in an order list's title bar: clicking the title layout opens a blurred
 * popup with a three-column grid of years, and picking one stores the selection, notifies a
 * listener and updates the title text. The year list is stored once through initSwitchHelper, and
 * clicks do nothing while it is empty. The arrow view's tag holds a Boolean for its rotated state,
 * which is flipped when the popup opens and again when it closes. The adapter and its item
 * delegate are built on the first open and then reused, so the selected index carries over between
 * popups.
 */
package com.evrirex.parentsmeeting.modules.xesmall.utils.helper;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.item.OrderListSwitchYearItem;
import com.evrirex.parentsmeeting.modules.xesmall.biz.order.list.OrderListActivity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderTypeEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.SwitchYearEntity;
import com.evrirex.parentsmeeting.widget.blurpopupwindow.BlurPopupWindow;
import com.evrirex.ui.adapter.RCommonAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

public class OrderListSwitchYearHelper {
    /**
     * Held weakly, so every use re-checks get() before touching the context.
     */
    private WeakReference<Context> mContext;
    private TextView mTvRight;
    private ImageView mIvRightArrow;
    /**
     * Keeps the latest rotation so release can cancel it.
     */
    private Animation mAn;
    /**
     * Shared by the adapter, the title text and getCurrentFilterNum.
     */
    private List<SwitchYearEntity> yearsSelect;
    private View mContentView;
    private View targetView;
    private BlurPopupWindow mBlurPopupWindow;
    private RCommonAdapter<SwitchYearEntity> mSwitchYearAdapter;
    private OrderListSwitchYearItem mSwitchYearItem;
    private OnSwitchYearListener mOnSwitchYearListener;
    /**
     * Makes the first list passed to initSwitchHelper the one kept; later lists are ignored.
     */
    private boolean isInit;

    public OrderListSwitchYearHelper(Context context, View targetView, LinearLayout titleLayout) {
        mContext = new WeakReference<>(context);
        this.targetView = targetView;
        initView(titleLayout);
    }

    /**
     * 加载数据
     */
    public void initSwitchHelper(List<SwitchYearEntity> yearsSelect) {
        // Only the first call stores the list and shows the name of entry 0 in the title.
        if (!isInit) {
            this.yearsSelect = yearsSelect;
            setRightText(0);
            isInit = true;
        }
    }

    private void initView(LinearLayout titleLayout) {
        mTvRight = titleLayout.findViewById(R.id.tv_title_bar_right);
        mIvRightArrow = titleLayout.findViewById(R.id.iv_title_bar_right_arrow);
        // Stays hidden until setRightText is given a valid index.
        mIvRightArrow.setVisibility(View.INVISIBLE);
        titleLayout.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mIvRightArrow != null && !XesEmptyUtils.isEmpty(yearsSelect)) {
                    // Seeds the tag with false so that the Boolean cast in showSelectYearDialog
                    // has a value, and the first open rotates the arrow from 0 to 180 degrees.
                    if (mIvRightArrow.getTag() == null) {
                        mIvRightArrow.setTag(false);
                    }
                    showSelectYearDialog();
                }
            }
        });
    }

    /**
     * 当前筛选年份
     */
    public int getCurrentFilterNum() {
        // Returns 1 when the selection item is not built yet (popup never opened), the list is
        // empty, or the index is out of range; for example, a 3-entry list with index 3 fails the
        // bound check and yields 1.
        int filterNum = 1;
        if (mSwitchYearItem != null && !XesEmptyUtils.isEmpty(yearsSelect)) {
            int selectIndex = mSwitchYearItem.getSelectIndex();
            if (selectIndex >= 0 && selectIndex <= (yearsSelect.size() - 1)) {
                filterNum = yearsSelect.get(selectIndex).getFilterNum();
            }
        }
        return filterNum;
    }

    /**
     * 显示年列表弹出框
     */
    private void showSelectYearDialog() {
        // After release clears the reference, this stops every later click from opening the popup.
        if (mContext == null || mContext.get() == null) {
            return;
        }
        // Opening passes !false, so the tag becomes true and the arrow turns to 180 degrees.
        processAnimatorArrow(!(Boolean) mIvRightArrow.getTag());
        if (mSwitchYearAdapter == null) {
            initAdapter();
        }
        // A new content view is inflated on each open, but it is given the same adapter.
        createContentView();
        // Analytics fire only when the context is OrderListActivity with a current tab, and they
        // report the tab type and the filter number of the current selection.
        if (mContext != null && mContext.get() != null && mContext.get() instanceof OrderListActivity) {
            OrderTypeEntity currentTab = ((OrderListActivity) mContext.get()).getCurrentTab();
            if (currentTab != null && !XesEmptyUtils.isEmpty(yearsSelect)) {
                int selectIndex = mSwitchYearItem.getSelectIndex();
                if (selectIndex >= 0 && selectIndex < yearsSelect.size()) {
                    SwitchYearEntity entity = yearsSelect.get(selectIndex);
                    XrsBury.clickBury(mContext.get().getString(R.string.click_05_08_011),
                            String.valueOf(currentTab.getType()), String.valueOf(entity.getFilterNum()));
                    XrsBury.showBury(mContext.get().getString(R.string.show_05_08_010));
                }
            }
        }
        if (mContext == null || mContext.get() == null) {
            return;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Casts the context to Activity, so the helper must be built with an Activity.
        mBlurPopupWindow = new BlurPopupWindow.Builder((Activity) mContext.get())
                .setOnPopupDismissListener(new BlurPopupWindow.OnPopupDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (mSwitchYearItem != null) {
                            // Shows the selected year's name in the title once the popup closes.
                            setRightText(mSwitchYearItem.getSelectIndex());
                        }
                        // The tag is true after opening, so !true rotates the arrow from 180 back
                        // to 0.
                        processAnimatorArrow(!(Boolean) mIvRightArrow.getTag());
                    }
                })
                .setAlphaColor(ContextCompat.getColor(mContext.get(), R.color.COLOR_80000000))
                .setOusideEnable(false)
                .setShowAtLocationType(3, XesDensityUtils.dp2px(50.0F))
                .setContentView(mContentView)
                .setLayoutParams(params)
                .show(targetView);
    }

    private void initAdapter() {
        // The adapter wraps the list stored by initSwitchHelper, which must be non-empty before
        // the first open.
        mSwitchYearAdapter = new RCommonAdapter<>(mContext.get(), yearsSelect);
        mSwitchYearItem = new OrderListSwitchYearItem(mContext.get());
        mSwitchYearAdapter.addItemViewDelegate(mSwitchYearItem);
        mSwitchYearAdapter.setOnItemClickListener(new RCommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (mBlurPopupWindow != null) {
                    // The popup is dismissed before the new index is recorded below.
                    mBlurPopupWindow.dismiss();
                }
                // Reports the tab type and the clicked year's filter number.
                if (mContext != null && mContext.get() != null && mContext.get() instanceof OrderListActivity) {
                    OrderTypeEntity currentTab = ((OrderListActivity) mContext.get()).getCurrentTab();
                    if (currentTab != null && !XesEmptyUtils.isEmpty(yearsSelect)) {
                        XrsBury.clickBury(mContext.get().getString(R.string.click_05_08_007),
                                String.valueOf(currentTab.getType()), String.valueOf(yearsSelect.get(position).getFilterNum()));
                    }
                }
                // Only a different position refreshes the grid and notifies the listener; tapping
                // the current year just closes the popup.
                if (mSwitchYearItem != null && mSwitchYearItem.getSelectIndex() != position) {
                    mSwitchYearItem.setSelectIndex(position);
                    mSwitchYearAdapter.notifyDataSetChanged();
                    if (mOnSwitchYearListener != null) {
                        mOnSwitchYearListener.onSelectYear(yearsSelect.get(position));
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    private void createContentView() {
        mContentView = LayoutInflater.from(mContext.get())
                .inflate(R.layout.layout_order_list_switch_year, null);
        RecyclerView mMonthSelectRecycler = mContentView.findViewById(R.id.rv_switch_year);
        // Lays the years out in three columns.
        mMonthSelectRecycler.setLayoutManager(new GridLayoutManager(mContext.get(), 3));
        mMonthSelectRecycler.setAdapter(mSwitchYearAdapter);
    }

    private void setRightText(int index) {
        // An empty list or an out-of-range index leaves the title and arrow unchanged.
        if (XesEmptyUtils.isEmpty(yearsSelect) || index < 0 || index > (yearsSelect.size() - 1)) {
            return;
        }
        //设置右上角title
        if (mIvRightArrow != null && mIvRightArrow.getVisibility() != View.VISIBLE) {
            mIvRightArrow.setVisibility(View.VISIBLE);
        }
        mTvRight.setText(yearsSelect.get(index).getDisplayName());
    }

    /**
     * 执行动画
     */
    private void processAnimatorArrow(boolean isShow) {
        // The tag records the new state so that the next call, which negates it, turns the arrow
        // the other way.
        mIvRightArrow.setTag(isShow);
        mAn = new RotateAnimation(isShow ? 0 : 180, isShow ? 180 : 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mAn.setDuration(300);
        // Keeps the arrow at its end angle after the 300 ms rotation.
        mAn.setFillAfter(true);
        mIvRightArrow.startAnimation(mAn);
    }

    /**
     * Cancels running rotations and drops the popup, listener and context; afterwards, clicks
     * return early because the context is gone.
     */
    public void release() {
        if (mAn != null) {
            mAn.cancel();
        }
        if (mIvRightArrow != null && mIvRightArrow.getAnimation() != null) {
            mIvRightArrow.getAnimation().cancel();
        }
        mBlurPopupWindow = null;
        mOnSwitchYearListener = null;
        if (mContext != null) {
            mContext.clear();
        }
    }

    /**
     * 设置监听
     */
    public void setOnSwitchYearListener(OnSwitchYearListener onSwitchYearListener) {
        this.mOnSwitchYearListener = onSwitchYearListener;
    }

    /**
     * Called only when the user picks a year different from the current one.
     */
    public interface OnSwitchYearListener {
        void onSelectYear(SwitchYearEntity item);
    }

    public interface onUpdateCurrentTabListener {
        OrderTypeEntity getCurrentTab();
    }
}
