/*
 * A strip of text sub-tabs: addSubTab appends a tab view to the container inflated in the
 * constructor, records it in subTabList, and fixes its position at the moment it is added. A tap
 * on a different tab updates currentSelectIndex, notifies onItemClickListener, then restyles every
 * tab so only the tapped one shows the selected colour and background. selectTab applies the same
 * styling from code without notifying the listener, so a caller can preselect a tab silently.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.widget.subtab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.contentcenter.R;

import java.util.ArrayList;
import java.util.List;

public class SubTabView extends FrameLayout {

    /**
     * Holds the tabs in the order added, so each tab's index here equals the position its click
     * handler captured.
     */
    List<TextView> subTabList = new ArrayList<>();
    LinearLayout linearLayout;
    /**
     * Starts at 0, so tapping the first tab before any other tab has been tapped or selected counts
     * as a repeat tap and is not reported.
     */
    int currentSelectIndex;
    OnItemClickListener onItemClickListener;

    public SubTabView(Context context) {
        this(context,null);
    }

    public SubTabView(Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    public SubTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaches the layout directly to this view; bindView must run afterwards because it looks
        // up a child of that layout.
        inflate(context, R.layout.item_content_flow_subtab,this);
        bindView();
    }



    private void bindView() {
        linearLayout = findViewById(R.id.ll_content_flow_subtab);
    }
    public void addSubTab(String title){
        // Inflated with no parent, so the size comes from the layout params set below rather than
        // from the layout file's root.
        final TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_content_flow_subtab_textview, null);
        textView.setText(title);
        // Width wraps the title and height is fixed at 24dp, converted to pixels for the current
        // screen density.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, XesDensityUtils.dp2px(24.0F));
        linearLayout.addView(textView,layoutParams);
        // Read before the tab is added to subTabList at the end of this method, so the first tab
        // gets 0, the second 1, and so on.
        final int position = subTabList.size();
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A tap on the already selected tab is still tracked, but the listener is not
                // called and the styling is not changed.
                if (currentSelectIndex == position){
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                currentSelectIndex = position;
                // The listener runs after currentSelectIndex is updated but before the restyle, so
                // while it runs the previously selected tab still looks selected.
                if (onItemClickListener != null){
                    onItemClickListener.onClick(position);
                }
                // Clears every tab, including this one, so this tab's selected styling must be
                // applied after this call.
                resetOtherTabs();
                textView.setTextColor(ContextManager.getContext().getResources().getColor(R.color.COLOR_000000));
                textView.setBackgroundResource(R.drawable.bg_content_flow_subtab_textview);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        subTabList.add(textView);
    }

    /**
     * Sets every tab in subTabList to the unselected grey text with no background; callers restyle
     * the chosen tab afterwards.
     */
    private void resetOtherTabs(){
        for (int i = 0; i < subTabList.size(); i++) {
            TextView textView = subTabList.get(i);
            textView.setTextColor(ContextManager.getContext().getResources().getColor(R.color.COLOR_666666));
            textView.setBackground(null);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        onItemClickListener = listener;
    }
    /**
     * Changes styling and updates currentSelectIndex without calling the listener. Positions at or past the tab
     * count are ignored, and a negative position throws from get().
     */
    public void selectTab(int position){
        if (position < subTabList.size()){
            currentSelectIndex = position;
            resetOtherTabs();
            subTabList.get(position).setTextColor(ContextManager.getContext().getResources().getColor(R.color.COLOR_000000));
            subTabList.get(position).setBackgroundResource(R.drawable.bg_content_flow_subtab_textview);
        }
    }

    public interface OnItemClickListener{
        void onClick(int position);
    }

}
