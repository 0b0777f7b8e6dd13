/*
 * Fills a RecyclerView with one card per class entity. A lone item gets a wide card, and two or
 * more items get narrow cards whose left and right margins depend on position. onBindViewHolder
 * sizes each card, shows either the class's event notice or its creator's name, and plays a Lottie
 * animation the first time a position with a notice is bound. That once-only state lives in
 * showTeacherLottie until setClassEntity or clearLottieMap empties it. setStudentsData and
 * createAvatarImage build a row of overlapping avatars inside a FrameLayout. Clicking a card opens
 * the entity's jump URL through StartPath and reports the click through XrsBury.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.framework.utils.ActivityUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.mine.MineShowBuryTask;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineMeClassEntity;
import com.evrirex.ui.widget.AvatarImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description : 班级列表适配器
 */
public class MineClassAdapter extends RecyclerView.Adapter<MineClassAdapter.ClassViewHolder> {
    /**
     * Used for inflation, resources and image loading, and as the Activity that starts the jump
     * when it is one.
     */
    private Context context;
    private List<MineMeClassEntity> classes;
    /**
     * Keyed by adapter position, not class id: true once the notice animation has played there, so
     * rebinding the same position after scrolling shows no animation.
     */
    private Map<Integer, Boolean> showTeacherLottie;

    public MineClassAdapter(Context context) {
        this.context = context;
        showTeacherLottie = new HashMap<>();
    }

