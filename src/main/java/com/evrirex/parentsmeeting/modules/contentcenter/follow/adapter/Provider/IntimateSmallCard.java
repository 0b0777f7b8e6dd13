/*
 * A smaller card for the same moment item, showing a top-rounded cover image with a play icon,
 * title, duration, view count, author avatar and name, and an intimacy tag. setData stores the
 * item and fills each view, putting in placeholders or empty text where part of the entity is
 * missing, so a recycled card keeps no old content. Cover images are first requested at a low-size
 * URL and requested again at the original URL if that load fails. The unlike mantle is given a
 * click listener that does nothing, so taps on it stop there.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.adapter.Provider;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.evrirex.common.entity.MomentEntity;
import com.evrirex.lib.frameutils.image.configfile.LowDeviceImageParse;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.imageloader.transformation.RoundedCornersTransformation;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.template.contentcard.FollowContentCardEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.widget.ActionImageView;

import java.util.List;

public class IntimateSmallCard extends ConstraintLayout {
    public Context mContext;
    public ImageView iv_img;
    public ActionImageView iv_unlike;
    public View unlike_mantle;
    public Group group_unlike;
    public ImageView iv_mantle;
    public ImageView iv_play;
    public ImageView iv_head;
    public TextView tv_viewed_num;
    public TextView tv_title;
    public TextView tv_duration;
    public TextView tv_name;
    public ImageView iv_cancel;
    public TextView tv_cancel;
    public TextView tv_intimate_tag;
    /**
     * Assigned by setData before the null-moment check, so it holds the latest item even when
     * nothing was drawn.
     */
    public FollowContentCardEntity.ItemMsgBean data;

    public IntimateSmallCard(@NonNull Context context) {
        this(context, null);
    }

    public IntimateSmallCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IntimateSmallCard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // With attachToRoot true, inflate returns this card, so cardView lookups are the same as
        // findViewById on the card.
        View cardView = LayoutInflater.from(mContext).inflate(R.layout.contentcenter_intimate_2small_card, this, true);
        iv_img = cardView.findViewById(R.id.iv_img);
        iv_unlike = cardView.findViewById(R.id.iv_304_small_card_unlike);
        unlike_mantle = cardView.findViewById(R.id.unlike_mantle);
        group_unlike = cardView.findViewById(R.id.group_unlike);
        iv_mantle = cardView.findViewById(R.id.iv_mantle);
        iv_play = cardView.findViewById(R.id.iv_play);
        iv_head = cardView.findViewById(R.id.iv_head);
        tv_viewed_num = cardView.findViewById(R.id.tv_viewed_num);
        tv_title = cardView.findViewById(R.id.tv_title);
        tv_duration = cardView.findViewById(R.id.tv_duration);
        tv_name = cardView.findViewById(R.id.tv_name);
        tv_intimate_tag = cardView.findViewById(R.id.tv_intimate_tag);
        iv_cancel = cardView.findViewById(R.id.iv_cancel);
        tv_cancel = cardView.findViewById(R.id.tv_cancel);
        // Setting a listener also makes the mantle clickable, which is what lets it catch the tap.
        unlike_mantle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // consumes clicks so they don't reach the card below the mantle
            }
        });
    }

    /**
     * data must not be null, since getItemMsg is called on it directly. A null moment returns
     * early, and the views keep the previous bind's content.
     */
    public void setData(FollowContentCardEntity.ItemMsgBean data) {
        this.data = data;
        final MomentEntity entity = data.getItemMsg();
        if (entity == null) {
            return;
        }
        // Only business type 1 shows the play icon; every other type hides it.
        if (entity.getBusinessType() == 1) { // 视频类型
            iv_play.setVisibility(VISIBLE);
        } else {
            iv_play.setVisibility(GONE);
        }
        MomentEntity.ContentMsg contentMsg = entity.getContentMsg();
        // A missing content section resets the image to the top-rounded placeholder and clears the
        // title and duration.
        if (contentMsg == null) {
            iv_img.setImageResource(R.drawable.shape_corners_top8dp_e7e8eb);
            tv_title.setText("");
            tv_duration.setText("");
        } else {
            List<String> imageList = contentMsg.getImageList();
            // With no images, iv_img shows the placeholder.
            if (imageList != null && imageList.size() > 0) {
                loadContentImg(iv_img, imageList.get(0));
            } else {
                iv_img.setImageResource(R.drawable.shape_corners_top8dp_e7e8eb);
            }
            tv_title.setText(contentMsg.getTitle());
            tv_duration.setText(contentMsg.getDuration());
        }
        // A missing toolbar clears the view count text; the view itself stays visible.
        MomentEntity.ToolBarMsg toolBarMsg = entity.getToolBarMsg();
        if (toolBarMsg != null) {
            tv_viewed_num.setText(toolBarMsg.getLookCount());
        } else {
            tv_viewed_num.setText("");
        }
        MomentEntity.AuthorMsg authorMsg = entity.getAuthorMsg();
        // A null author shows the placeholder avatar and an empty name.
        if (authorMsg != null) {
            // Placeholder and error share the oval drawable that the null-author branch sets
            // directly, so every path ends with the same avatar shape.
            ImageLoader.with(getContext())
                    .load(authorMsg.getImage())
                    .scaleType(ImageView.ScaleType.CENTER_CROP)
                    .asCircle()
                    .placeHolder(R.drawable.shape_oval_e0e1ef)
                    .error(R.drawable.shape_oval_e0e1ef)
                    .into(iv_head);
            tv_name.setText(authorMsg.getName());
        } else {
            iv_head.setImageResource(R.drawable.shape_oval_e0e1ef);
            tv_name.setText("");
        }
        MomentEntity.Intimacy intimacy = entity.getIntimacy();
        // A null intimacy or empty appellation clears and hides the tag.
        if (intimacy != null && !TextUtils.isEmpty(intimacy.getAppellation())) {
            tv_intimate_tag.setText(intimacy.getAppellation());
            tv_intimate_tag.setVisibility(VISIBLE);
        } else {
            tv_intimate_tag.setText("");
            tv_intimate_tag.setVisibility(GONE);
        }


    }

    /**
     * Requests the low-size variant from LowDeviceImageParse with only the top corners rounded. On
     * failure it makes one more request at the original URL without a listener, so at most two
     * loads happen per call. Protected, so subclasses can change how images load.
     */
    protected void loadContentImg(final ImageView iv, final String url) {
        ImageLoader.with(mContext)
                .load(LowDeviceImageParse.getInstance().parse2LowSizeUrl(url))
                .scaleType(ImageView.ScaleType.CENTER_CROP)
                .rectRoundCorner(iv.getResources().getInteger(R.integer.home_corner_8), RoundedCornersTransformation.CornerType.TOP)
                .placeHolder(R.drawable.shape_corners_top8dp_e7e8eb)
                .error(R.drawable.shape_corners_top8dp_e7e8eb)
                .into(iv, new SingleConfig.BitmapListener() {
                    @Override
                    public void onSuccess(Drawable e) {

                    }

                    @Override
                    public void onFail() {
                        // fall back to the original url
                        ImageLoader.with(mContext)
                                .load(url)
                                .scaleType(ImageView.ScaleType.CENTER_CROP)
                                .rectRoundCorner(iv.getResources().getInteger(R.integer.home_corner_8), RoundedCornersTransformation.CornerType.TOP)
                                .placeHolder(R.drawable.shape_corners_top8dp_e7e8eb)
                                .error(R.drawable.shape_corners_top8dp_e7e8eb)
                                .into(iv);
                    }
                });
    }

}
