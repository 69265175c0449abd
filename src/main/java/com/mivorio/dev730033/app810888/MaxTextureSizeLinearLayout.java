package com.mivorio.dev730033.app810888;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A linear layout view which keeps track of the max texture size supported by
 * the rendering engine.
 */
public class MaxTextureSizeLinearLayout extends LinearLayout {

	public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Drawing is needed so that onDraw runs and can read the canvas limits.
		setWillNotDraw(false);
	}

	public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs,
									  int defStyle) {
		super(context, attrs, defStyle);

		setWillNotDraw(false);
	}

	@Override
    public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// max size is only read from hardware accelerated canvases on API 14+
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
				&& canvas.isHardwareAccelerated()) {
			// The limits are readable only from a hardware-accelerated canvas, and they are stored
			// in shared static fields.
			TextureLimits.maxWidth = canvas.getMaximumBitmapWidth();
			TextureLimits.maxHeight = canvas.getMaximumBitmapHeight();
		}

		// The reading is taken only once. After this, onDraw is skipped.
		setWillNotDraw(true);
	}
}
