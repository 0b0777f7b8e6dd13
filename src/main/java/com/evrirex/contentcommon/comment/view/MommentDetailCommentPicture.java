/*
 * Shows the first picture of a comment's image list in a square box and opens a full-screen
 * gallery when it is tapped. Each constructor calls initView, which inflates the layout and finds
 * the image view. After that, setMommentDetailCommentVideoScoreData sizes the box, loads the
 * thumbnail and installs the click listener. On a tap, setPictureBig wraps the full-size URL and
 * the thumbnail's on-screen bounds in an ImageGalleryEntity and sends it in a Bundle through
 * EvriRexRouter.
 */
package com.evrirex.contentcommon.comment.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.entity.ImageGalleryEntity;
import com.evrirex.contentcommon.R;
import com.evrirex.contentcommon.Utils.GlideUtils;
import com.evrirex.contentcommon.comment.entity.ImgListBean;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;

import java.util.ArrayList;
import java.util.List;

public class MommentDetailCommentPicture extends RelativeLayout {

    /**
     * The one image view in the inflated layout; it both shows the picture and supplies the start
     * bounds for the gallery.
     */
    private ImageView punchPicBg;
    private Context context;

    public MommentDetailCommentPicture(Context context) {
        super(context);
        initView(context);
    }

    public MommentDetailCommentPicture(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MommentDetailCommentPicture(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor calls this. Calling it again would inflate a second copy of the layout
     * into this view and point punchPicBg at the new copy.
     */
    public void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.content_moments_detail_comment_picture, this);
        punchPicBg = findViewById(R.id.comment_punch_iv);
    }

    /**
     * Only element 0 is used. An empty list throws IndexOutOfBoundsException, and a null list
     * throws NullPointerException.
     */
    public void setMommentDetailCommentVideoScoreData(List<ImgListBean> list) {
        ImgListBean imgListBean = list.get(0);
        // The array {0, 0} has equal sides, so setImageWidthHeight always takes its square branch
        // here, giving 112 x 112 dp.
        setImageWidthHeight(new int[]{0, 0});
        // The thumbnail is preferred for display; when thumbUrl is null or "", the full imgUrl is
        // loaded instead.
        if (imgListBean.thumbUrl != null && !TextUtils.isEmpty(imgListBean.thumbUrl)) {
            GlideUtils.load(context, imgListBean.thumbUrl, punchPicBg);
        } else {
            GlideUtils.load(context, imgListBean.imgUrl, punchPicBg);
        }
        // The gallery always gets the full imgUrl, never the thumbnail, as a one-element list; the
        // list is final so the anonymous listener can capture it.
        final List<String> urls = new ArrayList<String>();
        urls.add(imgListBean.imgUrl);
        // Each call replaces the previous listener, so binding new data also retargets the tap.
        setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                setPictureBig(punchPicBg, urls);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Treats the array as [width, height] and picks a fixed dp size: width < height gives 112 x
     * 149, width > height gives 138 x 104, equal gives 112 x 112. The three comparisons cover
     * every pair of ints, so the MATCH_PARENT starting values are always overwritten.
     */
    private void setImageWidthHeight(int[] sizeArray) {
        ViewGroup.LayoutParams lpJC = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT);
        if (sizeArray[0] < sizeArray[1]) {
            lpJC.width = XesDensityUtils.dp2px(112);
            lpJC.height = XesDensityUtils.dp2px(149);
        } else if (sizeArray[0] > sizeArray[1]) {
            lpJC.width = XesDensityUtils.dp2px(138);
            lpJC.height = XesDensityUtils.dp2px(104);
        } else if (sizeArray[0] == sizeArray[1]) {
            lpJC.width = XesDensityUtils.dp2px(112);
            lpJC.height = XesDensityUtils.dp2px(112);
        }
        // A plain ViewGroup.LayoutParams replaces whatever params the parent had assigned, so
        // parent-specific fields such as margins are not kept.
        setLayoutParams(lpJC);
    }

    /**
     * Does nothing when conversion returns null. Otherwise it pairs the single URL with a single
     * Rect, the image's visible area in screen coordinates.
     */
    private void setPictureBig(ImageView imageView, List<String> imgUrls) {
        ImageGalleryEntity imageGalleryEntity = convertToImageGalleryEntity(imgUrls);
        if (imageGalleryEntity != null) {
            Rect rect = new Rect();
            imageView.getGlobalVisibleRect(rect);
            List<Rect> rectList = new ArrayList<>();
            rectList.add(rect);
            imageGalleryEntity.setImgBounds(rectList);
            Bundle bundle = new Bundle();
            // The entity travels under the key "KEY_ENTITY", and the path string selects the
            // screen that EvriRexRouter starts.
            bundle.putParcelable("KEY_ENTITY", imageGalleryEntity);
            EvriRexRouter.startModule(context, "/contentcenter/pre_image", bundle);
        }
    }

    /**
     * Returns null only for a null list. Otherwise the same list object is stored as both the
     * normal and the original URL list.
     */
    private ImageGalleryEntity convertToImageGalleryEntity(List<String> imgUrls) {
        if (imgUrls == null) {
            return null;
        }
        ImageGalleryEntity imageGalleryEntity = new ImageGalleryEntity();
        //设置列表
        imageGalleryEntity.setNormalImgUrls(imgUrls);
        imageGalleryEntity.setOriginalImgUrls(imgUrls);
        return imageGalleryEntity;
    }

}
