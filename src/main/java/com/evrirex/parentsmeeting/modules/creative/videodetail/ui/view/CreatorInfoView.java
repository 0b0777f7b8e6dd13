/*
 * Builds one creator item view from a ListsBean and forwards taps on it to a CreatorClick
 * callback. init inflates the layout, sets the follow icon from isFollowed, loads a circular
 * avatar, shortens the name and then wires the two click handlers. Both handlers read
 * mCreatorClick and fillEntity only when a tap happens, so setCreatorClick can be called after
 * init but must be called before the view is tapped. The stored LinearLayout params are only kept
 * and handed back for the caller to use.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.common.util.LoginClickListener;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.creative.R;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyCreatorInfoEntity;

/**
 * 创作者 子布局
 */
public class CreatorInfoView {
    /**
     * Host callback; looked up at tap time rather than captured in init.
     */
    private CreatorClick mCreatorClick;

    private ImageView iv_people_icon;
    private ImageView iv_attention;
    private TextView tv_creator_name;
    /**
     * Entity bound by the most recent init; both click handlers pass this same object to the
     * callback.
     */
    private CtLiteracyCreatorInfoEntity.ListsBean fillEntity;
    private LinearLayout.LayoutParams layoutParams;
    private Context mContext;
    private View rl_creator_click;

    public View init(Context context, int position, CtLiteracyCreatorInfoEntity.ListsBean entity) {
        mContext = context;
        fillEntity = entity;
        // Inflated with a null parent, so the layout's root layout_ attributes are not applied,
        // and the caller must add the returned view to a container itself.
        View view = LayoutInflater.from(context).inflate(R.layout.ct_video_layout_creator_layout, null);
        rl_creator_click = view.findViewById(R.id.rl_creator_click);
        iv_people_icon = (ImageView) view.findViewById(R.id.iv_people_icon);
        iv_attention = (ImageView) view.findViewById(R.id.iv_attention);
        tv_creator_name = (TextView) view.findViewById(R.id.tv_creator_name);

        // Only 0 shows the not-followed icon; any other value, such as 1 or 2, shows the followed
        // icon.
        if (entity.getIsFollowed() == 0) {
            iv_attention.setImageResource(R.drawable.icon_creator_attention_false);
        } else {
            iv_attention.setImageResource(R.drawable.icon_creator_attention_true);
        }
        iv_attention.setVisibility(View.VISIBLE);
        //加载圆形头像
        ImageLoader.with(context)
                .load(entity.getCreatorAvatar())
                .asCircle()
                .placeHolder(R.drawable.icon_teacher_default)
                .error(R.drawable.icon_teacher_default)
                .into(iv_people_icon);
        // Names of up to 5 characters are shown whole; a longer one such as "ABCDEFG" is cut to
        // its first 5 characters plus an ellipsis, giving "ABCDE...".
        if (entity.getCreatorName().length() <= 5) {
            tv_creator_name.setText(entity.getCreatorName());
        } else {
            tv_creator_name.setText(entity.getCreatorName().subSequence(0, 5) + "...");
        }
        // Wired last, after fillEntity and the views are assigned, because the handlers read those
        // fields.
        onViewClick();
        return view;
    }

    private void onViewClick() {
        // The follow icon uses LoginClickListener, whose onLoginClick hook is what reports
        // clickAttention.
        iv_attention.setOnClickListener(new LoginClickListener() {
            @Override
            public void onLoginClick(View view) {
                mCreatorClick.clickAttention(fillEntity);
            }
        });
        // A tap anywhere on the row container reports jumpTo with the bound entity.
        rl_creator_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCreatorClick.jumpTo(fillEntity);
            }
        });
    }

    public LinearLayout.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public void setLayoutParams(LinearLayout.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    public void setCreatorClick(CreatorClick creatorClick) {
        mCreatorClick = creatorClick;
    }

    /**
     * Implemented by the host: jumpTo for a row tap, clickAttention for a follow-icon tap, each
     * receiving the entity bound in init.
     */
    public interface CreatorClick {
        public void jumpTo(CtLiteracyCreatorInfoEntity.ListsBean listsBean);

        public void clickAttention(CtLiteracyCreatorInfoEntity.ListsBean listsBean);
    }
}
