/*
 * Holds one teacher (id, name, head image, identity) and supplies static helpers that turn a list
 * of teachers into views on a course card. A public updateTeacherInfoView overload walks a list,
 * derives each teacher's title from role and identity and trims the name with SCUtils.subName,
 * then hands each one to addTeacherView. That method builds one vertical item (avatar, title,
 * name) and appends it to the container, using the container's orientation to decide the margin
 * side. Views are only appended, never cleared, so each call adds to whatever the container
 * already holds.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.SCUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 调课页面的老师信息（接口的 teacherInfo / foreignInfo / counselorInfo）；
 * updateTeacherInfoView 把一组老师以头像、头衔和名字逐个加到课程卡的老师区
 */
public class TeacherInfoEntity implements Serializable {

    /** 老师 id */
    public String id_2;
    public String name;
    public String imgUrl;
    /** 老师身份：1 主讲，5 外教，4 辅导，7 专属老师 */
    public int type;

    /**
     * 头衔：role 2 为辅导一组（专属老师或辅导），否则按身份为主讲或外教
     */
    public static String getTeacherTitleByType(int role, int identity) {
        // identity only picks between the two titles of its group: role 2 with identity 4 gives
        // "辅导", while role 1 with identity 7 still gives "主讲" because 7 only counts under role 2.
        if (role == 2) {
            return identity == 7 ? "专属老师" : "辅导";
        }
        return identity == 5 ? "外教" : "主讲";
    }

    /**
     * Identities 4 and 7 share the tutor image, 5 gets the foreign image, and 1 or any unknown
     * value falls back to the main lecturer image.
     */
    public static int getDefaultTeacherHeadImg(int identity) {
        switch (identity) {
            case 5:
                return R.drawable.bg_foreign_default_head_image;
            case 4:
            case 7:
                return R.drawable.bg_tutor_default_head_imge;
            default:
                return R.drawable.bg_main_default_head_image;
        }
    }

    public static void updateTeacherInfoView(int role, LinearLayout container, int spaceDp, List<TeacherInfoEntity> list,
                                             int teacherListCount) {
        // Forwards with shortName false, so names are trimmed by teacherListCount.
        updateTeacherInfoView(role, container, spaceDp, list, teacherListCount, false);
    }

    /**
     * 把一组老师加到 container，第一位与前一组之间留 spaceDp；shortName 时名字总按多组截取
     */
    public static void updateTeacherInfoView(int role, LinearLayout container, int spaceDp, List<TeacherInfoEntity> list,
                                             int teacherListCount, boolean shortName) {
        if (container == null || list == null) {
            return;
        }
        // A null entry is skipped but still uses up its index, so if the first entry is null the
        // first drawn teacher gets 12 dp instead of spaceDp.
        for (int i = 0; i < list.size(); i++) {
            TeacherInfoEntity teacher = list.get(i);
            if (teacher == null) {
                continue;
            }
            // Only the first teacher gets spaceDp, which spaces this group from the previous one;
            // later teachers sit 12 dp apart. With shortName true, subName receives 2 whatever
            // teacherListCount is.
            addTeacherView(container, i == 0 ? spaceDp : 12, teacher.imgUrl, getTeacherTitleByType(role, teacher.type),
                    SCUtils.subName(teacher.name, shortName ? 2 : teacherListCount), teacher.type);
        }
    }

    /**
     * 学习中心的老师实体（StudyCourseTaskEntity.TeacherEntity）一组，名字按 teacherListCount 截取
     */
    public static void updateTeacherInfoView(int role, List<StudyCourseTaskEntity.TeacherEntity> list, int spaceDp,
                                             LinearLayout container, int teacherListCount) {
        if (container == null || list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            StudyCourseTaskEntity.TeacherEntity teacher = list.get(i);
            if (teacher == null) {
                continue;
            }
            // Same layout as the other overload but reads through getters and has no shortName
            // option, so names are always trimmed by teacherListCount.
            addTeacherView(container, i == 0 ? spaceDp : 12, teacher.getImgUrl(),
                    getTeacherTitleByType(role, teacher.getIdentity()), SCUtils.subName(teacher.getName(), teacherListCount),
                    teacher.getIdentity());
        }
    }

    /**
     * Builds one column: a 32 dp avatar, a 10 sp title and a 12 sp name, then appends it with a
     * margin of spaceDp converted to pixels.
     */
    private static void addTeacherView(LinearLayout container, int spaceDp, String imgUrl, String title, String name, int identity) {
        LinearLayout item = new LinearLayout(container.getContext());
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView avatar = new ImageView(container.getContext());
        int size = XesDensityUtils.dp2px(32);
        item.addView(avatar, new LinearLayout.LayoutParams(size, size));
        // Placeholder and error image both come from identity, so a missing or failing imgUrl
        // shows the default head that matches the teacher's kind.
        ImageLoader.with(BaseApplication.getContext()).load(imgUrl).placeHolder(getDefaultTeacherHeadImg(identity))
                .error(getDefaultTeacherHeadImg(identity)).into(avatar);
        TextView titleView = new TextView(container.getContext());
        titleView.setTextSize(10);
        titleView.setText(title);
        item.addView(titleView);
        TextView nameView = new TextView(container.getContext());
        nameView.setTextSize(12);
        // An empty or null name after trimming is shown as "网校老师" rather than as a blank line.
        nameView.setText(TextUtils.isEmpty(name) ? "网校老师" : name);
        item.addView(nameView);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Horizontal containers get a left margin and any other orientation gets a top margin, so
        // one method serves both row and column layouts.
        if (container.getOrientation() == LinearLayout.HORIZONTAL) {
            params.leftMargin = XesDensityUtils.dp2px(spaceDp);
        } else {
            params.topMargin = XesDensityUtils.dp2px(spaceDp);
        }
        // Nothing here removes existing children, so calling again on the same container adds a
        // second set.
        container.addView(item, params);
    }
}