    /**
     * Stores the given list reference and empties the animation map so notices in the new data
     * animate again; a full refresh is needed because every card's size depends on the item count.
     */
    public void setClassEntity(List<MineMeClassEntity> classes) {
        this.classes = classes;
        if (null == showTeacherLottie) showTeacherLottie = new HashMap<>();
        else showTeacherLottie.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ClassViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.mine_item_my_class_view2, parent, false);
        return new ClassViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ClassViewHolder holder, int position) {
        // Cast assumes the item root sits directly in the RecyclerView; a fresh
        // MATCH_PARENT/WRAP_CONTENT set is used if none is attached yet.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.rlItemView.getLayoutParams();
        if (null == layoutParams) layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewGroup.LayoutParams teacherHeaderParams = holder.clsTeacherHeader.getLayoutParams();
        if (null == teacherHeaderParams) teacherHeaderParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ViewGroup.LayoutParams lottiParams = holder.clsLottie.getLayoutParams();
        if (null == lottiParams) lottiParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int dp12 = context.getResources().getDimensionPixelSize(R.dimen.xes_dp_value_12);
        int dp4 = context.getResources().getDimensionPixelSize(R.dimen.xes_dp_value_4);
        int dp28 = context.getResources().getDimensionPixelSize(R.dimen.xes_dp_value_28);
        int dp23 = context.getResources().getDimensionPixelSize(R.dimen.xes_dp_value_23);
        int dp40 = context.getResources().getDimensionPixelSize(R.dimen.xes_dp_value_40);
        int dp35 = context.getResources().getDimensionPixelSize(R.dimen.xes_dp_value_35);

        // A single card spans the screen minus four 12dp steps, e.g. 1080px screen with dp12 =
        // 36px gives 1080 - 144 = 936px, and uses larger header (28dp) and animation (40dp) views.
        if (getItemCount() == 1) {
            layoutParams.width = XesScreenUtils.getScreenWidth() - dp12 * 4;
            layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.xes_dp_value_77);

            layoutParams.leftMargin = dp12;
            holder.clsTitle.setMaxLines(1);

            teacherHeaderParams.width = teacherHeaderParams.height = dp28;

            lottiParams.width = lottiParams.height = dp40;
        } else {
            layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.xes_dp_value_153);
            layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.xes_dp_value_93);

            // Outer edges get 12dp and neighbours 4dp each, so adjacent cards sit 8dp apart; with
            // two items position 1 takes the last-item branch.
            if (position == 0) {
                layoutParams.leftMargin = dp12;
                layoutParams.rightMargin = dp4;
            } else if (position == getItemCount() - 1) {
                layoutParams.leftMargin = dp4;
                layoutParams.rightMargin = dp12;
            } else {
                layoutParams.leftMargin = dp4;
                layoutParams.rightMargin = dp4;
            }

            holder.clsTitle.setMaxLines(2);

            teacherHeaderParams.width = teacherHeaderParams.height = dp23;

            lottiParams.width = lottiParams.height = dp35;
        }
        holder.rlItemView.setLayoutParams(layoutParams);
        holder.clsTeacherHeader.setLayoutParams(teacherHeaderParams);
        holder.clsLottie.setLayoutParams(lottiParams);

        MineMeClassEntity mineMeClassEntity = classes.get(position);
        String className = mineMeClassEntity.getClassName();
        holder.clsTitle.setText(className);

        MineMeClassEntity.EventNoticeEntity eventNotice = mineMeClassEntity.getEventNotice();
        // A non-empty notice replaces the creator name and is drawn in an amber colour instead of
        // grey.
        if (null != eventNotice && !TextUtils.isEmpty(eventNotice.getNotice())) {
            holder.clsTeacherName.setTextColor(Color.parseColor("#FFBE8243"));
            holder.clsTeacherName.setText(eventNotice.getNotice());

            //显示动画
            if (null != showTeacherLottie && (null == showTeacherLottie.get(position) || !showTeacherLottie.get(position))) {
                holder.clsLottie.setVisibility(View.VISIBLE);
                holder.clsLottie.playAnimation();

                showTeacherLottie.put(position, true);
            } else {
                holder.clsLottie.setVisibility(View.GONE);
            }
        } else {
            holder.clsTeacherName.setTextColor(Color.parseColor("#ff999999"));
            holder.clsTeacherName.setText(mineMeClassEntity.getCreatorName());

            holder.clsLottie.setVisibility(View.GONE);
        }

        // On narrow cards a notice hides the student avatars to leave room; a single card always
        // shows them.
        if (getItemCount() != 1 && null != eventNotice && !TextUtils.isEmpty(eventNotice.getNotice())) {
            holder.clsStudent.setVisibility(View.GONE);
        } else{
            holder.clsStudent.setVisibility(View.VISIBLE);
            setStudentsData(holder.clsStudent, mineMeClassEntity);
        }

        String creatorAvatar = mineMeClassEntity.getCreatorAvatar();
        if (!TextUtils.isEmpty(creatorAvatar)) {
            ImageLoader.with(context)
                    .load(creatorAvatar)
                    .into(holder.clsTeacherHeader);
        } else {
            // Without an avatar URL the header shows text: the last two characters of the creator
            // name (e.g. "ABCD" becomes "CD"), or a fixed label when the name is empty.
            String creatorName = mineMeClassEntity.getCreatorName();
            if (TextUtils.isEmpty(creatorName)) creatorName = "老师";
            if (creatorName.length() > 2) creatorName = creatorName.substring(creatorName.length() - 2);

            holder.clsTeacherHeader.setTextSizeRatio(0.35f);
            holder.clsTeacherHeader.setTextAndColor(creatorName, ContextCompat.getColor(context, R.color.COLOR_99B1EC));
        }
        // Read once per bind, so the listener uses the URL of the entity bound at that moment.
        String jumpUrl = mineMeClassEntity.getJumpUrl();
        holder.itemView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // An empty URL ends the click early, so no navigation and no click report happen.
                if (TextUtils.isEmpty(jumpUrl)) {
                    return;
                }
                Activity activity;
                // The adapter's own context is used when it is an Activity, else the top Activity;
                // if neither exists navigation is skipped but the click is still reported.
                if (context instanceof Activity) {
                    activity = (Activity) MineClassAdapter.this.context;
                } else {
                    activity = ActivityUtils.getTopActivity();
                }
                if (activity != null) {
                    StartPath.start(activity,jumpUrl);
                }
                if(mineMeClassEntity!=null){
                    XrsBury.clickBury(context.getResources().getString(R.string.click_05_01_034), MineShowBuryTask.getShowClsStat(mineMeClassEntity), mineMeClassEntity.getClassId());
                }
            }
        });
    }

    private void setStudentsData(FrameLayout frameLayout, MineMeClassEntity mineMeClassEntity) {
        // instanceSize is the dp step between avatar left edges: 12 on narrow cards, 16 on a
        // single card.
        int instanceSize = 12;
        if (getItemCount() == 1) {
            instanceSize = 16;
        }
        frameLayout.removeAllViews();
        List<MineMeClassEntity.StudentsEntity> studentsEntities = mineMeClassEntity.getStudents();
        // The first avatar starts three steps in (36dp, or 48dp on a single card) and each later
        // one moves one step left, filling four slots down to 0dp.
        int marginLeftDp = 3 * instanceSize;
        int marginLeftPrexious = XesDensityUtils.dp2px(marginLeftDp);
        int size = (null == studentsEntities) ? 0 : studentsEntities.size();

        int maxSize = 3;
        //伪造一个学员，加载更多
        AvatarImageView drawableAvatark = createAvatarImage(marginLeftPrexious);
        drawableAvatark.setImageResource(R.drawable.personal_mine_me_class_more);
        frameLayout.addView(drawableAvatark);
        marginLeftPrexious = marginLeftPrexious - XesDensityUtils.dp2px(instanceSize);

        // Slots left empty by students are filled with placeholders, e.g. one student on a narrow
        // card gives "more" at 36dp, placeholders at 24dp and 12dp, and the student at 0dp.
        int maxIndex = Math.min(size, maxSize);
        for (int i = 0; i < maxSize - maxIndex; i++) {
            AvatarImageView avatarImageView = createAvatarImage(marginLeftPrexious);
            avatarImageView.setTextSizeRatio(0.35f);
            avatarImageView.setTextAndColor("学员", ContextCompat.getColor(context, R.color.COLOR_99B1EC));
            frameLayout.addView(avatarImageView);
            marginLeftPrexious = marginLeftPrexious - XesDensityUtils.dp2px(instanceSize);
        }

        //从后往前依次添加，避免覆盖效果
        for (int i = maxIndex - 1; i >= 0; i--) {
            MineMeClassEntity.StudentsEntity studentsEntity = studentsEntities.get(i);
            // A null entry is skipped without moving the margin, so the next student takes its
            // slot and the row can end with an unused slot at 0dp.
            if (null != studentsEntity) {
                AvatarImageView avatarImage = createAvatarImage(marginLeftPrexious);
                String avatar = studentsEntity.getAvatar();
                ImageLoader.with(context).load(avatar).into(avatarImage);
                frameLayout.addView(avatarImage);
                //减去之前对齐间距
                marginLeftPrexious = marginLeftPrexious - XesDensityUtils.dp2px(instanceSize);
            }
        }
    }

    /**
     * Avatars are 28dp on a single card and 20dp otherwise; with 16dp or 12dp steps, neighbours
     * overlap by 12dp or 8dp.
     */
    private AvatarImageView createAvatarImage( int marginLeft) {
        AvatarImageView imageView = new AvatarImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setBoarderColor(ContextCompat.getColor(context, R.color.white));
        imageView.setBoarderWidth(context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_1));
        imageView.setShowBoarder(true);
        imageView.setShowViewBg(true);
        int imageSize;
        if (getItemCount() == 1) {
            imageSize = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_28);
        } else {
            imageSize = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_20);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageSize, imageSize);
        layoutParams.setMargins(marginLeft, 0, 0, 0);
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }

    @Override
    public int getItemCount() {
        // A null list, before setClassEntity is first called, counts as zero items.
        return null == classes ? 0 : classes.size();
    }

    class ClassViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rlItemView;
        public TextView clsTitle;
        public AvatarImageView clsTeacherHeader;
        public TextView clsTeacherName;
        public FrameLayout clsStudent;
        public LottieAnimationView clsLottie;

        public ClassViewHolder(@NonNull View itemView) {
            super(itemView);
            clsLottie = itemView.findViewById(R.id.lav_mine_cls_lottie);
            rlItemView = itemView.findViewById(R.id.rl_mine_class_item);
            clsTitle = itemView.findViewById(R.id.tv_mine_cls_title);
            // The title is made bold through the paint's fake-bold flag, applied once per holder.
            TextPaint textPaint = clsTitle.getPaint();
            textPaint.setFakeBoldText(true); // 加粗
            clsTeacherHeader = itemView.findViewById(R.id.aiv_mine_cls_teacher_header);
            clsTeacherName = itemView.findViewById(R.id.aiv_mine_cls_teacher_name);
            clsStudent = itemView.findViewById(R.id.fl_mine_cls_student_right);
        }
    }

    /**
     * Lets a caller allow the notice animations to play again without replacing the list; it does
     * not refresh the cards itself.
     */
    public void clearLottieMap() {
        if (null != showTeacherLottie) showTeacherLottie.clear();
    }
}
