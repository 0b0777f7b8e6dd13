/*
 * Extends the template adapter with a no-more footer, a quick-navigation controller for view type
 * 101, and position-based spacing for search results. Binding first runs the base template bind
 * and then adjusts type-104 rows. The first content row of that type gets a white background,
 * bottom padding and no margins. Later type-104 rows get margins that depend on the type of the
 * row before them. Content row 1 then gets a gradient background and its own bottom margin.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.template.adapter.MultiTemplateAdapter;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.quicknavigation.SubjectQuickNavigationController;

import java.lang.reflect.Field;

public class SearchResultAdapter extends MultiTemplateAdapter {

    private static final String TAG = "SearchResultAdapter";

    /**
     * Bottom margin in dp for every type-104 row except the first content row.
     */
    public final static int ITEM_INTERVAL = 18;

    /**
     * View type for the footer; any other type is created by the base adapter.
     */
    public final static int ITEM_TYPE_FOOTER = 1;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case ITEM_TYPE_FOOTER:
                viewHolder = new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_no_more, parent, false));
                break;
            default:
                viewHolder = super.onCreateViewHolder(parent, viewType);
                break;
        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Loger.d(TAG, "onBindViewHolder" + holder + "-position" + position);
        super.onBindViewHolder(holder, position);
        // Positions are shifted by getHeadersCount so the checks refer to content rows. For
        // example, position 3 with 3 headers is content row 0.
        if (position - getHeadersCount() == 0 && getItemViewType(position) == 104) {
            //第一个标题：设置底部padding并去掉外边距
            Loger.d(TAG, "发现第一个标题");
            ViewGroup view = (ViewGroup) holder.itemView;
            if (view != null) {
                view.setClipToPadding(false);
                view.setBackgroundColor(Color.WHITE);
                view.setPadding(0, 0, 0, XesDensityUtils.dp2px(13));
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.setMargins(0, 0, 0, 0);
                }
            }
        } else if (getItemViewType(position) == 104) {
            //给标题添加上下边距
            ViewGroup view = (ViewGroup) holder.itemView;
            if (view != null) {
                view.setBackground(null);
                // The background is cleared and bottom padding reset to 0, so a holder recycled
                // from the first-row branch loses its white background and 13dp padding.
                view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), 0);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                if (layoutParams != null) {
                    // Top margin is 0 right after a row of type 20002 or 20003, and 6dp otherwise;
                    // the bottom margin is 18dp either way. The position > 0 check keeps
                    // getItemViewType from being called with -1.
                    if (position > 0 && (getItemViewType(position - 1) == 20002 || getItemViewType(position - 1) == 20003)) {
                        layoutParams.setMargins(0, XesDensityUtils.dp2px(0), 0, XesDensityUtils.dp2px(ITEM_INTERVAL));
                    } else {
                        layoutParams.setMargins(0, XesDensityUtils.dp2px(6), 0, XesDensityUtils.dp2px(ITEM_INTERVAL));
                    }
                }
            }
        }

        // Runs after the type-104 handling. Content row 1 gets the gradient background and a 12dp
        // bottom margin with zero side margins and its top margin kept. If that row is also type
        // 104, its 18dp bottom margin is replaced by 12dp.
        if (position - getHeadersCount() == 1) {
            holder.itemView.setBackgroundResource(R.drawable.bg_content_search_gradient_half_transparent);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.setMargins(0, layoutParams.topMargin, 0, XesDensityUtils.dp2px(12));
            }
        }
    }


    @Override
    protected TemplateController customCreateController(ViewGroup parent, int viewType) {
        // Only type 101 gets a custom controller; null is returned for any other type.
        if (viewType == 101) {
            return new SubjectQuickNavigationController(parent.getContext());
        }
        return null;

    }


    private void setMarginBottom(View view, int marginBottom) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // 反射字段
        try {
            Field field = params.getClass().getSuperclass().getDeclaredField("bottomMargin");
            field.setAccessible(true);
            field.setInt(params, XesDensityUtils.dp2px(marginBottom));
        } catch (Exception e) {
            XesLog.e(e.toString());
        }
        view.setLayoutParams(params);
    }


    class FooterViewHolder extends RecyclerView.ViewHolder {
        FooterViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
