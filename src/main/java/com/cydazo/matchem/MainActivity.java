/*
 * Runs the start menu. The level button cycles a level kept only in this activity's field, and the
 * play button passes that level to PlayActivity. The sound button flips the shared music flag in
 * App's Config, saves it and redraws its own icon. The exit button closes the menu.
 */
package com.cydazo.matchem;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class MainActivity extends Activity {

	private Button levelButton;
	private Button soundButton;
	/**
	 * Zero-based level, 0 to 2; a new instance starts at 0, shown as Level 1.
	 */
	private int level;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		levelButton = findViewById(R.id.level);
		soundButton = findViewById(R.id.mainSound);
		// Both buttons are drawn from the current state before any click, so the menu opens
		// showing the right level and sound icon.
		showLevel();
		showSound();
		levelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After level 3 comes level 1 again.
				level = (level + 1) % 3;
				showLevel();
			}
		});
		findViewById(R.id.play).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, PlayActivity.class);
				// Passes the zero-based value, so Level 3 on screen arrives as 2.
				intent.putExtra(PlayActivity.LEVEL, level);
				startActivity(intent);
			}
		});
		soundButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Config config = App.getConfig();
				config.musicEnabled = !config.musicEnabled;
				// Saved right after the flip, so the choice survives the next start; showSound
				// then reads it back from the same Config.
				config.save();
				showSound();
			}
		});
		findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void showLevel() {
		// Levels are 0 to 2 in PlayActivity and 1 to 3 on screen.
		levelButton.setText(getString(R.string.level, level + 1));
	}

	private void showSound() {
		soundButton.setBackgroundResource(App.getConfig().musicEnabled ? R.drawable.sound1 : R.drawable.sound0);
	}
}
