/*
 * Binds a subgroup's members to two replaceable images inside a Lottie animation, one for the
 * current user and one for the other member. setmSubGroupEntity must run first, because it sorts
 * the group list into myMemberEntity and otherMemberEntity. updateMyHeadUrl then fills each image
 * slot with a 100x100 placeholder at once and loads the member's avatar as a circle in the
 * background. When a bitmap arrives, it replaces the slot again. updateHead resizes whatever
 * bitmap it gets to the size of the bundled asset image, so the replacement fits the slot.
 */
package com.evrirex.parentsmeeting.modules.groupclass.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.airbnb.lottie.AssertUtil;
import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubGroupEntity;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubMemberEntity;
import com.evrirex.parentsmeeting.modules.livevideo.util.GlideDrawableUtil;

import java.io.InputStream;

public class SubGroupLottieView extends LottieAnimationView {

    /**
     * 日志输出TAG
     */
    private String TAG = "SubGroupLottieView";
    /**
     * 打印
     */
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    /**
     * Last entity passed to setmSubGroupEntity; both avatar loads are skipped while it is null.
     */
    SubGroupEntity mSubGroupEntity;
    /**
     * Members picked out by setmSubGroupEntity; the slot of a null member is left alone.
     */
    SubMemberEntity myMemberEntity;
    SubMemberEntity otherMemberEntity;
    /**
     * Latest bitmap shown in each slot. It is kept across calls, so a later updateMyHeadUrl starts
     * from the previous avatar instead of a blank.
     */
    Bitmap userBitmap = null;
    Bitmap otherBitmap = null;
    private LogToFile logToFile;
    public SubGroupLottieView(Context context) {
        super(context);
        logToFile = new LogToFile(context,TAG);
    }

    public SubGroupLottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        logToFile = new LogToFile(context,TAG);
    }

    public SubGroupLottieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        logToFile = new LogToFile(context,TAG);
    }

    /**
     * Members flagged isMy go to myMemberEntity and all others to otherMemberEntity, so with
     * several of either kind the last one in the list wins. A null or empty entity leaves both
     * member fields as they were.
     */
    public void setmSubGroupEntity(SubGroupEntity mSubGroupEntity) {
        this.mSubGroupEntity = mSubGroupEntity;
        if (mSubGroupEntity != null && mSubGroupEntity.getGroupList().size() > 0) {
            for (int i = 0; i < mSubGroupEntity.getGroupList().size(); i++) {

                if (mSubGroupEntity.getGroupList().get(i).isMy()) {
                    myMemberEntity = mSubGroupEntity.getGroupList().get(i);
                } else {
                    otherMemberEntity = mSubGroupEntity.getGroupList().get(i);
                }

            }
        }

    }

    public void updateMyHeadUrl() {

        if (mSubGroupEntity != null && myMemberEntity != null) {
            // A new blank bitmap is built on every call but only taken the first time; once an
            // avatar has loaded, it stays as the placeholder.
            Bitmap userBitmap2 = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);//创建一个bitmap

            if (userBitmap == null) {
                userBitmap = userBitmap2;
            }
            updateHead(userBitmap, "subgroup/grouping/images/img_20.png", "image_20");

            String headUrl = myMemberEntity.getIconUrl();

            // The callback may run after this method returns, and the two loads may finish in
            // either order. A failed load only logs, leaving the placeholder in the slot.
            ImageLoader.with(ContextManager.getContext()).load(headUrl).asCircle().asBitmap(new SingleConfig.BitmapListener() {
                @Override
                public void onSuccess(Drawable drawable) {

                    Bitmap bitmap = GlideDrawableUtil.getBitmap(drawable, logToFile ,"updateHeadUrl",headUrl);

                    if (bitmap != null) {
                        userBitmap = bitmap;
                        updateHead(userBitmap, "subgroup/grouping/images/img_20.png", "image_20");
                    }
                }

                @Override
                public void onFail() {
                    logger.e("onFail");
                }
            });
        }
        if (mSubGroupEntity != null && otherMemberEntity != null) {

            Bitmap otherBitmap2 = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);//创建一个bitmap

            if (otherBitmap == null) {
                otherBitmap = otherBitmap2;
            }
            updateHead(otherBitmap, "subgroup/grouping/images/img_17.png", "image_17");

            String otherUrl = otherMemberEntity.getIconUrl();

            ImageLoader.with(ContextManager.getContext()).load(otherUrl).asCircle().asBitmap(new SingleConfig.BitmapListener() {
                @Override
                public void onSuccess(Drawable drawable) {

                    Bitmap bitmap = GlideDrawableUtil.getBitmap(drawable, logToFile ,"updateHeadUrl2",otherUrl);
                    if (bitmap != null) {
                        otherBitmap = bitmap;
                        updateHead(otherBitmap, "subgroup/grouping/images/img_17.png", "image_17");
                    }
                }

                @Override
                public void onFail() {
                    logger.e("onFail");
                }
            });
        }
    }

    /**
     * The asset is decoded only to read its width and height. userBitmap is then scaled with
     * filtering to those dimensions and passed to updateBitmap under bitmapKey, which swaps the
     * animation image with that id. Any exception, such as a missing asset or a failed decode,
     * leaves the slot unchanged.
     */
    private void updateHead(Bitmap userBitmap, String assetsPath, String bitmapKey) {
        try {
            InputStream inputStream = AssertUtil.open(assetsPath);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            bitmap = Bitmap.createScaledBitmap(userBitmap, bitmap.getWidth(), bitmap.getHeight(), true);
            updateBitmap(bitmapKey, bitmap);
        } catch (Exception ex) {
        }
    }
}
