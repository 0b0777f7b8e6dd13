/*
 * Renders a list of album entries as tappable text chips inside a container taken from an inflated
 * layout. Each chip logs an impression when built and, when tapped, opens the album's jump URL.
 * setAlbumInfo stores the list and rebuilds every chip. Each chip carries its AlbumInfo as its
 * view tag, and onClick reads that tag back. The hosting context must be a FragmentActivity,
 * because building and clicking both cast it to fetch the shared CreatorLogViewModel.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.futuredetailui;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.business.JumpBll;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.model.CreatorDetailInfoEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.model.CreatorLogViewModel;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.template.contentcard.FollowContentCardEntity;

import java.util.List;

public class CreatorDetailAlbumLayout extends LinearLayout implements View.OnClickListener {

    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    private Context mContext;
    private LinearLayout llAlbum;
    /**
     * Last list handed to setAlbumInfo; while it is null, addAlbumViews builds nothing.
     */
    private List<CreatorDetailInfoEntity.AlbumInfo> mAlbumInfo;
    private CreatorAlbumCallback mCallback;

    public CreatorDetailAlbumLayout(Context context) {
        super(context);
        init(context);
    }

    public CreatorDetailAlbumLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CreatorDetailAlbumLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * inflate attaches the layout's children to this view, so the llAlbum lookup only works after
     * it.
     */
    private void init(Context context){
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_future_detail_album,this,true);
        llAlbum = findViewById(R.id.ll_content_creator_album);
        setOrientation(VERTICAL);
    }

    /**
     * Each call replaces the list and rebuilds the chips, so passing the same list twice gives the
     * same chips, not duplicates.
     */
    public void setAlbumInfo(List<CreatorDetailInfoEntity.AlbumInfo> albumInfo){
        mAlbumInfo = albumInfo;
        addAlbumViews();
    }


    private void addAlbumViews(){
        // A null list leaves the current chips on screen, while an empty list clears them all.
        if(mAlbumInfo == null) return;

        llAlbum.removeAllViews();

        final  int size = mAlbumInfo.size();
        CreatorLogViewModel viewModel = CreatorLogViewModel.getInstance((FragmentActivity) getContext());
        for(int i=0;i<size;i++){
            CreatorDetailInfoEntity.AlbumInfo albumInfo = mAlbumInfo.get(i);
            // The chip is inflated without a parent, so its root layout params are dropped; the
            // params built below replace them.
            TextView albumView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_creator_detail_album,null);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,XesDensityUtils.dp2px(38));
            // Only the first chip gets a left margin, and every chip gets a right margin. With
            // three chips this gives 12dp before the first chip and 12dp after each one.
            if(i == 0){
                layoutParams.leftMargin = XesDensityUtils.dp2px(12);
            }

            layoutParams.rightMargin = XesDensityUtils.dp2px(12);

            // For example, title "Reading" with totalNum 5 shows "Reading · 5".
            albumView.setText(albumInfo.title+" · "+albumInfo.totalNum);
            albumView.setLayoutParams(layoutParams);
            albumView.setTag(albumInfo);
            albumView.setOnClickListener(this);
            llAlbum.addView(albumView);
            // One impression event is logged per chip, so three albums log three events on each
            // rebuild.
            viewModel.show_04_09_020();
        }




    }

    public void setAlbumCallback(CreatorAlbumCallback creatorAlbumCallback){
        mCallback = creatorAlbumCallback;
    }

    public interface CreatorAlbumCallback{
        void onSelected(FollowContentCardEntity.CategoryBean bean,int pos);
    }


    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // A view without an AlbumInfo tag only records the click.
        if(v.getTag() == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        CreatorDetailInfoEntity.AlbumInfo albumInfo = (CreatorDetailInfoEntity.AlbumInfo)v.getTag();

        CreatorLogViewModel viewModel = CreatorLogViewModel.getInstance((FragmentActivity) getContext());
        viewModel.click_04_09_020();


        // A null or empty jumpUrl skips navigation, but the click event has already been logged
        // above.
        if(!TextUtils.isEmpty(albumInfo.jumpUrl)){
            JumpBll.getInstance(mContext).startMoudle(Uri.parse(albumInfo.jumpUrl));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
