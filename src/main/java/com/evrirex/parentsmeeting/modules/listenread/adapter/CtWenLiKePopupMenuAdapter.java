/*
 * Shows grade entries as popup menu rows, one text label per grade, with the selected grade
 * highlighted. Rows come from the base adapter's list, and each holder is filled by position.
 */
package com.evrirex.parentsmeeting.modules.listenread.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.evrirex.parentsmeeting.modules.listenread.R;
import com.evrirex.parentsmeeting.modules.listenread.entity.CtWenLiKeGradeInfo;

public class CtWenLiKePopupMenuAdapter extends CtBaseRecyclerViewAdapter<CtWenLiKeGradeInfo, CtWenLiKePopupMenuItemViewHolder> {
    public CtWenLiKePopupMenuAdapter(Context context) {
        super(context);
    }

    @Override
    public CtWenLiKePopupMenuItemViewHolder onCreateDataItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = layoutInflater.inflate(R.layout.ct_newdiscover_item_wenlike_popup_menu, parent, false);
        return new CtWenLiKePopupMenuItemViewHolder(itemView);
    }

    @Override
    public void onBindDataItemViewHolder(CtWenLiKePopupMenuItemViewHolder holder, int position) {
        CtWenLiKeGradeInfo data = getItemAt(position);
        // The selected flag sets the view's selected state, which state-based drawables and
        // colours can react to, and switches the typeface to bold. Unselected rows are set back to
        // normal because a recycled holder may still carry an earlier bold style.
        boolean isSelected = data.isHasSelect();
        holder.textView.setSelected(isSelected);
        holder.textView.setTypeface(Typeface.defaultFromStyle(isSelected ? Typeface.BOLD : Typeface.NORMAL));
        holder.textView.setText(data.getGradeName());
    }
}
