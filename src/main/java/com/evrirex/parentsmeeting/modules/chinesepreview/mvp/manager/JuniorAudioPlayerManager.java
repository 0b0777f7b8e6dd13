/*
 * A lazily created singleton that holds at most one ExoPlayer at a time and plays one media URL.
 * Each startWithSpeed call releases the previous player, builds a new one and prepares it at the
 * given speed, pitch and start position. The callback overload starts at normal speed and pitch.
 * It then attaches a listener that turns the player's state changes and errors into OnPlayCallback
 * calls. A player returned by an earlier call is released by the next call, so callers should not
 * keep using the old reference.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.manager;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class JuniorAudioPlayerManager {

	/**
	 * Receives the states forwarded by the listener in the callback overload. Each state method
	 * gets the playWhenReady flag exactly as the player reported it.
	 */
	public interface OnPlayCallback {
		void onIdle(boolean playWhenReady);

		void onReady(boolean playWhenReady);

		void onCompletion(boolean playWhenReady);

		void onPlayError(ExoPlaybackException playbackException);
	}

	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static JuniorAudioPlayerManager mInstance = null;

	private JuniorAudioPlayerManager() {

	}

	public static JuniorAudioPlayerManager getInstance() {
		if (mInstance == null) {
			mInstance = new JuniorAudioPlayerManager();
		}

		return mInstance;
	}

	/**
	 * The one active player, shared by both startWithSpeed overloads and replaced on every call.
	 */
	private SimpleExoPlayer mExoplayer;

	/**
	 * Each call releases any previous player, then builds a new one and stores it in mExoplayer. If
	 * an exception is thrown it is swallowed, and the method returns whatever mExoplayer holds at
	 * that point (the new player or null).
	 */
	public SimpleExoPlayer startWithSpeed(Context context, String url, float speed, float pitch, long position) {
		try {
			// Releasing first frees the old player's resources, so two players never play at once.
			if (mExoplayer != null) {
				mExoplayer.release();
				mExoplayer = null;
			}
			mExoplayer = ExoPlayerFactory.newSimpleInstance(context, new DefaultTrackSelector());

			DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context,
					Util.getUserAgent(context, context.getPackageName()));

			// The single source is wrapped in a concatenating source, so the player is prepared
			// with a one-item playlist.
			ConcatenatingMediaSource concatenatingMediaSource = new ConcatenatingMediaSource();

			ExtractorMediaSource musicVideoMediaSource = new ExtractorMediaSource.Factory(dataSourceFactory)
					.createMediaSource(Uri.parse(url));
			concatenatingMediaSource.addMediaSource(musicVideoMediaSource);

			mExoplayer.setPlaybackParameters(new PlaybackParameters(speed, pitch));
			// Seeking before prepare makes loading begin at the given position, in milliseconds,
			// rather than at zero.
			mExoplayer.seekTo(position);
			// Preparing starts loading, but actual playback depends on playWhenReady, which this
			// method leaves unchanged.
			mExoplayer.prepare(concatenatingMediaSource);
		} catch (Exception e) {
			e.toString();
		}

		return mExoplayer;
	}

	public SimpleExoPlayer startWithSpeed(Context context, String url, long position,
										  final OnPlayCallback playerCallback) {
		// A speed and pitch of 1.0 play the audio unchanged.
		mExoplayer = startWithSpeed(context, url, 1.0f, 1.0f, position);

		// The listener goes only on the new player; listeners on a previous player are discarded
		// when that player is released.
		mExoplayer.addListener(new Player.EventListener() {
			@Override
			public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

			}

			@Override
			public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

			}

			@Override
			public void onLoadingChanged(boolean isLoading) {

			}

			@Override
			public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
				// Only IDLE, READY and ENDED are forwarded; BUFFERING falls to default and is
				// dropped.
				switch (playbackState) {
					case SimpleExoPlayer.STATE_IDLE:
						if (null != playerCallback) {
							playerCallback.onIdle(playWhenReady);
						}
						break;
					case SimpleExoPlayer.STATE_READY:
						if (null != playerCallback) {
							playerCallback.onReady(playWhenReady);
						}
						break;
					case SimpleExoPlayer.STATE_ENDED:
						if (null != playerCallback) {
							playerCallback.onCompletion(playWhenReady);
						}
						break;
					default:
						break;
				}
			}

			@Override
			public void onRepeatModeChanged(int repeatMode) {

			}

			@Override
			public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

			}

			@Override
			public void onPlayerError(ExoPlaybackException error) {
				// Playback errors reach the callback here, not through the catch block in
				// startWithSpeed.
				if (null != playerCallback) {
					playerCallback.onPlayError(error);
				}
			}

			@Override
			public void onPositionDiscontinuity(int reason) {

			}

			@Override
			public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

			}

			@Override
			public void onSeekProcessed() {

			}
		});

		return mExoplayer;
	}
}
