package com.cydazo.matchem;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {

	private PlayActivity start(int level) {
		Intent intent = new Intent().putExtra(PlayActivity.LEVEL, level);
		return Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
	}

	@Test
	public void levelTwoShowsItsBoardTurnedToPortrait() {
		PlayActivity activity = start(2);
		MatchView pair = (MatchView) activity.findViewById(R.id.pair);
		assertEquals(pair.getMeasuredWidth() / 6, pair.getMeasuredHeight() / 8);
		assertEquals("00:00", ((TextView) activity.findViewById(R.id.time)).getText().toString());
	}
}
