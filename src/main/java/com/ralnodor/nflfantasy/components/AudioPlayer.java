/*
 * Plays streamed audio from a URL through a single shared MediaPlayer held by a singleton. The
 * static play and stop methods act on that instance and send analytics begin and end events. The
 * button passed to play is kept so that completion and error callbacks can clear its selected and
 * pressed state.
 */
package com.ralnodor.nflfantasy.components;

import android.media.MediaPlayer;
import android.widget.ImageView;

import com.ralnodor.nflfantasy.activity.Omniture;

public class AudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {
	private static AudioPlayer audioPlayer = new AudioPlayer();
	private static String audioId = "";
	public static ImageView currentPlayingButton =null;
	
	private AudioPlayer() {
		
	}

	private MediaPlayer mp;
	private boolean playing = false;
	private String audioUrl = "";

	public static AudioPlayer getInstance() {
		return audioPlayer;
	}

	public void onPrepared(MediaPlayer mplayer) {
		try {
			mplayer.start();
			playing = true;
		} catch (IllegalStateException e) {

			e.printStackTrace();
		}
	}

	public synchronized static  void  play(String aId ,String url,ImageView radioButton) {
		
		currentPlayingButton = radioButton;
		audioId = aId;
		Omniture.trackAudio(aId, "event14" , "audio begin");
		
		// While the playing flag is set, the call still updates the tracked button and id and
		// sends the begin event, but it does not switch streams.
		if (!audioPlayer.playing) {

			try {
				if (audioPlayer.mp != null) {
					try {

						audioPlayer.mp.stop();
						audioPlayer.mp.release();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				audioPlayer.audioUrl = url;
				audioPlayer.playing = true;
				audioPlayer.mp = new MediaPlayer();
				try {

					audioPlayer.mp.setDataSource(audioPlayer.audioUrl);
					audioPlayer.mp.prepareAsync();
					audioPlayer.mp.setOnPreparedListener(audioPlayer);
					audioPlayer.mp.setOnCompletionListener(audioPlayer);
					audioPlayer.mp.setOnErrorListener(audioPlayer);

				} catch (Exception e) {
					e.printStackTrace();
					audioPlayer.mp.release();
					audioPlayer.mp = null;
					audioPlayer.playing = false;
				}

			} catch (IllegalStateException e) {

				e.printStackTrace();
			}
		}
	}

	public static void stop() {
		try {
			Omniture.trackAudio(audioId, "event15" , "audio end");
			if (audioPlayer.mp != null) {
				audioPlayer.mp.stop();
				audioPlayer.mp.release();
				audioPlayer.mp = null;
			}
			audioPlayer.playing = false;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isPlaying() {
		return playing;
	}

	public void onCompletion(MediaPlayer mplayer) {
		
		currentPlayingButton.setSelected(false);
		currentPlayingButton.setPressed(false);
		
		stop();

	}

	public boolean onError(MediaPlayer mplayer, int what, int extra) {
		currentPlayingButton.setSelected(false);
		currentPlayingButton.setPressed(false);
		
		// Returning false makes MediaPlayer go on to call onCompletion, which then runs stop.
		return false;
	}
}
