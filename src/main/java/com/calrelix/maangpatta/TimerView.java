/*
 * Draws a green pie wedge that grows clockwise from the top. startProgress starts a worker thread
 * that adds one degree per tick and posts redraws through the handler. stopProgress clears
 * is_running and joins that thread. When the sweep ends or stops, the view hides itself.
 */
package com.calrelix.maangpatta;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class TimerView extends View
{

private Thread thread;


	private boolean is_running;
	/**
	 * Degrees of the wedge, 0 to 360; written by the worker thread and read by onDraw.
	 */
	private int sweepAngle = 0;
	private Handler handler = new Handler();
	private int x;
	private int y;

public TimerView(Context context, AttributeSet attrs)
{
	super(context, attrs);
	this.x = this.getLeft();
	this.y = this.getTop();
}

	public TimerView(Context context) {
		super(context);
	}


	@Override
protected void onDraw(Canvas canvas)
{
	Paint paint = new Paint();
	paint.setARGB(180, 0, 255, 0);
	RectF rect = new RectF(this.x, this.y, this.getWidth(), this.getHeight());
	// Start angle -90 puts the wedge's first edge at the top, and useCenter true fills it as a pie
	// slice.
	canvas.drawArc(rect, -90, sweepAngle, true, paint);
	super.onDraw(canvas);
}

	public void startProgress()
{
	if (!is_running)
	{
		sweepAngle = 0;
		is_running = true;
		//run a thread for animating the ringprogressbar
		handler.post(new Runnable() {
			@Override
			public void run() {
				invalidate();
			}
		});

		thread = new Thread(new Runnable() {
			public void run() {
				while (sweepAngle < 360 && is_running)
				{
					try {
						// At 74 ms per degree, a full 360-degree sweep takes about 26.6 seconds.
						Thread.sleep(74);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					sweepAngle++;
					handler.post(new Runnable() {

						@Override
						public void run() {
							invalidate();
						}

					});
				}
				handler.post(new Runnable() {

					public void run() {
						setVisibility(View.INVISIBLE);
					}

				});
			}
		});
			thread.start();
		}
	}

	public void stopProgress()
{
	if (thread != null)
	{
		System.out.println("stop called");
	}
	boolean retry = true;
	this.is_running = false;
	// Retries the join if this thread is interrupted, so stopProgress returns only after the
	// worker has exited.
	while (retry)
	{
		try
		{
			if (thread != null)
			{
				thread.join();
			}
			thread = null;
			retry = false;
		}
		catch (InterruptedException e)
		{
		}
	}
}
}
