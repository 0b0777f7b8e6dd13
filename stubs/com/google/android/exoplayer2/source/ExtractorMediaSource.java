package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManagerProvider;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.TransferListener;

/**
 * Stand-in for ExtractorMediaSource of ExoPlayer 2.9-2.11 (gone from the served 2.14.2): a media
 * source for a progressive stream, handed on to a ProgressiveMediaSource it wraps. Its Factory is a
 * 2.14.2 MediaSourceFactory (the type that took the place of AdsMediaSource.MediaSourceFactory).
 */
public final class ExtractorMediaSource extends CompositeMediaSource<Void> {

    /**
     * Unlike the 2.9–2.11 Factory, this one has no setExtractorsFactory, setCustomCacheKey or
     * setTag. Its setters also never throw after a source has been made. Each setting goes
     * straight to the wrapped ProgressiveMediaSource.Factory.
     */
    public static final class Factory implements MediaSourceFactory {
        private final ProgressiveMediaSource.Factory factory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.factory = new ProgressiveMediaSource.Factory(dataSourceFactory);
        }

        @Override
        public ExtractorMediaSource createMediaSource(Uri uri) {
            return createMediaSource(MediaItem.fromUri(uri));
        }

        @Override
        public ExtractorMediaSource createMediaSource(MediaItem mediaItem) {
            return new ExtractorMediaSource(factory.createMediaSource(mediaItem));
        }

        @Override
        public Factory setDrmSessionManagerProvider(DrmSessionManagerProvider provider) {
            factory.setDrmSessionManagerProvider(provider);
            return this;
        }

        @Override
        public Factory setDrmSessionManager(DrmSessionManager drmSessionManager) {
            factory.setDrmSessionManager(drmSessionManager);
            return this;
        }

        @Override
        public Factory setDrmHttpDataSourceFactory(HttpDataSource.Factory drmHttpDataSourceFactory) {
            factory.setDrmHttpDataSourceFactory(drmHttpDataSourceFactory);
            return this;
        }

        @Override
        public Factory setDrmUserAgent(String userAgent) {
            factory.setDrmUserAgent(userAgent);
            return this;
        }

        @Override
        public Factory setLoadErrorHandlingPolicy(LoadErrorHandlingPolicy loadErrorHandlingPolicy) {
            factory.setLoadErrorHandlingPolicy(loadErrorHandlingPolicy);
            return this;
        }

        @Override
        public int[] getSupportedTypes() {
            return factory.getSupportedTypes();
        }
    }

    private final ProgressiveMediaSource progressiveMediaSource;

    private ExtractorMediaSource(ProgressiveMediaSource progressiveMediaSource) {
        this.progressiveMediaSource = progressiveMediaSource;
    }

    @Override
    public MediaItem getMediaItem() {
        return progressiveMediaSource.getMediaItem();
    }

    @Override
    protected void prepareSourceInternal(TransferListener mediaTransferListener) {
        super.prepareSourceInternal(mediaTransferListener);
        prepareChildSource(null, progressiveMediaSource);
    }

    @Override
    protected void onChildSourceInfoRefreshed(Void id, MediaSource mediaSource, Timeline timeline) {
        refreshSourceInfo(timeline);
    }

    @Override
    public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
        return progressiveMediaSource.createPeriod(id, allocator, startPositionUs);
    }

    @Override
    public void releasePeriod(MediaPeriod mediaPeriod) {
        progressiveMediaSource.releasePeriod(mediaPeriod);
    }
}
