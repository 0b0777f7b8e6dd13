/*
 * Binds four gifts that have no image into a GiftsView. It then lays the list out at 1000 by 1000
 * and requires a view holder for the fourth row, so the row past the first three must bind without
 * failing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.gifts;

import static org.junit.Assert.assertNotNull;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.entity.GiftsDetailEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.entity.GiftsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.pager.GiftsView;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift list: gifts without an image show the local flowers, the fourth and later ones too.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftsViewTest {

    @Test
    public void aListOfFourGiftsWithoutImagesShowsTheFourth() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The view is built with an empty LiveGetInfo; bindData alone fills the list.
        GiftsView view = new GiftsView(activity, new LiveGetInfo(new LiveTopic()));
        List<GiftsDetailEntity> gifts = new ArrayList<>();
        // Four gifts, so positions 0 to 3, with the last one checked below.
        for (int i = 0; i < 4; i++) {
            GiftsDetailEntity gift = new GiftsDetailEntity();
            gift.setName("礼物" + i);
            gift.setImage("");
            gifts.add(gift);
        }
        GiftsEntity entity = new GiftsEntity();
        entity.setListGifts(gifts);
        RecyclerView list = view.getRootView().findViewById(R.id.rv_live_business_gifts_list_info);
        view.bindData(entity);
        // The exact measure and layout make RecyclerView create and bind holders. Without them,
        // findViewHolderForAdapterPosition returns null for every row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        // A non-null holder at position 3 means the fourth gift was bound and laid out.
        assertNotNull(list.findViewHolderForAdapterPosition(3));
    }
}
