/*
 * Draws a code string onto a fixed 120 by 48 bitmap in bold anti-aliased text, each character in
 * its own random dark color at a slightly random spot, then adds three random lines; one shared
 * Random serves every call.
 */
package com.ixvitra.zdsh.util;

import java.util.Random;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * 验证码图片
 */
public class RandomCodeUtil {

	private static final int WIDTH = 120, HEIGHT = 48, FONT_SIZE = 32;

	private static RandomCodeUtil instance;

	private final Random random = new Random();

	public static RandomCodeUtil getInstance() {
		if (instance == null) {
			instance = new RandomCodeUtil();
		}
		return instance;
	}

	/** 在bgColor底色上画出验证码code，并加几条干扰线 */
	public Bitmap createBitmap(int bgColor, String code) {
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(bgColor);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(FONT_SIZE);
		paint.setFakeBoldText(true);
		// A null or empty code draws only the background and the lines.
		int n = code == null ? 0 : code.length();
		// The 110 pixels inside a 5-pixel margin are split evenly: for 4 characters the step is
		// 27.5, so they start near x 5, 32.5, 60 and 87.5, each shifted right by 0 to 4 pixels,
		// with baselines between 36 and 40.
		float step = n == 0 ? 0 : (WIDTH - 10) / (float) n;
		for (int i = 0; i < n; i++) {
			paint.setColor(randomColor());
			canvas.drawText(code.substring(i, i + 1), 5 + i * step + random.nextInt(5),
					HEIGHT - 12 + random.nextInt(5), paint);
		}
		paint.setStrokeWidth(1);
		for (int i = 0; i < 3; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT),
					random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	private int randomColor() {
		// Each channel stays below 150, which keeps every color dark.
		return Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150));
	}
}
