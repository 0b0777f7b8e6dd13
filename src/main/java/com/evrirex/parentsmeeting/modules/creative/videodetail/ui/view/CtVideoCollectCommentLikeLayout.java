/*
 * Extends the shared collect/like layout so its heart or star icon and count switch styling
 * between the normal state and the full-screen or count-centered video state. That state is read
 * from a CtLiteracyCommentViewModel scoped to the host FragmentActivity. The view model is fetched
 * lazily on the first showVideoFullScreenLike call, and matchIf reads the field that call fills.
 * Each selected or enabled change from the base class is copied onto the extra full-screen icon,
 * and the view is then restyled.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.evrirex.common.widget.personheart.VideoCollectLayout;
import com.evrirex.parentsmeeting.modules.creative.R;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtLiteracyCommentViewModel;

/**
 * 视频大屏时，收藏和点赞共用同一种icon展示形态（星星类型 ， 艾心类型）
 */
public class CtVideoCollectCommentLikeLayout extends VideoCollectLayout {

    /**
     * With this false, getLayoutRes returns the base layout, and ct_view_video_detail_collect is
     * not used.
     */
    public static final boolean isNewFA=false;


    private CtLiteracyCommentViewModel ctLiteracyCommentViewModel;

    public CtVideoCollectCommentLikeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutRes() {
        return isNewFA ? R.layout.ct_view_video_detail_collect :super.getLayoutRes();
    }

    private ImageView personHeartIvFullScreen;
    private TextView personHeartNumTvFullScreen;

    @Override
    protected void init(AttributeSet attrs) {
        super.init(attrs);
        superFindViewById();
    }

    /**
     * Each lookup runs only while its field is null, so calls from init and from the state setters
     * bind each view at most once; a layout without these ids leaves them null, and every user
     * checks for that.
     */
    private void superFindViewById() {
        if (personHeartIvFullScreen == null) {
            personHeartIvFullScreen = (ImageView) findViewById(R.id.person_heart_iv_video_full_screen);
        }
        if (personHeartNumTvFullScreen == null) {
            personHeartNumTvFullScreen = (TextView) findViewById(R.id.person_heart_num_video_full_screen);
        }
    }

    /**
     * 视频全屏或居中时，对应按钮显示的图片（小艾心（艾心视频） ， 星星（鲜花视频））
     */
    @SuppressLint("ResourceAsColor")
    public void showVideoFullScreenLike() {
        if(ctLiteracyCommentViewModel==null){
            ctLiteracyCommentViewModel=  ViewModelProviders.of((FragmentActivity) (this.getContext()))
                    .get(CtLiteracyCommentViewModel.class);
        }

        // Full-screen styling applies only to non-flower items; flower items always fall through
        // to the normal style.
        if (matchIf()) {

            if(personHeartIv!=null){
                personHeartIv.setImageDrawable(getContext().getDrawable(R.drawable.selector_video_collect_white));
            }


            if (personHeartNumTv != null) {
                // matchIf has already required isFlower to be false, so this always resolves to
                // white.
                personHeartNumTv.setTextColor(getContext().getColor(isFlower ? R.color.COLOR_EB002A : R.color.white));
            }
        } else {

            showVideoNotFullScreenLike();
        }
    }

    private void setPersonHeartNumTv(boolean b) {
        if(personHeartNumTv!=null){
            personHeartNumTv.setVisibility(b ? VISIBLE : INVISIBLE);
        }
    }
    private void setPersonHeartIv(boolean b) {
        if (personHeartIv != null) {
            personHeartIv.setVisibility(b ? VISIBLE : INVISIBLE);
        }
    }


    private void setPersonHeartTvFullScreenNum(String text) {
        if(personHeartNumTvFullScreen!=null){
            personHeartNumTvFullScreen.setText(text);
        }
    }

    /**
     * Full-screen views collapse with GONE, while the normal icon and count use INVISIBLE and keep
     * their space.
     */
    private void setPersonHeartTvFullScreen(boolean b) {
        if (personHeartNumTvFullScreen != null) {
            personHeartNumTvFullScreen.setVisibility(b ? VISIBLE : GONE);
        }
    }


    private void setPersonHeartIvFullScreen(boolean b) {
        if(personHeartIvFullScreen!=null){
            personHeartIvFullScreen.setVisibility(b ? VISIBLE : GONE);
        }
    }


    /**
     * 视频未全屏，下方的收藏和点赞共用同一种icon展示形态（艾心icon和星星icon）
     */
    @SuppressLint("ResourceAsColor")
    public void showVideoNotFullScreenLike() {
        if (personHeartNumTv != null) {
            personHeartNumTv.setTextColor(getContext().getColor(isFlower ? R.color.COLOR_EB002A : R.color.COLOR_5B6169));
        }

        if(personHeartIv!=null){
            personHeartIv.setImageDrawable(getContext().getDrawable(R.drawable.selector_video_collect));
        }
    }


    @Override
    protected int getClickStarHeartNumTvColor(boolean isSelected) {
        // In the full-screen or centered state the count is white whether selected or not;
        // otherwise the base class chooses the color.
        if (matchIf()) {
            return getContext().getColor(R.color.COLOR_FFFFFF);
        }
        return super.getClickStarHeartNumTvColor(isSelected);
    }

    private boolean matchIf() {
        return !isFlower &&  (ctLiteracyCommentViewModel.isVideoFullScreen()||ctLiteracyCommentViewModel.isVideoCountCenterScreen());
    }

    @Override
    protected void setSuperSelected(boolean isSelected) {
        super.setSuperSelected(isSelected);

        // Binding is retried before use, and does nothing once both fields are set; the
        // full-screen icon then gets the same selected state so its selector matches the normal
        // icon before restyling.
        superFindViewById();
        if (personHeartIvFullScreen != null) {
            personHeartIvFullScreen.setSelected(isSelected);
        }

        showVideoFullScreenLike();
    }

    @Override
    protected void setSuperEnabled(boolean isEnabled) {
        super.setSuperEnabled(isEnabled);

        // Same order as setSuperSelected: bind, copy the enabled state onto the full-screen icon,
        // then restyle.
        superFindViewById();
        if (personHeartIvFullScreen != null) {
            personHeartIvFullScreen.setEnabled(isEnabled);
        }

        showVideoFullScreenLike();
    }
}
