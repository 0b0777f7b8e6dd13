/*
 * Binds one image URL into a preview cell. The image is loaded with rounded corners and caching,
 * and a failed load is reported as a debug analytics event. The delete button, status label and
 * audio icon are shown or hidden from the three values given to the constructor, and those values
 * apply to every cell of the adapter that registered this provider.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.item;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;

import java.util.HashMap;
import java.util.Map;

public class PreviewImageItem extends BaseItemProvider<String, BaseViewHolder> {
    boolean submitted = false;
    boolean hasAudio = false;
    String statusName;

    public PreviewImageItem(boolean isSubmmited, boolean ifhasAudio, String status) {
        submitted = isSubmmited;
        hasAudio = ifhasAudio;
        statusName = status;
    }

    @Override
    public int viewType() {
        return 0;
    }

    @Override
    public int layout() {
        return R.layout.item_homewrok_preview_image_sheet;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, final String data, int position) {
        // Null URLs are skipped, leaving the cell unbound.
        if (data == null) {
            return;
        }
        ImageView imageView = helper.getView(R.id.item_homework_preview_image_sheet_iv);
        ImageView deleteImg = helper.getView(R.id.item_homework_preview_image_sheet_close);
        ImageView voiceImg = helper.getView(R.id.item_homework_preview_image_sheet_audio);
        TextView status = helper.getView(R.id.item_homework_preview_image_sheet_status);

        // Registering these two child views routes their taps to the owning adapter's item child
        // click listener, where the caller checks the view id to tell the image from the delete
        // button.
        helper.addOnClickListener(R.id.item_homework_preview_image_sheet_iv);
        helper.addOnClickListener(R.id.item_homework_preview_image_sheet_close);
        // The same rounded grey shape is used as both placeholder and error image, so a failed
        // load still leaves a blank tile in place.
        ImageLoader.with(mContext).load(data)
                .scaleType(ImageView.ScaleType.CENTER_CROP)
                .rectRoundCorner(4)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.shape_corners_4dp_ffe7ebe8)
                .placeHolder(R.drawable.shape_corners_4dp_ffe7ebe8)
                .into(imageView, new SingleConfig.BitmapListener() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                    }

                    @Override
                    public void onFail() {
                        // The failure event records the URL and whether a file exists at that
                        // path.
                        Map baseTags = new HashMap<>();
                        baseTags.put("status", "fail");
                        baseTags.put("url", data == null ? "null" : data);
                        baseTags.put("fileExist", XesFileUtils.isFileExists(data));
                        UmsAgentManager.umsAgentDebug(ContextManager.getContext(), "HOMEWORK_IMAGE_LOAD", baseTags);
                    }
                });
        // In submitted mode the delete button is hidden, so the cell offers no delete tap.
        if (submitted) {
            deleteImg.setVisibility(View.GONE);
        } else {
            deleteImg.setVisibility(View.VISIBLE);
        }
        // The status label shows only for a non-empty status name, and that name is the same for
        // every cell.
        if (XesStringUtils.isEmpty(statusName)) {
            status.setVisibility(View.GONE);
        } else {
            status.setVisibility(View.VISIBLE);
            status.setText(statusName);
        }

        if (hasAudio) {
            voiceImg.setVisibility(View.VISIBLE);
        } else {
            voiceImg.setVisibility(View.GONE);
        }

    }
}
