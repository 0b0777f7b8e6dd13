/*
 * Binds an image message bubble in a chat list, showing the picture, an overlay and status
 * indicators according to the image's upload status and the message's audit status. initItemEntity
 * stores the context, item view and message, and must run before initView and initData, which read
 * them. initView finds the child views and installs the click listeners. initData sets the status
 * views and then loads the picture. Only approved images appear unblurred at their scaled size and
 * can be opened in a preview or long-pressed to report. The outcome of a retried upload or an
 * audit query is posted through EventBus as an UpdateImageStatusEvent keyed by the message id.
 */
package com.evrirex.parentsmeeting.modules.personals.msg.biz.interaction.processor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.resources.GlideApp;
import com.evrirex.common.util.BlurTransformation;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.common.util.ImageBusinessUtils;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.frameutils.image.XesImageUtils;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.activity.event.ClickPreImageEvent;
import com.evrirex.parentsmeeting.modules.personals.activity.event.UpdateImageStatusEvent;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgImageEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgItemEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgVerifyImageEntity;
import com.evrirex.parentsmeeting.modules.personals.msg.core.MsgBusinessUtils;
import com.evrirex.parentsmeeting.modules.personals.utils.MsgUploadBusiness;
import com.evrirex.parentsmeeting.modules.personals.utils.MsgUploadTask;
import com.evrirex.parentsmeeting.modules.personals.utils.PersonalsUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 图片消息
 */

public class MsgPicExtendChildItemViewProcessor extends MsgCardItemProcessor {
    /**
     * Used as the request context for both image loaders in loadImage.
     */
    private Context mContext;
    /**
     * Taken from the message in initItemEntity; its upload status, size and local file path drive
     * the view state, and the retry and load paths write back into it.
     */
    private MsgImageEntity mMsgImageInfo;
    /**
     * Root of the bound item; initView searches it for the child views, and a long press passes it
     * on to the report handler.
     */
    private ViewGroup view;
    /**
     * May be null; retry and audit-query taps then record the click but start no request.
     */
    private MsgUploadBusiness mMsgUploadBusiness;

    /**
     * The upload business is shared with the caller so retries and audit queries go through the
     * same task machinery.
     */
    public MsgPicExtendChildItemViewProcessor(MsgUploadBusiness msgUploadBusiness) {
        mMsgUploadBusiness = msgUploadBusiness;
    }

    /**
     * ivFloat is an overlay kept at the same size as mIvPic; it is visible only while the image is
     * not approved.
     */
    private ImageView mIvPic, ivFloat;
    private LinearLayout mLlCenter;
    private ImageView mIvVerifyIcon;
    private TextView mTvVerifyTrip;
    private ProgressBar mpbUploading;
    /**
     * Action button over the picture; in the failed state it retries the upload, and while the
     * audit is pending it asks the server for the current audit result.
     */
    private ImageView mIvRequestUploading;
    private TextView mIvWaitingTrips;

    /**
     * Only stores references; a new message must be bound here before initView and initData run,
     * since both read these fields.
     */
    public void initItemEntity(Context context, ViewGroup itemView, MsgItemEntity itemMsgEntity) {
        this.mItemMsgEntity = itemMsgEntity;
        this.mContext = context;
        this.view = itemView;
        mMsgImageInfo = mItemMsgEntity.getImageEntity();
    }

    @Override
    protected void initView() {
        mIvPic = view.findViewById(R.id.iv_msg_pic);
        ivFloat = view.findViewById(R.id.iv_msg_pic_float);
        mLlCenter = view.findViewById(R.id.ll_image_center);
        mIvVerifyIcon = view.findViewById(R.id.iv_verify_icon);
        mTvVerifyTrip = view.findViewById(R.id.tv_verify_trip);
        mpbUploading = view.findViewById(R.id.pb_uploading);
        mIvRequestUploading = view.findViewById(R.id.iv_request);
        mIvWaitingTrips = view.findViewById(R.id.iv_verify_waiting_trips);
        // Listeners are installed here rather than in initData, so the audit status they capture
        // is the one read at this point.
        initEvent();
    }

