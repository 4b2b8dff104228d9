/*
 * Plays a raw audio resource on the ring stream while keeping at most one MediaPlayer in the
 * field. playAudio stops any earlier player first, and either stopAudio or playback completion
 * releases it.
 */
package com.veltavex.salk.pushNotification;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

public class PlayAudioWav 
{
	private Context mContext = null;
	private MediaPlayer mMediaPlayer = null;

	public PlayAudioWav(Context contx) {
		mContext = contx;
	}

	public void playAudio(int rawVal) {

		try {
			Uri fileUri = Uri.parse("android.resource://"+mContext.getPackageName()+"/"+rawVal);

			stopAudio();
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setDataSource(mContext, fileUri);
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Clears the field only if it still points at this player, so a newer player
					// started meanwhile is kept.
					if (mMediaPlayer == mp) {
						mMediaPlayer = null;
					}
					mp.release();
				}
			});

			final AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
			int max = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
			audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, max, AudioManager.FLAG_ALLOW_RINGER_MODES);
			if(audioManager.getStreamVolume(AudioManager.STREAM_RING) != 0) {
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
				mMediaPlayer.prepare();
				mMediaPlayer.start();
			} else {
				// With the ring stream muted, the player is released unprepared and nothing plays.
				stopAudio();
			}

		} catch (IllegalArgumentException e) { 
		} catch (SecurityException e) {
		} catch (IllegalStateException e) {
		} catch (IOException e) { 
		}
	}

	public void stopAudio() {

		try {
			if (mMediaPlayer != null) {
				// The field is cleared before stopping and release runs in finally, so a failing
				// stop still frees the player.
				MediaPlayer player = mMediaPlayer;
				mMediaPlayer = null;
				try {
					player.stop();
				} finally {
					player.release();
				}
			}
		} catch (Exception e) { }
	}
}
