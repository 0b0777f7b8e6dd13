/*
 * Feeds a list of StuStatusShowEntity rows into a RecyclerView and leaves all drawing to
 * AgoraUserHolder. The isPrimary flag is fixed at construction and picks one of two item layouts.
 * Partial updates go through the payload overload: a payload equal to updataVolume or updataLine
 * refreshes only the sound wave or the divider. So callers first change the shared list entry,
 * then notify with that string.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.entity.StuStatusShowEntity;

import java.util.List;

public class AgoraUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference from the constructor, and every bind reads it, so the owner's changes to
     * the list show after a notify call.
     */
    List<StuStatusShowEntity> data;
    Context context;
    boolean isPrimary;
    /**
     * Payload tags, compared in the partial bind against String.valueOf of the first payload.
     */
    public static final String updataVolume = "UPDATAVOLUME";
    public static final String updataLine = "UPDATALINE";

    public AgoraUserAdapter(Context context, List<StuStatusShowEntity> data, boolean isPrimary) {
        this.data = data;
        this.context = context;
        this.isPrimary = isPrimary;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The view type argument is ignored, so every row in one adapter uses the same layout,
        // chosen by isPrimary alone.
        LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
        View view = null;
        if (isPrimary) {
             view = from.inflate(R.layout.live_business_agora_chat_item_primary, viewGroup, false);
        } else {
             view = from.inflate(R.layout.live_business_agora_chat_item, viewGroup, false);
        }

        return new AgoraUserHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        AgoraUserHolder agoraViewHolder = (AgoraUserHolder) viewHolder;
        agoraViewHolder.bindData(data.get(position), context);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind. Otherwise only the first payload is checked,
        // and an unknown value leaves the row as it is.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (updataVolume.equals(String.valueOf(payloads.get(0)))) {
                ((AgoraUserHolder) holder).updataVolume();
            } else if (updataLine.equals(String.valueOf(payloads.get(0)))) {
                ((AgoraUserHolder) holder).updataLine(data.get(position).isShowLine());
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
