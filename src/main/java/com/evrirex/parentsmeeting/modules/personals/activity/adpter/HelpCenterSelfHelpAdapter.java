/*
 * Splits a flat list of help-center entries into pages of at most 8 and shows each page in a
 * ViewPager as a GridView. Each page gets its own HelpCenterEntranceGridAdapter over its slice.
 * The paging is computed once in the constructor, so later changes to the source list are not
 * reflected.
 */
package com.evrirex.parentsmeeting.modules.personals.activity.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.entity.HelpCenterItemEntity;

import java.util.ArrayList;
import java.util.List;

public class HelpCenterSelfHelpAdapter extends PagerAdapter {
    Context mContext;
    List<List<HelpCenterItemEntity>> data;

    public HelpCenterSelfHelpAdapter(Context context, List<HelpCenterItemEntity> lsts) {
        this.mContext = context;
        data = new ArrayList<>();
        // Ceiling division: 17 items gives (16)/8+1 = 3 pages holding 8, 8 and 1. An empty list
        // gives -1/8 = 0 in Java, plus 1, so there is one empty page rather than none.
        int length = (lsts.size() - 1) / 8 + 1;
        for (int i = 0; i < length; i++) {
            List<HelpCenterItemEntity> lstItems = new ArrayList<>();
            int start = i * 8;
            // Stops at the page boundary or at the end of the list, whichever comes first, so the
            // last page may be short.
            for (int j = start; j < lsts.size() && j < start + 8; j++) {
                lstItems.add(lsts.get(j));
            }
            data.add(lstItems);
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // The page key returned by instantiateItem is the page view itself, so identity comparison
        // is enough.
        return o == view;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = View.inflate(mContext, R.layout.pager_helpcenter_self_help, null);
        GridView gvMenu = view.findViewById(R.id.gv_help_center_quick_in);
        // Adapters are rebuilt every time a page is instantiated; no grid state survives the page
        // being destroyed.
        HelpCenterEntranceGridAdapter adapter = new HelpCenterEntranceGridAdapter(mContext,data.get(position));
        gvMenu.setAdapter(adapter);

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the page view before the base call.
        if (object instanceof View){
            container.removeView((View) object);
        }
        super.destroyItem(container, position, object);
    }
}
