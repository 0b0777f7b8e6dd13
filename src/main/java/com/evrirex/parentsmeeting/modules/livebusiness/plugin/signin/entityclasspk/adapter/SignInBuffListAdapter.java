/*
 * Feeds a ListView with buff tasks. Each row shows a done or not-done icon, the task name and a
 * number. getView inflates a row only when no recycled view is given. It keeps a BuffListHolder in
 * the row view's tag so later binds reuse the looked-up views. The holder sets both the icon and
 * the name colour on every bind, so a reused row never keeps the previous task's state.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.EntityClassPkBuffEntity;

import java.util.List;

public class SignInBuffListAdapter extends BaseAdapter {

    private Context context;
    private List<EntityClassPkBuffEntity.BuffTask> stuList;

    public SignInBuffListAdapter(Context context, List<EntityClassPkBuffEntity.BuffTask> stuList) {
        this.context = context;
        this.stuList = stuList;
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows instead of failing.
        return stuList != null ? stuList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return stuList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EntityClassPkBuffEntity.BuffTask bean = stuList.get(position);
        BuffListHolder buffListHolder;
        // A recycled convertView already holds its BuffListHolder in the tag, so only new rows are
        // inflated and looked up.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_livebusiness_entityclasspk_bufflist, parent, false);
            buffListHolder = new BuffListHolder(convertView);
            convertView.setTag(buffListHolder);
        } else {
            buffListHolder = (BuffListHolder) convertView.getTag();
        }
        buffListHolder.bindData(bean);
        return convertView;
    }

    /**
     * Extends RecyclerView.ViewHolder only to hold the row's views. Nothing here uses
     * RecyclerView.
     */
    class BuffListHolder extends RecyclerView.ViewHolder {

        private ImageView ivIsDone;

        private TextView tvName;

        private TextView tvNum;

        public BuffListHolder(View view) {
            super(view);
            ivIsDone = view.findViewById(R.id.iv_is_done);
            tvName = view.findViewById(R.id.tv_name);
            tvNum = view.findViewById(R.id.tv_num);
            // The typeface is set once when the holder is created; it stays on the row view
            // through later rebinds.
            tvNum.setTypeface(Typeface.DEFAULT);
        }

        public void bindData(EntityClassPkBuffEntity.BuffTask bean) {
            if (bean != null) {
                // Status 1 means done: it shows the done image and COLOR_333333 for the name. Any
                // other status, such as 0, shows the not-done image with COLOR_999999.
                if (bean.getStatus() == 1) {
                    ivIsDone.setImageResource(R.drawable.live_business_signin_buff_done);
                    tvName.setTextColor(context.getResources().getColor(R.color.COLOR_333333));
                } else {
                    ivIsDone.setImageResource(R.drawable.live_business_signin_buff_notdone);
                    tvName.setTextColor(context.getResources().getColor(R.color.COLOR_999999));
                }
                // A null or empty name clears the text the view already holds.
                if (!TextUtils.isEmpty(bean.getName())) {
                    tvName.setText(bean.getName());
                } else {
                    tvName.setText("");
                }
                // String.valueOf turns the number into text so setText does not read the int as a
                // resource id; a num of 3 shows "3".
                tvNum.setText(String.valueOf(bean.getNum()));
            }
        }
    }
}
