/*
 * Robolectric tests that open the menu from the package's launch intent and then drive its buttons
 * with performClick. They check the level text, the intent that play starts, and the music flag in
 * Config, in the "config" preferences and after the application is created again. The setup also
 * checks that the launcher entry is MainActivity, so every test goes through the same path a
 * launch would.
 */
package com.cydazo.matchem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private Application app;
	private MainActivity menu;

	@Before
	public void startFromLauncher() {
		app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Fails early if the launch intent points anywhere but the menu.
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		// setup() takes the activity through create, start and resume, so the views exist and
		// their listeners are set before any click.
		menu = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
	}

	@Test
	public void levelCyclesThroughThreeAndPlayStartsTheChosenOne() {
		Button level = menu.findViewById(R.id.level);
		assertEquals("Level 1", level.getText().toString());
		level.performClick();
		level.performClick();
		assertEquals("Level 3", level.getText().toString());
		// Trace: the level starts at 0 and two clicks make it 2; three more give 0, 1, 2, so play
		// must send 2.
		level.performClick();
		level.performClick();
		level.performClick();
		menu.findViewById(R.id.play).performClick();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(PlayActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(2, started.getIntExtra(PlayActivity.LEVEL, -1));
	}

	@Test
	public void soundButtonSwitchesSoundAndTheNextStartRestoresIt() {
		Button sound = menu.findViewById(R.id.mainSound);
		// The test begins with music on; the first click turns it off.
		assertTrue(App.getConfig().musicEnabled);
		sound.performClick();
		assertFalse(App.getConfig().musicEnabled);
		// The shadow tells which drawable the background was made from; sound0 is the icon for
		// music off.
		assertEquals(R.drawable.sound0, shadowOf(sound.getBackground()).getCreatedFromResId());
		// The default here is true, so false can only come from the value that save wrote.
		assertFalse(app.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("musicEnabled", true));

		// A new process starts with the field's default, then App.onCreate loads the saved value.
		App.getConfig().musicEnabled = true;
		app.onCreate();
		assertFalse(App.getConfig().musicEnabled);
	}

	@Test
	public void exitClosesTheMenu() {
		menu.findViewById(R.id.exit).performClick();
		// finish() only marks the activity as finishing; Robolectric doesn't destroy it here.
		assertTrue(menu.isFinishing());
	}
}
