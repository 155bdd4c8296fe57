/*
 * Draws the decoder's recent candidate points as yellow dots over the camera preview. Points
 * arrive in preview-pixel coordinates through addPossibleResultPoint, which keeps the latest 20
 * under a lock and requests a redraw. onDraw scales each point by view size over preview size, so
 * setPreviewSize must be called before points are drawn.
 */
package com.isaosao.client.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

public final class ScanOverlayView extends View
{
	private static final int MAX_RESULT_POINTS = 20;
	private static final float POINT_SIZE = 6.0f;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Shared between the adding thread and onDraw; every access locks on this list.
	 */
	private final List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>();
	/**
	 * Divisors of the scale in onDraw; they are set from the camera's preview size.
	 */
	private int previewWidth;
	private int previewHeight;

	public ScanOverlayView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		paint.setColor(Color.YELLOW);
	}

	public void setPreviewSize(int width, int height)
	{
		previewWidth = width;
		previewHeight = height;
	}

	public void addPossibleResultPoint(ResultPoint point)
	{
		synchronized (possibleResultPoints)
		{
			possibleResultPoints.add(point);
			if (possibleResultPoints.size() > MAX_RESULT_POINTS)
			{
				// Removing index 0 drops the oldest point, so the list holds the latest 20 in
				// arrival order.
				possibleResultPoints.remove(0);
			}
		}
		// Unlike invalidate, postInvalidate may be called from a thread other than the UI thread.
		postInvalidate();
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		// For example, a 1280x960 view over a 640x480 preview gives scale 2, so a point at (100,
		// 50) is drawn at (200, 100).
		float scaleX = getWidth() / (float) previewWidth;
		float scaleY = getHeight() / (float) previewHeight;
		synchronized (possibleResultPoints)
		{
			for (ResultPoint point : possibleResultPoints)
			{
				canvas.drawCircle(point.getX() * scaleX, point.getY() * scaleY, POINT_SIZE, paint);
			}
		}
	}
}
