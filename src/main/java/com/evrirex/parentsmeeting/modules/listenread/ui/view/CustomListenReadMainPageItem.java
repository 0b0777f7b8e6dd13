/*
 * Builds a home-page entry from a bundled layout holding an icon, a title and a progress text. All
 * three are filled from XML attributes when the view is created. After that, only the progress
 * text changes, through setProgress. Measuring reuses the width spec for the height.
 */
package com.evrirex.parentsmeeting.modules.listenread.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.listenread.R;

public class CustomListenReadMainPageItem extends LinearLayout {
    private TextView tvTitle;
    private TextView tvProgress;
    private ImageView itemIcon;

    public CustomListenReadMainPageItem(Context context) {
        this(context,null);
    }

    public CustomListenReadMainPageItem(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Inflates the layout into this view itself (attach is true), so the three children are found
     * under it. A missing attribute gives null, which leaves the text empty or the icon without a
     * drawable.
     */
    public CustomListenReadMainPageItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view= LayoutInflater.from(context).inflate(R.layout.item_lisred_main_page,this,true);
        tvTitle = (TextView) view.findViewById(R.id.tv_li_re_main_page_item_title);
        tvProgress = (TextView) view.findViewById(R.id.tv_li_re_main_page_item_progress);
        itemIcon = (ImageView) view.findViewById(R.id.iv_listenread_main_item_icon);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomListenReadMainPageItem);
        String title = ta.getString(R.styleable.CustomListenReadMainPageItem_layout_item_title_text);
        String progress = ta.getString(R.styleable.CustomListenReadMainPageItem_layout_item_title_progress);
        itemIcon.setImageDrawable(ta.getDrawable(R.styleable.CustomListenReadMainPageItem_layout_item_icon));
        tvTitle.setText(title);
        tvProgress.setText(progress);
        //记得回收
        ta.recycle();
    }

    /**
     * Passing the width spec twice gives the height the same mode and size. For example, an exact
     * width of 300px gives a 300px-tall item.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //高度沿用宽度的测量规格
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public void setProgress(String progress){
        tvProgress.setText(progress);
    }

}
