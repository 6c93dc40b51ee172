/*
 * Runs a timed linear transition on its own thread. run calls the listener first with the start
 * value, then about every DELAY ms with a value interpolated from the elapsed time. It ends by
 * setting when to duration and reporting the end value, so isDone is true exactly on that last
 * call. Callbacks run on this thread, not the UI thread.
 */
package com.cydazo.matchem;

import java.util.Date;

public class Animator extends Thread {

	public interface OnAnimateListener {
		void onAnimate(Animator animator, double state);
	}
	
	private static final int TARGET_FPS = 30;
	private static final int DELAY = 1000 / TARGET_FPS;

	private int duration;
	private int when;
	private double from, to;
	private OnAnimateListener listener;

	public Animator(int duration, double from, double to, OnAnimateListener listener) {
		this.duration = duration;
		this.from = from;
		this.to = to;
		this.listener = listener;
	}
	
	public int getDuration() {
		return duration; 
	}

	public int getWhen() {
		return when; 
	}

	public boolean isDone() {
		return when >= duration;
	}
	
	private double interpolate(double min, double max, int when, int duration) {
		return min + (max - min) * when / duration;
	}
	
	public void run() {
		Date start = new Date();
		Date stop = new Date(start.getTime() + duration);
		Date now, prev;
		prev = start;
		if (duration > 0) {
			when = 0;
			listener.onAnimate(this, from);
			while (true) {
				now = new Date();
				// Sleep until the next frame, capped at the time left before stop, less the time
				// already spent; 5 ms after prev gives 33 - 5 = 28 ms.
				long delay = Math.min(stop.getTime() - prev.getTime(), DELAY) - (now.getTime() - prev.getTime());
				if (delay > 0) {
					try {
						sleep(delay);
						now.setTime(now.getTime() + delay);
					} catch (InterruptedException e) {
						break;
					}
				}
				if (now.compareTo(stop) >= 0)
					break;
				prev = now;
				when = (int) (now.getTime() - start.getTime());
				listener.onAnimate(this, interpolate(from, to, when, duration));
			}
		}
		when = duration;
		listener.onAnimate(this, to);
	}
}
