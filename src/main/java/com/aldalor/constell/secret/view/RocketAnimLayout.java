package com.aldalor.constell.secret.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aldalor.constell.secret.R;
import com.aldalor.constell.secret.anim.AnimatorBuilder;
import com.aldalor.constell.secret.anim.AnimatorUtils;
import com.aldalor.constell.secret.util.BezierUtils;
import com.aldalor.constell.secret.util.ViewUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * Rocket animation layout that plays a flame trail + spark animation sequence.
 *
 * <p>It uses a combination of Android animators, background threads and a Handler
 * to drive frame updates.</p>
 */
public final class RocketAnimLayout extends RelativeLayout {

	/** List of active bubble instances. */
	private List<Bubble> bubbles = new LinkedList<>();

	/** Reusable bubble pool to avoid allocations. */
	private LinkedList<Bubble> bubblePool = new LinkedList<>();

	/** List of active spark instances. */
	private List<Spark> sparks = new LinkedList<>();

	/** Reusable spark pool to avoid allocations. */
	private LinkedList<Spark> sparkPool = new LinkedList<>();

	/** Random generator used for random bottom offsets / positions. */
	private Random random;

	/** Handler used to schedule UI redraw & animation callbacks on the main thread from background threads. */
	private Handler handler;

	/** Paint for bubbles. */
	private Paint dotPaint;

	/** Whether to move bubbles to the right side in the next spawn. */
	private boolean movingRight;

	/** Whether the view is allowed to display flame. */
	private volatile boolean flameVisible;

	/** Sideways offset of bubble trajectories; also the maximum bubble radius. */
	private float bubbleSpread;

	/** Scale of the shift applied to the bubble start point during launch. */
	private float riseSpeed;

	/** Minimum bubble radius. */
	private float bubbleMinRadius;

	/** Bottom margin offset where bubbles are spawned. */
	private float bottomMargin;

	/** Scroll offset used for simulating upward movement of content. */
	private float scrollOffset;

	/** Paint used to draw spark lines. */
	private Paint trailPaint;

	/** Length of spark trails (pixels). */
	private float trailLength;

	/** Horizontal padding used when spawning sparks. */
	private float horizontalPadding;

	/** Start point (bottom center) used by bubble animations. */
	private PointF startPoint;

	/** Control point of the flame shape curves. */
	private PointF controlPoint;

	/** Current layout width in pixels. */
	private float viewWidth;

	/** Current layout height in pixels. */
	private float viewHeight;

	/** Vertical range of the idle floating motion. */
	private float launchDistance;

	/** Whether bubbles and sparks are still being spawned. */
	private volatile boolean spawning;

	/** Paint for flame drawing. */
	private Paint flamePaint;

	/** Flame width constraints used for rendering the tail shape. */
	private float tailWidth, tailMinWidth;

	/** Path used to draw flame shape. */
	private Path flamePath;

	/** Whether threads should continue running. */
	private volatile boolean running;

	/** Current rocket view size in pixels. */
	private int rocketSize;

	/** The rocket ImageView added as a child. */
	private View rocketView;

	/** Launch animator (moves rocket away). */
	private Animator launchAnimator;

	/** Idle animator (floating motion). */
	private Animator idleAnimator;

	/** Descend animator (rocket appears). */
	private Animator descendAnimator;

	/** Optional callback invoked when the animation sequence ends. */
	private EndCallback endCallback;

