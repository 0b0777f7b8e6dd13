package com.evrirex.lib.share;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.lib.share.business.XesShareBll;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.share.entity.XesShareEntity;
import com.evrirex.lib.share.listener.XesShareListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面内的分享栏：不弹分享页，分享项（由 ShareEntity 的 shareScene 决定，同分享页）排成一格一项的表格，
 * 放在页面内容之上。A tap shares through XesShareBll, which reports to the listener.
 */
public class XesShareView extends FrameLayout {

    private static final int DEFAULT_NUM_COLUMNS = 5;

    private final Activity activity;
    private final FrameLayout.LayoutParams layoutParams;

    /**
     * 分享栏放在页面底部，每行五项
     */
    public XesShareView(Activity activity, ShareEntity shareEntity, String wxAppId, String qqAppId,
                        XesShareListener xesShareListener) {
        this(activity, shareEntity, wxAppId, qqAppId, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM),
                DEFAULT_NUM_COLUMNS, xesShareListener);
    }

    /**
     * 按 layoutParams 放在页面内容之上，每行 numColumns 项。Shown as soon as it is made (two of its
     * callers never call show()).
     */
    public XesShareView(Activity activity, final ShareEntity shareEntity, String wxAppId, String qqAppId,
                        FrameLayout.LayoutParams layoutParams, int numColumns,
                        XesShareListener xesShareListener) {
        super(activity);
        this.activity = activity;
        this.layoutParams = layoutParams;
        final XesShareBll xesShareBll = new XesShareBll(activity, wxAppId, qqAppId);
        xesShareBll.setXesShareListener(xesShareListener);
        final List<XesShareEntity> items = new ArrayList<>();
        xesShareBll.setDefaultData(shareEntity, items);

        GridView gridView = new GridView(activity);
        gridView.setNumColumns(numColumns);
        gridView.setAdapter(new ItemAdapter(items));
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            XesShareEntity item = items.get(position);
            xesShareBll.share(item, shareEntity);
            xesShareBll.umsShareAgent(item, shareEntity);
        });
        addView(gridView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        show();
    }

    /**
     * 显示在页面内容之上；已显示时不重复添加
     */
    public void show() {
        if (getParent() == null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            if (content == null) {
                return;
            }
            content.addView(this, layoutParams);
        }
        setVisibility(View.VISIBLE);
    }

    private class ItemAdapter extends BaseAdapter {
        private final List<XesShareEntity> items;

        ItemAdapter(List<XesShareEntity> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_xes_share, parent, false);
            }
            XesShareEntity item = items.get(position);
            ((TextView) convertView.findViewById(R.id.tv_item_share_title)).setText(item.getTitle());
            ((ImageView) convertView.findViewById(R.id.iv_item_share_ic)).setImageResource(item.getIcon());
            return convertView;
        }
    }
}
