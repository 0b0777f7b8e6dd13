/*
 * Lists the students of one class in a class PK, configured either for the user's own class or for
 * the rival class through isMyClass. For the own class, the first row stands for the current user.
 * That row gets the "me" marker, a highlighted avatar background, and always shows its buff. Its
 * holder also becomes the target that the animation getters return. Unsigned own-class students
 * show an invite button, or a "未签到" label when missSignIn is set. Tapping invite marks the student
 * invited and posts an invitation with plan and class ids from DataStorage. The holder constructor
 * reads isMyClass and bindData reads both flags, so isMyClass and missSignIn must be called before
 * the list is first laid out.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.adapter;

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
import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.EntityClassPkEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.util.HashMap;
import java.util.List;

public class StudentPkListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<EntityClassPkEntity.StuListBean> stuList;
    /**
     * Defaults to false, which makes every holder use the rival-class styling until isMyClass is
     * called.
     */
    private boolean isMyClass;
    private boolean mMissSignIn;
    private StudentListHolder targetHolder;
    private LiveHttpAction liveHttpAction;
    private DataStorage mDataStorage;
    private String mInvitationUrl;
    /**
     * Name of the inviting user. It is only sent in the invitation request and is set through
     * isMyClass, not the constructor.
     */
    private String myName;

    /**
     * isMyClass and myName are left unset here and must come from isMyClass(boolean, String).
     */
    public StudentPkListAdapter(Context context, DataStorage dataStorage, LiveHttpAction liveHttpAction, List<EntityClassPkEntity.StuListBean> stuList,String invitationUrl) {
        this.context = context;
        this.stuList = stuList;
        this.liveHttpAction = liveHttpAction;
        this.mDataStorage = dataStorage;
        this.mInvitationUrl = invitationUrl;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StudentListHolder(
                LayoutInflater.from(context).inflate(R.layout.item_livebusiness_entityclasspk_studentlist, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        EntityClassPkEntity.StuListBean bean = stuList.get(position);
        StudentListHolder tmpHolder = (StudentListHolder) holder;
        tmpHolder.bindData(bean, position);
        // 本班第一项作为动画目标，并高亮头像背景
        if (bean != null && position == 0 && isMyClass) {
            targetHolder = tmpHolder;
            // The avatar background must be a GradientDrawable or this cast throws. Setting its
            // colour tints the circle behind the first own-class avatar.
            GradientDrawable gradientDrawable = (GradientDrawable) targetHolder.ivEntityclassHeadBg.getBackground();
            gradientDrawable.setColor(context.getColor(R.color.COLOR_FFF500));
        } else {
            if (holder == targetHolder) {
                targetHolder = null;
            }
            // Any other row resets the background to white, so a holder that once showed the
            // highlight does not keep it.
            GradientDrawable gradientDrawable = (GradientDrawable) tmpHolder.ivEntityclassHeadBg.getBackground();
            gradientDrawable.setColor(context.getColor(R.color.white));
        }
    }

    @Override
    public int getItemCount() {
        return stuList != null ? stuList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView reuses a holder only for the
        // position it was created for.
        return position;
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // A recycled holder may be rebound elsewhere, so it stops being the animation target.
        if (holder == targetHolder) {
            targetHolder = null;
        }
    }

    /**
     * Holders read this flag when they are constructed, so changing it later does not restyle rows
     * that already exist.
     */
    public void isMyClass(boolean is,String myName) {
        this.isMyClass = is;
        this.myName = myName;
    }

    /**
     * Only read in bindData, so it affects rows bound after the call.
     */
    public void missSignIn(boolean mMiss) {
        this.mMissSignIn = mMiss;
    }

    @Nullable
    public ImageView getTargetAnimationImage() {
        if (targetHolder != null) {
            return targetHolder.ivEntityclassHead;
        }
        return null;
    }

    @Nullable
    public TextView getTargetAnimationBuff() {
        if (targetHolder != null) {
            return targetHolder.tvEntityclassBuff;
        }
        return null;
    }

    class StudentListHolder extends RecyclerView.ViewHolder {

        private ImageView ivEntityclassHead;

        private TextView tvEntityclassName;

        private ImageView ivEntityclassHeadBg;

        private ImageView tvMybg;

        private TextView tvEntityclassBuff;

        private ImageView ivEntityclassBuff;

        private ImageView ivInvite;

        private LinearLayout llEntityClassBuff;

        public StudentListHolder(View view) {
            super(view);
            ivEntityclassHead = view.findViewById(R.id.iv_entityclass_head);
            tvEntityclassName = view.findViewById(R.id.tv_entityclass_name);
            ivEntityclassHeadBg = view.findViewById(R.id.iv_entityclass_head_bg);
            tvMybg = view.findViewById(R.id.iv_my_bg);
            tvEntityclassBuff = view.findViewById(R.id.tv_entityclass_buff);
            ivEntityclassBuff = view.findViewById(R.id.iv_entityclass_buff);
            ivInvite = view.findViewById(R.id.tv_entityclass_invite);
            llEntityClassBuff = view.findViewById(R.id.ll_entityclass_buff);
            // The row background and the hidden "me" marker are decided once per holder from
            // isMyClass at creation time.
            if (isMyClass) {
                llEntityClassBuff.setBackgroundResource(R.drawable.shape_livebusiness_rect_entityclasspk_myclassstudent_bg);
            } else {
                llEntityClassBuff.setBackgroundResource(R.drawable.shape_livebusiness_rect_entityclasspk_otherclassstudent_bg);
                tvMybg.setVisibility(View.GONE);
            }

            // Only own-class holders get a click handler. The bean comes from the view tag that
            // bindData sets on unsigned rows, so a tap with no tag does nothing beyond tracking.
            if (isMyClass) {
                ivInvite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        EntityClassPkEntity.StuListBean stuListBean = (EntityClassPkEntity.StuListBean) v.getTag();
                        if (stuListBean != null) {
                            // An already-invited student only gets a toast and no new request.
                            // Otherwise the bean's invite flag is set first, so a second tap or a
                            // rebind shows the inviting icon and sends nothing more.
                            if (stuListBean.isInvite()) {
                                ivInvite.setImageResource(R.drawable.live_business_entityclasspk_buff_inviting);
                                BigLiveToast.showToast("已邀请" + stuListBean.getStuName() + "同学上课");
                            } else {
                                stuListBean.setInvite(true);
                                ivInvite.setImageResource(R.drawable.live_business_entityclasspk_buff_inviting);
                                BigLiveToast.showToast("已向" + stuListBean.getStuName() + "同学发送上课邀请");
                                getStudentListData(stuListBean);
                            }
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }


        public void bindData(EntityClassPkEntity.StuListBean bean, int position) {
            if (bean != null) {
                // An avatar is loaded only for signed students with a URL. Everyone else shows the
                // white default image.
                if (bean.getStuAvatar() != null && bean.isSigned()) {
                    ImageLoader.with(ContextManager.getContext()).asCircle().load(bean.getStuAvatar())
                            .placeHolder(R.drawable.personal_default_head_img)
                            .into(ivEntityclassHead);
                } else {
                    ivEntityclassHead.setImageResource(R.drawable.live_business_entityclass_my_bg_white);
                }
                tvEntityclassName.setText(bean.getStuName());

                // 本班第一项显示“我”的背景
                if (isMyClass && position == 0) {
                    tvMybg.setVisibility(View.VISIBLE);
                } else {
                    tvMybg.setVisibility(View.GONE);
                }

                // Signed students, and the user's own first row whether signed or not, show their
                // buff as "+" + buff + "%". For example, a buff of 15 shows "+15%".
                if (bean.isSigned() || (isMyClass && position == 0)) {
                    if (isMyClass) {
                        llEntityClassBuff.setVisibility(View.VISIBLE);
                        ivInvite.setVisibility(View.GONE);
                        // The buff icon is made visible for own-class rows only in missed-sign-in
                        // mode.
                        if (mMissSignIn) {
                            ivEntityclassBuff.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ivEntityclassBuff.setVisibility(View.VISIBLE);
                    }
                    tvEntityclassBuff.setText("+" + bean.getBuff() + "%");
                } else {
                    // Unsigned rows: the own class in missed-sign-in mode shows a "未签到" label.
                    // Otherwise the own class shows the invite button. The rival class always
                    // shows the label with no icon and no invite.
                    if (isMyClass) {
                        if (mMissSignIn) {
                            llEntityClassBuff.setVisibility(View.VISIBLE);
                            ivInvite.setVisibility(View.GONE);
                            ivEntityclassBuff.setVisibility(View.GONE);
                            tvEntityclassBuff.setText("未签到");
                        } else {
                            llEntityClassBuff.setVisibility(View.GONE);
                            ivInvite.setVisibility(View.VISIBLE);
                            // The tag links the button to this row's bean for the click handler in
                            // the constructor.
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
     * Sends the invitation for one student. It returns without sending when there is no
     * liveHttpAction or the invitation URL is empty. mDataStorage must provide plan and course
     * info, or building the parameters throws.
     */
    private void getStudentListData(EntityClassPkEntity.StuListBean stuListBean) {
        if (liveHttpAction == null || TextUtils.isEmpty(mInvitationUrl)) {
            return;
        }
        HashMap map = new HashMap<>();
        map.put("bizId", mDataStorage.getPlanInfo().getBizId());
        map.put("planId", mDataStorage.getPlanInfo().getId());
        map.put("classId", mDataStorage.getCourseInfo().getClassId());
        map.put("invitedStuId", stuListBean.getStuId());
        map.put("invitedStuName", stuListBean.getStuName());
        map.put("myName", myName);

        // Posts the map to mInvitationUrl. The bean's invite flag was already set by the click
        // handler before this call, whatever the request's outcome.
        liveHttpAction.sendJsonPost(mInvitationUrl, map, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {

            }

            @Override
            public void onPmFailure(Throwable error, String msg) {

            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {

            }
        });
    }
}
