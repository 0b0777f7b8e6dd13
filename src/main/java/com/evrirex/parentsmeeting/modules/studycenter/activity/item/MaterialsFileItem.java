/*
 * Binds one entry of a study-materials list into a row. The icon comes from the entry's type
 * string. The row shows the size tip and a download label when the file is downloaded. The title
 * and background depend on whether the entry is a folder (type "100") and whether its isNew flag
 * is "1": a new folder gets an icon appended to its title, while a new file gets a highlighted
 * background instead. Row taps go through an OnUnDoubleClickListener to the listener set by
 * setClickListener.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.entity.MaterialsFileEntity;
import com.evrirex.parentsmeeting.modules.studycenter.widget.CenteredImageSpan;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * Holds only the click listener, which setClickListener fills in. Taps on a row while it is null
 * are silently dropped.
 */
public class MaterialsFileItem implements RItemViewInterface<MaterialsFileEntity> {

    private RCommonAdapter.OnItemClickListener clickListener;

    @Override
    public int getItemLayoutId() {
        return R.layout.item_materials_file;
    }

    @Override
    public void convert(final ViewHolder holder, MaterialsFileEntity materialsEntity, final int position) {
        // The context is taken from the row's own view so resources resolve against it.
        Context mContext = holder.getConvertView().getContext();
        holder.setImageResource(R.id.materials_item_icon_iv, getFileIcon(materialsEntity.getType()));
        holder.setText(R.id.materials_item_size_tv, materialsEntity.getTip());
        // The time label is never shown for these rows, whatever the entity holds.
        holder.setVisible(R.id.materials_item_time_tv, false);
        holder.setVisible(R.id.materials_item_download_state_tv, materialsEntity.isFileDownload());
        // Type "100" is the same value getFileIcon maps to the folder icon, so folders and files
        // take different styling branches.
        if (materialsEntity.getType().equals("100")) {
            holder.setBackgroundRes(R.id.materials_item_content, R.drawable
                    .bg_materials_item_white);
            // isNew is null-checked first, so a missing flag is treated as not new.
            if (materialsEntity.getIsNew() != null && materialsEntity.getIsNew().equals("1")) {
                // Two spaces are appended and only the last is covered by the span. The icon
                // replaces the final space and the first leaves a gap; e.g. "Math" becomes "Math
                // " (length 6) with the span on 5..6.
                SpannableString spannableString = new SpannableString(materialsEntity.getName() + "  ");
                Drawable d = mContext.getResources().getDrawable(R.drawable.icon_study_update);
                // The drawable is given its intrinsic size because an image span draws using the
                // drawable's bounds, which start empty.
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                CenteredImageSpan span;
                span = new CenteredImageSpan(d);
                spannableString.setSpan(span, spannableString.length() - 1, spannableString.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.setText(R.id.materials_item_title_tv, spannableString);
            } else {
                holder.setText(R.id.materials_item_title_tv, materialsEntity.getName());
            }
        } else {
            holder.setText(R.id.materials_item_title_tv, materialsEntity.getName());
            // Non-folder entries show newness through the background rather than through a title
            // icon.
            if (materialsEntity.getIsNew() != null && materialsEntity.getIsNew().equals("1")) {
                holder.setBackgroundRes(R.id.materials_item_content, R.drawable
                        .bg_materials_item_new);
            } else {
                holder.setBackgroundRes(R.id.materials_item_content, R.drawable
                        .bg_materials_item_white);
            }
        }
        // A fresh listener is set on every bind so the captured holder and position belong to the
        // data currently bound to this row.
        holder.itemView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(v, holder, position);
                }
            }
        });

    }

    /**
     * 取得文件图标
     */
    private int getFileIcon(String type) {
        // Any type string not listed here falls through to the unknown-file icon.
        switch (type) {
            case "100": {
                return R.drawable.icon_materials_folder;
            }
            case "1":
                return R.drawable.icon_materials_pdf;
            case "2":
                return R.drawable.icon_materials_word;
            case "3":
                return R.drawable.icon_materials_xls;
            case "4":
                return R.drawable.icon_materials_jpg;
            case "5":
                return R.drawable.icon_materials_png;
            case "6":
                return R.drawable.icon_materials_ppt;
            case "7":
                return R.drawable.icon_materials_mp3;
            case "8":
                return R.drawable.icon_materials_mp4;
            case "10":
                return R.drawable.icon_materials_zip;
            case "9":
                return R.drawable.icon_materials_html;
            default:
                return R.drawable.icon_materials_unknow;
        }
    }

    @Override
    public void initView(ViewHolder holder, int position) {

    }

    @Override
    public boolean isShowView(MaterialsFileEntity datas, int position) {
        // Entities reporting getNoMoreData() as true are not displayed as rows.
        return !datas.getNoMoreData();
    }

    public void setClickListener(RCommonAdapter.OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