    @Override
    protected void initData() {
        // Status views go first; loadImage then sizes the picture and sets the overlay visibility
        // independently of them.
        changeStatus();
        loadImage();
    }

    // uploadStatus: 1 上传中, 2 上传成功, 3 上传失败; auditStatus: 1 审核中, 2 审核通过, 3 审核未通过
    private void changeStatus() {
        // Upload status comes from the image entity but audit status from the message, so a
        // successfully uploaded image still branches on the audit result.
        int uploadStatus = mMsgImageInfo.getUploadStatus();
        int verifyStatus = mItemMsgEntity.getAuditStatus();
        // Any upload status other than 1, 2 or 3, or an audit status other than 1, 2 or 3 after a
        // successful upload, changes no view and leaves the visibility from the previous binding.
        if (uploadStatus == 1) {
            mLlCenter.setVisibility(View.GONE);
            mpbUploading.setVisibility(View.VISIBLE);
            mIvRequestUploading.setVisibility(View.GONE);
            mIvWaitingTrips.setVisibility(View.GONE);
        } else if (uploadStatus == 3) {
            mIvVerifyIcon.setVisibility(View.VISIBLE);
            mIvVerifyIcon.setImageResource(R.drawable.ic_msg_image_uploading_fail);
            mLlCenter.setVisibility(View.VISIBLE);
            mpbUploading.setVisibility(View.GONE);
            mTvVerifyTrip.setText("发送失败\n请重试");
            mIvRequestUploading.setVisibility(View.VISIBLE);
            mIvRequestUploading.setImageResource(R.drawable.ic_msg_image_request_fail);
            mIvWaitingTrips.setVisibility(View.GONE);
        } else if (uploadStatus == 2) {
            // While the audit is pending, both the waiting hint and the action button are shown;
            // the button then triggers an audit query in initEvent.
            if (verifyStatus == 1) {
                mLlCenter.setVisibility(View.VISIBLE);
                mpbUploading.setVisibility(View.GONE);
                mIvVerifyIcon.setVisibility(View.VISIBLE);
                mTvVerifyTrip.setText("等待审核");
                mIvVerifyIcon.setImageResource(R.drawable.ic_msg_image_verifying);
                mIvWaitingTrips.setVisibility(View.VISIBLE);
                mIvRequestUploading.setVisibility(View.VISIBLE);
                mIvRequestUploading.setImageResource(R.drawable.ic_msg_image_request_verify);
            } else if (verifyStatus == 3) {
                mLlCenter.setVisibility(View.VISIBLE);
                mpbUploading.setVisibility(View.GONE);
                mIvVerifyIcon.setVisibility(View.VISIBLE);
                mTvVerifyTrip.setText("包含敏感内容\n请重新选择");
                mIvVerifyIcon.setImageResource(R.drawable.ic_msg_image_verify_fail);
                mIvRequestUploading.setVisibility(View.GONE);
                mIvWaitingTrips.setVisibility(View.GONE);
            } else if (verifyStatus == 2) {
                // An approved image hides every indicator so only the picture remains;
                // mIvVerifyIcon sits inside mLlCenter, so hiding the container is enough.
                mLlCenter.setVisibility(View.GONE);
                mIvRequestUploading.setVisibility(View.GONE);
                mpbUploading.setVisibility(View.GONE);
                mIvWaitingTrips.setVisibility(View.GONE);
            }
        }
    }

