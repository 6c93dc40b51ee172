/*
 * Runs one game screen: onCreate picks the board size and background from the LEVEL extra, and
 * gameListener turns MatchView events into sounds, the miss counter and the end dialog. Those
 * events arrive on an Animator thread, so view changes go through runOnUiThread. The clock and the
 * finish sound are posted to handler, which runs on the main thread. updateTime redraws the
 * elapsed time and reschedules itself until the board is cleared.
 */
package com.cydazo.matchem;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Date;

public class PlayActivity extends Activity {
	
	public static final String LEVEL = "level";
	
	private Handler handler = new Handler();
	final MatchView.GameListener gameListener = new MatchView.GameListener() {
		@Override
		public void onMissed() {
			playSound(R.raw.miss);
			missCount++;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					misses.setText(Integer.toString(missCount));
				}
			});
		}
		@Override
		public void onMatched() {
			playSound(R.raw.match);
			// The disappear callback empties the matched cells before calling onMatched, so
			// isFinished already sees the final pair gone.
			if (pair.isFinished()) {
				// Delayed 500 ms so the finish sound follows the match sound.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						playSound(R.raw.finish);
						
					}
				}, 500);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(PlayActivity.this);
						builder.setMessage(R.string.congrats);
						// Not cancelable, so the player must choose to play again or go to the
						// main menu.
						builder.setCancelable(false);
						builder.setPositiveButton(R.string.play_again, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								playAgain();
							}
						});
						builder.setNegativeButton(R.string.main_menu, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								finish();
							}
						});
						builder.show();
					}
				});
			}
		}
		@Override
		public void onSelected(int count) {
			playSound(R.raw.select);
			
		}
	};
	private Runnable updateTime = new Runnable() {
        @Override
        public void run() {
        	long elapsed = (new Date().getTime() - startTime.getTime()) / 1000;
    		// Minutes wrap at 60: 3725 s gives 62 % 60 = 2 and 5, shown as 02:05.
    		timeView.setText(String.format("%02d:%02d", elapsed / 60 % 60, elapsed % 60));
    		// The timer stops rescheduling once the board is cleared, or at onDestroy.
    		if (!pair.isFinished())
        		handler.postDelayed(updateTime, 1000);
        }
    };

	private ImageView background;
	private Date startTime;
	private MatchView pair;
	private TextView timeView;
	private TextView misses;
	private int missCount;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play);
		background = findViewById(R.id.mainGame);
		misses = findViewById(R.id.misses);
		timeView = findViewById(R.id.time);
		pair = findViewById(R.id.pair);
		pair.setListener(gameListener);
		Intent intent = getIntent();
		int level = intent.getIntExtra(LEVEL,0);

		// Levels 0, 1 and 2 give 4x5, 6x5 and 8x6 boards, which hold 10, 15 and 24 pairs; any
		// other level starts no game.
		if (level == 0){
			newGame(4, 5);
				background.setBackgroundResource(R.drawable.bg1);
			
		} else if (level == 1) {
			newGame(6, 5);
			background.setBackgroundResource(R.drawable.bg2);
			
		} else if (level == 2) {
			newGame(8, 6);
			background.setBackgroundResource(R.drawable.bg3);
		}
	
	}
	
	/**
	 * Relaunches this activity with its own intent, so the level extra stays the same, and
	 * suppresses the transitions.
	 */
	public void playAgain(){
		Intent intent = getIntent();
		overridePendingTransition(0, 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();
		overridePendingTransition(0, 0);
		startActivity(intent);
	}
	
	/**
	 * Each sound gets its own MediaPlayer, released when playback completes; nothing plays when
	 * music is off.
	 */
	private void playSound(int res) {
		if (App.getConfig().musicEnabled) {
			MediaPlayer mp = MediaPlayer.create(PlayActivity.this, res);
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			mp.start();
		}
	}
	
	private void newGame(int width, int height) {
		// The board is built in its natural shape, then rotated to match the current screen
		// orientation.
		boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		pair.newGame(width, height);
		pair.setPortrait(portrait);
		startTime = new Date();
		missCount = 0;
		// Shows the time right away instead of waiting a second.
		updateTime.run(); 
		handler.postDelayed(updateTime, 1000);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Rotates the board in place and keeps the game state, instead of starting a new game.
		pair.setPortrait(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
	}
	
	@Override
	protected void onDestroy() {
		// A board left uncleared would keep the timer rescheduling after the screen is gone.
		handler.removeCallbacks(updateTime);
		super.onDestroy();
	}
	

}
