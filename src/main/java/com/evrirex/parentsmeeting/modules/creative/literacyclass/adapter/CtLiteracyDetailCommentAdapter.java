/*
 * Shows a course's comment list in a RecyclerView, with a state view for loading, empty, network
 * error or server error, or one row per comment. The base adapter picks which state to show and
 * calls the matching create and bind hooks here. Content rows show the avatar, a badge, the
 * nickname, the time, the message, the like state and count, and the first teacher reply. Tapping
 * like flips the item's state in the shared list and redraws the row at once, then posts a like or
 * unlike request using the origin and course id last passed to the setters. Taps on the error
 * states' retry views go to the registered retry listener.
 */
package com.evrirex.parentsmeeting.modules.creative.literacyclass.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding2.view.RxView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.creative.R;
import com.evrirex.parentsmeeting.modules.creative.common.base.adpter.CtPageStateBodyHFAdapter;
import com.evrirex.parentsmeeting.modules.creative.common.utils.CtBuryUtil;
import com.evrirex.parentsmeeting.modules.creative.common.utils.CtContextUtil;
import com.evrirex.parentsmeeting.modules.creative.databinding.CtLiteracyItemCommentListBinding;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CommentInfo;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CommentReply;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CtCommonConfigEntity;
import com.evrirex.common.widget.personheart.PersonHeartApiEndPoint;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.viewholder.CtLiteracyDetailCommentPageStateViewHolder;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.viewholder.CtLiteracyDetailCommentViewHolder;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Items come from the base class's mList, and each row reads its CommentInfo by adapter position.
 */
public class CtLiteracyDetailCommentAdapter extends CtPageStateBodyHFAdapter<CommentInfo, CtLiteracyDetailCommentViewHolder> {


    /**
     * Sent as the "origin" body field of every like and unlike request, so it should be set before
     * rows can be tapped.
     */
    private String mOrigin;
    /**
     * Sent as the "cid" body field of like and unlike requests.
     */
    private String mCourseId;
    /**
     * Bound to the main looper, so the delayed end of the like animation runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * May be null, and then retry taps are only tracked.
     */
    private HandCommentErrorRetryListener handCommentErrorRetryListener;
    /**
     * 底部占位高度
     */
    private int commentPlaceHolderHeight;

    public void setCourseId(String courseId) {
        mCourseId = courseId;
    }

    public void setOrigin(String origin) {
        mOrigin = origin;
    }

    public CtLiteracyDetailCommentAdapter(Context context) {
        super(context);
    }

    /**
     * Applied only in onBindFooter, so a new value shows on a footer the next time that footer is
     * bound.
     */
    public void setCommentPlaceHolderHeight(int commentPlaceHolderHeight) {
        this.commentPlaceHolderHeight = commentPlaceHolderHeight;
    }