    private void loadImage() {
        // 150 dp converted to pixels; this is the fixed square used for unapproved images and the
        // fallback size when scaling fails.
        int maxSize = XesDensityUtils.dp2px(150);
        int height = mMsgImageInfo.getHeight();
        int width = mMsgImageInfo.getWidth();
        int verifyStatus = mItemMsgEntity.getAuditStatus();
        String realPath = mMsgImageInfo.getUrl();
        String filePath = mMsgImageInfo.getFilePath();
        // The local path wins over the remote url, so a sender's own image keeps showing its file,
        // which is also why the upload callback copies filePath onto the server's entity.
        if (!TextUtils.isEmpty(filePath)) {
            // 有本地文件时优先使用本地文件
            realPath = filePath;
        }

        //是否计算合适尺寸
        boolean needCalculate = true;
        // Only an approved image with a known width and height is scaled by calculationSize up
        // front; with a zero dimension the size is worked out later from the decoded bitmap, and
        // any unapproved image is forced to the square.
        if (verifyStatus == 2) {
            if (width == 0 || height == 0) {
                needCalculate = false;
            } else {
                int[] ints = PersonalsUtil.calculationSize(width, height);
                width = ints[0];
                height = ints[1];
            }
        } else {
            width = maxSize;
            height = maxSize;
        }

        // The cloud url is built with the chosen display size so the server can return an image
        // near that size; in the unknown-size case width and height are still the stored values.
        String imagePathCloud = ImageBusinessUtils.getCloudUrl(realPath, width, height);
        ConstraintLayout.LayoutParams ivParams = (ConstraintLayout.LayoutParams) mIvPic.getLayoutParams();

        // Skipped in the unknown-size case because the real size is known only after decoding,
        // when the callback sets both views itself.
        if (needCalculate) {
            ivParams.width = width;
            ivParams.height = height;
            // The overlay keeps its own LayoutParams and gets the same size, so it matches the
            // picture's bounds.
            mIvPic.setLayoutParams(ivParams);
            ViewGroup.LayoutParams floatParams = ivFloat.getLayoutParams();
            floatParams.width = width;
            floatParams.height = height;
            ivFloat.setLayoutParams(floatParams);
        }

        if (verifyStatus == 2) {
            if (needCalculate) {
                // Known size: loaded straight into the view with rounded corners and center crop
                // at exactly the computed size.
                ImageLoader.with(mContext)
                        .rectRoundCorner(10)
                        .placeHolder(R.drawable.shape_emoji_default_bg)
                        .error(R.drawable.shape_emoji_default_bg)
                        .override(width, height)
                        .scaleType(ImageView.ScaleType.CENTER_CROP)
                        .load(imagePathCloud).into(mIvPic);
            } else {
                // Unknown size: the bitmap is taken through a SimpleTarget so its decoded
                // dimensions can be read before the view is sized.
                MultiTransformation transformation = new MultiTransformation(new CenterCrop(), new RoundedCorners(XesDensityUtils.dp2px(10)));
                GlideApp.with(mContext).asBitmap().load(imagePathCloud)
                        .apply(new RequestOptions()
                                .override(width, height)
                                .placeholder(R.drawable.shape_emoji_default_bg)
                                .error(R.drawable.shape_emoji_default_bg))
                        .apply(RequestOptions.bitmapTransform(transformation))
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                if (resource != null) {
                                    // Example: a decoded bitmap with zero stored size is passed to
                                    // calculationSize, and the returned pair becomes both the
                                    // bitmap's scale target and the view size.
                                    int[] ints = PersonalsUtil.calculationSize(resource.getWidth(), resource.getHeight());
                                    Bitmap bitmap = XesImageUtils.createScaledBitmap(resource, ints[0], ints[1], 1);
                                    if (bitmap != null) {
                                        mIvPic.setImageBitmap(bitmap);
                                        ivParams.width = ints[0];
                                        ivParams.height = ints[1];

                                        // Storing the computed size on the entity means a later
                                        // bind finds nonzero dimensions and takes the direct
                                        // ImageLoader path instead of this callback.
                                        mMsgImageInfo.setWidth(ints[0]);
                                        mMsgImageInfo.setHeight(ints[1]);
                                    } else {
                                        // If scaling returns null, the unscaled bitmap is shown in
                                        // the fixed square and the entity's size is left
                                        // unchanged.
                                        ivParams.width = maxSize;
                                        ivParams.height = maxSize;
                                        mIvPic.setImageBitmap(resource);
                                    }
                                    // The overlay's own LayoutParams get the size from ivParams,
                                    // so both views get identical sizes.
                                    mIvPic.setLayoutParams(ivParams);
                                    ViewGroup.LayoutParams floatLp = ivFloat.getLayoutParams();
                                    floatLp.width = ivParams.width;
                                    floatLp.height = ivParams.height;
                                    ivFloat.setLayoutParams(floatLp);
                                }
                            }
                        });
            }
            // Approved images hide the overlay but keep it in layout, so its size still follows
            // the picture.
            ivFloat.setVisibility(View.INVISIBLE);
        } else {
            // Unapproved images are blurred before crop and rounding and shown under the visible
            // overlay, always at the fixed square size.
            MultiTransformation transformation = new MultiTransformation(new BlurTransformation(5), new CenterCrop(), new RoundedCorners(XesDensityUtils.dp2px(10)));
            Glide.with(mContext).asBitmap().load(imagePathCloud)
                    .apply(new RequestOptions()
                            .override(maxSize, maxSize)
                            .placeholder(R.drawable.shape_emoji_default_bg)
                            .error(R.drawable.shape_emoji_default_bg))
                    .apply(RequestOptions.bitmapTransform(transformation))
                    .into(mIvPic);
            ivFloat.setVisibility(View.VISIBLE);
        }
    }

    private void initEvent() {
        mIvRequestUploading.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                // Both statuses are read at tap time from the entities, so a retry or audit update
                // made after binding is seen here.
                int uploadStatus = mMsgImageInfo.getUploadStatus();
                int verifyStatus = mItemMsgEntity.getAuditStatus();
                // A failed upload takes priority; the audit query branch is reached only when the
                // upload did not fail.
                if (uploadStatus == 3) {
                    BuryUtil.click4("click_05_119_001",
                            getBuryMessageEvent("3", "",
                                    MsgBusinessUtils.getMessageType(mItemMsgEntity), "", "1"));
                    // The entity is switched to uploading and redrawn before the task starts, so a
                    // repeated tap no longer matches status 3.
                    mMsgImageInfo.setUploadStatus(1);
                    changeStatus();
                    Map<String, String> map = new HashMap<>();
                    map.put("userId", mItemMsgEntity.getToUserId());
                    map.put("msgId", mItemMsgEntity.getMsgId());
                    map.put("width", String.valueOf(mMsgImageInfo.getWidth()));
                    map.put("height", String.valueOf(mMsgImageInfo.getHeight()));
                    // The retry uploads the local file again, so it depends on filePath still
                    // being present on the entity.
                    map.put("filePath", mMsgImageInfo.getFilePath());
                    if (mMsgUploadBusiness != null) {
                        MsgUploadTask task = mMsgUploadBusiness.createTask(map, new XesStsUploadListener() {
                            @Override
                            public void onProgress(XesCloudResult bean, int currentSize) {

                            }

                            @Override
                            public void onSuccess(XesCloudResult bean) {
                                // The server's message comes back as a JSON string under the
                                // "imageInfo" key of the result extras; with no extras, or an
                                // unparsable entry, no event is posted and the item keeps its
                                // uploading state.
                                Map extra = bean.getExtra();
                                if (extra != null && extra.size() > 0) {
                                    MsgItemEntity dataBean = JsonUtil.GsonToBean((String) extra.get("imageInfo"), MsgItemEntity.class);
                                    if (dataBean != null && dataBean.getImageEntity() != null) {
                                        dataBean.getImageEntity().setUploadStatus(2);
                                        dataBean.getImageEntity().setFilePath(mMsgImageInfo.getFilePath());
                                        UpdateImageStatusEvent event = new UpdateImageStatusEvent(UpdateImageStatusEvent.STATUS_UPLOAD);
                                        // The event carries the old local msgId together with the
                                        // server's entity, so a listener can find the item that
                                        // was retried and replace it.
                                        event.setLocalMsgId(mItemMsgEntity.getMsgId());
                                        event.setMsgItemEntity(dataBean);
                                        EventBus.getDefault().post(event);
                                    }
                                }
                            }

                            @Override
                            public void onError(XesCloudResult bean) {
                                // On error the local entity is marked failed again and posted as
                                // it stands, so the retry button comes back once the item is
                                // redrawn.
                                mMsgImageInfo.setUploadStatus(3);
                                UpdateImageStatusEvent event = new UpdateImageStatusEvent(UpdateImageStatusEvent.STATUS_UPLOAD);
                                event.setLocalMsgId(mItemMsgEntity.getMsgId());
                                event.setMsgItemEntity(mItemMsgEntity);
                                EventBus.getDefault().post(event);
                            }
                        });
                        // Without an upload business, the item stays in the uploading state set
                        // above.
                        mMsgUploadBusiness.startUpload(task);
                    }
                } else if (verifyStatus == 1) {
                    //审核中点击
                    BuryUtil.click4("click_05_119_001",
                            getBuryMessageEvent("3", mItemMsgEntity.getMsgId(),
                                    MsgBusinessUtils.getMessageType(mItemMsgEntity), "", "2"));
                    if (mMsgUploadBusiness != null) {
                        mMsgUploadBusiness.getMsgVerify(mItemMsgEntity.getMsgId(), new AbstractBusinessDataCallBack() {
                            @Override
                            public void onDataSucess(Object... objData) {
                                // The first callback argument is cast to the verify entity; a null
                                // result ends the handler without changing the message or posting
                                // anything.
                                MsgVerifyImageEntity verifyImageEntity = (MsgVerifyImageEntity) objData[0];
                                if (verifyImageEntity == null) {
                                    return;
                                }
                                int auditStatus = verifyImageEntity.getAuditStatus();
                                // The fetched audit status is written onto the message before the
                                // toast, so the posted event already carries the new status.
                                mItemMsgEntity.setAuditStatus(auditStatus);
                                if (auditStatus == 1) {
                                    //审核中
                                    XesToastUtils.showToast("审核中,请耐心等待");
                                } else if (auditStatus == 2) {
                                    //已发送
                                    XesToastUtils.showToast("审核通过,已发送");
                                } else if (auditStatus == 3) {
                                    //未通过
                                    XesToastUtils.showToast("审核未通过");
                                }
                                // Posted for any returned status, including one that matches none
                                // of the toast branches.
                                UpdateImageStatusEvent event = new UpdateImageStatusEvent(UpdateImageStatusEvent.STATUS_VERIFY);
                                event.setLocalMsgId(mItemMsgEntity.getMsgId());
                                event.setMsgItemEntity(mItemMsgEntity);
                                EventBus.getDefault().post(event);
                            }

                        });
                    }
                }
            }
        });

        //查看大图点击事件
        final int verifyStatus = mItemMsgEntity.getAuditStatus();
        mIvPic.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                // Only approved images open the preview; taps on any other state are ignored.
                if (verifyStatus != 2) {
                    return;
                }
                BuryUtil.click4("click_05_119_001",
                        getBuryMessageEvent("3", mItemMsgEntity.getMsgId(),
                                MsgBusinessUtils.getMessageType(mItemMsgEntity), "", ""));
                Rect rect = new Rect();
                // The picture's on-screen bounds travel with the event, so whoever handles it
                // knows where the tapped image sits.
                mIvPic.getGlobalVisibleRect(rect);
                ClickPreImageEvent event = new ClickPreImageEvent(mItemMsgEntity.getMsgId(), rect);
                event.setBuryId("click_05_119_001");
                // The preview event carries its own tracking id and parameters, which differ from
                // the click record above only in the last argument.
                event.setBuryParams((HashMap) getBuryMessageEvent("3",
                        mItemMsgEntity.getMsgId(), MsgBusinessUtils.getMessageType(mItemMsgEntity), "", "3"));
                EventBus.getDefault().post(event);
            }
        });

        int msgFrom = mItemMsgEntity.getMsgFrom();
        // Reporting by long press is enabled only for approved messages whose msgFrom is 1.
        if (verifyStatus == 2 && msgFrom == 1) {
            mIvPic.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    reportMsg(view);
                    return true;
                }
            });
        } else {
            // Clearing the listener removes one set by an earlier initEvent on the same view when
            // the current message does not qualify.
            mIvPic.setOnLongClickListener(null);
        }
    }

    private void reportMsg(View v) {
        // Without a message or a report jump url there is nothing to open, so the long press is
        // consumed but does nothing.
        if (mItemMsgEntity == null || TextUtils.isEmpty(mItemMsgEntity.getReportJumpUrl())) {
            return;
        }
        reportCardContent(v, mItemMsgEntity);
    }
}
