// Stand-in for the Leonids ParticleSystem (one-shot bursts only): images of a drawable fly out of an
// emitter view over the activity's content view, fade over the last fade-out time and are removed.
package com.plattysoft.leonids;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Random;

public class ParticleSystem {
	private final Activity activity;
	private final int maxParticles;
	private final int drawableResId;
	private final long timeToLive;
	private final Random random = new Random();
	private float minScale = 1f, maxScale = 1f;
	private float minSpeed, maxSpeed;
	private float minRotationSpeed, maxRotationSpeed;
	private float acceleration;
	private int accelerationAngle;
	private long fadeOut;
	private Interpolator fadeInterpolator = new LinearInterpolator();

	public ParticleSystem(Activity activity, int maxParticles, int drawableResId, long timeToLive) {
		this.activity = activity;
		this.maxParticles = maxParticles;
		this.drawableResId = drawableResId;
		this.timeToLive = timeToLive;
	}

	public void setScaleRange(float minScale, float maxScale) {
		this.minScale = minScale;
		this.maxScale = maxScale;
	}

	// Speeds in dp per millisecond.
	public void setSpeedRange(float minSpeed, float maxSpeed) {
		this.minSpeed = minSpeed;
		this.maxSpeed = maxSpeed;
	}

	// Acceleration in dp per millisecond squared, towards the angle in degrees (90 is down).
	public void setAcceleration(float acceleration, int angle) {
		this.acceleration = acceleration;
		this.accelerationAngle = angle;
	}

	// Rotation speeds in degrees per second.
	public void setRotationSpeedRange(float minRotationSpeed, float maxRotationSpeed) {
		this.minRotationSpeed = minRotationSpeed;
		this.maxRotationSpeed = maxRotationSpeed;
	}

	public void setFadeOut(long milliseconds, Interpolator interpolator) {
		this.fadeOut = milliseconds;
		this.fadeInterpolator = interpolator != null ? interpolator : new LinearInterpolator();
	}

	/**
	 * Each particle is its own ImageView added to the activity's content view and removed when the
	 * animation ends, where Leonids draws all particles on a single view that it adds.
	 */
	public void oneShot(View emitter, int numParticles) {
		final ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		int[] parentAt = new int[2], emitterAt = new int[2];
		parent.getLocationInWindow(parentAt);
		emitter.getLocationInWindow(emitterAt);
		float x0 = emitterAt[0] - parentAt[0] + emitter.getWidth() / 2f;
		float y0 = emitterAt[1] - parentAt[1] + emitter.getHeight() / 2f;
		float density = activity.getResources().getDisplayMetrics().density;
		float ax = (float) (acceleration * density * Math.cos(Math.toRadians(accelerationAngle)));
		float ay = (float) (acceleration * density * Math.sin(Math.toRadians(accelerationAngle)));
		final int n = Math.max(0, Math.min(numParticles, maxParticles));
		final ImageView[] views = new ImageView[n];
		final float[][] motion = new float[n][]; // x0, y0, vx, vy, ax, ay, rotation, its speed
		for (int i = 0; i < n; i++) {
			ImageView view = new ImageView(activity);
			view.setImageResource(drawableResId);
			float halfW = view.getDrawable() != null ? view.getDrawable().getIntrinsicWidth() / 2f : 0f;
			float halfH = view.getDrawable() != null ? view.getDrawable().getIntrinsicHeight() / 2f : 0f;
			float scale = between(minScale, maxScale);
			view.setScaleX(scale);
			view.setScaleY(scale);
			double angle = random.nextDouble() * 2 * Math.PI;
			float speed = between(minSpeed, maxSpeed) * density;
			motion[i] = new float[] { x0 - halfW, y0 - halfH, (float) (speed * Math.cos(angle)),
					(float) (speed * Math.sin(angle)), ax, ay, random.nextFloat() * 360f,
					between(minRotationSpeed, maxRotationSpeed) };
			view.setTranslationX(motion[i][0]);
			view.setTranslationY(motion[i][1]);
			view.setRotation(motion[i][6]);
			parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			views[i] = view;
		}
		ValueAnimator animator = ValueAnimator.ofFloat(0f, timeToLive);
		animator.setDuration(timeToLive);
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float t = (Float) animation.getAnimatedValue();
				float fadeStart = timeToLive - fadeOut;
				float alpha = t <= fadeStart || fadeOut <= 0 ? 1f
						: 1f - fadeInterpolator.getInterpolation(Math.min(1f, (t - fadeStart) / fadeOut));
				for (int i = 0; i < n; i++) {
					float[] m = motion[i];
					views[i].setTranslationX(m[0] + m[2] * t + m[4] * t * t / 2);
					views[i].setTranslationY(m[1] + m[3] * t + m[5] * t * t / 2);
					views[i].setRotation(m[6] + m[7] * t / 1000f);
					views[i].setAlpha(alpha);
				}
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				for (ImageView view : views) {
					parent.removeView(view);
				}
			}
		});
		animator.start();
	}

	private float between(float min, float max) {
		return min + random.nextFloat() * (max - min);
	}
}
