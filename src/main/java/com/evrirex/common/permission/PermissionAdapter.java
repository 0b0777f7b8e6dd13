/*
 * Backs the permission dialog's grid with one cell per PermissionItem, showing the item's icon
 * resource and name. It reads straight from the list it was given.
 */
package com.evrirex.common.permission;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.parentsmeeting.base.R;

import java.util.List;

public class PermissionAdapter extends BaseAdapter {

    private List<PermissionItem> mData;
    private int mTextColor;
    private int mFilterColor;

    public PermissionAdapter(List<PermissionItem> data) {
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PermissionItem data = mData.get(position);

        // A fresh view is inflated on every call and convertView is ignored, so no recycled cell
        // carries old content.
        convertView = View.inflate(parent.getContext(), R.layout.permission_info_item, null);
        ImageView ivIcon = convertView.findViewById(R.id.iv_item_permission_info_icon);
        TextView tvName = convertView.findViewById(R.id.tv_item_permission_info_name);

        ivIcon.setImageResource(data.PermissionIconRes);
        tvName.setText(data.PermissionName);

        return convertView;
    }
}
