/*
 * Forwards each candidate point that the ZXing decoder reports through the
 * NEED_RESULT_POINT_CALLBACK hint to the viewfinder view, so detection progress can be drawn while
 * a frame is decoded.
 */
package com.vellavik.kzsecprotect.qrcode.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public final class ViewfinderResultPointCallback implements ResultPointCallback {

	private final ViewfinderView viewfinderView;
	
	public ViewfinderResultPointCallback(ViewfinderView viewfinderView) {
		this.viewfinderView = viewfinderView;
	}

	@Override
	public final void foundPossibleResultPoint(ResultPoint point) {
		viewfinderView.foundPossibleResultPoint(point);
	}
}
