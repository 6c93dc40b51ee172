/*
 * Robolectric tests of the game screen. Each test starts PlayActivity at a level, taps cells of
 * the MatchView board with touch events, and waits for the Animator threads and then the main
 * looper. It reads the board's private model through reflection: data holds one icon per cell in
 * row-major order, with -1 for a cleared cell, and width is the column count. Every MediaPlayer
 * source is recorded through ShadowMediaPlayer's info provider, so the tests can check the order
 * of sounds as well as the misses, the time text and the dialogs.
 */
package com.cydazo.matchem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {

	/** The sounds whose MediaPlayer was created, in order. */
	private final List<DataSource> sounds = new CopyOnWriteArrayList<DataSource>();
	private ActivityController<PlayActivity> controller;
	private PlayActivity activity;
	private MatchView pair;

	@Before
	public void registerSounds() {
		// Called for each MediaPlayer data source; each sound gets a 100 ms length and no
		// preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				sounds.add(source);
				return new ShadowMediaPlayer.MediaInfo(100, 0);
			}
		});
	}

	/**
	 * setup() also lays out the views, so the board has a size that tap() can divide.
	 */
	private void start(int level) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class);
		controller = Robolectric.buildActivity(PlayActivity.class, intent.putExtra(PlayActivity.LEVEL, level));
		activity = controller.setup().get();
		pair = activity.findViewById(R.id.pair);
	}

	/**
	 * getDeclaredField looks only at the runtime class, not at its superclasses.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	private int[] board() throws Exception {
		return (int[]) field(field(pair, "model"), "data");
	}

	private int columns() throws Exception {
		return (Integer) field(field(pair, "model"), "width");
	}

	/** A person's tap at the centre of the cell with this row-major index. */
	private void tap(int cell) throws Exception {
		// Assumes square cells. With 4 columns and a width of 400, size is 100, and cell 5 is
		// tapped at (150, 150).
		int size = pair.getWidth() / columns();
		float x = (cell % columns() + 0.5f) * size, y = (cell / columns() + 0.5f) * size;
		long now = SystemClock.uptimeMillis();
		pair.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		pair.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Waits for the Animator threads, which start one another, then runs what they posted. */
	private static void settle() throws InterruptedException {
		// Joining one Animator can let it start another, so the scan repeats until a full pass
		// finds none.
		for (boolean running = true; running; ) {
			running = false;
			for (Thread thread : Thread.getAllStackTraces().keySet())
				if (thread instanceof Animator) {
					thread.join();
					running = true;
				}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first two open cells whose icons are equal (same true) or differ (same false). */
	private int[] findPair(boolean same) throws Exception {
		int[] data = board();
		for (int i = 0; i < data.length; i++)
			for (int j = i + 1; j < data.length; j++)
				if (data[i] != -1 && data[j] != -1 && (data[i] == data[j]) == same)
					return new int[] {i, j};
		throw new AssertionError("no such pair");
	}

	private int[] openPair(boolean same) throws Exception {
		int[] cells = findPair(same);
		tap(cells[0]);
		// Lets the first cell's animation end before the second tap.
		settle();
		tap(cells[1]);
		// Doesn't settle after the second tap, so callers can act while both cells are open.
		return cells;
	}

	private DataSource sound(int res) {
		return DataSource.toDataSource("android.resource://" + activity.getPackageName() + "/" + res);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void levelTwoShowsItsBoardTurnedToPortrait() {
		start(2);
		// Level 2 has 6 columns and 8 rows of equal cells, a portrait board.
		assertEquals(pair.getMeasuredWidth() / 6, pair.getMeasuredHeight() / 8);
		assertEquals("00:00", text(R.id.time));
	}

	@Test
	public void equalIconsVanishWithTheMatchSound() throws Exception {
		start(0);
		int[] cells = openPair(true);
		settle();
		assertEquals(-1, board()[cells[0]]);
		assertEquals(-1, board()[cells[1]]);
		assertEquals(List.of(sound(R.raw.select), sound(R.raw.select), sound(R.raw.match)), sounds);
		assertEquals("0", text(R.id.misses));
	}

	@Test
	public void differentIconsCloseAgainAndCountAMiss() throws Exception {
		start(1);
		// Cloned because board() returns the live array.
		int[] before = board().clone();
		int[] cells = openPair(false);
		// A third cell, tapped while the two are open.
		tap(cells[1] + 1);
		settle();
		assertArrayEquals(before, board());
		assertEquals("1", text(R.id.misses));
		assertEquals(List.of(sound(R.raw.select), sound(R.raw.select), sound(R.raw.miss)), sounds);
	}

	@Test
	public void lastPairShowsTheCongratsDialog() throws Exception {
		start(0);
		// Each pass clears one pair until the board reports that it is finished.
		while (!pair.isFinished()) {
			openPair(true);
			settle();
		}
		// Advances the looper's clock half a second, so work posted with up to that delay runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(sound(R.raw.finish), sounds.get(sounds.size() - 1));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.congrats), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
		// The same dialog's positive button restarts PlayActivity at the level that was played.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		Intent again = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlayActivity.class.getName(), again.getComponent().getClassName());
		assertEquals(0, again.getIntExtra(PlayActivity.LEVEL, -1));
	}

	@Test
	public void rotationTurnsTheBoardInPlace() throws Exception {
		start(0);
		int[] cells = findPair(true);
		tap(cells[0]);
		settle();
		// Level 0 is 4 columns by 5 rows in portrait.
		int[] portrait = board().clone();
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		settle();
		// The same instance shows the activity handled the change itself instead of being
		// recreated.
		assertSame(activity, controller.get());
		assertEquals(5, columns());
		int[] landscape = board();
		for (int y = 0; y < 5; y++)
			for (int x = 0; x < 4; x++)
				assertEquals(portrait[y * 4 + x], landscape[(3 - x) * 5 + y]);
		// The open cell stays open at its turned place, so its partner's turned place matches it.
		tap((3 - cells[1] % 4) * 5 + cells[1] / 4);
		settle();
		assertEquals("0", text(R.id.misses));
		RuntimeEnvironment.setQualifiers("+port");
		controller.configurationChange();
		assertSame(activity, controller.get());
		// After turning back, the matched pair is cleared at its portrait places and the other
		// cells are as they were.
		portrait[cells[0]] = portrait[cells[1]] = -1;
		assertArrayEquals(portrait, board());
	}

	@Test
	public void soundOffCreatesNoMediaPlayer() throws Exception {
		App.getConfig().musicEnabled = false;
		start(0);
		openPair(true);
		settle();
		openPair(false);
		settle();
		assertEquals("1", text(R.id.misses));
		// With music off no MediaPlayer is made, so the provider is never called.
		assertTrue(sounds.isEmpty());
	}

	@Test
	public void timeTicksEverySecondAndStopsWhenTheScreenCloses() throws Exception {
		start(0);
		// The game began a second and a half ago, whatever the start took.
		Field began = PlayActivity.class.getDeclaredField("startTime");
		began.setAccessible(true);
		began.set(activity, new Date(System.currentTimeMillis() - 1500));
		// The tick on the main looper runs within this second and shows the whole seconds elapsed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("00:01", text(R.id.time));
		// Leaving the screen before the board is cleared stops the timer.
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Zero means nothing is left scheduled, so the tick no longer posts itself.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}
}
