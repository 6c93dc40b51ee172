/*
 * Draws a pair-matching board and runs its turns: a Model holds the grid, a tap opens a cell, and
 * each opening starts an Animator whose callback, running on that Animator's thread, moves to the
 * next state. A second open cell leads to a closing animation on a miss or a disappear animation
 * on a match, after which the selection is cleared and the GameListener is told. Redraws use
 * postInvalidate because the callbacks arrive off the UI thread.
 */
package com.cydazo.matchem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class MatchView extends View {

	public interface GameListener {
		void onSelected(int count);
		void onMatched();
		void onMissed();
	}
	
	/**
	 * Row-major grid where -1 marks an emptied cell; getData also returns -1 outside the grid.
	 */
	private static class Model {
		private int width, height;
		private int[] data;
		private boolean portrait;
		
		Model(int width, int height) {
			this.width = width;
			this.height = height;
			data = new int[width * height];
			portrait = width < height;
			newGame();
		}
		
		public int getWidth() {
			return width;
		}
		
		public int getHeight() {
			return height;
		}
		
		public int getData(int x, int y) {
			return x >= 0 && x < width && y >= 0 && y < height ? data[width * y + x] : -1;
		}
		
		public void setData(int x, int y, int val) {
			data[width * y + x] = val;
		}
		
		/**
		 * Rotates the grid a quarter turn and swaps width and height; newData is indexed with the
		 * new width, which is the old height. Turning a 4x5 grid to landscape gives cell (0,0) nx
		 * = 0 and ny = 3, so index 5*3+0. The two directions undo each other.
		 */
		public void setPortrait(boolean portrait) {
			if (this.portrait != portrait) {
				this.portrait = portrait;
				int[] newData = new int[width * height];
				for (int y = 0; y < height; y++) {
					for (int x = 0; x < width; x++) {
						int nx, ny;
						if (portrait) {
							nx = height - y - 1;
							ny = x;
						} else {
							nx = y;
							ny = width - x - 1;
						}
						newData[height * ny + nx] = getData(x, y);
					}
				}
				data = newData;
				int tmp = width;
				width = height;
				height = tmp;
			}
		}
		
		public void newGame() {
			// fill the board with pairs of values, then shuffle
			int count = 0, value = 0;
			// Each value fills two consecutive cells and wraps to 0 after CELL_COUNT values; a 4x5
			// board gets values 0 to 9, each twice.
			for (int i = 0; i < data.length; i++) {
				data[i] = value;
				count++;
				if (count == 2) {
					value++;
					count = 0;
					if (value == CELL_COUNT)
						value = 0;
				}
			}
			// Swapping each index with a random one scatters the pairs while every value keeps its
			// count.
			for (int i = 0; i < data.length; i++) {
				if (data[i] == -1)
					continue;
				int random;
				do {
					random = (int)(Math.random() * data.length);
				} while (data[random] == -1);
				int temp = data[i];
				data[i] = data[random];
				data[random] = temp;
			}
		}

		public boolean isFinished() {
			for (int i = 0; i < data.length; i++)
				if (data[i] != -1)
					return false;
			return true;
		}
	}
	
	/**
	 * Touches are accepted only in NONE.
	 */
	private enum Animation {
		NONE, OPENING, CLOSING, DISAPPEAR
	}
	
	private static final int CLOSING_SPEED = 200;
	private static final int OPENING_SPEED = 300;
	private static final int DISAPPEAR_SPEED = 200;
	private static final int WAITING_SPEED = 250;
	
	private Paint borderPaint;
	private Paint openedPaint;
	private Paint closedPaint;

	private static final int BORDER_COLOR = 0xff000000;
	private static final int OPENED_COLOR = 0xffcccccc;
	private static final int CLOSED_COLOR = 0xff888888;
	
	private static final int CELL_COUNT = 40;
	static int[] icons = {
			R.drawable.icon0, R.drawable.icon1, R.drawable.icon2, R.drawable.icon3,
			R.drawable.icon4, R.drawable.icon5, R.drawable.icon6, R.drawable.icon7,
			R.drawable.icon8, R.drawable.icon9, R.drawable.icon10, R.drawable.icon11,
			R.drawable.icon12, R.drawable.icon13, R.drawable.icon14, R.drawable.icon15,
			R.drawable.icon16, R.drawable.icon17, R.drawable.icon18, R.drawable.icon19,
			R.drawable.icon20, R.drawable.icon21, R.drawable.icon22, R.drawable.icon23,
	};
	/**
	 * A 1x1 placeholder, so onMeasure and onDraw have a nonzero grid size to divide by before
	 * newGame.
	 */
	private Model model = new Model(1, 1);
	/**
	 * Open cells in tap order, at most two; the last one is the cell whose opening is animated.
	 */
	private ArrayList<Point> selected = new ArrayList<Point>();
	/**
	 * Set by onMeasure and onDraw; while it is 0, onTouchEvent ignores touches.
	 */
	private int cellSize;
	private Animation animation = Animation.NONE;
	private double animationState;
	private GameListener listener;
	
	/**
	 * Empties both cells before calling onMatched, so the listener already sees them gone.
	 */
	private final Animator.OnAnimateListener onAnimateDisappear = new Animator.OnAnimateListener() {
		@Override
		public void onAnimate(Animator animator, double state) {
			animationState = state;
			if (animator.isDone()) {
				animation = Animation.NONE;
				Point a = selected.get(0);
				Point b = selected.get(1);
				model.setData(a.x, a.y, -1);
				model.setData(b.x, b.y, -1);
				selected.clear();
				listener.onMatched();
			}
			postInvalidate();
		}
	};

	private final Animator.OnAnimateListener onAnimateClosing = new Animator.OnAnimateListener() {
		@Override
		public void onAnimate(Animator animator, double state) {
			animationState = state;
			if (animator.isDone()) {
				animation = Animation.NONE;
				selected.clear();
				listener.onMissed();
			}
			postInvalidate();
		}
	};
	
	private final Animator.OnAnimateListener onAnimateOpening = new Animator.OnAnimateListener() {
		@Override
		public void onAnimate(Animator animator, double state) {
			animationState = state;
			if (animator.isDone()) {
				animation = Animation.NONE;
				if (selected.size() == 2) {
					Point a = selected.get(0);
					Point b = selected.get(1);
					// Differing values, or the same point twice, count as a miss. The sleep runs
					// on the Animator thread and keeps both cells face up for a moment; touches
					// stay blocked meanwhile because two cells are selected.
					if (a.x == b.x && a.y == b.y || model.getData(a.x, a.y) != model.getData(b.x, b.y)) {
						try {
							Thread.sleep(WAITING_SPEED);
						} catch (InterruptedException e) {
						}
						animateClosing();
					} else {
						try {
							Thread.sleep(WAITING_SPEED);
						} catch (InterruptedException e) {
						}
						animateDisappear();
					}
				}
			}
			postInvalidate();
		}
	};
	
	public MatchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		borderPaint = new Paint();
		borderPaint.setColor(BORDER_COLOR);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(0);
		openedPaint = new Paint();
		openedPaint.setColor(OPENED_COLOR);
		openedPaint.setStyle(Paint.Style.FILL);
		closedPaint = new Paint();
		closedPaint.setColor(CLOSED_COLOR);
		closedPaint.setStyle(Paint.Style.FILL);
	}
	
	public void setListener(GameListener l) {
		listener = l;
	}
	
	public void newGame(int w, int h) {
		model = new Model(w, h);
	}

	public void setPortrait(boolean portrait) {
		// Open cells turn with the board, as Model.setPortrait turns its cells.
		if (model.portrait != portrait)
			for (Point p : selected)
				p.set(portrait ? model.getHeight() - 1 - p.y : p.y, portrait ? p.x : model.getWidth() - 1 - p.x);
		// Must follow the remap above, which reads the width and height from before the rotation;
		// a 5x4 grid turning portrait moves point (0,0) to (3,0).
		model.setPortrait(portrait);
	}

	public boolean isFinished() {
		return model.isFinished();
	}
	
	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		if (model != null) {
			int cellWidth = getWidth() / model.getWidth();
			int cellHeight = getHeight() / model.getHeight();
			// Recomputed from the current view size on each draw; cells stay square and the board
			// sits at the top left.
			cellSize = Math.min(cellWidth, cellHeight);
			for (int y = 0; y < model.getHeight(); y++) {
				for (int x = 0; x < model.getWidth(); x++) {
					drawCell(canvas, x, y);
				}
			}
		}
	}
	
	protected void drawCell(Canvas canvas, int x, int y) {
		int value = model.getData(x, y);
		if (value != -1) {
			Drawable image = getResources().getDrawable(icons[value]);
			int l = x * cellSize;
			int t = y * cellSize;
			Rect r = new Rect(l, t, cellSize + l, cellSize + t);
			Point cell = new Point(x, y);
			if (selected.contains(cell)) {
				if (animation == Animation.DISAPPEAR) {
					// The inset grows with the state, so the cell shrinks toward its centre:
					// cellSize 60 and state 0.5 give d = 30*0.5+1 = 16, leaving a 28 pixel square.
					int d = (int)(r.width() / 2 * animationState) + 1;
					r.inset(d, d);
					canvas.drawRect(r, borderPaint);
					r.inset(1, 1);
					canvas.drawRect(r, openedPaint);
					r.inset(2, 2);
					image.setBounds(r);
					image.draw(canvas);
				} else {
					r.inset(1, 1);
					canvas.drawRect(r, borderPaint);
					r.inset(1, 1);
					canvas.drawRect(r, openedPaint);
					r.inset(2, 2);
					image.setBounds(r);
					image.draw(canvas);
					// && binds tighter than ||, so during CLOSING both selected cells get
					// shutters, and during OPENING only the newly tapped one does.
					if (
						animation == Animation.CLOSING ||
						animation == Animation.OPENING &&
							selected.get(selected.size() - 1).equals(cell)
					) {
						// Two closed-colour halves cover the icon from left and right, each
						// width*state/2 wide; with cellSize 60 the rect is 56 wide here, so state
						// 0.5 gives 14 pixel halves. Opening runs the state from 1 to 0, which
						// retracts them, and closing runs it from 0 to 1.
						r.inset(-2, -2);
						int oldRight = r.right;
						r.right = r.left + (int) (r.width() * animationState / 2);
						canvas.drawRect(r, closedPaint);
						canvas.drawLine(r.right, r.top, r.right,
								r.bottom, borderPaint);
						r.left = oldRight - r.width();
						r.right = oldRight;
						canvas.drawRect(r, closedPaint);
						canvas.drawLine(r.left, r.top, r.left,
								r.bottom, borderPaint);
					}
				}
			} else {
				r.inset(1, 1);
				canvas.drawRect(r, borderPaint);
				r.inset(1, 1);
				canvas.drawRect(r, closedPaint);
			}
		}
	}
	
	private void animateDisappear() {
		animation = Animation.DISAPPEAR;
		new Animator(DISAPPEAR_SPEED, 0.0, 1.0, onAnimateDisappear).start();
	}
	
	private void animateClosing() {
		animation = Animation.CLOSING;
		new Animator(CLOSING_SPEED, 0.0, 1.0, onAnimateClosing).start();
	}
	
	private void animateOpening() {
		animation = Animation.OPENING;
		new Animator(OPENING_SPEED, 1.0, 0.0, onAnimateOpening).start();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (selected.size() != 2 && animation == Animation.NONE && cellSize != 0) {
			int x = (int) event.getX() / cellSize;
			int y = (int) event.getY() / cellSize;
			Point p = new Point(x, y);
			// Only ACTION_UP on a non-empty, unselected cell inside the grid selects it.
			if (x >= 0 && x < model.getWidth() && y >= 0 && y < model.getHeight() &&
				model.getData(x, y) != -1 &&
				!selected.contains(p) &&
				event.getAction() == MotionEvent.ACTION_UP) {
					selected.add(p);
					listener.onSelected(selected.size());
					animateOpening();
			}
		}
		// Returning true keeps later events of the gesture, including ACTION_UP, coming to this
		// view.
		return true;
	}
	
	@Override
	protected void onMeasure(int wSpec, int hSpec) {
		// Shrinks the view to whole square cells: 480x800 offered to a 4x5 grid gives min(120,
		// 160) = 120 and a 480x600 view.
		int w = MeasureSpec.getSize(wSpec);
		int h = MeasureSpec.getSize(hSpec);
		int cellWidth = w / model.getWidth();
		int cellHeight = h / model.getHeight();
		cellSize = Math.min(cellWidth, cellHeight);
		w = cellSize * model.getWidth();
		h = cellSize * model.getHeight();
		setMeasuredDimension(w, h);
	}
}
