/*
 * Supplies ViewPager pages for a list of reading materials, building one item object per page
 * whose kind depends on the material's type. It keeps each live item in a map keyed by position.
 * instantiateItem creates, attaches and binds an item, and starts its video only when the page is
 * at the index last passed to setCurrentIndex. destroyItem detaches the item, calls its onDestroy
 * and drops it from the map. Because getItem and getCurrentEnMorMaterialItem read that map, they
 * return null for pages the pager has not built yet or has already destroyed.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.evrirex.parentsmeeting.modules.englishmorningread.R;
import com.evrirex.parentsmeeting.modules.englishmorningread.activity.item.EnMorMaterialItemInterface;
import com.evrirex.parentsmeeting.modules.englishmorningread.activity.item.EnglishParagraphItemNew;
import com.evrirex.parentsmeeting.modules.englishmorningread.activity.item.EnglishWordItemNew;
import com.evrirex.parentsmeeting.modules.englishmorningread.config.EngMorReadConstant;
import com.evrirex.parentsmeeting.modules.englishmorningread.entity.MaterialInfoEntity;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class EnMorReadPageAdapter extends PagerAdapter {


    private Context mContext;
    private LayoutInflater mInflater;
    private List<MaterialInfoEntity> mMaterialInfoEntities;
    /**
     * Position of the current page, set through setCurrentIndex; it stays 0 until set, so a page
     * built at position 0 counts as current by default.
     */
    private int mIndex;
    /**
     * Items the pager currently holds, keyed by position; entries are added in instantiateItem and
     * removed in destroyItem.
     */
    private HashMap<Integer, EnMorMaterialItemInterface> mMap;

    public EnMorReadPageAdapter(Context context, List<MaterialInfoEntity> materialInfoEntities) {
        mContext = context;
        mMaterialInfoEntities = materialInfoEntities;
        mMap = new HashMap<>();
    }

    @Override
    public int getCount() {
        return mMaterialInfoEntities.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The pager's key object is the item itself, not a view, so the match goes through the
        // item's root view.
        return view == ((EnMorMaterialItemInterface) object).getView();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        if (mInflater == null) {
            mInflater = LayoutInflater.from(container.getContext());
        }
        MaterialInfoEntity materialInfoEntity = mMaterialInfoEntities.get(position);
        EnMorMaterialItemInterface item = null;
        // Types 1 and 2 share the paragraph item, type 0 uses the word layout, and any other value
        // falls through to the sentence layout; for example, type 3 gets
        // item_english_sentence_new.
        if (materialInfoEntity.getType() == 1 || materialInfoEntity.getType() == 2) {
            item = new EnglishParagraphItemNew(mContext);
        } else {
            if (materialInfoEntity.getType() == 0) {
                item = new EnglishWordItemNew(mContext, R.layout.item_english_word_new);
                EngMorReadConstant.logger.i("mEnglishWordItem:");
            } else {
                item = new EnglishWordItemNew(mContext, R.layout.item_english_sentence_new);
                EngMorReadConstant.logger.i("mEnglishSentenceItem:");
            }
        }

        // initView has to run before addView and bindData, because the item's view does not exist
        // until it does.
        View view = item.initView(container);
        container.addView(view);
        item.bindData(materialInfoEntity, position);
        mMap.put(position, item);
        // Autoplay needs all three: the page is the current index, the original audio has not
        // played yet, and getIsHaveVideo is exactly 1.
        if (mIndex == position) {
            if (materialInfoEntity.isHasPlayYuanyin() == false) {
                if (materialInfoEntity.getIsHaveVideo() == 1) {
                    item.autoPlayYuanVideo();
                }
            }
        }
        return item;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        EnMorMaterialItemInterface enMorMaterialItemInterface = (EnMorMaterialItemInterface) object;
        container.removeView(enMorMaterialItemInterface.getView());
        enMorMaterialItemInterface.onDestroy();
        // Once removed, getItem returns null for this position until the pager builds the page
        // again.
        mMap.remove(position);
    }

    public EnMorMaterialItemInterface getCurrentEnMorMaterialItem() {
        return getItem(mIndex);
    }

    public EnMorMaterialItemInterface getItem(int index) {
        if (mMap.containsKey(index)) {
            return mMap.get(index);
        }
        return null;
    }

    public void setCurrentIndex(int index) {
        mIndex = index;
    }

    /**
     * Calls onDestroy on every item still held; the map keeps its entries afterward.
     */
    public void onDestroy() {
        if (mMap != null && mMap.size() > 0) {
            Collection<EnMorMaterialItemInterface> values = mMap.values();
            for (EnMorMaterialItemInterface value : values) {
                value.onDestroy();
            }
        }
    }


}
