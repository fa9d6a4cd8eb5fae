/*
 * Encodes a Drawable as PNG bytes and hands them back as an in-memory stream, through a shared
 * instance created on first use.
 */
package com.ixvitra.zdsh.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 图片格式转换
 */
public class FormatTools {

	private static FormatTools instance;

	public static FormatTools getInstance() {
		if (instance == null) {
			instance = new FormatTools();
		}
		return instance;
	}

	/** Drawable转为PNG数据流 */
	public InputStream Drawable2InputStream(Drawable d) {
		Bitmap bitmap;
		// A BitmapDrawable's own bitmap is reused; any other drawable is drawn onto a new bitmap
		// of its intrinsic size.
		if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
			bitmap = ((BitmapDrawable) d).getBitmap();
		} else {
			// Drawables without an intrinsic size, such as a plain color, report -1, so each side
			// falls back to 1 pixel.
			bitmap = Bitmap.createBitmap(Math.max(d.getIntrinsicWidth(), 1),
					Math.max(d.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			d.draw(canvas);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 does not change the result.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return new ByteArrayInputStream(out.toByteArray());
	}
}
