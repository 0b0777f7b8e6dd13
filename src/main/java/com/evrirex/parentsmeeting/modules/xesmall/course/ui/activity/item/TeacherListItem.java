/*
 * Binds one teacher row in a list: initView looks up the row's views from the holder, and convert
 * then fills them from a TeacherInfoEntity and wires the follow button. The looked-up views and
 * the last bound entity live in instance fields, so convert works on whatever views the latest
 * initView call captured. The follow button's listener routes a click either to openDetail, which
 * navigates to the teacher's action URL and logs a tracking click, or to followBury, which logs a
 * follow click with grade and subject values read from the CourseFilterBll.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.item;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.business.JumpBll;
import com.evrirex.lib.framework.config.AppSchemeInfo;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.course.entity.TeacherInfoEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.http.CourseFilterBll;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.widget.TeacherListFollowProvider;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;
import com.evrirex.ui.widget.button.follow.FollowButton;
import com.evrirex.ui.widget.button.follow.FollowClickListener;

public class TeacherListItem implements RItemViewInterface<TeacherInfoEntity> {

    private Context context;
    RelativeLayout rlContent;
    private ImageView ivMianLiteracyImg;
    TextView tvName;
    TextView tvDescription;
    TextView tvSaleInfo;
    FollowButton followButton;
    LinearLayout llContent;
    View divider;
    String location;
    /**
     * Set on every convert call. followBury reads this field rather than a captured value, so it
     * reports the entity most recently bound to this instance.
     */
    private TeacherInfoEntity entity;
    CourseFilterBll courseBll;

    public TeacherListItem(Context context, CourseFilterBll courseBll) {
        this.context = context;
        this.courseBll = courseBll;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_mall_teacher_list;
    }

    @Override
    public boolean isShowView(TeacherInfoEntity item, int position) {
        // Rows whose view type is -1 are not handled by this delegate.
        return item.getViewType() != -1;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
        ivMianLiteracyImg = holder.getView(R.id.iv_course_list_teacher_head);
        tvName = holder.getView(R.id.tv_course_list_teacher_name);
        tvDescription = holder.getView(R.id.tv_course_list_teacher_description_info);
        tvSaleInfo = holder.getView(R.id.tv_course_list_teacher_sale_info);
        rlContent = holder.getView(R.id.rl_item_xes_mall_teacher_list);
        followButton = holder.getView(R.id.fb_course_list_teacher_follow);
        divider = holder.getView(R.id.tv_course_list_teacher_divider);
    }

    @Override
    public void convert(ViewHolder holder, final TeacherInfoEntity entity, final int position) {
        this.entity = entity;

        tvName.setText(this.entity.getName());
        ImageLoader.with(context).load(this.entity.getHeadUrl())
                .placeHolder(R.color.avatar_placeholder).error(R.color.avatar_placeholder).into(ivMianLiteracyImg);

        // A null or empty description hides the view with GONE so it takes no space. Both branches
        // set visibility, so a reused row never keeps the previous teacher's state.
        if (TextUtils.isEmpty(this.entity.getDescription())) {
            tvDescription.setVisibility(View.GONE);
        } else {
            tvDescription.setVisibility(View.VISIBLE);
            tvDescription.setText(this.entity.getDescription());
        }

        if (TextUtils.isEmpty(this.entity.getSaleInfo())) {
            tvSaleInfo.setVisibility(View.GONE);
        } else {
            tvSaleInfo.setVisibility(View.VISIBLE);
            tvSaleInfo.setText(this.entity.getSaleInfo());
        }
        // Only an isFollow value of 1 counts as followed; any other value shows the unfollowed
        // state.
        followButton.setFollowed(this.entity.getIsFollow() == 1, entity.getCreatorId(), "17");
        followButton.setAllowCancelFollow(false);

        followButton.registerFollowProvider(new TeacherListFollowProvider());
        // The listener captures this bind's entity and position. A click reporting isFollow true
        // opens the detail page; false only logs the follow tracking event.
        followButton.setFollowClickListener(new FollowClickListener() {
            @Override
            public void onClick(String bizId, boolean isFollow) {
                if (isFollow) {
                    openDetail(entity, position);
                } else {
                    followBury();
                }
            }
        });
        // INVISIBLE hides the divider but keeps its space, unlike GONE.
        divider.setVisibility(entity.isNoDivider() ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * 点击关注的埋点
     */
    private void followBury() {
        // Does nothing unless the context, the filter logic and a bound entity are all present.
        if (context != null && courseBll != null) {
            if (entity != null) {
                XrsBury.clickBury(context.getString(R.string.click_08_06_002), entity.getId(), courseBll.getParamValue("gradeId"), courseBll.getParamValue("subjectId"), "", "", "");
            }
        }
    }

    /**
     * 点击item 跳转的网址
     */
    private void openDetail(TeacherInfoEntity entity, int position) {
        // Returns without navigating or logging if any dependency is missing.
        if (entity == null || context == null || courseBll == null) {
            return;
        }
        String url = entity.getActionUrl();
        // The bundle is only used by the browser route below; the app-scheme branch gets the URL
        // alone.
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("isToken", true);
        bundle.putString("whichActivity", "teacherList");
        bundle.putString("teacherPinyin", entity.getSpell());
        // A non-empty URL that AppSchemeInfo recognises goes to JumpBll. Any other URL, including
        // an empty or null one, opens the browser module with the bundle.
        if (!TextUtils.isEmpty(url) && AppSchemeInfo.isAppScheme(url)) {
            JumpBll.getInstance(context).startMoudle(Uri.parse(url));
        } else {
            EvriRexRouter.startModule(context, "/module/Browser", bundle);
        }

        // Logged after either navigation branch. The position is zero-based, so it is reported
        // one-based: position 0 is sent as "1".
        XrsBury.clickBury(context.getResources().getString(R.string.click_08_06_001), "", courseBll.getParamValue("gradeId"), courseBll.getParamValue("provinceId"), courseBll.getParamValue("subjectId"), entity.getId(), (position + 1) + "");
    }
}
