/*
 * Generates a random four-character code once, when the object is constructed, and draws it as a
 * 120x30 bitmap on request. getCode returns the same text that createImage draws, so input can be
 * checked against getCode. Each createImage call redraws the stored code with new random colours,
 * boldness, slant and offsets, then adds 15 random lines; the code only changes with a new
 * instance.
 */
package com.vellavik.kzsecprotect.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 验证码生成类
 */
public final class CaptchaGenerator {

	private int imageWidth = 120;
	private int imageHeight = 30;
	private int codeLength = 4;
	private Random random;
	private String captchaText;
	private int textX = 20;
	private int textY;

	private int randomInt(int range) {
		return random.nextInt(range);
	}

	private void generateCode() {
		captchaText = "";
		for (int i = 0; i < codeLength; i++) {
			String charText = "3456789ABCDEFGHIJKMNPQRSTUVWXYabcdefghijkmnpqrstuvwxy";
			// The alphabet has 53 characters (digits 3-9 plus 23 upper and 23 lower letters), so
			// four picks give 53^4 = 7,890,481 possible codes.
			char c = charText.charAt(randomInt(charText.length()));
			captchaText += c;
		}
	}

	private int randomColor() {
		int r = randomInt(256);
		int g = randomInt(256);
		int b = randomInt(256);
		return Color.rgb(r, g, b);
	}

	public final Bitmap createImage() {
		Bitmap image = Bitmap
				.createBitmap(
						imageWidth,
						imageHeight,
						Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(image);  // 建立缓冲区  
		canvas.drawColor(Color.argb(85, 255, 0, 0));  // 半透明红色
		
		textX = 0;
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setTextSize(30);
		for (int i = 0; i < captchaText.length(); i++) {
			paint.setColor(randomColor());
			paint.setFakeBoldText(random.nextBoolean());
	
			float skew = randomInt(11) / 10;
			if (!random.nextBoolean()) {
				skew = skew * -1;
			}
	
			paint.setTextSkewX(skew);
			// textX restarts at 0 on each call and advances 20 to 24 px per glyph, so the fourth
			// glyph starts between x = 80 and 96, inside the 120 px width.
			textX += 20 + randomInt(5);
			// The baseline lands between 20 and 29, inside the 30 px height.
			textY = 20 + randomInt(10);
			canvas.drawText("" + captchaText.charAt(i), textX, textY, paint);
		}
	
		for (int i = 0; i < 15; i++) {
			int color = randomColor();
			int x = randomInt(imageWidth);
			int y = randomInt(imageHeight);
			int x1 = randomInt(imageWidth);
			int y1 = randomInt(imageHeight);
			paint.setStrokeWidth(1);
			paint.setColor(color);
			canvas.drawLine(x, y, x1, y1, paint);
		}

		canvas.save(
				Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
				| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
				| Canvas.FULL_COLOR_LAYER_SAVE_FLAG 
				| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		canvas.restore();
		return image;
	}

	public final String getCode() {
		return captchaText;
	}

	public CaptchaGenerator() {
		imageWidth = 120;
		imageHeight = 30;
		codeLength = 4;
		// random must be set before generateCode runs, because generateCode draws every character
		// from it.
		random = new Random();
		generateCode();
	}
}
