/*
 * Adapts a list of role-play seats into list rows that show each player's nickname, role name and
 * avatar. getView reuses recycled row views through a Holder stored in the view tag, then setData
 * fills the row from the entry at that position. The player's own seat is styled differently from
 * teammates' seats. The adapter reads the shared list live on every call, so changes to it show
 * after the owner refreshes the adapter.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayerEntity;
import com.evrirex.ui.widget.CircleImageView;

import java.util.List;

/**
 * @describe 麦位适配器
 */
public class RolePlayerHeadShowAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference, not copied, and must be non-null because getCount calls size() on it
     * directly.
     */
    List<RolePlayerEntity.RolePlayerHead> lstRolePlayerHead;


    public RolePlayerHeadShowAdapter(Context activity, List<RolePlayerEntity.RolePlayerHead> rolePlayerHeadLst) {
        super();
        this.mContext = activity;
        lstRolePlayerHead = rolePlayerHeadLst;
    }

    @Override
    public int getCount() {
        return lstRolePlayerHead.size();
    }
    @Override
    public Object getItem(int position) {
        // Returns the position index itself, not the RolePlayerHead at that index; callers that
        // need the entry must read the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A null convertView means there is no recycled row, so the layout is inflated once and
        // its child views are cached in a Holder on the tag. A recycled row reuses the Holder
        // already in its tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.item_live_roleplayer_rolehead_new, null);
            holder.tvNickName = (TextView) convertView.findViewById(R.id.tv_live_roleplayer_item_rolehead_nickname);
            holder.civHeadImg = (CircleImageView) convertView.findViewById(R.id.civ_roleplayer_item_rolehead_img);
            holder.ivHeadShadow = (ImageView) convertView.findViewById(R.id.iv_roleplayer_item_shadow);
            holder.tvRoleName = (TextView) convertView.findViewById(R.id.tv_live_roleplayer_item_rolename);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // setData runs on both new and recycled rows.
        setData(lstRolePlayerHead.get(position), holder);


        return convertView;
    }


    /**
     * 加载麦位上显示的内容
     *
     * @param roleplayer
     * @param holder
     */
    private void setData(RolePlayerEntity.RolePlayerHead roleplayer, Holder holder) {

        holder.tvNickName.setText(roleplayer.getNickName());
        holder.tvRoleName.setText(roleplayer.getRoleName());


        // Placeholder and error use the same default drawable, so a slow, missing or failing
        // avatar URL still shows the default head.
        ImageLoader.with(ContextManager.getApplication()).load(roleplayer.getHeadImg())
                .placeHolder(R.drawable.live_roleplay_default_head_img)
                .error(R.drawable.live_roleplay_default_head_img)
                .into(holder.civHeadImg);
        // Both branches set the same text colors, border color, border width and shadow
        // visibility. A recycled row carries over the previous seat's styling, so every property
        // must be reset here. Text is full white for the player's own seat and #80ffffff (white at
        // alpha 0x80, about 50%) for the other seats.
        if (roleplayer.isSelfRole()) {
            holder.tvNickName.setTextColor(Color.parseColor("#ffffff"));
            holder.civHeadImg.setBorderColor(Color.parseColor("#36BC9B"));
            holder.civHeadImg.setBorderWidth(XesDensityUtils.dp2px(0));
            holder.tvRoleName.setTextColor(Color.parseColor("#ffffff"));
            holder.ivHeadShadow.setVisibility(View.INVISIBLE);
        } else {
            holder.tvNickName.setTextColor(Color.parseColor("#80ffffff"));
            holder.tvRoleName.setTextColor(Color.parseColor("#80ffffff"));
            holder.civHeadImg.setBorderColor(Color.parseColor("#ffffff"));
            holder.ivHeadShadow.setVisibility(View.INVISIBLE);
            holder.civHeadImg.setBorderWidth(XesDensityUtils.dp2px(0));
        }
    }

    /**
     * Caches the four child views of one row so findViewById runs only when a row is first
     * inflated.
     */
    class Holder {
        private TextView tvNickName;
        private CircleImageView civHeadImg;
        private TextView tvRoleName;
        private ImageView ivHeadShadow;
    }
}
