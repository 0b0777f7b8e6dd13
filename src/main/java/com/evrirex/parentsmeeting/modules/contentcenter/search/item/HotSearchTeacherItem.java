/*
 * Renders a teacher row in the hot search list, chosen when an item's type is 2, showing a rank
 * number, avatar, name and introduction. initView caches the row's views in fields, and convert
 * writes to those fields rather than to the holder it is given. The adapter must therefore call
 * initView for a holder before each convert.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.item;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.hotword.data.MutiHotWordEntity;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * 热搜榜里的老师（type 2）：名次、头像、姓名和简介
 */
public class HotSearchTeacherItem implements RItemViewInterface<MutiHotWordEntity.HotSearchItemEntity> {

    private Context context;
    private TextView tvSeqNum;
    private ImageView ivAvatar;
    private TextView tvName;
    private TextView tvIntroduction;

    public HotSearchTeacherItem(Context context) {
        this.context = context;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_course_hot_search_teacher;
    }

    @Override
    public boolean isShowView(MutiHotWordEntity.HotSearchItemEntity item, int position) {
        return item.getType() == 2;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
        tvSeqNum = holder.getView(R.id.tv_course_hot_search_order);
        ivAvatar = holder.getView(R.id.iv_course_hot_search_avatar);
        tvName = holder.getView(R.id.tv_course_hot_search_name);
        tvIntroduction = holder.getView(R.id.tv_course_hot_search_introduction);
    }

    @Override
    public void convert(ViewHolder holder, MutiHotWordEntity.HotSearchItemEntity item, int position) {
        // The rank is the adapter position plus one, so position 0 shows 1.
        tvSeqNum.setText(String.valueOf(position + 1));
        // The first three ranks (positions 0 to 2) are red and the rest grey; for example,
        // position 3 shows 4 in grey.
        tvSeqNum.setTextColor(Color.parseColor(position < 3 ? "#EB002A" : "#999999"));
        // The same placeholder color serves as the error image, so a missing or failed avatar
        // shows the same fill.
        ImageLoader.with(context).load(item.getImg()).placeHolder(R.color.avatar_placeholder)
                .error(R.color.avatar_placeholder).into(ivAvatar);
        tvName.setText(item.getName());
        tvIntroduction.setText(item.getIntroduction());
    }
}