	/**
	 * Constructs a RocketAnimLayout with default style.
	 *
	 * @param context the view context
	 * @param attrs   optional attribute set
	 */
	public RocketAnimLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Constructs a RocketAnimLayout.
	 *
	 * @param context  the view context
	 * @param attrs    attribute set
	 * @param defStyle theme defStyle
	 */
	public RocketAnimLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		random = new Random();
		// The Handler binds to the looper of the thread that constructs the view, so every message
		// below runs on the UI thread; the worker threads only send message codes and never touch
		// the bubble or spark lists themselves.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
					case 0: {
						startAnimation();
						break;
					}
					case 1: {
						invalidate();
						break;
					}
					case 2: {
						spawnBubble();
						break;
					}
					case 3: {
						spawnSpark();
						break;
					}
					case 4: {
						onIdleTick();
						break;
					}
					default: {
						break;
					}
				}
				return true;
			}
		});
		initDimensions();
	}

	/**
	 * Main entry method to start the whole animation sequence:
	 * - bubble spawn thread
	 * - redraw loop
	 * - spark spawner
	 * - rocket launch / idle / descend animators
	 */
	private void startAnimation() {
		// These flags must be set before the threads start, because each worker loop checks them
		// on its first pass and would exit at once if they were false. viewWidth, viewHeight and
		// startPoint come from onSizeChanged, so this must run after the first layout.
		running = true;
		spawning = true;
		flameVisible = true;
		startBubbleSpawner();
		startRedrawLoop();
		startSparkSpawner();
		startLaunchAnimation();
		startIdleThread();
	}

	/** Reserved for periodic idle updates, currently empty. */
	private void onIdleTick() {
	}

	/**
	 * Spawns sparks until spawning is complete or the view is detached.
	 * This thread sends spawn messages to the UI handler at 200ms intervals.
	 */
	private void startSparkSpawner() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (spawning && running) {
					handler.sendEmptyMessage(3);
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
			}
		});
		thread.start();
	}

	/** Continuously posts redraw requests to the UI handler at ~100Hz. */
	private void startRedrawLoop() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (running) {
					handler.sendEmptyMessage(1);
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
			}
		});
		thread.start();
	}

	/**
	 * Creates the rocket view instance (ImageView) with rocket drawable.
	 *
	 * @return the rocket view
	 */
	private View createRocketView() {
		ImageView rocket = new ImageView(getContext());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rocketSize, rocketSize);
		rocket.setLayoutParams(params);
		rocket.setImageResource(R.drawable.ic_memory_clean_rocket);
		return rocket;
	}

	/**
	 * Returns a Spark from pool if available, otherwise creates a new one.
	 *
	 * @param color spark color (packed ARGB)
	 * @param point initial position
	 * @return spark object
	 */
	private Spark obtainSpark(int color, PointF point) {
		Spark spark;
		if (sparkPool.isEmpty()) {
			spark = new Spark(color, point);
		} else {
			// Pools are unbounded and grow to the largest number of sparks alive at once.
			spark = sparkPool.poll();
			spark.reset(color, point);
		}
		return spark;
	}

	/**
	 * Obtains a bubble from pool or creates a new one.
	 *
	 * @param center center point
	 * @param radius initial radius
	 * @param drift initial vertical drift
	 * @return Bubble instance
	 */
	private Bubble obtainBubble(PointF center, float radius, float drift) {
		Bubble bubble;
		if (bubblePool.isEmpty()) {
			bubble = new Bubble(center, radius, drift);
		} else {
			bubble = bubblePool.poll();
			bubble.reset(center, radius, drift);
		}
		return bubble;
	}

	/** Returns a spark object back to pool for later reuse. */
	private void recycleSpark(Spark spark) {
		sparkPool.offer(spark);
	}

	/** Returns a bubble object back to pool for later reuse. */
	private void recycleBubble(Bubble bubble) {
		bubblePool.offer(bubble);
	}

	/**
	 * Recalculate the position of start/control points when layout size changes.
	 * Called from onSizeChanged after size is known.
	 */
	private void updateLayoutPoints() {
		// startPoint lies bottomMargin below the visible bottom, so new bubbles appear from
		// offscreen. These objects are replaced on every size change.
		startPoint = new PointF(viewWidth / 2, viewHeight + bottomMargin);
		controlPoint = new PointF(viewWidth / 2, viewHeight - bubbleSpread / 2);
	}

	/** Shifts the bubble start point and the scroll offset by the given fraction of the rise speed. */
	private void advanceScroll(float fraction) {
		startPoint.y += riseSpeed * fraction;
		scrollOffset += riseSpeed * fraction;
	}

	/** Shrink tail width progressively to make flame thinner at bottom. */
	private void shrinkTail(float fraction) {
		// Moves tailWidth toward tailMinWidth by fraction of the remaining gap. With rocketSize
		// 88dp and tailMinWidth 11dp, f = 0.5 gives 88 - 77 * 0.5 = 49.5dp; f = 1 lands exactly on
		// tailMinWidth.
		tailWidth -= (tailWidth - tailMinWidth) * fraction;
	}

	/** Initialize all sizes, paints and positions used for rendering. */
	private void initDimensions() {
		dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dotPaint.setColor(Color.WHITE);
		bubbleSpread = ViewUtils.dp(getContext(), 64);
		bubbleMinRadius = ViewUtils.dp(getContext(), 24);
		bottomMargin = ViewUtils.dp(getContext(), 24);
		// riseSpeed shares the 24dp minimum bubble radius.
		riseSpeed = bubbleMinRadius;

		trailPaint = new Paint();
		trailPaint.setStrokeWidth(ViewUtils.dp(getContext(), 2));
		trailLength = ViewUtils.dp(getContext(), 64);
		horizontalPadding = ViewUtils.dp(getContext(), 16);
		launchDistance = ViewUtils.dp(getContext(), 64);

		rocketSize = (int) ViewUtils.dp(getContext(), 88);
		flamePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		flamePaint.setColor(ViewUtils.withAlpha(Color.WHITE, 0.5f));
		flamePath = new Path();
		// With rocketSize 88dp, the tail narrows to 11dp at the top and starts 88dp wide.
		tailMinWidth = rocketSize / 8f;
		tailWidth = rocketSize;
	}

	/**
	 * Draws the flame shape under the rocket. If the rocket view is already offscreen
	 * or flame hidden, skip drawing.
	 *
	 * @param canvas The canvas to draw on
	 */
	private void drawFlame(Canvas canvas) {
		if (rocketView == null || !flameVisible) {
			return;
		}
		// getY() includes translationY, so the flame is drawn only once the whole rocket is above
		// the bottom edge.
		if (rocketView.getY() > viewHeight - rocketView.getHeight()) {
			return;
		}
		flamePath.reset();
		float midX = viewWidth / 2;
		float rocketMidY = rocketView.getY() + rocketView.getHeight() / 2f;
		// The shape runs from a narrow top of tailMinWidth at the rocket's vertical middle to a
		// base of tailWidth on the bottom edge. Both sides curve through controlPoint, which sits
		// bubbleSpread / 2 above the bottom.
		flamePath.moveTo(midX + tailMinWidth / 2, rocketMidY);
		flamePath.quadTo(controlPoint.x, controlPoint.y, midX + tailWidth / 2, viewHeight);
		flamePath.lineTo(midX - tailWidth / 2, viewHeight);
		flamePath.quadTo(controlPoint.x, controlPoint.y, midX - tailMinWidth / 2, rocketMidY);
		flamePath.close();
		canvas.drawPath(flamePath, flamePaint);
	}

	/** Renders all currently-active sparks as short vertical lines. */
	private void drawSparks(Canvas canvas) {
		for (Spark spark : sparks) {
			trailPaint.setColor(spark.color);
			float startY = spark.position.y;
			float endY = startY - trailLength;
			canvas.drawLine(spark.position.x, startY, spark.position.x, endY, trailPaint);
		}
	}

	/** Renders all currently-active bubbles. */
	private void drawBubbles(Canvas canvas) {
		for (Bubble bubble : bubbles) {
			canvas.drawCircle(bubble.center.x, bubble.center.y, bubble.radius, dotPaint);
		}
	}

	/** Renders foreground effects (currently empty). */
	private void drawForeground(Canvas canvas) {
	}

	/**
	 * Spawns bubble animations on background thread at intervals until spawning complete.
	 * Each spawned bubble is animated with a quadratic bezier to simulate motion.
	 */
	private void startBubbleSpawner() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (spawning && running) {
					handler.sendEmptyMessage(2);
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
			}
		});
		thread.start();
	}

	/**
	 * Creates a single bubble and animates it along a quadratic bezier curve.
	 * The bubble's radius grows and successive bubbles alternate between the left and right side.
	 */
	private void spawnBubble() {
		// startPoint is copied here because advanceScroll moves it while the bubble's centre is
		// animated independently.
		final PointF center = new PointF(startPoint.x, startPoint.y);
		// drift is in [0, bottomMargin). The bubble's y path uses viewHeight - drift +
		// scrollOffset as its third point.
		final float drift = random.nextFloat() * bottomMargin;
		final Bubble bubble = obtainBubble(center, 0, viewHeight - drift + scrollOffset);
		final PointF end = new PointF();
		float spread;
		if (movingRight) {
			movingRight = false;
			// Sides alternate on each spawn: the right bubble ends at 3/4 width with x third point
			// bubbleSpread past the right edge, and the left bubble ends at 1/4 width with x third
			// point bubbleSpread past the left edge.
			spread = viewWidth + bubbleSpread;
			end.x = viewWidth * 3 / 4;
			end.y = viewHeight - bubbleSpread / 2 + scrollOffset;
		} else {
			movingRight = true;
			spread = -bubbleSpread;
			end.x = viewWidth / 4;
			end.y = viewHeight - bubbleSpread / 2 + scrollOffset;
		}
		final float finalSpread = spread;
		AnimatorBuilder.ofValue().setDuration(1000)
				.setInterpolator(new AccelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						bubbles.remove(bubble);
						recycleBubble(bubble);
					}

					@Override
					public void onAnimationStart(Animator animation) {
						// Bubbles join the drawn list only when their animator starts and go back
						// to the pool when it ends. Both callbacks run on the UI thread, which is
						// also where dispatchDraw iterates the list.
						bubbles.add(bubble);
					}
				}).setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float f = (float) animation.getAnimatedValue();
						// Radius grows from bubbleMinRadius (24dp) to bubbleSpread (64dp), so the
						// 0 passed to obtainBubble is overwritten on the first update.
						bubble.radius = bubbleMinRadius + (bubbleSpread - bubbleMinRadius) * f;
						float fraction = animation.getAnimatedFraction();
						// startPoint is read live here, so a start point shifted by advanceScroll
						// during launch also shifts bubbles already in flight.
						bubble.center.x = BezierUtils.quadraticBezier(startPoint.x, end.x, finalSpread, fraction);
						bubble.center.y = BezierUtils.quadraticBezier(startPoint.y, end.y, bubble.drift, fraction);
					}
				}).buildFloat(0f, 1f).start();
	}

	/** Starts the main rocket launch/float/descend sequence using animators. */
	private void startLaunchAnimation() {
		rocketView = createRocketView();
		addView(rocketView);
		// The rocket starts horizontally centred and just below the bottom edge; translation
		// positions it from the top-left corner.
		float rocketViewX = viewWidth / 2 - rocketSize / 2f;
		float rocketViewY = viewHeight;
		rocketView.setTranslationX(rocketViewX);
		rocketView.setTranslationY(rocketViewY);

		final float idleStartY = viewHeight / 2;
		final float idleEndY = viewHeight / 2 + launchDistance;

		// The launch runs from idleEndY, where the idle motion finishes, so the rocket does not
		// jump, and it ends at -rocketSize, fully above the top edge.
		launchAnimator = AnimatorBuilder.ofObject().setTarget(rocketView)
				.setProperty(AnimatorBuilder.ViewProperty.TranslationY)
				.setDuration(500)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						// Stopping spawning ends the bubble and spark threads. The redraw thread
						// keeps running until detach, so bubbles already in flight (1000 ms each)
						// still animate during the 1000 ms before the callback.
						spawning = false;
						flameVisible = false;
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (endCallback != null) {
									endCallback.onFinished();
								}
							}
						}, 1000);
					}
				})
				.setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						// f is the total fraction, not a per-frame step, so both helpers compound
						// on every frame and the total shift depends on the frame count.
						float f = animation.getAnimatedFraction();
						shrinkTail(f);
						advanceScroll(f);
					}
				})
				.setInterpolator(new AccelerateInterpolator()).buildFloat(idleEndY, -rocketSize);
		idleAnimator = AnimatorBuilder.ofObject().setTarget(rocketView)
				.setInterpolator(new LinearInterpolator())
				.setProperty(AnimatorBuilder.ViewProperty.TranslationY)
				.setDuration(1500)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						launchAnimator.start();
					}
				}).buildFloat(idleStartY, idleEndY, idleStartY, idleEndY);
		descendAnimator = AnimatorBuilder.ofObject().setTarget(rocketView)
				.setInterpolator(new AccelerateDecelerateInterpolator())
				.setProperty(AnimatorBuilder.ViewProperty.TranslationY).setDuration(1000)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						idleAnimator.start();
					}
				}).buildFloat(rocketViewY, idleStartY);
		descendAnimator.start();
	}

	/** Starts a thread that posts idle ticks until the flame is hidden. */
	private void startIdleThread() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (flameVisible && running) {
					handler.sendEmptyMessage(4);
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
			}
		});
		thread.start();
	}

	/**
	 * Spawns a single spark: chooses a color and animates its y-position
	 * to simulate vertical travel.
	 */
	private void spawnSpark() {
		// x is in [horizontalPadding, viewWidth - horizontalPadding). Alpha is drawn from 0.8 to
		// 1.0.
		PointF pos = new PointF(horizontalPadding + (viewWidth - horizontalPadding * 2) * random.nextFloat(), 0);
		final int color = ViewUtils.withAlpha(0xFFFDEE3E, 0.8f + 0.2f * random.nextFloat());
		final Spark spark = obtainSpark(color, pos);
		// At value 1 the head is at viewHeight + trailLength, so the trail drawn upward from it
		// just clears the bottom edge before the spark is recycled.
		final float translation = viewHeight + trailLength;
		AnimatorBuilder.ofValue().setInterpolator(new LinearInterpolator()).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				sparks.remove(spark);
				recycleSpark(spark);
			}

			@Override
			public void onAnimationStart(Animator animation) {
				sparks.add(spark);
			}
		}).setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (float) animation.getAnimatedValue();
				spark.position.set(spark.position.x, value * translation);
			}
		}).setDuration(400).buildFloat(0f, 1f).start();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Effects are drawn before super.dispatchDraw so that the rocket child is painted on top
		// of the flame and bubbles.
		drawBubbles(canvas);
		drawSparks(canvas);
		drawForeground(canvas);
		drawFlame(canvas);
		super.dispatchDraw(canvas);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		running = false;
		AnimatorUtils.cancelAnimator(descendAnimator);
		AnimatorUtils.cancelAnimator(idleAnimator);
		AnimatorUtils.cancelAnimator(launchAnimator);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
		updateLayoutPoints();
		if (oldw == 0 && oldh == 0) {
			handler.sendEmptyMessage(0);
		}
	}

	/** Sets the callback to be notified when the animation sequence is finished. */
	public void setEndCallback(EndCallback callback) {
		this.endCallback = callback;
	}

	/** Small value object representing a single bubble and its animation state. */
	private static final class Bubble {
		private PointF center;
		private float radius;
		private float drift;

		/**
		 * Construct a new Bubble instance.
		 *
		 * @param center the initial center position
		 * @param radius the initial radius
		 * @param drift  vertical drift to use for animation
		 */
		public Bubble(PointF center, float radius, float drift) {
			this.center = center;
			this.radius = radius;
			this.drift = drift;
		}

		/**
		 * Reset this bubble with new position/radius/drift (reused via pool).
		 *
		 * @param center the new center point
		 * @param radius the new radius
		 * @param drift the new drift value
		 */
		public void reset(PointF center, float radius, float drift) {
			this.center = center;
			this.radius = radius;
			this.drift = drift;
		}
	}

	/** Small callback interface invoked after the whole animation sequence ends. */
	public interface EndCallback {
		/**
		 * 当动画结束时被执行
		 */
		void onFinished();
	}

	/** Small value object representing a single spark trail's state. */
	private static final class Spark {
		private int color;
		private PointF position;

		/**
		 * Construct a new Spark.
		 *
		 * @param color packed color (ARGB)
		 * @param position starting position
		 */
		public Spark(int color, PointF position) {
			this.color = color;
			this.position = position;
		}

		/**
		 * Reset spark state to new color/position (reused via pool).
		 *
		 * @param color the new packed color
		 * @param position the new position
		 */
		public void reset(int color, PointF position) {
			this.color = color;
			this.position = position;
		}
	}
}
