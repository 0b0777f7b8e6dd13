/*
 * Shows the editions of an EditionBean in a two-column grid, highlights the one whose id matches
 * selectedId, and on a tap stores that id, passes the item to the listener and closes. A global
 * layout listener caps the content area at 80% of the screen height left after the status bar and
 * 48dp. The bean is fixed at construction. setSelectedId and the listener take effect when the
 * dialog next shows, because onStart rebinds every row.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.subject;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.R;

import java.util.List;

/**
 * 学科分类中的筛选功能
 */
public class EditionSelectDialog extends Dialog {

    private EditionAdapter editionAdapter;
    private EditionBean mEdition;
    private OnSelectEditionListener onSelectEditionListener;

    /**
     * Zero means nothing is selected, so no row is highlighted. Dialog setters and row taps write
     * this value, and row binding reads it.
     */
    private int selectedId;

    public EditionSelectDialog(@NonNull Context context, EditionBean mEdition) {
        super(context, R.style.Translucent_NoTitle);
        this.mEdition = mEdition;
    }

    public void setOnSelectEditionListener(OnSelectEditionListener onSelectEditionListener) {
        this.onSelectEditionListener = onSelectEditionListener;
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_subject_select_edition);
        RelativeLayout rlContent = findViewById(R.id.rl_content);
        // Example: screen 2000px, status bar 80px, 48dp = 144px at density 3. Then (2000 - 80 -
        // 144) * 0.8 = 1420.8, which the int cast truncates to 1420.
        int maxHeight = (int)((XesScreenUtils.getScreenHeight() - XesBarUtils.getStatusBarHeight(getContext()) - XesDensityUtils.dp2px(48.0F))
                * 0.8);
        // The listener stays registered, so the cap is checked again on every layout pass.
        rlContent.getViewTreeObserver().addOnGlobalLayoutListener(new OnViewGlobalLayoutListener(rlContent, maxHeight));
        TextView tvTitle = (TextView)findViewById(R.id.tv_title);
        RecyclerView rvEditionList = findViewById(R.id.rv_edition_list);

        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A single edition spans both columns so it fills the row. With two or more, each
                // takes one column. The result depends only on list size, not on position.
                if (mEdition != null &&  mEdition.getList()!= null && mEdition.getList().size() == 1){
                    return 2;
                }
                return 1;
            }
        });
        rvEditionList.setLayoutManager(manager);
        // With a null bean the title keeps its layout text and no adapter is set, so the grid is
        // empty and onStart has nothing to refresh.
        if(mEdition != null) {
            tvTitle.setText(mEdition.getTitle());
            editionAdapter = new EditionAdapter(mEdition.getList());
            rvEditionList.setAdapter(editionAdapter);

        }
        ImageView iv_close = findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(editionAdapter!=null){
            // Rebinding reapplies the highlight from selectedId, which setSelectedId may have
            // changed since the dialog last showed.
            editionAdapter.notifyDataSetChanged();
        }
    }

    public class OnViewGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * The constructor always overwrites this default.
         */
        private int maxHeight = 500;
        private View view;

        public OnViewGlobalLayoutListener(View view, int maxHeight) {
            this.view = view;
            this.maxHeight = maxHeight;
        }

        @Override
        public void onGlobalLayout() {

            int cHeight = view.getHeight();

            // This only shrinks the view. Content at or below the cap keeps its own height, and
            // once capped the height no longer exceeds the limit.
            if (cHeight > maxHeight) {
                view.getLayoutParams().height = maxHeight;
            }
        }

    }

    class EditionAdapter extends RecyclerView.Adapter<ToolViewHolder> {
        List<EditionBean.ItemListBean> editionList;

        EditionAdapter(List<EditionBean.ItemListBean> editionList) {
            this.editionList = editionList;
        }

        @NonNull
        @Override
        public ToolViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ToolViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_dialog_edition_list, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ToolViewHolder holder, int position) {
            EditionBean.ItemListBean editionBean = editionList.get(position);
            holder.textView.setText(editionBean.getText());
            // Because zero means no selection, an edition whose id is 0 is never highlighted.
            if (selectedId != 0 && selectedId == editionBean.getEditionId()) {
                holder.textView.setBackgroundResource(R.drawable.shape_corners_20dp_1aeb002a);
                holder.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.COLOR_E02727));
                holder.textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                holder.textView.setBackgroundResource(R.drawable.shape_corners_20dp_1a878e9a);
                holder.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.COLOR_333333));
                holder.textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The id is stored before the callback and dismiss, so showing this same
                    // dialog again highlights the tapped item.
                    selectedId = editionBean.getEditionId();
                    if (onSelectEditionListener != null) {
                        onSelectEditionListener.onSelected(editionBean);
                    }
                    dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list gives zero rows instead of failing.
            return editionList == null ? 0 : editionList.size();
        }

    }

    class ToolViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        ToolViewHolder(View contentView) {
            super(contentView);
            textView = contentView.findViewById(R.id.text);
        }
    }

    /**
     * Receives the tapped item just before the dialog dismisses itself. Closing with the close
     * icon never calls it.
     */
    public interface OnSelectEditionListener {
        void onSelected(EditionBean.ItemListBean bean);
    }
}
