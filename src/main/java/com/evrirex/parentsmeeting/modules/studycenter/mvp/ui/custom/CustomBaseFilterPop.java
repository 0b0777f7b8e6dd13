/*
 * A header filter menu: a tappable label that drops a PopupWindow below itself with a list of Card
 * choices, where subclasses supply the popup layout and the id of the BaseFilterView inside it.
 * The constructor inflates the label first, then initFilterPop inflates the popup content and
 * wires its clicks, and then prepare builds the PopupWindow around that content. Tapping the label
 * opens or closes the popup unless the listener consumes the tap. Picking an item closes the
 * popup, updates mSelectedId and reports the position with a flag that tells a repeated pick from
 * a new one. The label's color and arrow icon show whether an id is selected and whether the popup
 * is open.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.Card;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.interf.ISelectedListener;

import java.util.List;

/**
 * @Description: 公共头部弹窗筛选
 */
public abstract class CustomBaseFilterPop extends FrameLayout {

    /**
     * Popup content; it must exist before prepare passes it to the PopupWindow constructor.
     */
    protected View mFilterPopView;
    protected PopupWindow mPopupWindow;
    protected BaseFilterView mFilterContentView;
    protected TextView mFilterMenu;
    /**
     * Root of the label layout. show() disables it, and the dismiss listener enables it again 400
     * ms after the popup closes.
     */
    protected View view;

    protected ISelectedListener mSelectListener;

    /**
     * Id of the current choice, compared with Card.id; null or empty means nothing is selected and
     * gives the label its unselected style.
     */
    protected String mSelectedId;

    /**
     * The same list reference is shared with the content view, and the positions reported by item
     * clicks index into it.
     */
    protected List<Card> mSelections;
    protected Animation mAnimSlideInTop;
    protected Animation mAnimSlideOutTop;

    public CustomBaseFilterPop(@NonNull Context context) {
        this(context, null);
    }

