package com.evrirex.parentsmeeting.modules.personals.msg.biz.center.item;

import android.animation.Animator;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.entity.MsgStackEntity;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * One instance binds every row: unread dot, optional image, action link, and expand/collapse for
 * first type "3".
 */
public class MsgStackItem implements RItemViewInterface<MsgStackEntity.MsgStackItemEntity> {

    private TextView tvTitle;

    private TextView tvTime;

    private TextView tvAction;

    private TextView tvContent;//理论内容所占行数

    private ImageView civContentImg;

    private OnReadListener onReadListener;

    /**
     * onRead reports a message id and adapter position to mark as read; start opens a jump URL.
     */
    public interface OnReadListener {

        void onRead(String msgId, int position);

        void start(String jumpUrl);

    }

    public void setOnReadListener(OnReadListener onReadListener) {
        this.onReadListener = onReadListener;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_msg_stack;
    }

    @Override
    public boolean isShowView(MsgStackEntity.MsgStackItemEntity chatEntity,
                              int position) {
        return true;
    }

    @Override
    public void initView(final ViewHolder holder, int position) {
        tvTitle = holder.getConvertView().findViewById(R.id.tv_msg_stack_title);
        tvTime = holder.getConvertView().findViewById(R.id.tv_msg_stack_time);
        tvAction = holder.getConvertView().findViewById(R.id.tv_msg_stack_action);
        civContentImg = holder.getConvertView().findViewById(R.id.civ_msg_stack_content_img);
    }

