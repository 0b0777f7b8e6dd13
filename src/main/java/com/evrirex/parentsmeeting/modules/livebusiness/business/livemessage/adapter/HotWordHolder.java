/*
 * Holds one hot-word emoji image and forwards taps anywhere on the item to an ItemClickListener,
 * along with the holder's adapter position. bindData looks up the bitmap by the emoji's name
 * through EmojiHelper.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.entity.EmojiBean;
import com.evrirex.parentsmeeting.modules.livevideo.utils.EmojiHelper;

public class HotWordHolder extends RecyclerView.ViewHolder {
    ItemClickListener mItemclickListener;
    private ImageView ivHotWord;

    public HotWordHolder(View view, ItemClickListener itemClickListener) {
        super(view);
        ivHotWord = view.findViewById(R.id.iv_live_business_halbody_hotword);
        mItemclickListener = itemClickListener;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mItemclickListener != null) {
                    // Listeners may receive RecyclerView.NO_POSITION (-1) while the item is being
                    // removed or has not been laid out yet.
                    mItemclickListener.onItemClick(v, getAdapterPosition());
                }
                // The analytics click event is recorded whether or not a listener is set.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void bindData(EmojiBean emojiBean) {
        Bitmap bitmap = EmojiHelper.getImageBitmap(emojiBean.name);
        // The bitmap is set exactly as returned, with no fallback image.
        ivHotWord.setImageBitmap(bitmap);
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
