/*
 * Shows one class's students in an entity-class PK as a RecyclerView, with avatar, name, buff
 * percentage and, for the user's own class, an invite button for students who have not signed in.
 * The caller configures the adapter through isMyClass and missSignIn. isMyClass must be set before
 * rows are created, because StudentListHolder reads it in its constructor to pick the buff
 * background and attach the invite listener. In the own class, position 0 is the current user.
 * onBindViewHolder tints that row's avatar ring and remembers its holder, so
 * getTargetAnimationImage and getTargetAnimationBuff can expose its views. Tapping invite marks
 * the bean and calls getStudentListData, which posts the invitation.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclass.EntityClassLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.entity.EntityClassPkEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import java.util.HashMap;
import java.util.List;

public class StudentPkListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate rows, read colours and log invite clicks.
     */
    private Context context;
    private LiveHttpAction liveHttpAction;

    /**
     * Supplies the invitation URL and the biz, plan and class ids sent with each invite.
     */
    private LiveGetInfo mGetInfo;

    /**
     * 学生列表
     */
    private List<EntityClassPkEntity.StuListBean> stuList;
    //是否是本班
    private boolean isMyClass;
    //本班的用户名
    private String myName;


    /**
     * When true, unsigned own-class students show the not-signed-in label instead of the invite
     * button, and signed own-class rows show the buff icon. The flag is read at bind time.
     */
    private boolean mMissSignIn;

    /**
     * Stores the flag without notifying; rows change only when they are next bound.
     */
    public void missSignIn(boolean missSignIn) {
        mMissSignIn = missSignIn;
    }


    //getItemViewType返回的是position，那子view必须是不同的，所以临时存储起来目标View
    private StudentListHolder targetAnimationHolder;

    /**
     * Returns the avatar of the own-class row at position 0 while it is bound. Returns null for
     * another class or after that row is recycled.
     */
    @Nullable
    public ImageView getTargetAnimationImage() {
        if (targetAnimationHolder != null) {
            return targetAnimationHolder.ivEntityclassHead;
        }
        return null;
    }

    /**
     * Same lookup as getTargetAnimationImage, but returns the buff percentage text view.
     */
    @Nullable
    public TextView getTargetAnimationBuff() {
        if (targetAnimationHolder != null) {
            return targetAnimationHolder.tvEntityclassBuff;
        }
        return null;
    }

    /**
     * The list is stored as passed; a null list gives zero rows.
     */
    public StudentPkListAdapter(Context context, LiveGetInfo liveGetInfo, LiveHttpAction liveHttpAction, List<EntityClassPkEntity.StuListBean> stuList) {
        this.context = context;
        this.stuList = stuList;
        this.liveHttpAction = liveHttpAction;
        this.mGetInfo = liveGetInfo;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type inflates the same layout; the types only keep the recycling pools apart.
        return new StudentListHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_livebusiness_entityclasspk_studentlist, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        EntityClassPkEntity.StuListBean bean = stuList.get(position);
        StudentListHolder studentHolder = (StudentListHolder) holder;
        studentHolder.bindData(bean, position);
        // Row 0 of the own class is the user's row. It becomes the animation target and its avatar
        // ring is tinted yellow.
        if (bean != null && position == 0 && isMyClass) {
            targetAnimationHolder = studentHolder;
            // The cast requires the ring view's background to be a GradientDrawable, such as a
            // shape drawable; any other background throws ClassCastException.
            GradientDrawable drawable = (GradientDrawable) targetAnimationHolder.ivEntityclassHeadBg.getBackground();
            drawable.setColor(context.getColor(R.color.COLOR_FFF500));

        } else {
            // Only drop the target when this exact holder held it.
            if (holder == targetAnimationHolder) {
                targetAnimationHolder = null;
            }

            // All other rows are set to white, so a yellow tint from an earlier bind of the same
            // holder does not remain.
            GradientDrawable drawable = (GradientDrawable) studentHolder.ivEntityclassHeadBg.getBackground();
            drawable.setColor(context.getColor(R.color.white));

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return stuList != null ? stuList.size() : 0;
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // A recycled holder no longer shows the user's row, so its views must not be handed out.
        if (holder == targetAnimationHolder) {
            targetAnimationHolder = null;
        }
    }

    /**
     * The name is sent as myName in each invitation. Holders created before this call keep the
     * background and click setup chosen from the earlier value.
     */
    public void isMyClass(boolean isMyClass, String name) {
        this.isMyClass = isMyClass;
        myName = name;
    }


    @Override
    public int getItemViewType(int position) {
        // One view type per position, so each holder is rebound only to its own index.
        return position;
    }


    /**
     * Caches the row's views by id and, for the own class, attaches the invite click handler once
     * per inflated row.
     */
    class StudentListHolder extends RecyclerView.ViewHolder {

        /**
         * 头像
         */
        private ImageView ivEntityclassHead;
        /**
         * 名字
         */
        private TextView tvEntityclassName;

        /**
         * 头像背景
         */
        private ImageView ivEntityclassHeadBg;

        /**
         * 我的标识
         */
        private ImageView tvMybg;

        /**
         * buff数值
         */
        private TextView tvEntityclassBuff;

        private ImageView ivEntityclassBuff;

        private LinearLayout llEntityClassBuff;

        /**
         * 邀请按钮
         */
        private ImageView ivInvite;

        public StudentListHolder(View itemView) {
            super(itemView);
            ivEntityclassHead = itemView.findViewById(R.id.iv_entityclass_head);
            tvEntityclassName = itemView.findViewById(R.id.tv_entityclass_name);
            ivEntityclassHeadBg = itemView.findViewById(R.id.iv_entityclass_head_bg);
            tvMybg = itemView.findViewById(R.id.iv_my_bg);
            tvEntityclassBuff = itemView.findViewById(R.id.tv_entityclass_buff);
            ivEntityclassBuff = itemView.findViewById(R.id.iv_entityclass_buff);
            ivInvite = itemView.findViewById(R.id.tv_entityclass_invite);
            llEntityClassBuff = itemView.findViewById(R.id.ll_entityclass_buff);

            // Read once at construction: other-class holders get the other background and keep the
            // own-user marker hidden.
            if (isMyClass) {
                llEntityClassBuff.setBackgroundResource(R.drawable.shape_livebusiness_rect_entityclasspk_myclassstudent_bg);
            } else {
                llEntityClassBuff.setBackgroundResource(R.drawable.shape_livebusiness_rect_entityclasspk_otherclassstudent_bg);
                tvMybg.setVisibility(View.GONE);
            }

            // Only own-class holders get a click handler on the invite button.
            if (isMyClass) {
                ivInvite.setOnClickListener(new View.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {

                        // The bean comes from the tag that bindData sets on unsigned own-class
                        // rows. If no tag was ever set, nothing happens except tracking.
                        EntityClassPkEntity.StuListBean bean = (EntityClassPkEntity.StuListBean) view.getTag();
                        if (bean != null) {
                            // An already invited student only gets the inviting image and a toast;
                            // no second request is sent.
                            if (bean.isInvite()) {
                                ivInvite.setImageResource(R.drawable.live_business_entityclasspk_buff_inviting);
                                BigLiveToast.showToast("已邀请" + bean.getStuName() + "同学上课");
                            } else {
                                // The invited flag is set before the request, so later binds and
                                // clicks treat the student as invited whatever the request
                                // returns.
                                bean.setInvite(true);
                                ivInvite.setImageResource(R.drawable.live_business_entityclasspk_buff_inviting);
                                BigLiveToast.showToast("已向" + bean.getStuName() + "同学发送上课邀请");
                                getStudentListData(bean);
                                EntityClassLog.clickInvite(context);
                            }
                        }
                        // The analytics tracking call runs on every click, including when the bean
                        // is null.
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            }
        }

        public void bindData(EntityClassPkEntity.StuListBean bean, int position) {
            if (bean != null) {
                // A real avatar is loaded only for signed students with a non-null avatar;
                // everyone else gets the white placeholder image.
                if (bean.getStuAvatar() == null || !bean.isSigned()) {
                    ivEntityclassHead.setImageResource(R.drawable.live_business_entityclass_my_bg_white);
                } else {
                    ImageLoader.with(ContextManager.getContext())
                            .asCircle()
                            .load(bean.getStuAvatar())
                            .placeHolder(R.drawable.personal_default_head_img)
                            .into(ivEntityclassHead);
                }
                tvEntityclassName.setText(bean.getStuName());

                // The own-user marker appears only on position 0 of the own class.
                if (isMyClass && position == 0) {
                    tvMybg.setVisibility(View.VISIBLE);
                } else {
                    tvMybg.setVisibility(View.GONE);
                }

                // Signed students, and the user's own row even when unsigned, show their buff; for
                // example, a buff of 15 renders "+15%".
                if (bean.isSigned() || (isMyClass && position == 0)) {
                    if (isMyClass) {
                        llEntityClassBuff.setVisibility(View.VISIBLE);
                        ivInvite.setVisibility(View.GONE);
                        // In the own class the buff icon is shown only when mMissSignIn is set.
                        if (mMissSignIn) {
                            ivEntityclassBuff.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ivEntityclassBuff.setVisibility(View.VISIBLE);
                    }
                    tvEntityclassBuff.setText("+" + bean.getBuff() + "%");
                } else {
                    // Unsigned students who are not the user's own row.
                    if (isMyClass) {
                        if (mMissSignIn) {
                            llEntityClassBuff.setVisibility(View.VISIBLE);
                            ivInvite.setVisibility(View.GONE);
                            ivEntityclassBuff.setVisibility(View.GONE);
                            tvEntityclassBuff.setText("未签到");
                        } else {
                            llEntityClassBuff.setVisibility(View.GONE);
                            ivInvite.setVisibility(View.VISIBLE);
                            // The bean is stored on the button so the click handler can read which
                            // student to invite.
                            ivInvite.setTag(bean);
                            if (bean.isInvite()) {
                                ivInvite.setImageResource(R.drawable.live_business_entityclasspk_buff_inviting);
                            } else {
                                ivInvite.setImageResource(R.drawable.live_business_entityclasspk_buff_invite);
                            }
                        }
                    } else {
                        ivEntityclassBuff.setVisibility(View.GONE);
                        tvEntityclassBuff.setText("未签到");
                    }

                }
            }
        }
    }

    /**
     * Posts an invitation for the given student. It returns without sending when there is no http
     * action or no invitation URL. The body carries the biz, plan and class ids from mGetInfo, the
     * invited student's id and name, and the name passed to isMyClass.
     */
    private void getStudentListData(EntityClassPkEntity.StuListBean bean) {
        if (liveHttpAction != null) {
            String url = mGetInfo.getProperties(119, "invitation");
            // TextUtils.isEmpty covers both null and empty, so either one skips the request.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            HashMap<String, Object> objectHashMap = new HashMap<>();
            objectHashMap.put("bizId", mGetInfo.getBizId());
            objectHashMap.put("planId", Integer.valueOf(mGetInfo.getId()));
            objectHashMap.put("classId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
            objectHashMap.put("invitedStuId", bean.getStuId());
            objectHashMap.put("invitedStuName", bean.getStuName());
            objectHashMap.put("myName", myName);
            // All three callbacks are empty, so success, error and failure leave the UI unchanged
            // and the bean's invited flag set.
            liveHttpAction.sendJsonPost(url, objectHashMap, new HttpCallBack() {

                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {

                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {

                }

                @Override
                public void onPmFailure(Throwable error, String msg) {

                }
            });

        }

    }

}
