/*
 * Shows a wrap-content popup list of OpFunctionEntity operations and passes the tapped entry to a
 * PopMenuListener before closing. The constructor only configures the window and finds the
 * RecyclerView. The list itself is built on the first setData call, and later calls, including
 * updateData, hand the new list to the same adapter. gList holds the last list passed in, and
 * clicks are resolved against it.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.OpFunctionEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.interf.PopMenuListener;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;
import com.evrirex.ui.adapter.RCommonAdapter;

import java.util.List;

public class PopupMenu extends PopupWindow {
    private Context context;
    private RCommonAdapter<OpFunctionEntity> rCommonAdapter;
    private RecyclerView rcyOpList;
    private List<OpFunctionEntity> gList;
    private PopMenuListener popMenuListener;

    public PopupMenu(Context context, PopMenuListener popMenuListener) {
        super(context);
        this.context = context;
        this.popMenuListener = popMenuListener;
        init();
    }

    private void init() {
        setAnimationStyle(R.style.popwin_anim_style);
        // Being focusable and outside-touchable with a background set lets a touch outside the
        // popup, or the back key, dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_course_operation_list, null, false);
        rcyOpList = contentView.findViewById(R.id.rcy_op_list);

        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        XrsCrashReport.d("PopupMenu", "init");
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public void setData(List<OpFunctionEntity> data) {
        gList = data;

        // The adapter, layout manager, divider and click listener are created only here, so
        // repeated setData calls do not stack dividers.
        if (rCommonAdapter == null) {
            rCommonAdapter = new RCommonAdapter<OpFunctionEntity>(context, gList) {
                @Override
                public void itemBuryShow(int position) {
                    super.itemBuryShow(position);
                }
            };
            rCommonAdapter.addItemViewDelegate(new RCourseOperationItem());
            DividerItemDecoration2 dividerItemDecoration2 = new DividerItemDecoration2(context, DividerItemDecoration.VERTICAL);
            dividerItemDecoration2.setDrawable(UIUtil.getDrawable(R.drawable.shape_divider_h_1dp_f5f5f5));
            LinearLayoutManager manager = new LinearLayoutManager(context);
            rcyOpList.setLayoutManager(manager);
            rcyOpList.addItemDecoration(dividerItemDecoration2);
            rcyOpList.setAdapter(rCommonAdapter);


            rCommonAdapter.setOnItemClickListener(new RCommonAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // Positions outside the current list, including negative ones, are ignored. A
                    // valid tap notifies the listener, if one is set, and then dismisses the
                    // popup.
                    if (position >= 0 && gList.size() > position) {
                        OpFunctionEntity entity = gList.get(position);
                        if (popMenuListener != null) {
                            popMenuListener.onMenuClick(position, entity);
                        }
                        dismiss();
                    }

                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {

                    // Returning false leaves long presses unconsumed.
                    return false;
                }
            });

        } else {
            rCommonAdapter.updateData(gList);
        }


    }

    public void updateData(List<OpFunctionEntity> data) {
        setData(data);
    }

    @Override
    public void showAsDropDown(View anchor) {
        // The popup shows directly under the anchor with zero offsets.
        super.showAsDropDown(anchor, 0, 0);

    }

    public void setBackgroundAlpha(float bgAlpha, Context mContext) {

        // The context must be an Activity, or the cast throws. The alpha applies to that
        // Activity's whole window: for example, 0.5f makes it half opaque and 1f restores it.
        Window window = ((Activity) mContext).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = bgAlpha;
        window.setAttributes(lp);
    }
}
