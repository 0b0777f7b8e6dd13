/*
 * Shows a list of students in a RecyclerView, choosing a primary or a regular item layout by a
 * flag fixed at construction. The adapter reads the caller's list directly, so whoever changes
 * that list must send the matching notify calls. String payloads let the owner refresh just the
 * volume display or the line state of one item instead of rebinding it fully.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.audiocall.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.entity.StuStatusShowEntity;

import java.util.List;

public class AudioCallAdapter extends RecyclerView.Adapter<AudioCallViewHolder> {
    public static final String PAYLOAD_UPDATE_VOLUME = "update_volume";
    public static final String PAYLOAD_UPDATE_LINE = "update_line";
    private final boolean mIsPrimary;
    /**
     * Held by reference, so items added or removed by the owner show up on the next bind.
     */
    private final List<StuStatusShowEntity> mData;

    AudioCallAdapter(boolean isPrimary, List<StuStatusShowEntity> data) {
        mIsPrimary = isPrimary;
        mData = data;
    }

    @NonNull
    @Override
    public AudioCallViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View root;
        // The flag picks one layout for every row; viewType is not consulted.
        if (mIsPrimary) {
            root = inflater.inflate(R.layout.live_business_agora_chat_item_primary_new, parent, false);
        } else {
            root = inflater.inflate(R.layout.live_business_agora_chat_item_new, parent, false);
        }
        return new AudioCallViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull AudioCallViewHolder holder, int position) {
        StuStatusShowEntity videoShowEntity = mData.get(position);
        holder.bindView(videoShowEntity);
    }

    @Override
    public void onBindViewHolder(@NonNull AudioCallViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full bind; otherwise each payload must be a CharSequence
        // because it is cast, and payloads other than the two constants are ignored.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            for (Object payload : payloads) {
                if (TextUtils.equals((CharSequence) payload, PAYLOAD_UPDATE_VOLUME)) {
                    holder.updateVolume();
                } else if (TextUtils.equals((CharSequence) payload, PAYLOAD_UPDATE_LINE)) {
                    // The line state is read from the current list entry at this position, so the
                    // entry must be updated before the payload is sent.
                    StuStatusShowEntity videoShowEntity = mData.get(position);
                    holder.updateLine(videoShowEntity.isShowLine());
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
