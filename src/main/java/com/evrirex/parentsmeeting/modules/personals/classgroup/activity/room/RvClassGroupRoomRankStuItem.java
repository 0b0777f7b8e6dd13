/*
 * Binds one student's row in the regular room ranking list from a RankStuEnergyEntity. initView
 * caches the avatar, name, score and avatar-background views in fields, and convert fills them on
 * each bind. The current user's row gets a bold name and a visible background behind the avatar,
 * and names longer than three characters are shortened. Unlike the three-versus-three item, it has
 * no hidden placeholder entry and no name colour change.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.activity.room;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupRoomEntity;
import com.evrirex.parentsmeeting.modules.personals.utils.PersonalsUtil;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;
import com.evrirex.ui.widget.AvatarImageView;

public class RvClassGroupRoomRankStuItem implements RItemViewInterface<ClassGroupRoomEntity.RankStuEnergyEntity> {

    private AvatarImageView ivStuImage;
    private TextView tvStuName;
    private TextView tvStuScore;
    private View vStuImageBg;

    @Override
    public int getItemLayoutId() {
        return R.layout.item_classgroup_room_stu_rank;
    }

    @Override
    public void initView(ViewHolder viewHolder, int position) {
        ivStuImage = (AvatarImageView) viewHolder.getView(R.id.iv_cg_rank_head);
        tvStuName = (TextView) viewHolder.getView(R.id.tv_cg_rank_name);
        tvStuScore = (TextView) viewHolder.getView(R.id.tv_cg_rank_score);
        vStuImageBg = viewHolder.getView(R.id.v_cg_rank_head_bg);
    }

    @Override
    public void convert(ViewHolder viewHolder, ClassGroupRoomEntity.RankStuEnergyEntity stuEnergyEntity, int position) {
        // 学生姓名
        String stuName = stuEnergyEntity.getName();
        // 真实姓名首位作为头像名称
        String headName = stuEnergyEntity.getRealName();
        // 是否是当前用户
        boolean isMe = stuEnergyEntity.isMe();
        tvStuName.setText(subName(stuName));
        tvStuName.setTypeface(isMe ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

        // 是否是登录的
        vStuImageBg.setVisibility(isMe ? View.VISIBLE : View.INVISIBLE);
        // 分数
        tvStuScore.setText(stuEnergyEntity.getScore());

        Context context = viewHolder.getConvertView().getContext();
        String stuUrl = stuEnergyEntity.getAvatar();
        // Text initials from PersonalsUtil.getHeadName replace the picture only when the row is
        // the current user's, the avatar URL is empty and a real name exists. Otherwise the URL
        // goes to ImageLoader, which shows the default student drawable while loading or on error.
        if (isMe && TextUtils.isEmpty(stuUrl) && !TextUtils.isEmpty(headName)) {
            ivStuImage.setTextAndColor(PersonalsUtil.getHeadName(headName), ContextCompat.getColor(context, R.color.COLOR_99B1EC));
        } else {
            ImageLoader.with(context)
                    .load(stuUrl)// 处理学生头像为null的情况
                    .placeHolder(R.drawable.ic_personal_cg_stu_default)
                    .error(R.drawable.ic_personal_cg_stu_default)
                    .into(ivStuImage);
        }
    }

    /**
     * 学生姓名大于3位 截取3位之后 显示 ...
     */
    public String subName(String stuName) {
        // For example, "Li" stays "Li", "Catherine" becomes "Cat...", and null returns "".
        String str = "";
        if (TextUtils.isEmpty(stuName)) {
            return str;
        }
        if (stuName.length() <= 3) {
            return stuName;
        }
        return stuName.substring(0, 3) + "...";
    }

    @Override
    public boolean isShowView(ClassGroupRoomEntity.RankStuEnergyEntity stuEnergyEntity, int position) {
        // Always true, so every entity passed in is drawn with this layout.
        return true;
    }
}
