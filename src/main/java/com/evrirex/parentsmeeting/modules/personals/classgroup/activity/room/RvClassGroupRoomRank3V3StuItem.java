/*
 * Binds one student's ranking row in a three-versus-three room list from a RankStuEnergyEntity.
 * initView caches the row's avatar, name, score and avatar-background views in fields, and convert
 * then fills those fields. An entry whose id is "-1" keeps its slot but is not drawn. The current
 * user's row gets a bold, differently coloured name and a visible background behind the avatar.
 * The avatar is either drawn as text initials or loaded from a URL.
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

public class RvClassGroupRoomRank3V3StuItem implements RItemViewInterface<ClassGroupRoomEntity.RankStuEnergyEntity> {

    private AvatarImageView ivStuImage;
    private TextView tvStuName;
    private TextView tvStuScore;
    private View vStuImageBg;

    @Override
    public int getItemLayoutId() {
        return R.layout.item_classgroup_room_3v3_stu_rank;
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
        String stuId = stuEnergyEntity.getId();
        // INVISIBLE rather than GONE keeps the slot's space, so the other entries stay in place.
        // The VISIBLE branch is needed because a reused row may have been hidden by an earlier
        // "-1" entry.
        if ("-1".equals(stuId)) {
            viewHolder.itemView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.itemView.setVisibility(View.VISIBLE);
        }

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
        // The colour is set on every bind in both branches, so a reused row never keeps the
        // current user's colour.
        tvStuName.setTextColor(ContextCompat.getColor(context, isMe ?
                R.color.color_FFA61C : R.color.COLOR_333333));
        String stuUrl = stuEnergyEntity.getAvatar();
        // Initials are drawn only for the current user with an empty avatar URL and a non-empty
        // real name. Every other case, including another student with no URL, goes to ImageLoader,
        // whose placeholder and error drawable cover a missing picture.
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
        // A null or empty name gives "", names of up to three UTF-16 chars pass unchanged, and
        // longer names keep the first three plus "...". For example, "Alexander" becomes "Ale...".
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
        // Returns true for every entity and position; "-1" entries are hidden in convert instead.
        return true;
    }
}
