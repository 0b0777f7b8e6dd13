/*
 * Renders comment entries as rows showing avatar, nickname with a pinned or hot badge, time,
 * message, like count and the first teacher reply if there is one, and lets the user toggle a like
 * on each row. onBindViewHolder fills a row from the shared mDataList and then calls clicks, which
 * attaches a throttled click stream to the row's like area. That handler flips the entity's isLike
 * and likeCount strings in place, updates the row's views directly and notifies the optional
 * OnItemClickListener. For a new like it also logs a click event chosen by mType and plays a scale
 * pulse. Because the entity itself is changed, a later rebind shows the toggled state without
 * reloading data.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding2.view.RxView;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CommentMessageItemEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CommentReply;
import com.evrirex.ui.widget.CircleImageView;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class CommentMessageListAdapter extends RecyclerView.Adapter<CommentMessageListAdapter.CommentMessageViewHolder> {

    /**
     * Held by reference and read directly by getItemCount and binding, so it must be non-null
     * before the list is laid out.
     */
    private List<CommentMessageItemEntity> mDataList;
    private String mCourseId;
    private String mCourseType;
    /**
     * Chooses which click event is logged on a new like: FROM_COURSE_DETAIL (1) or 2; any other
     * value logs nothing, but the listener is still called.
     */
    private int mType;
    public final static int FROM_COURSE_DETAIL = 1;

    public CommentMessageListAdapter(List<CommentMessageItemEntity> dataList, String courseId, int type, String courseType) {
        mDataList = dataList;
        mCourseId = courseId;
        mType = type;
        mCourseType = courseType;
    }

    /**
     * Swaps the reference and redraws every row; there is no diffing, so all visible rows are
     * rebound.
     */
    public void setData(List<CommentMessageItemEntity> dataList) {
        mDataList = dataList;

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CommentMessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommentMessageViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull CommentMessageViewHolder holder, int position) {
        // position comes from RecyclerView and must be within mDataList.
        CommentMessageItemEntity entity = mDataList.get(position);

        // 头像
        ImageLoader.with(BaseApplication.getContext()).load(entity.getAvatarPath())
                .placeHolder(R.drawable.ic_default_head_square)
                .error(R.drawable.ic_default_head_square)
                .into(holder.civPortrait);
        // title
        if ("1".equals(entity.getHotStatus())) {
            // 1.置顶icon
            holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.message_placement_icon, 0);
        } else if ("2".equals(entity.getHotStatus())) {
            // 2.热门icon
            holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.message_hot_icon, 0);
        } else {
            // 3.不显示
            holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // 昵称
        holder.tvTitle.setText(entity.getNickname());
        // 时间
        holder.tvContent.setText(entity.getCreateTime());

        holder.tvComment.setText(entity.getMessage());
        // The count is a String and is shown as is; the click handler parses it back to an int
        // before changing it.
        holder.tvLikeCount.setText(entity.getLikeCount());
        // Only "1" means liked; any other value, null included, shows the normal icon. Both
        // branches set the image so a recycled holder never keeps the previous row's icon.
        if ("1".equals(entity.getIsLike())) {
            // 已点过赞的评论点赞图标显示亮色
            holder.imgLike.setImageDrawable(BaseApplication.getContext().getResources().
                    getDrawable(R.drawable.message_fabulous_clik_icon));
        } else {
            holder.imgLike.setImageDrawable(BaseApplication.getContext().getResources().
                    getDrawable(R.drawable.message_fabulous_normal_icon));
        }

        // 老师回复
        List<CommentReply> commentReplayList = entity.getReply();

        // Only the first reply is shown. A null list, an empty list or a null first element all
        // hide the block, and every branch sets visibility so recycled rows are reset.
        if (commentReplayList != null && !commentReplayList.isEmpty()) {
            CommentReply reply = commentReplayList.get(0);
            if (reply != null) {
                holder.llReplay.setVisibility(View.VISIBLE);
                holder.tvTeacherReply.setText("老师回复：");
                holder.tvReplyContent.setText(reply.getMessage());
            } else {
                holder.llReplay.setVisibility(View.GONE);
            }
        } else {
            holder.llReplay.setVisibility(View.GONE);
        }

        // The like handler captures this row's entity and holder at bind time.
        clicks(holder, position);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Inflates the row layout itself and caches its child views, so binding does no lookups.
     */
    public static class CommentMessageViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView civPortrait;// 头像
        private TextView tvTitle;// title
        private TextView tvContent;// 内容
        private TextView tvComment;// 评论

        private LinearLayout llLike;// 点赞布局
        private TextView tvLikeCount;// 点赞数量
        private ImageView imgLike;// 点赞

        private LinearLayout llReplay;// 老师回复布局
        private TextView tvTeacherReply;// 老师回复
        private TextView tvReplyContent;// 回复的内容

        public CommentMessageViewHolder(ViewGroup parent) {
            // attachToRoot is false because RecyclerView adds the row view to the parent itself.
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_detail_comment_message, parent, false));

            civPortrait = itemView.findViewById(R.id.civ_portrait);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvComment = itemView.findViewById(R.id.tv_comment);
            llLike = itemView.findViewById(R.id.ll_like);
            tvLikeCount = itemView.findViewById(R.id.tv_like_count);
            imgLike = itemView.findViewById(R.id.img_like);
            llReplay = itemView.findViewById(R.id.ll_replay);
            tvTeacherReply = itemView.findViewById(R.id.tv_teacher_reply);
            tvReplyContent = itemView.findViewById(R.id.tv_reply_content);

        }
    }

    /**
     * throttleFirst lets the first click in each 500 ms window through and drops the rest, so a
     * quick double tap cannot toggle the like twice.
     */
    private void clicks(CommentMessageViewHolder vh, int position) {
        CommentMessageItemEntity entity = mDataList.get(position);
        RxView.clicks(vh.llLike)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        // -1 marks a count that failed to parse, for example null or non-numeric
                        // text. A count that is really "-1" ends up in the same branch. Either way
                        // a toast is shown and nothing changes.
                        int likeCount = -1;
                        try {
                            likeCount = Integer.parseInt(entity.getLikeCount());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                        if (likeCount == -1) {
                            XesToastUtils.showToast("服务端返回likeCount异常");
                            return;
                        }

                        // Already liked, so undo it. The listener is told first and the local
                        // state is then changed at once, without waiting for a result.
                        if ("1".equals(entity.getIsLike())) {
                            // 当前已点赞，则取消点赞
                            if (mOnItemClickListener != null) {
                                mOnItemClickListener.unLike(entity.getId());
                            }
                            entity.setIsLike("0");
                            // The subtraction happens before the string concatenation: a count of
                            // 12 becomes "11".
                            entity.setLikeCount(likeCount - 1 + "");
                            vh.tvLikeCount.setText(entity.getLikeCount());
                            vh.imgLike.setImageDrawable(BaseApplication.getContext().getResources().
                                    getDrawable(R.drawable.message_fabulous_normal_icon));
                        } else {
                            // 当前未点赞，则进行点赞
                            if (mOnItemClickListener != null) {
                                // Events are logged only when a listener is set, in the same block
                                // as the like call.
                                if (FROM_COURSE_DETAIL == mType) {
                                    // 注释
                                    XrsBury.clickBury(BaseApplication.getContext().getString(R.string.comment_click_02_03_036), mCourseId, mCourseType, entity.getId());
                                } else if (2 == mType) {
                                    // 留言
                                    XrsBury.clickBury(BaseApplication.getContext().getString(R.string.comment_click_02_31_003), mCourseId, mCourseType, entity.getId());
                                }
                                mOnItemClickListener.like(entity.getId());
                            }
                            entity.setIsLike("1");
                            // For example "0" becomes "1", and the icon switches to the
                            // highlighted one.
                            entity.setLikeCount(likeCount + 1 + "");
                            vh.tvLikeCount.setText(entity.getLikeCount());
                            vh.imgLike.setImageDrawable(BaseApplication.getContext().getResources().
                                    getDrawable(R.drawable.message_fabulous_clik_icon));

                            // 添加图片点击动画
                            PropertyValuesHolder likeImgScaleXAmplifyHolder = PropertyValuesHolder.ofFloat("scaleX", 1.4F);
                            PropertyValuesHolder likeImgScaleYAmplifyHolder = PropertyValuesHolder.ofFloat("scaleY", 1.4F);
                            ObjectAnimator likeImgScaleAmplifyAnim = ObjectAnimator.ofPropertyValuesHolder(vh.imgLike, likeImgScaleXAmplifyHolder, likeImgScaleYAmplifyHolder);
                            // The icon grows to 1.4x over 200 ms and then snaps back to 1.0x over
                            // 50 ms.
                            likeImgScaleAmplifyAnim.setDuration(200);

                            PropertyValuesHolder likeImgScaleXShrinkHolder = PropertyValuesHolder.ofFloat("scaleX", 1.0F);
                            PropertyValuesHolder likeImgScaleYShrinkHolder = PropertyValuesHolder.ofFloat("scaleY", 1.0F);
                            ObjectAnimator likeImgScaleShrinkAnim = ObjectAnimator.ofPropertyValuesHolder(vh.imgLike, likeImgScaleXShrinkHolder, likeImgScaleYShrinkHolder);
                            likeImgScaleShrinkAnim.setDuration(50);

                            AnimatorSet animSet = new AnimatorSet();
                            // playSequentially makes the shrink start only after the grow has
                            // finished.
                            animSet.playSequentially(likeImgScaleAmplifyAnim, likeImgScaleShrinkAnim);
                            animSet.start();
                        }
                    }
                });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Optional. With no listener the like toggles only locally: nothing is sent and no event is
     * logged.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void like(String id);

        void unLike(String id);
    }
}
