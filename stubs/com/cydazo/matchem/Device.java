package com.cydazo.matchem;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Stand-in for a device, not part of the game: it plays the device's screen and touch for the
 * app under Robolectric, Android's host here. It starts the launcher activity, shows the top
 * activity (and a showing dialog) in a Swing window, turns mouse presses and releases into
 * touches, lets the main looper's clock follow real time, starts the activities that the app
 * starts, drops those that finish, turns the device when "r" is pressed and presses Back on
 * Escape. Sounds "play" as Robolectric's MediaPlayer. Started by `mvn -Pstart test` (see the
 * README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Device {

	public static void main(String[] args) {
		// Decides java.awt.headless before RobolectricTestRunner sets it to true.
		if (GraphicsEnvironment.isHeadless())
			throw new IllegalStateException("no screen: set DISPLAY");
		System.exit(JUnitCore.runClasses(Device.class).wasSuccessful() ? 0 : 1);
	}

	private final Queue<AWTEvent> events = new ConcurrentLinkedQueue<AWTEvent>();
	private final ArrayList<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private volatile BufferedImage screen;

	@Test
	public void run() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(500, 0);
			}
		});
		Application app = RuntimeEnvironment.getApplication();
		start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		final JPanel panel = new JPanel() {
			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				g.drawImage(screen, 0, 0, null);
			}
		};
		panel.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				panel.requestFocusInWindow();
				events.add(e);
			}
			@Override
			public void mouseReleased(MouseEvent e) {
				events.add(e);
			}
		});
		panel.setFocusable(true);
		panel.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
				if (e.getKeyChar() == 'r' || e.getKeyChar() == KeyEvent.VK_ESCAPE)
					events.add(e);
			}
		});
		final JFrame frame = new JFrame(app.getString(R.string.app_name));
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.add(panel);
		frame.pack();
		long clock = System.currentTimeMillis();
		while (!stack.isEmpty() && frame.isDisplayable()) {
			for (AWTEvent e; (e = events.poll()) != null; ) {
				if (e instanceof MouseEvent)
					touch((MouseEvent) e);
				else if (((KeyEvent) e).getKeyChar() == 'r')
					turn();
				else
					top().onBackPressed();
			}
			long now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clock));
			clock = now;
			for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; )
				start(intent);
			while (!stack.isEmpty() && top().isFinishing()) {
				stack.remove(stack.size() - 1).pause().stop().destroy();
				if (!stack.isEmpty())
					// Turned while it was below, it may be made anew: visible() shows the new one.
					stack.get(stack.size() - 1).restart().resume().configurationChange().visible();
			}
			if (!stack.isEmpty()) {
				final BufferedImage image = draw();
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						boolean resized = screen == null || screen.getWidth() != image.getWidth() || screen.getHeight() != image.getHeight();
						screen = image;
						if (resized) {
							panel.setPreferredSize(new Dimension(image.getWidth(), image.getHeight()));
							frame.pack();
							frame.setVisible(true);
						}
						panel.repaint();
					}
				});
			}
			Thread.sleep(30);
		}
		frame.dispose();
	}

	private Activity top() {
		return stack.get(stack.size() - 1).get();
	}

	private void start(Intent intent) throws ClassNotFoundException {
		if (!stack.isEmpty())
			stack.get(stack.size() - 1).pause().stop();
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		stack.add(Robolectric.buildActivity(type, intent).setup());
	}

	/** The dialog that shows, or null. */
	private Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private void turn() {
		boolean portrait = top().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		RuntimeEnvironment.setQualifiers(portrait ? "+land" : "+port");
		stack.get(stack.size() - 1).configurationChange().visible();
	}

	private void touch(MouseEvent e) {
		int action = e.getID() == MouseEvent.MOUSE_PRESSED ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP;
		long now = SystemClock.uptimeMillis();
		Dialog dialog = dialog();
		if (dialog != null) {
			Point at = centred(dialog.getWindow().getDecorView(), top().getWindow().getDecorView());
			dialog.dispatchTouchEvent(MotionEvent.obtain(now, now, action, e.getX() - at.x, e.getY() - at.y, 0));
		} else {
			top().dispatchTouchEvent(MotionEvent.obtain(now, now, action, e.getX(), e.getY(), 0));
		}
	}

	/** Where a dialog's window stands over the screen: in its centre. */
	private static Point centred(View box, View screen) {
		return new Point((screen.getWidth() - box.getWidth()) / 2, (screen.getHeight() - box.getHeight()) / 2);
	}

	/** The top activity's window with a showing dialog drawn over its centre. */
	private BufferedImage draw() {
		View view = top().getWindow().getDecorView();
		int w = Math.max(1, view.getWidth()), h = Math.max(1, view.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		Dialog dialog = dialog();
		if (dialog != null) {
			View box = dialog.getWindow().getDecorView();
			canvas.drawARGB(0x80, 0, 0, 0);
			Point at = centred(box, view);
			canvas.translate(at.x, at.y);
			box.draw(canvas);
		}
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(0, 0, w, h, pixels, 0, w);
		return image;
	}
}