    /**
     * The loading view gets no listeners and no binding.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreatePageLoadingDataItemViewHolder(@NonNull final ViewGroup parent, int viewType) {
        //加载中
        View loadingView = layoutInflater.inflate(R.layout.ct_literacy_layout_comment_page_state_loading, parent, false);
        return new CtLiteracyDetailCommentPageStateViewHolder(loadingView);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreatePageEmptyDataItemViewHolder(@NonNull final ViewGroup parent, int viewType) {
        //空数据
        View emptyView = layoutInflater.inflate(R.layout.ct_literacy_layout_comment_page_state_empty, parent, false);
        return new CtLiteracyDetailCommentPageStateViewHolder(emptyView);
    }

    /**
     * The retry view is optional in the layout, so the click listener is attached only when the
     * holder found one.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreatePageErrorNetDataItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        //无网络
        View errorNetView = layoutInflater.inflate(R.layout.ct_literacy_layout_comment_page_state_error_net, parent, false);
        CtLiteracyDetailCommentPageStateViewHolder viewHolder = new CtLiteracyDetailCommentPageStateViewHolder(errorNetView);
        if (viewHolder.retryView != null) {
            viewHolder.retryView.setOnClickListener(v -> {
                        if (handCommentErrorRetryListener != null) {
                            handCommentErrorRetryListener.handCommentErrorRetry();
                        }
                        // The tap is reported to the analytics helper after the retry callback has
                        // run.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
            );
        }
        return viewHolder;
    }

    /**
     * Behaves the same as the network error state, with a different layout.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreatePageErrorServerDataItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        //服务器异常
        View errorServerView = layoutInflater.inflate(R.layout.ct_literacy_layout_comment_page_state_error_server, parent, false);
        CtLiteracyDetailCommentPageStateViewHolder viewHolder = new CtLiteracyDetailCommentPageStateViewHolder(errorServerView);
        if (viewHolder.retryView != null) {
            //点击重新加载
            viewHolder.retryView.setOnClickListener(v -> {
                        if (handCommentErrorRetryListener != null) {
                            handCommentErrorRetryListener.handCommentErrorRetry();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
            );
        }
        return viewHolder;
    }

    /**
     * Inflated through data binding so the holder can reach every row view through one binding
     * object.
     */
    @NonNull
    @Override
    public CtLiteracyDetailCommentViewHolder onCreatePageContentDataItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        //加载主体数据
        final CtLiteracyItemCommentListBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.ct_literacy_item_comment_list, parent, false);
        return new CtLiteracyDetailCommentViewHolder(binding);
    }

    /**
     * State views show fixed layouts, so these bind hooks have nothing to fill in.
     */
    @Override
    protected void onBindPageLoadingDataItemViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

    }

    @Override
    protected void onBindPageEmptyDataItemViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

    }

    @Override
    protected void onBindPageErrorNetDataItemViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

    }

    @Override
    protected void onBindPageErrorServerDataItemViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

    }

    @Override
    protected void onBindPageContentDataItemViewHolder(@NonNull CtLiteracyDetailCommentViewHolder viewHolder, int position) {
        // Each branch below sets every view it touches because rows are recycled, and an unset
        // view would keep the last item's icon, reply or text.
        CtLiteracyItemCommentListBinding binding = viewHolder.binding;
        //头像
        ImageLoader.with(CtContextUtil.getContext()).load(mList.get(position).getAvatarPath()).placeHolder(R.drawable.ic_default_head_square).error(R.drawable.ic_default_head_square).into(viewHolder.binding.civPortrait);
        // hotStatus "1" shows the placement icon and "2" the hot icon, both to the right of the
        // nickname. Any other value, null included, clears the compound drawables.
        if ("1".equals(mList.get(position).getHotStatus())) {
            binding.tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ct_literacy_message_placement_icon, 0);
        } else if ("2".equals(mList.get(position).getHotStatus())) {
            binding.tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ct_literacy_message_hot_icon, 0);
        } else {
            binding.tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        binding.tvTitle.setText(mList.get(position).getNickname());
        // The time string is shown in tvContent, and the comment text goes in tvComment.
        binding.tvContent.setText(mList.get(position).getCreateTime());//时间
        //渲染数据
        binding.tvComment.setText(mList.get(position).getMessage());
        // The count is shown as the raw string, and clicks later parses it as an integer.
        binding.tvLikeCount.setText(mList.get(position).getLikeCount());
        // Only "1" means liked. Any other value shows the unliked drawable.
        if ("1".equals(mList.get(position).getIsLike())) {
            //已点赞
            binding.imgLike.setImageDrawable(CtContextUtil.getContext().getResources().getDrawable(R.drawable.ct_literacy_like_small_00024));
        } else {
            binding.imgLike.setImageDrawable(CtContextUtil.getContext().getResources().getDrawable(R.drawable.ct_literacy_like_small_00001));
        }

        //老师回复
        List<CommentReply> reply = mList.get(position).getReply();

        // Only the first reply is shown. The reply block is hidden when the list is null, empty,
        // or starts with a null entry.
        if (reply != null && !reply.isEmpty()) {
            CommentReply commentReply = reply.get(0);
            if (commentReply != null) {
                binding.llReplay.setVisibility(View.VISIBLE);
                binding.tvTeacherReply.setText("老师回复：");
                binding.tvReplyContent.setText(commentReply.getMessage());
            } else {
                binding.llReplay.setVisibility(View.GONE);
            }
        } else {
            binding.llReplay.setVisibility(View.GONE);
        }
        // A new click subscription is made on every bind, so it works on the item at this
        // position.
        clicks(viewHolder, position);
    }

    /**
     * throttleFirst passes the first tap and drops any further taps in the next 500 ms, so a quick
     * double tap toggles only once.
     */
    private void clicks(CtLiteracyDetailCommentViewHolder viewHolder, int position) {
        RxView.clicks(viewHolder.binding.llLike)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(click -> {
                    // -1 marks a count that could not be read. If parsing fails, the toast shows
                    // and neither the item nor the server is changed. A count that really reads
                    // "-1" is refused the same way.
                    int likeCount = -1;
                    try {
                        likeCount = Integer.parseInt(mList.get(position).getLikeCount());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (likeCount == -1) {
                        XesToastUtils.showToast("服务端返回likeCount异常");
                        return;
                    }
                    // Example: with isLike "1" and count "12", an unlike request goes out, the
                    // item becomes "0" and "11", and the unliked icon is shown. From "0" and "12",
                    // a like request goes out and the item becomes "1" and "13".
                    if ("1".equals(mList.get(position).getIsLike())) {
                        //已点赞
                        getApiUnlike(mList.get(position).getId());
                        // The list entry is changed along with the views, so a later rebind shows
                        // the toggled state without a reload.
                        mList.get(position).setIsLike("0");
                        mList.get(position).setLikeCount((likeCount - 1) + "");
                        viewHolder.binding.tvLikeCount.setText(mList.get(position).getLikeCount());
                        viewHolder.binding.imgLike.setImageDrawable(CtContextUtil.getContext().getResources().getDrawable(R.drawable.ct_literacy_like_small_00001));
                    } else {
                        // The click tracking event carries the course fields from the shared
                        // config entity, not this adapter's course id.
                        if (mContext != null) {
                            CtBuryUtil.clickBury(mContext.getString(R.string.find_click_03_50_015),CtCommonConfigEntity.courseId,CtCommonConfigEntity.courseType,CtCommonConfigEntity.planId);
                        }
                        //点赞
                        getApiLike(mList.get(position).getId());
                        mList.get(position).setIsLike("1");
                        mList.get(position).setLikeCount((likeCount + 1) + "");
                        viewHolder.binding.tvLikeCount.setText(mList.get(position).getLikeCount());
                        // The like branch plays an animation, and the unlike branch sets the
                        // static icon directly.
                        startLikeAni(viewHolder.binding.llLike, viewHolder.binding.imgLike);
                    }
                });
    }

    /**
     * Disables the like area while the frames play. A disabled view emits no clicks, so the like
     * cannot be toggled back in the middle of the animation.
     */
    private void startLikeAni(LinearLayout llLike, ImageView imgLike) {
        llLike.setEnabled(false);
        imgLike.setImageDrawable(CtContextUtil.getContext().getResources().getDrawable(R.drawable.ct_literacy_like_small_anim));
        // The cast depends on the animation drawable resource being an AnimationDrawable.
        AnimationDrawable animationDrawable = (AnimationDrawable) imgLike.getDrawable();
        int frameNumber = animationDrawable.getNumberOfFrames();
        int animationDuration = 0;
        // The delay is the sum of all frame durations. For example, 24 frames of 40 ms each end
        // the animation after 960 ms.
        for (int i = 0; i < frameNumber; i++) {
            animationDuration += animationDrawable.getDuration(i);
        }
        animationDrawable.start();
        // When the animation ends, the static liked drawable replaces it and the like area is
        // enabled again.
        handler.postDelayed(() -> {
            imgLike.setImageDrawable(CtContextUtil.getContext().getResources().getDrawable(R.drawable.ct_literacy_like_small_00024));
            llLike.setEnabled(true);
        }, animationDuration);
    }

    @Override
    public void onBindFooter(@NonNull RecyclerView.ViewHolder holder) {
        // Only footers tagged with Boolean true under this id get the placeholder height. Other
        // footers keep their own layout.
        Object tag = holder.itemView.getTag(R.id.tag_literacy_detail_recyclerView_foot_comment_place);
        if (tag instanceof Boolean && (boolean) tag) {
            //需要占位的foot
            holder.itemView.getLayoutParams().height = commentPlaceHolderHeight;
            // Setting the height field alone does not relayout the view, so a layout pass is
            // requested.
            holder.itemView.requestLayout();
        }
    }

    /**
     * Posts the origin, the course id and the comment id as mid. No callback is passed, so the row
     * has already changed before any reply comes back.
     */
    private void getApiLike(String id) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("origin", mOrigin);
        httpRequestParams.addBodyParam("cid", mCourseId);
        httpRequestParams.addBodyParam("mid", id);
        new BaseHttpBusiness(CtContextUtil.getContext()).sendPost(PersonHeartApiEndPoint.ENDPOINT_EVALUATE_LIKE, httpRequestParams, null);
    }

    /**
     * Sends the same body fields as getApiLike to the unlike endpoint.
     */
    public void getApiUnlike(String id) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("origin", mOrigin);
        httpRequestParams.addBodyParam("cid", mCourseId);
        httpRequestParams.addBodyParam("mid", id);
        new BaseHttpBusiness(CtContextUtil.getContext()).sendPost(PersonHeartApiEndPoint.ENDPOINT_EVALUATE_UNLIKE, httpRequestParams, null);
    }


    public void setHandCommentErrorRetryListener(HandCommentErrorRetryListener handCommentErrorRetryListener) {
        this.handCommentErrorRetryListener = handCommentErrorRetryListener;
    }

    /**
     * Called by the retry views of both the network and the server error states.
     */
    public interface HandCommentErrorRetryListener {
        void handCommentErrorRetry();
    }

    /**
     * All content rows use one view type, 0.
     */
    @Override
    public int getPageContentDataItemType(int position) {
        return 0;
    }
}