    public CustomBaseFilterPop(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomBaseFilterPop(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        view = LayoutInflater.from(context).inflate(R.layout.custom_filter_menu_layout, null, false);
        mFilterMenu = view.findViewById(R.id.tv_menu_name);
        addView(view);

        // Order matters: initFilterPop must come before prepare, which wraps mFilterPopView. Both
        // run inside this constructor, so the subclass getters are called before the subclass
        // constructor body, and they must not rely on subclass fields.
        initFilterPop(context);
        prepare(context);
    }

    /**
     * 设置名称
     */
    public CustomBaseFilterPop setMenuName(String text) {
        // A null or empty name keeps the current label text.
        if (!TextUtils.isEmpty(text)) {
            mFilterMenu.setText(text);
        }
        return this;
    }

    /**
     * 设置数据集
     */
    public CustomBaseFilterPop setSelections(List<Card> list) {
        // The list is stored as is, not copied; show() binds it again on each open, so later
        // changes to it show up then.
        mSelections = list;
        mFilterContentView.setData(mSelections);
        return this;
    }

    /**
     * @return 返回弹框布局资源Id
     */
    @LayoutRes
    protected abstract int getFilterPopupLayout();

    /**
     * @return 返回列表的资源id
     */
    @IdRes
    protected abstract int getListResId();

    /**
     * 设置筛选监听
     */
    public void setSelectListener(ISelectedListener selectListener) {
        mSelectListener = selectListener;
    }

    /**
     * 初始化
     */
    private void prepare(Context context) {
        mAnimSlideOutTop = AnimationUtils.loadAnimation(context, R.anim.anim_slide_out_top_blur);
        mAnimSlideInTop = AnimationUtils.loadAnimation(context, R.anim.anim_slide_in_top_blur);
        // The popup is as wide as its parent and as tall as its content.
        mPopupWindow = new PopupWindow(mFilterPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
            @Override
            public boolean isAttachedInDecor() {
                return super.isAttachedInDecor();
            }
        };
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the label style for the current selection, replacing the open-state
                // look that show() set.
                setCouStatusFilterIcon();
                // Without this the label would stay disabled after show(); the Handler posts to
                // the looper of the thread that dismissed the popup.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setEnabled(true);
                    }
                }, 400);
            }
        });
        mPopupWindow.setAnimationStyle(R.style.study_center_popupAnimation);
        mPopupWindow.setOutsideTouchable(true);
        // Together with outside touchable, this lets a touch outside the popup dismiss it; older
        // platform versions need a non-null background for that.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * 初始化弹框
     */
    private void initFilterPop(Context context) {
        mFilterPopView = LayoutInflater.from(context).inflate(getFilterPopupLayout(), null);
        mFilterContentView = mFilterPopView.findViewById(getListResId());
        mFilterContentView.setFilterBackground(R.color.white);

        View viewHead = mFilterPopView.findViewById(R.id.view_header);
        // The header's height is forced to 0 px, so it takes no space; the code handles both a
        // missing and an existing LayoutParams.
        ViewGroup.LayoutParams params = viewHead.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XesDensityUtils.dp2px(0));
        } else {
            params.height = XesDensityUtils.dp2px(0);
        }
        viewHead.setLayoutParams(params);
        // 下面空白区域
        View viewEmpty = mFilterPopView.findViewById(R.id.view_empty);
        // Taps on the header or on the empty area below the list both close the popup.
        viewHead.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                CustomBaseFilterPop.this.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        viewEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                CustomBaseFilterPop.this.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        view.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // A listener that returns true consumes the tap, and the popup is neither opened
                // nor closed.
                if (mSelectListener != null && mSelectListener.onSelectedMenuClick(mSelectedId)) {
                    return;
                }
                if (mPopupWindow.isShowing()) {
                    CustomBaseFilterPop.this.dismiss();
                } else {
                    CustomBaseFilterPop.this.show();
                }
            }
        });

        /**
         * 菜单选择事件监听
         */
        mFilterContentView.setFilterClickListener(new BaseFilterView.OnItemClickListener() {
            @Override
            public void onFilterClick(int position) {
                CustomBaseFilterPop.this.dismiss();
                Card selection = mSelections.get(position);
                // Example: with "a" selected, picking "a" again reports (position, true) and
                // changes nothing; picking "b" sets the id to "b", restyles the label and reports
                // (position, false).
                if (TextUtils.equals(mSelectedId, selection.id)) {
                    if (mSelectListener != null) {
                        mSelectListener.onSelectedChanged(position, true);
                    }
                    return;
                }
                mSelectedId = selection.id;
                setCouStatusFilterIcon();
                if (mSelectListener != null) {
                    mSelectListener.onSelectedChanged(position, false);
                }
            }
        });
    }

    /**
     * 是否选中状态
     */
    private void setCouStatusFilterIcon() {
        // An empty id gives dark text and the unchecked arrow; any other id gives red text and the
        // selected arrow.
        if (TextUtils.isEmpty(mSelectedId)) {
            mFilterMenu.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.subject_unchecked_open_icon, 0);
            mFilterMenu.setTextColor(ContextManager.getApplication().getResources().getColor(R.color.COLOR_212831));
        } else {
            mFilterMenu.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.subject_selection_open_icon, 0);
            mFilterMenu.setTextColor(ContextManager.getApplication().getResources().getColor(R.color.studycenter_color_eb002a));
        }
    }

    /**
     * 显示弹窗并添加出现动画
     */
    private void show() {
        // Does nothing when the list is null or empty, so the label tap then has no visible
        // effect.
        if (mPopupWindow != null && XesEmptyUtils.isNotEmpty(mSelections)) {
            mFilterContentView.setData(mSelections);
            mPopupWindow.showAsDropDown(mFilterMenu, 0, 0);
            mFilterContentView.startAnimation(mAnimSlideInTop);
            mFilterMenu.setTextColor(ContextManager.getApplication().getResources().getColor(R.color.studycenter_color_eb002a));
            mFilterMenu.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.subject_selection_retract_icon, 0);
            // The label stays disabled while the popup is open, until the dismiss listener enables
            // it again.
            view.setEnabled(false);
        }
    }

    /**
     * 添加弹窗消失动画
     */
    private void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            // The slide-out animation starts on the content, then the window is dismissed at once.
            mFilterContentView.startAnimation(mAnimSlideOutTop);
            mPopupWindow.dismiss();
        }
    }

    /**
     * 设置选中项id
     */
    public void setSelectedId(String selectedId) {
        // Sets the selection from outside and restyles the label; the select listener is not
        // called.
        mSelectedId = selectedId;
        setCouStatusFilterIcon();
    }
}
