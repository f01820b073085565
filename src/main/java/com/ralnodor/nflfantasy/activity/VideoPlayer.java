/*
 * Full-screen player for one video passed in by intent, reporting begin, quartile and end events
 * through Omniture.trackVideo. onCreate reads the path and id, registers a screen on/off receiver
 * and starts playback with a buffering dialog. The prepared listener records the duration and
 * starts VideoPlaybackCalculator, which reports 25, 50 and 75 percent. onResume restarts playback
 * unless the screen was off, onPause reports the end and stops both playback and the thread, and
 * onDestroy unregisters the receiver.
 */
package com.ralnodor.nflfantasy.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.ralnodor.engine.render.RenderUtil;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.DeviceUtils;
import com.ralnodor.engine.utils.Utils;
import com.ralnodor.nflfantasy.NFLFantasy;
import com.ralnodor.nflfantasy.R;

/**
 * Video player activity 
 *
 */
public class VideoPlayer extends Activity {

	private String path = "";
	private VideoView videoView = null;
	private String videoId = "";
	private int videoDuration = 0;
	private ProgressDialog pd = null;
	/**
	 * Created only once the video is prepared, so it can still be null in onPause.
	 */
	private VideoPlaybackCalculator playbackCalculator = null;
	ScreenStateReceiver mReceiver = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Bundle extras = getIntent().getExtras();
		// The path and id come from the launching intent's extras; an empty path skips all
		// playback setup below.
		path = extras.getString("com.ralnodor.components.videoPath");
		videoId = extras.getString("videoId");
		
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		mReceiver = new ScreenStateReceiver();
		// Registered here and unregistered in onDestroy, so the two calls must stay paired.
		registerReceiver(mReceiver, filter);

		
		setContentView(R.layout.videoview);
		videoView = (VideoView) findViewById(R.id.surface_view);
		
		if (path != null && !path.equals("")) {
			videoView.setVideoURI(Uri.parse(path));
			videoView.setMediaController(new MediaController(this));
			
			// Indeterminate and cancelable; it is dismissed when the video is prepared or fails,
			// or replaced in onResume.
			pd = ProgressDialog.show(this, "", "Buffering ...", true, true);
			
			videoView.start();
			videoView.requestFocus();
			
			try{
				// event6 marks the start of playback.
				Omniture.trackVideo(videoId, "event6", "video begin");
			} catch (Exception e) {
				Log.e("VideoPlayer omniture trackVideo", Log
						.getStackTraceString(e));				
			}

			videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer player) {
					Log.i("VIDEO ", " Completed playback");
					finish();
				}

			});
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					if (pd != null){
						pd.dismiss();
					}
					// The duration in milliseconds is stored before the thread starts, because the
					// thread divides it into quarters.
					videoDuration = videoView.getDuration();
					Log.i("VIDEO ", " Did prepare for playback");
					playbackCalculator = new VideoPlaybackCalculator();
					playbackCalculator.start();

				}
			});
			videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					if (pd != null) {
						pd.dismiss();
					}
					Toast t = Toast.makeText(Utils.applicationContext,
							Constants.SERVER_ERR_MSG, Toast.LENGTH_LONG);
					t.show();
					Log.e("VIDEO ", " Error occured");
					// Returning false means this listener does not mark the error as handled.
					return false;
				}

			});
		} else {
			Log.i("VIDEO", "Path is null or empty");
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		super.onResume();
		init();

		// Leaves the player if the screen was turned off. Otherwise it shows a fresh buffering
		// dialog and restarts playback; since onResume also runs right after onCreate, the dialog
		// shown there is dismissed and replaced here.
		if (!ScreenStateReceiver.wasScreenOn){
			finish();	
		}else {
			if (pd!=null){
				pd.dismiss();
			}
			pd = ProgressDialog.show(this, "", "Buffering ...",
					true, true);	
			videoView.start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		videoView.clearFocus();
		videoView = null;
		unregisterReceiver(mReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();

		try{				
		// event7 is sent on every pause, whether or not the video had finished.
		Omniture.trackVideo(videoId, "event7", "video end");
		} catch (Exception e) {			
			Log.e("VideoPlayer omniture trackVideo", Log
					.getStackTraceString(e));	
			e.printStackTrace();	
		}
		
		if (pd != null) {
			pd.dismiss();
		}
		
		videoView.clearFocus();
		videoView.stopPlayback();
		if (playbackCalculator != null) {
			// Interrupting the sleeping thread makes run return, so no quartile is reported after
			// the pause.
			playbackCalculator.interrupt();
		}
	}


	private void init() {
		if (Constants.engine == null) {
			Constants.engine = new NFLFantasy();
		}
		if (!Constants.intialize) {
			DeviceUtils.init(this);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			SplashScreenActivity.reintializeConstants(Constants.setupLive);
			RenderUtil.loadImageResources(Constants.drawablePackageName);
			Constants.customActivity = NFLFantasyPageActivity.class;
			Constants.intialize = true;
		}

	}

	/**
	 * Video Playback Calculator thread: reports 25/50/75% progress
	 *
	 */
	private class VideoPlaybackCalculator extends Thread {

		/**
		 * Number of quartiles already reported, from 0 to 3.
		 */
		private int count = 0;

		@Override
		public void run() {
			
			
			while (count < 3) {
				try {
					// Sleeps a quarter of the duration between reports, measured in wall-clock
					// time from preparation, so pausing playback does not delay them. Example: a
					// 120000 ms video sleeps 30000 ms, then sends event16 "video 25% complete",
					// followed by event17 at 50% and event18 at 75%. A duration of 0 sends all
					// three at once.
					long sleepFor = videoDuration / 4;
					sleep(sleepFor);
					
					try{
						Omniture.trackVideo(videoId, "event" + (16 + count), "video " + ((count+1)*25) +"% complete");
					} catch (Exception e) {
						Log.e("VideoPlayer omniture trackVideo", Log
								.getStackTraceString(e));
						e.printStackTrace();
					}
					count++;
				} catch (InterruptedException e) {
					return;
				}
			}

		}

	}

}
