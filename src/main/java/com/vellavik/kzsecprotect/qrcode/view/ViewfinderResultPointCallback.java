package com.vellavik.kzsecprotect.qrcode.view;

import com.a.a.n;
import com.a.a.o;

public final class ViewfinderResultPointCallback implements o {

	private final ViewfinderView viewfinderView;
	
	public ViewfinderResultPointCallback(ViewfinderView viewfinderView) {
		this.viewfinderView = viewfinderView;
	}

	@Override
	public final void a(n nResultPoint) {
		viewfinderView.foundPossibleResultPoint(nResultPoint);
	}
}