    @Override
    public void convert(ViewHolder holder, final MsgStackEntity.MsgStackItemEntity data, final int position) {
        LottieAnimationView redPot = holder.getConvertView().findViewById(R.id.lav_msg_stack_red);
        final TextView expand = holder.getConvertView().findViewById(R.id.tv_msg_stack_expand);
        TextView content = holder.getConvertView().findViewById(R.id.tv_msg_stack_content);
        View line = holder.getConvertView().findViewById(R.id.tv_msg_stack_line);
        ImageView ivContent = holder.getConvertView().findViewById(R.id.civ_msg_stack_content_img);
        setMsgBaseInfo(data);
        // Must run before setMsgContent, because play reports a read only while the dot is
        // VISIBLE.
        setMsgRedPot(data, redPot);
        setMsgContent(data, redPot, expand, content, line, position);
        setMsgEvent(holder, data, position, redPot, expand, content);
        String imgUrl = data.getImgUrl();
        // The placeholder shows until the bitmap arrives; a failed load hides the image.
        if (!TextUtils.isEmpty(imgUrl)) {
            ivContent.setVisibility(View.VISIBLE);
            ImageLoader.with(ivContent.getContext())
                    .placeHolder(R.drawable.bg_personals_cs_bg)
                    .load(imgUrl)
                    .asBitmap(new SingleConfig.BitmapListener() {
                        @Override
                        public void onSuccess(Drawable drawable) {
                            if (ivContent != null) {
                                ivContent.setImageDrawable(drawable);
                                ivContent.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onFail() {
                            if (ivContent != null) {
                                ivContent.setVisibility(View.GONE);
                            }
                        }
                    });
        } else {
            ivContent.setVisibility(View.GONE);
        }
    }

    private void setMsgContent(MsgStackEntity.MsgStackItemEntity data,
                               LottieAnimationView redPot, TextView expand,
                               TextView content, View line, int position) {
        content.setText(data.getContent());
        // Without a link name there is no action row. Type "3" collapses to three lines with a
        // toggle; other types show in full.
        if (TextUtils.isEmpty(data.getLinkName())) {
            tvAction.setVisibility(View.GONE);
            if ("3".equals(data.getMsgFirstType())) {
                setMsgContentShowExpand(data, expand, content, line, redPot, position);
            } else {
                // This path calls play during binding, so an unread message without a link is
                // reported read as soon as it is shown.
                setMsgContentAll(data, expand, content, line, redPot, position);
            }
        } else {
            setMsgContentWithAction(data, expand, content, line);
        }
    }

    private void setMsgContentWithAction(MsgStackEntity.MsgStackItemEntity data,
                                         TextView expand, TextView content, View line) {
        // 500 serves as an effectively unlimited line count; the same value is used wherever
        // content is fully shown.
        content.setMaxLines(500);
        expand.setVisibility(View.GONE);
        line.setVisibility(View.VISIBLE);
        tvAction.setText(data.getLinkName());
        tvAction.setVisibility(View.VISIBLE);
    }

    private void setMsgContentAll(MsgStackEntity.MsgStackItemEntity data,
                                  TextView expand, TextView content, View line,
                                  LottieAnimationView redPot, int position) {
        play(data, redPot, position);
        content.setMaxLines(500);
        expand.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
    }

    private void setMsgContentShowExpand(MsgStackEntity.MsgStackItemEntity data,
                                         TextView expand, TextView content, View line,
                                         LottieAnimationView redPot, int position) {
        expand.setCompoundDrawablesWithIntrinsicBounds(0, 0, data.isExpand() ?
                R.drawable.personal_arrow_up_black : R.drawable.personal_arrow_down_black, 0);
        expand.setText(data.isExpand() ? "收起" : "展开");
        if (data.isExpand()) {
            content.setMaxLines(500);
            expand.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        } else {
            // The line count is cached on the entity, where 0 means not yet measured, so each
            // message is measured once.
            if (data.getLineCount() > 0) {
                setMsgContentMore(data, content, expand, line);
            } else {
                // Width is screen width minus 86dp. For example, a 1080px screen at density 3
                // gives 1080 - 258 = 822px. The height is left unspecified so the full text is
                // measured.
                int widthSpec = View.MeasureSpec.makeMeasureSpec(
                        XesScreenUtils.getScreenWidth() - XesDensityUtils.dp2px(86), View.MeasureSpec.EXACTLY);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                content.measure(widthSpec, heightSpec);
                // An off-screen TextView with 14sp text and 4px extra spacing measures the line
                // count. It is created once per item instance and reused.
                if (tvContent == null) {
                    tvContent = new TextView(content.getContext());
                    tvContent.setTextSize(14);
                    tvContent.setLineSpacing(4, 1);
                    ViewGroup.LayoutParams pa = new ViewGroup.LayoutParams(
                            XesScreenUtils.getScreenWidth() - XesDensityUtils.dp2px(86),
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    tvContent.setLayoutParams(pa);
                }
                tvContent.setText(data.getContent());
                tvContent.measure(widthSpec, heightSpec);
                data.setLineCount(tvContent.getLineCount());
                // Unread messages of three lines or fewer get no expand button, so they are
                // reported read on display; longer ones wait for the toggle.
                if (tvContent.getLineCount() <= 3 && data.isUnRead()) {
                    play(data, redPot, position);
                }
                setMsgContentMore(data, content, expand, line);
            }
        }
    }

    /**
     * Reports a read only for an unread message with a visible dot and a listener set. A link
     * opens only when both URL and name are non-empty. The click is logged on every call,
     * including those made during binding.
     */
    private void play(MsgStackEntity.MsgStackItemEntity data, LottieAnimationView redPot, int position) {
        if (data.isUnRead() && redPot.getVisibility() == View.VISIBLE && onReadListener != null) {
            setMsgLottie(data, redPot);
            onReadListener.onRead(data.getMsgId(), position);
        }
        if (!TextUtils.isEmpty(data.getLinkUrl()) && !TextUtils.isEmpty(data.getLinkName())) {
            if (onReadListener != null) {
                onReadListener.start(data.getLinkUrl());
            }
        }
        BuryUtil.click(R.string.me_click_05_36_007, data.getMsgSecondType());
    }

    private void setMsgRedPot(MsgStackEntity.MsgStackItemEntity data, LottieAnimationView redPot) {
        redPot.setVisibility(data.isUnRead() ? View.VISIBLE : View.GONE);
        if (data.isUnRead()) {
            redPot.setImageResource(R.drawable.shape_rc_ff5e50_6dp);
        }
    }

    private void setMsgLottie(MsgStackEntity.MsgStackItemEntity data, LottieAnimationView redPot) {
        // The isAnimating check keeps a running animation from restarting. Its end listener hides
        // the dot.
        if (data.isUnRead() && !redPot.isAnimating()) {
            redPot.setImageAssetsFolder("msg_center/images");
            redPot.setAnimation("msg_center/data.json");
            redPot.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    redPot.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            redPot.playAnimation();
        }
    }

    private void setMsgEvent(ViewHolder holder, final MsgStackEntity.MsgStackItemEntity data,
                             final int position, final LottieAnimationView redPot,
                             final TextView expand, final TextView content) {
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the expand button is visible, only that button triggers play, not the row.
                if (expand.getVisibility() != View.VISIBLE) {
                    play(data, redPot, position);
                }
            }
        });
        expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play(data, redPot, position);
                // maxLines and the label are chosen from the old isExpand before it flips; the
                // arrow is chosen from the new value.
                content.setMaxLines(data.isExpand() ? 3 : 500);
                expand.setText(data.isExpand() ? "展开" : "收起");
                data.setExpand(!data.isExpand());
                expand.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        data.isExpand() ? R.drawable.personal_arrow_up_black :
                                R.drawable.personal_arrow_down_black, 0);
            }
        });
    }

    private void setMsgBaseInfo(MsgStackEntity.MsgStackItemEntity data) {
        tvTitle.setText(data.getTitle());
        tvTime.setText(data.getTime());
    }

    private void setMsgContentMore(MsgStackEntity.MsgStackItemEntity data,
                                   TextView content, TextView expand, View line) {
        int contentLine = data.getLineCount();
        // Collapsed view is three lines; expand and divider appear only when the content exceeds
        // three.
        content.setMaxLines(3);
        if (contentLine > 3) {
            expand.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        } else {
            expand.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
    }
}
