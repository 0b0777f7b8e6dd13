/*
 * Ties one download row to the download service. download() registers a callback with the
 * DownLoadInstance singleton, and every callback event posts a redraw to the main thread. The
 * redraw copies the item's progress into the bound holder, plus its speed while state is 2. The
 * item and holder can be swapped as rows are rebound, and the redraw reads them when it runs, not
 * when it is posted. canceldownload unregisters the same callback object.
 */
package com.evrirex.parentsmeeting.modules.downLoad.widget.courseviewpager;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.evrirex.parentsmeeting.modules.downLoad.business.local.DownLoadInstance;
import com.evrirex.parentsmeeting.modules.downLoad.business.local.IGetCallback;
import com.evrirex.parentsmeeting.modules.downLoad.business.remote.OfflineCallback;
import com.evrirex.parentsmeeting.modules.downLoad.entity.DownloadHolder;
import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSet;

/**
 * 下载列表一行的进度：登记到下载项的回调上，把进度和速度写到当前绑定的行
 */
public class DownLoadView {
    public SegmentSet item;
    public DownloadHolder holder;
    /**
     * Views are touched only inside runnables posted through this main-looper handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * There is one callback object per instance, so registering and unregistering act on the same
     * object.
     */
    private final ViewCallback callback = new ViewCallback();

    public DownLoadView(SegmentSet item) {
        this.item = item;
    }

    public void setItem(SegmentSet item) {
        this.item = item;
    }

    public void setHolder(DownloadHolder holder) {
        this.holder = holder;
    }

    /**
     * 开始接收下载项的进度
     */
    public void download() {
        DownLoadInstance.getInstance().registCallback(callback);
        // Draws the current state at once rather than waiting for the first event.
        update();
    }

    public void canceldownload() {
        DownLoadInstance.getInstance().unregistCallback(callback);
    }

    private void update() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                DownloadHolder holder = DownLoadView.this.holder;
                // A view with no holder bound draws nothing.
                if (holder == null) {
                    return;
                }
                if (holder.bar != null) {
                    holder.bar.setProgress(item.getProgress());
                }
                // The speed shows only in state 2; in any other state the text keeps whatever it
                // last showed and is not hidden.
                if (holder.speedText != null && item.getDownstate() == 2) {
                    holder.speedText.setVisibility(View.VISIBLE);
                    holder.speedText.setText(item.bps);
                }
            }
        });
    }

    private class ViewCallback extends OfflineCallback.Stub implements IGetCallback {
        @Override
        public String getUnique() {
            // Reads the current item at call time, so it follows setItem.
            return item.uniqueIdentify;
        }

        @Override
        public void setItem(SegmentSet segmentSet) {
            item = segmentSet;
        }

        @Override
        public OfflineCallback.Stub getStub() {
            return this;
        }

        @Override
        public void onSavekeyEnd() {
        }

        @Override
        public void onDownloadStart(SegmentSet segmentSet) {
            update();
        }

        @Override
        public void onDownloadProgress(int position, long currentsize, long totalsize, long totaltime, String bps) {
            update();
        }

        @Override
        public void onDownloadSuccess(SegmentSet segmentSet) {
            update();
        }

        @Override
        public void onPause(int status) {
            update();
        }

        @Override
        public void onRestart() {
            update();
        }

        @Override
        public void onError(int errorcode, String errormsg) {
            update();
        }
    }
}
