/*
 * Renders a search-result header in one of three layouts (subject, knowledge, creator) and fills
 * it from a channel entity. Callers must call setViewType before setHeadData. setViewType clears
 * the children and inflates the layout for the type. setHeadData then switches on the same stored
 * type and finds that layout's views by id. Each filler binds name, description and images. When
 * the entity has a jump URL, the filler adds a right arrow and click handlers that open the URL
 * through JumpBll, and creator clicks also report the creator id to an optional listener.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.header;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.business.JumpBll;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode.SearchResultChannelEntity;
import com.evrirex.ui.widget.CircleImageView;

import java.util.List;

public class TemplateHeaderLayout extends ConstraintLayout {
    private Context mContext;
    /**
     * Holds 0 until setViewType is called. A value other than the three constants inflates
     * nothing, and setHeadData then binds nothing.
     */
    private int mViewType;
    public static final int TYPE_SUBJECT = 1;
    public static final int TYPE_KNOWLEDGE = 2;
    public static final int TYPE_CREATOR = 3;

    public TemplateHeaderLayout(Context context) {
        super(context);
        this.mContext = context;
    }

    public TemplateHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public TemplateHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    public void setViewType(int viewType) {
        this.mViewType = viewType;
        // Re-inflates on every call, so changing the type swaps the whole content layout.
        initView(getContext());
    }

    private void initView(Context context) {
        // Sets full width and content height using RecyclerView layout params.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        // Drops any earlier layout, so repeated calls do not stack layouts on top of each other.
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        if (inflater == null) {
            Loger.w("inflater==null");
            return;
        }
        View contentView = null;
        switch (mViewType) {
            case TYPE_SUBJECT:
                // With attachToRoot true, inflate returns this view itself, so contentView is null
                // only when the type matched no case.
                contentView = inflater.inflate(R.layout.layout_content_search_topic_subject, (ViewGroup) this, true);
                break;
            case TYPE_CREATOR:
                contentView = inflater.inflate(R.layout.layout_content_search_topic_creator, (ViewGroup) this, true);
                break;
            case TYPE_KNOWLEDGE:
                contentView = inflater.inflate(R.layout.layout_content_search_topic_knowledge, (ViewGroup) this, true);
                break;
        }
        if (contentView == null) {
            Loger.w("contentView==null");
        }
    }

    private SearchResultChannelEntity mChannelEntity;

    /**
     * A null entity returns early and leaves whatever the views already show.
     */
    public void setHeadData(SearchResultChannelEntity channelEntity) {
        this.mChannelEntity = channelEntity;
        if (this.mChannelEntity == null) {
            return;
        }
        switch (mViewType) {
            case TYPE_SUBJECT:
                setSubjectData();
                break;
            case TYPE_KNOWLEDGE:
                setKnowledgeData();
                break;
            case TYPE_CREATOR:
                setCreatorData();
                break;
        }
    }

    private void setCreatorData() {

        ImageView ivBg = findViewById(R.id.ivBg);
        CircleImageView ivLogo = findViewById(R.id.iv_creator_logo);
        TextView nameText = findViewById(R.id.tv_creator_name);
        TextView desc = findViewById(R.id.tv_creator_des);
        // The background is loaded, with a placeholder, only when a URL is present; the logo below
        // is always requested.
        if (!TextUtils.isEmpty(mChannelEntity.backgroundImg)) {
            ImageLoader.with(mContext)
                    .load(mChannelEntity.backgroundImg)
                    .placeHolder(R.drawable.bg_content_search_subject_creator)
                    .into(ivBg);
        }
        ImageLoader.with(mContext).load(mChannelEntity.img).into(ivLogo);
        FlexboxLayout flexboxLayout = findViewById(R.id.fbl_creator_detail_tag);
        nameText.setText(mChannelEntity.name);
        desc.setText(mChannelEntity.description);
        List<String> labels = mChannelEntity.labels;
        // Shows at most two tags: for labels ["a","b","c"], childCount is min(3, 2) = 2, so only
        // "a" and "b" are added.
        int childCount = Math.min(labels.size(), 2);
        for (int index = 0; index < childCount; index++) {
            String label = labels.get(index);
            // Inflating with a null parent leaves the label without layout params, so addView
            // gives it FlexboxLayout defaults; that is why the cast after addView holds.
            TextView childTextView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.tv_search_subject_header_label, null);
            childTextView.setText(label);
            flexboxLayout.addView(childTextView);
            FlexboxLayout.LayoutParams childParam = (FlexboxLayout.LayoutParams) childTextView.getLayoutParams();
            // Each tag is 22dp tall, with 8dp margins above it and to its right.
            childParam.setHeight(XesDensityUtils.dp2px(22));
            childParam.setMargins(0, XesDensityUtils.dp2px(8), XesDensityUtils.dp2px(8), 0);
            childTextView.setLayoutParams(childParam);
        }
        // Name, logo and description all lead to the same onCreatorClick.
        if (!TextUtils.isEmpty(mChannelEntity.jumpUrl)) {
            nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_content_search_arrow_right, 0);
            nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    onCreatorClick();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            ivLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    onCreatorClick();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            desc.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    onCreatorClick();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            // With no jump URL, the arrow is cleared so the name does not look clickable.
            nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    private void onCreatorClick() {
        // Opens the creator's URL first, then reports the creator id if a listener is set.
        JumpBll.getInstance(mContext).startMoudle(Uri.parse(mChannelEntity.jumpUrl));
        if (mListener != null) {
            mListener.onCreatorClickBury(mChannelEntity.creatorId);
        }
    }

    private void setSubjectData() {

        ImageView ivBg = findViewById(R.id.ivBg);
        TextView nameText = findViewById(R.id.tv_subject_name);
        TextView desc = findViewById(R.id.tv_subject_des);
        nameText.setText(mChannelEntity.name);
        desc.setText(mChannelEntity.description);
        // Unlike the creator header, the subject background is loaded even when its URL is empty,
        // and no placeholder is given.
        ImageLoader.with(mContext).load(mChannelEntity.backgroundImg).into(ivBg);
        if (!TextUtils.isEmpty(mChannelEntity.jumpUrl)) {
            // Uses the white arrow variant, unlike the creator header.
            nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_content_search_arrow_right_white, 0);
            nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    JumpBll.getInstance(mContext).startMoudle(Uri.parse(mChannelEntity.jumpUrl));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    private void setKnowledgeData() {
        ImageView ivBg = findViewById(R.id.ivBg);
        ImageView logo = findViewById(R.id.iv_knowledge_img);
        TextView knowledgeName = findViewById(R.id.iv_knowledge_title);
        TextView knowledgeDesc = findViewById(R.id.iv_knowledge_des);
        knowledgeName.setText(mChannelEntity.name);
        knowledgeDesc.setText(mChannelEntity.description);
        // An empty image URL hides the logo; otherwise it is shown center-cropped with rounded
        // corners of 8.
        if (TextUtils.isEmpty(mChannelEntity.img)) {
            logo.setVisibility(View.GONE);
        } else {
            logo.setVisibility(View.VISIBLE);
            ImageLoader.with(mContext).load(mChannelEntity.img)
                    .scaleType(ImageView.ScaleType.CENTER_CROP).rectRoundCorner(8).into(logo);
        }
        ImageLoader.with(mContext).load(mChannelEntity.backgroundImg).into(ivBg);
        // A jump link needs both a URL and a non-empty name, since the name text is the only
        // clickable target.
        if (!TextUtils.isEmpty(mChannelEntity.jumpUrl) && (!TextUtils.isEmpty(mChannelEntity.name))) {
            knowledgeName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_content_search_arrow_right_white, 0);
            knowledgeName.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    JumpBll.getInstance(mContext).startMoudle(Uri.parse(mChannelEntity.jumpUrl));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            knowledgeName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Width is reset to MATCH_PARENT each time the view is attached, whatever width the parent
        // gave it.
        if (getLayoutParams() != null) {
            getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    /**
     * Optional: when null, creator clicks still navigate but report nothing.
     */
    private CreatorClickListener mListener;

    public interface CreatorClickListener {
        void onCreatorClickBury(String creatorId);
    }

    public void setCreatorClickListener(CreatorClickListener listener) {
        this.mListener = listener;
    }
}
