/*
 * Lists the user's answer for each question. An entry whose is_correct is "0" uses a text layout
 * showing the question number and the answers joined with commas. Any other entry uses an image
 * layout showing a voice icon, or the first photo found for this homework. getItemViewType and
 * initData test the same "0" value, so each holder fills only the views its inflated layout has.
 * Row clicks are passed to the base class listener with the bound position.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.bussiness.PaperTestObjectiveBll;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.entity.QuestionEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyAnswerAdapter extends IRecyclerAdapter<QuestionEntity, MyAnswerAdapter.MyAnswerHolder> {
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Passed to getTakePhotoUrl to find the photo paths for a question in this homework.
     */
    private String mHomeworkId;

    public MyAnswerAdapter(String homeworkId, OnItemCLickListener onItemCLickListener) {
        super(onItemCLickListener);
        this.mHomeworkId = homeworkId;
    }

    @NonNull
    @Override
    public MyAnswerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (inflater == null) {
            mContext = parent.getContext();
            inflater = LayoutInflater.from(mContext);
        }
        // The view type comes from getItemViewType. TEXT (ordinal 0) uses the text layout, and
        // every other value uses the image layout.
        if (viewType == View_Type.TEXT.ordinal()) {
            return new MyAnswerHolder(inflater.inflate(R.layout.item_myanswer_text_homework,
                    parent, false));
        }
        return new MyAnswerHolder(inflater.inflate(R.layout.item_myanswer_image_homework,
                parent, false));

    }

    @Override
    public void onBindViewHolder(@NonNull MyAnswerHolder holder, final int position) {
        holder.initData(getItem(position), position);
        // A new listener replaces the old one on each bind. It captures the position given at bind
        // time, and the null check allows an adapter built without a listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemCLickListener != null) {
                    onItemCLickListener.onItemClick(position, v);
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Only the exact string "0" selects TEXT. Null or any other value selects IMAGE.
        if ("0".equals(getItem(position).getIs_correct())) {
            return View_Type.TEXT.ordinal();
        } else {
            return View_Type.IMAGE.ordinal();
        }
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    class MyAnswerHolder extends RecyclerView.ViewHolder {
        private TextView tvQuestionNum_text;
        private TextView tvUserAnswer_text;
        private TextView tvQuestionNum_image;
        private ImageView ivUseranswerImage_image;
        private View itemView;

        MyAnswerHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            // All four ids are looked up whatever layout was inflated. Ids missing from that
            // layout come back null, and initData touches only the views of its matching branch.
            tvQuestionNum_text = itemView.findViewById(R.id.tv_item_my_answer_list_question);
            tvUserAnswer_text = itemView.findViewById(R.id.tv_item_my_answer_list_answer);
            tvQuestionNum_image = itemView.findViewById(R.id.tv_item_image_my_answer_list_question);
            ivUseranswerImage_image = itemView.findViewById(R.id.iv_item_image_my_answer_list_answer);
        }

        public void initData(QuestionEntity item, int position) {
            if ("0".equals(item.getIs_correct())) {//客观题回显
                // The answer is cleared first, so a recycled text row with no answer does not show
                // the previous question's answer.
                tvUserAnswer_text.setText("");
                tvQuestionNum_text.setText(String.format("第%s题", item.getQuestionId()));
                if (item.getType() == 1) {//填空
                    if (item.getUserFillBlankAnswer() != null && item.getUserFillBlankAnswer().size() > 0) {
                        List<String> list = new ArrayList<>();
                        Map<String, String> answerMap = item.getUserFillBlankAnswer();
                        // Reads keys "1" through "n", where n is the map size, and drops blank
                        // values. For example, {"1":"A","2":"","3":"C"} gives [A, C]. A key
                        // outside 1..n is never read.
                        for (int m = 1; m <= answerMap.size(); m++) {
                            String answer = answerMap.get(m + "");
                            if (!XesStringUtils.isEmpty(answer)) {
                                list.add(answer);
                            }
                        }
                        // Joins the kept answers with commas, so [A, C] becomes "A,C". An empty
                        // list leaves s empty, and the cleared text stays.
                        String s = "";
                        if (list.size() > 0) {
                            for (int k = 0; k < list.size() - 1; k++) {
                                s += list.get(k) + ",";
                            }
                            s += list.get(list.size() - 1);
                        }
                        if (!XesStringUtils.isEmpty(s)) {
                            tvUserAnswer_text.setText(s);
                        }
                    }
                } else if (item.getType() == 2) {//选择
                    if (item.getUserAnswer() != null && item.getUserAnswer().size() > 0) {
                        String s = "";
                        // Commas go between the elements only, so [A, B] ends as "A,B". The text
                        // is set on each pass, and the final pass leaves the full string.
                        for (int k = 0; k < item.getUserAnswer().size(); k++) {
                            if (k == item.getUserAnswer().size() - 1) {
                                s = s + item.getUserAnswer().get(k);
                            } else {
                                s = s + item.getUserAnswer().get(k) + ",";
                            }
                            tvUserAnswer_text.setText(s);
                        }
                    }
                } else if (item.getType() == 4) {//录音
                    if (item.getUserAnswer() != null && item.getUserAnswer().size() > 0) {
                        // Each pass sets the same value, so only the last recorded answer is
                        // shown.
                        for (int k = 0; k < item.getUserAnswer().size(); k++) {
                            tvUserAnswer_text.setText(item.getUserAnswer().get(item.getUserAnswer().size() - 1));
                        }
                    }
                }
            } else {//主观题回显，主观题只回显第一张
                tvQuestionNum_image.setText(String.format("第%s题", item.getQuestionId()));
                if (item.getType() == 4) {//录音
                    // The drawable is cleared so a recycled image row does not keep an earlier
                    // photo over the voice background.
                    ivUseranswerImage_image.setImageDrawable(null);
                    ivUseranswerImage_image.setBackgroundResource(R.drawable.bg_myanswer_voice_image);//录音图标
                } else {
                    // Only the first path is used. When no paths come back, url stays empty.
                    ArrayList<String> urls = PaperTestObjectiveBll.getInstance(mContext).getTakePhotoUrl("", mHomeworkId, item);
                    String url = "";
                    if (!XesEmptyUtils.isEmpty(urls)) {
                        url = urls.get(0);
                    }
                    // Binding writes the chosen path back onto the entity, so the entity changes
                    // as a side effect of display.
                    item.setLocalImageUrl(url);
                    // An empty path names no existing file, so that case falls to the else branch
                    // along with paths whose file is gone.
                    File imgFile = new File(url);
                    if (imgFile.exists()) {
                        // The local file is loaded with Glide's DiskCacheStrategy.NONE, so it is
                        // not written to the disk cache.
                        ImageLoader.with(ContextManager.getContext()).load(imgFile).diskCacheStrategy(DiskCacheStrategy.NONE)
                                .placeHolder(R.drawable.bg_default_image)
                                .error(R.drawable.bg_default_image)
                                .into(ivUseranswerImage_image);
                    } else {
                        // Loading a null source shows the default drawable and replaces whatever
                        // image the recycled view held.
                        ImageLoader.with(ContextManager.getContext()).load((String) null)
                                .placeHolder(R.drawable.bg_default_image)
                                .error(R.drawable.bg_default_image)
                                .into(ivUseranswerImage_image);
                    }

                }

            }
        }
    }

    /**
     * The ordinals serve as RecyclerView view type ids: TEXT is 0 and IMAGE is 1.
     */
    public enum View_Type {
        TEXT,
        IMAGE
    }
}
