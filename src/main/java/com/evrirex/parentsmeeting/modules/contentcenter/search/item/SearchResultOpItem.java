/*
 * Binds an operation card in the search results, chosen for entities whose search type is 2. It
 * shows the card image. On a tap it reports the position and card id to an optional listener, then
 * opens the card's jump URL through the router's browser module.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.item;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.search.model.CourseMallEntity;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;
import com.evrirex.ui.widget.SelectableRoundedImageView;

public class SearchResultOpItem implements RItemViewInterface<CourseMallEntity> {

    private static final String TAG = "SearchResultOpItem";
    private static final Logger LOGGER = LoggerFactory.getLogger(TAG);

    /**
     * Set by initView and used by convert as the target of the image load.
     */
    private SelectableRoundedImageView ivOpImg;

    private Context context;
    /**
     * Optional. It is read at click time, so a listener set after binding still receives later
     * clicks.
     */
    private SearchResultOpItem.OnSearchRecommendOpListener onSearchRecommendOpListener;

    public SearchResultOpItem(Context context) {
        this.context = context;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_course_search_op_card;
    }

    @Override
    public boolean isShowView(CourseMallEntity item, int position) {
        return 2 == item.getSearchType();
    }

    @Override
    public void initView(ViewHolder holder, int position) {
        ivOpImg = holder.getConvertView().findViewById(R.id.iv_search_op_card);
    }

    @Override
    public void convert(ViewHolder holder, CourseMallEntity courseMallEntity, int position) {
        // Shows the placeholder drawable while the card image loads.
        ImageLoader.with(holder.getConvertView().getContext())
                .load(courseMallEntity.getSearchOpImgUrl())
                .placeHolder(R.drawable.bg_content_cs_bg)
                .into(ivOpImg);
        LOGGER.d(courseMallEntity.getSearchOpImgUrl());
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (onSearchRecommendOpListener != null) {
                    // The key is the position captured when the row was bound, as a string, e.g.
                    // "3" for the fourth row. The value is the card's op id.
                    onSearchRecommendOpListener.onClick("" + position, courseMallEntity.getSearchOpId());
                }
                // Navigation runs whether or not a listener is set, and the browser module
                // receives the jump URL under the key "url".
                Bundle bundle = new Bundle();
                bundle.putString("url", courseMallEntity.getSearchOpJumpUrl());
                EvriRexRouter.startModule(context, "/module/Browser", bundle);

                // Reports the click to the Sensors analytics SDK once navigation has been started.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void setOnSearchRecommendOpListener(OnSearchRecommendOpListener onSearchRecommendOpListener) {
        this.onSearchRecommendOpListener = onSearchRecommendOpListener;
    }

    /**
     * Callback for card taps, where the key and the value are the strings built in convert.
     */
    public interface OnSearchRecommendOpListener {
        void onClick(String key, String value);
    }

}
