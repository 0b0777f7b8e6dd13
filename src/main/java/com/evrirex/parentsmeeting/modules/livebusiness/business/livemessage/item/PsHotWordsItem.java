/*
 * Shows one image hot word, an EmojiBean, as a row in a CommonAdapter list. initViews keeps the
 * image and divider views, and updateViews draws the emoji bitmap for each position. It hides the
 * divider on the last row in the same way as the text hot-word row, but it needs no size setup.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.entity.EmojiBean;
import com.evrirex.parentsmeeting.modules.livevideo.utils.EmojiHelper;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;

public class PsHotWordsItem implements AdapterItemInterface<EmojiBean> {
    ImageView iv_livevideo_common_word;
    ImageView divider;
    protected View root;
    protected Context mContext;
    CommonAdapter commonAdapter;

    public PsHotWordsItem(Context context, CommonAdapter commonAdapter) {
        mContext = context;
        this.commonAdapter = commonAdapter;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.live_business_item_ps_hot_word;
    }

    @Override
    public void initViews(View root) {
        this.root = root;
        iv_livevideo_common_word = root.findViewById(R.id.live_business_item_iv_hotword);
        divider = root.findViewById(R.id.live_business_item_iv_hotword_divider);
    }

    @Override
    public void updateViews(EmojiBean text, int pos, Object state) {
        // With five items, only pos 4 hides the divider. The else branch sets it visible again, so
        // the result does not depend on what an earlier bind left.
        if(pos == commonAdapter.getCount()-1){
            divider.setVisibility(View.GONE);
        }else {
            divider.setVisibility(View.VISIBLE);
        }
        // The bean's name is the lookup key for the bitmap, and a null bean throws here before any
        // image is set.
        Bitmap bitmap = EmojiHelper.getImageBitmap(text.name);
        iv_livevideo_common_word.setImageBitmap(bitmap);
    }

    @Override
    public void bindListener() {
    }
}
