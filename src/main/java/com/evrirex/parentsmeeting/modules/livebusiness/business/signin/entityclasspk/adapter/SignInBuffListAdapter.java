/*
 * Feeds a ListView with buff tasks. Each row shows a done or not-done icon, the task name and a
 * number. getView reuses the BuffListHolder stored in a supplied view's tag, or inflates a new row
 * with a new holder, and then binds the task at that index.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.adapter;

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
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.entity.EntityClassPkBuffEntity;

import java.util.List;

public class SignInBuffListAdapter extends BaseAdapter {

    private Context context;

    /**
     * buff任务列表
     */
    private List<EntityClassPkBuffEntity.BuffTask> stuList;


    /**
     * The list is stored as passed; a null list gives a count of zero.
     */
    public SignInBuffListAdapter(Context context, List<EntityClassPkBuffEntity.BuffTask> stuList) {
        this.context = context;
        this.stuList = stuList;
    }


    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return stuList != null ? stuList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return stuList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        BuffListHolder holder;
        EntityClassPkBuffEntity.BuffTask buffTask = stuList.get(i);
        // A new row and holder are created only when the ListView has no view to recycle.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_livebusiness_entityclasspk_bufflist, viewGroup, false);
            holder = new BuffListHolder(view);
            view.setTag(holder);
        } else {
            holder = (BuffListHolder) view.getTag();
        }
        holder.bindData(buffTask);
        return view;
    }


    class BuffListHolder extends RecyclerView.ViewHolder {

        /**
         * 是否完成按钮的图片
         */
        private ImageView ivIsDone;

        private TextView tvName;

        private TextView tvNum;


        public BuffListHolder(View view) {
            super(view);
            ivIsDone = view.findViewById(R.id.iv_is_done);
            tvName = view.findViewById(R.id.tv_name);
            tvNum = view.findViewById(R.id.tv_num);

            // Set once per inflated row, so the number always uses the default typeface whatever
            // the layout declares.
            tvNum.setTypeface(Typeface.DEFAULT);
        }

        public void bindData(EntityClassPkBuffEntity.BuffTask buffTask) {
            if (buffTask != null) {
                // Only status 1 counts as done and gets the dark name colour. Any other value,
                // such as 0 or 2, shows the not-done icon with a grey name.
                if (buffTask.getStatus() == 1) {
                    ivIsDone.setImageResource(R.drawable.live_business_signin_buff_done);
                    tvName.setTextColor(context.getResources().getColor(R.color.COLOR_333333));
                } else {
                    ivIsDone.setImageResource(R.drawable.live_business_signin_buff_notdone);
                    tvName.setTextColor(context.getResources().getColor(R.color.COLOR_999999));
                }
                // A null or empty name clears the text that the row view already had.
                if(!TextUtils.isEmpty(buffTask.getName())) {
                    tvName.setText(buffTask.getName());
                } else {
                    tvName.setText("");
                }
                // String.valueOf keeps setText from treating the int as a resource id; for
                // example, 3 becomes "3".
                tvNum.setText(String.valueOf(buffTask.getNum()));
            }
        }
    }
}
