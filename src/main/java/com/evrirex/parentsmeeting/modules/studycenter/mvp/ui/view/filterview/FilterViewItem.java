/*
 * A single tab label in the study-center filter bar: a text button plus a small image, backed by a
 * StudyCenterResponse.Tag that holds the tab's name and type. The name can come from the item_text
 * XML attribute or from setData or setItemName, and the owning bar reads getType to match tabs
 * against server tags. setSelected switches the label between two text colors and between bold and
 * normal weight, and each setter returns the item so creation and setup can be chained.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.filterview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.base.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyCenterResponse;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;

public class FilterViewItem extends RelativeLayout {
    public FilterViewItem(Context context) {
        this(context, null);
    }

    public FilterViewItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterViewItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Field initializers have already run once super() returns, so mConfig exists here and the
        // XML name is stored before initView applies it.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FilterViewItem);
            String itemName = a.getString(R.styleable.FilterViewItem_item_text);
            mConfig.setName(itemName);
            a.recycle();
        }

        initView();
    }

    private TextView itemBtn;
    private ImageView itemImg;
    private View mView;
    private boolean isSelected = false;
    private StudyCenterResponse.Tag mConfig = new StudyCenterResponse.Tag();


    public void initView() {
        mView = LayoutInflater.from(getContext())
                .inflate(com.evrirex.parentsmeeting.modules.studycenter.R.layout.layout_study_filter_view_item, this);
        itemBtn = mView.findViewById(com.evrirex.parentsmeeting.modules.studycenter.R.id.tv_study_center_selected_btn);
        itemImg = mView.findViewById(com.evrirex.parentsmeeting.modules.studycenter.R.id.tv_study_center_top_icon);

        // Pushes any name read from XML into the button; an empty or missing name leaves the
        // layout's own text untouched.
        setItemName(mConfig.getName());
    }


    @Override
    public void setSelected(boolean selected) {
        // Selection is tracked in this class's own flag, and the early return means repeated calls
        // with the same value do not restyle the text.
        if (isSelected == selected) {
            return;
        }
        isSelected = selected;
        if (selected) {
            itemBtn.setTextColor(UIUtil.getColor(com.evrirex.parentsmeeting.modules.studycenter.R.color.color_ffe02727));
            itemBtn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            itemBtn.setTextColor(UIUtil.getColor(com.evrirex.parentsmeeting.modules.studycenter.R.color.color_666666));
            itemBtn.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }


    public FilterViewItem setData(StudyCenterResponse.Tag config) {

        // A null tag is ignored and the current one kept; a non-null tag replaces mConfig
        // entirely, so its type becomes what getType reports.
        if (config == null) {
            return this;
        }
        mConfig = config;
        if (!TextUtils.isEmpty(config.getName())) {
            itemBtn.setText(config.getName());
        }

        if (mConfig != null) {
            // The image shows only when the tag's new-tag value is exactly "1"; null or any other
            // value hides it.
            if (TextUtils.equals(mConfig.getHasNewTag(), "1")) {
                itemImg.setVisibility(VISIBLE);
            } else {
                itemImg.setVisibility(GONE);
            }
        }

        return this;
    }

    public FilterViewItem setItemName(String name) {
        // Empty names are ignored, so both the shown text and the stored name stay as they were.
        if (!TextUtils.isEmpty(name)) {
            itemBtn.setText(name);
            mConfig.setName(name);
        }

        return this;
    }

    public FilterViewItem setType(String type) {
        if (!TextUtils.isEmpty(type)) {
            mConfig.setType(type);
        }
        return this;
    }

    public FilterViewItem setOnUnDoubleClickListener(OnUnDoubleClickListener listener) {
        // The listener is registered as an ordinary click listener on the whole item.
        setOnClickListener(listener);

        return this;
    }

    public String getType() {
        if (mConfig == null) {
            return "";
        }
        return mConfig.getType();
    }
}
