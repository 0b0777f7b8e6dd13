/*
 * Shows the locally stored English books in a RecyclerView, one cover per row. Each row also has a
 * status badge and an optional selection checkbox. Each bind loads the cover image, picks the
 * badge (locked, finished, or in progress according to the local database), and shows the checkbox
 * only when the entity asks for it. A tap opens the book detail screen, or, in selection mode,
 * toggles the checkbox and reports the position to the listener passed to the constructor. Either
 * way, a click analytics event is then recorded. forwardPage asks the server for a book's status
 * and opens the detail screen when the request succeeds.
 */
package com.evrirex.parentsmeeting.modules.englishbook.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.englishbook.R;
import com.evrirex.parentsmeeting.modules.englishbook.activity.EnglishBookListDetailActivity;
import com.evrirex.parentsmeeting.modules.englishbook.apis.EnglishBookApiAlls;
import com.evrirex.parentsmeeting.modules.englishbook.base.AbstractIRecyclerAdapter;
import com.evrirex.parentsmeeting.modules.englishbook.database.EnglishBookDao;
import com.evrirex.parentsmeeting.modules.englishbook.entity.EnglishBookListEntity;
import com.evrirex.parentsmeeting.modules.englishbook.utils.EnglishBookBuryUtil;
import com.evrirex.parentsmeeting.widget.CornerImageView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class LocalBookAdapter extends AbstractIRecyclerAdapter<EnglishBookListEntity, LocalBookAdapter.LocalBookHolder> {
    /**
     * Taken from the first parent in onCreateViewHolder, so it stays null until a holder has been
     * created. The holders and forwardPage use it.
     */
    private Context mContext;
    private LayoutInflater inflater;

    public LocalBookAdapter(OnItemCLickListener onItemCLickListener) {
        super(onItemCLickListener);
    }

    @Override
    public LocalBookHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context and inflater are cached once, from the first parent seen, and reused for
        // every later holder.
        if (inflater == null) {
            mContext = parent.getContext();
            inflater = LayoutInflater.from(mContext);
        }
        return new LocalBookHolder(inflater.inflate(R.layout.item_local_book_englishbook, parent, false));
    }

    @Override
    public void onBindViewHolder(LocalBookHolder holder, int position) {
        // getItem and getCount come from AbstractIRecyclerAdapter.
        EnglishBookListEntity item = getItem(position);
        holder.initData(item, position);
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    class LocalBookHolder extends RecyclerView.ViewHolder {

        private CornerImageView ivEnglishVbook;
        private ImageView ivCboxV;
        private ImageView ivCompleted;
        private View shuleng;

        LocalBookHolder(View itemView) {
            super(itemView);
            ivEnglishVbook = itemView.findViewById(R.id.iv_item_local_english_book_v_list_enlishbook);
            ivCboxV = itemView.findViewById(R.id.cb_item_local_english_book_v_list_englishbook);
            ivCompleted = itemView.findViewById(R.id.iv_read_completed_local_englishbook);

            shuleng = itemView.findViewById(R.id.v_shu_leng_local_englishbook);
        }

        public void initData(final EnglishBookListEntity bookEntity, final int position) {
            // The listener's callbacks are empty, so success and failure are handled entirely by
            // the image loader.
            ImageLoader.with(mContext)
                    .load(bookEntity.getPicUrl())
                    .into(ivEnglishVbook, new SingleConfig.BitmapListener() {
                        @Override
                        public void onSuccess(Drawable res) {
                        }

                        @Override
                        public void onFail() {
                        }
                    });
            // These are set on every bind, because a recycled holder keeps whatever state its
            // previous item left.
            ivEnglishVbook.setClickable(true);
            ivEnglishVbook.setVisibility(View.VISIBLE);

            updateCornerMark(bookEntity);
            if (bookEntity.ismIsShowCheckbox()) {
                ivCboxV.setVisibility(View.VISIBLE);
                // The checkbox state comes from the entity, not the view, so a recycled row does
                // not carry over another book's selection.
                ivCboxV.setSelected(bookEntity.isSelect());
            } else {
                ivCboxV.setVisibility(View.GONE);
            }


            // A new listener is set on each bind. It captures this bind's entity and the adapter
            // position at bind time.
            ivEnglishVbook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!bookEntity.ismIsShowCheckbox()) {
                        EnglishBookListDetailActivity.startActivity(mContext, bookEntity);
                    } else {
                        // Only the view's selected flag is flipped here; the entity's isSelect is
                        // not changed. The listener receives the position and the checkbox view.
                        if (ivCboxV.isSelected()) {
                            ivCboxV.setSelected(false);
                        } else {
                            ivCboxV.setSelected(true);
                        }
                        // 回传点击事件
                        onItemCLickListener.onItemClick(position, ivCboxV);
                    }

                    // 点击埋点
                    EnglishBookBuryUtil.click_08_29_005(mContext,bookEntity);


                }
            });
        }

        /**
         * A lock (getIsLock() == 1) takes priority over finished (isComplete == 1); otherwise the
         * local database row decides. Any continue page other than -1 for answering, evaluating or
         * listening shows the unfinished badge; for example listenContinuePage 3 with the other
         * two at -1 shows it. No row, or all three at -1, hides the badge.
         */
        private void updateCornerMark(EnglishBookListEntity bookEntity) {
            if (bookEntity.getIsLock() == 1) {
                ivCompleted.setVisibility(View.VISIBLE);
                ivCompleted.setImageResource(R.drawable.englishbook_list_lock_img);
            } else if (bookEntity.isComplete == 1) {
                ivCompleted.setVisibility(View.VISIBLE);
                ivCompleted.setImageResource(R.drawable.englishbook_list_finished_img);
            } else {
                // This database lookup runs on every bind of a book that is neither locked nor
                // finished.
                EnglishBookListEntity englishBook = EnglishBookDao.getInstance().findEnglishBook(bookEntity.getBookId());
                // englishBook可能为空
                if (englishBook != null && (englishBook.answerContinuePage != -1 ||
                        englishBook.evaluteContinuePage != -1 ||
                        englishBook.listenContinuePage != -1)) {
                    ivCompleted.setVisibility(View.VISIBLE);
                    ivCompleted.setImageResource(R.drawable.englishbook_list_unfinished_img);
                } else {
                    ivCompleted.setVisibility(View.GONE);
                }
            }
        }


    }

    /**
     * Sends only bookId, with the flag false, and opens the detail screen only from onPmSuccess.
     * The error overrides just call the HttpCallBack defaults.
     */
    private void forwardPage(final EnglishBookListEntity bookEntity) {
        final Map<String, Object> params = new HashMap<>();
        params.put("bookId", bookEntity.getBookId());
        EnglishBookApiAlls.getInstance(mContext).getBookStatus(params, false, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                int bookStat = new JSONObject(responseEntity.getJsonObject().toString()).optInt("stat");
                EnglishBookListDetailActivity.startActivity(mContext, bookEntity);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
            }
        });
    }
}
