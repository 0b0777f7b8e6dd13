/*
 * Adds a footer view type and one subject-specific template controller to MultiTemplateAdapter.
 * The footer is inflated here, and every other view type is left to the base implementation.
 * customCreateController returns a quick-navigation controller for type 101 and null for any other
 * type.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.subject.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.template.adapter.MultiTemplateAdapter;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.quicknavigation.SubjectQuickNavigationController;

public class SubjectHomeAdapter extends MultiTemplateAdapter {

    /**
     * Checked before the base class, so type 1 always becomes a footer here.
     */
    public static final int ITEM_TYPE_FOOTER = 1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if(viewType == ITEM_TYPE_FOOTER){
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_no_more, parent, false);
            return new FooterViewHolder(itemView);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    protected TemplateController customCreateController(ViewGroup parent, int viewType) {

        // 101: quick navigation template type
        if(viewType == 101){
            return new SubjectQuickNavigationController(parent.getContext());
        }
        // Null means this subclass supplies no controller for the type.
        return null;
    }

    /**
     * An inner class, not static, so each holder keeps a reference to its adapter.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder{

        FooterViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
