/*
 * Draws the scan overlay over the camera preview, using the framing rectangle from the
 * CameraManager singleton. It draws a mask on the four sides of the frame, a border, a centre bar
 * and dots for the points the decoder reports. foundPossibleResultPoint may run on the decode
 * thread, so it and onDraw both lock the point list. onDraw clears the list after drawing, so each
 * point appears in one draw only, and drawViewfinder just asks for a redraw.
 */
package com.vellavik.kzsecprotect.qrcode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.qrcode.camera.CameraManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 盖在相机预览上的取景框：四周半透明遮罩、边框、中线和可能的结果点
 */
public final class ViewfinderView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<ResultPoint> possiblePoints = new ArrayList<ResultPoint>();

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void drawViewfinder() {
		invalidate();
	}

	/** 在解码线程中调用 */
	public void foundPossibleResultPoint(ResultPoint point) {
		synchronized (possiblePoints) {
			possiblePoints.add(point);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		CameraManager manager = CameraManager.get();
		// Draws nothing until CameraManager.init has run.
		Rect frame = manager == null ? null : manager.getFramingRect();
		if (frame == null) {
			return;
		}
		int width = getWidth();
		int height = getHeight();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getResources().getColor(R.color.viewfinder_mask_color));
		// Four rectangles make the mask: full-width bands above and below the frame, and strips to
		// its left and right, leaving the frame itself clear.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		paint.setColor(getResources().getColor(R.color.viewfinder_frame_color));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		canvas.drawRect(frame, paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getResources().getColor(R.color.viewfinder_laser_color));
		int y = frame.centerY();
		// A bar 3 pixels tall, from y-1 to y+2 at the frame's vertical centre, inset 4 pixels from
		// each side.
		canvas.drawRect(frame.left + 4, y - 1, frame.right - 4, y + 2, paint);

		synchronized (possiblePoints) {
			for (ResultPoint point : possiblePoints) {
				// Point coordinates are offsets from the frame's top-left corner; the dots use the
				// laser colour still set on paint.
				canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 4, paint);
			}
			possiblePoints.clear();
		}
	}
}
