/*
 * Creates a random character code and draws it as a distorted bitmap. The constructor stores the
 * size and length and picks the code once from a character table. getCodeBitmap fills the bitmap
 * white, then draws each character with a random color, bold, skew and offset, and covers them
 * with 15 random lines. The fields mPaddingLeft and mPaddingTop are shared by getCodeBitmap and
 * randomPadding. Each bitmap call resets the left offset, so repeated calls draw the same code at
 * new random positions.
 */
package com.vellavik.kzsecprotect.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

public class RandomCode {

	/**
	 * The initial 20 is not used for drawing, because getCodeBitmap sets this to 0 before the
	 * first character.
	 */
	private int mPaddingLeft = 20;
	private int mPaddingTop;

	private int mImageWidth = 120;
	private int mImageHeight = 30;

	private int mCodeLength = 4;

	private String mCode;

	private static final int BASE_PADDING_LEFT = 20;
	private static final int RANGE_PADDING_LEFT = 5;
	private static final int BASE_PADDING_TOP = 20;
	private static final int RANGE_PADDING_TOP = 10;

	private static final int DEFAULT_FONT_SIZE = 30;
	private static final int DEFAULT_LINE_COUNT = 15;

	private Random rand;

	/**
	 * The table leaves out 0, 1, 2, L, O, Z, l, o and z, so it holds 53 characters.
	 */
	private static final String CODE_TABLE = "3456789ABCDEFGHIJKMNPQRSTUVWXYabcdefghijkmnpqrstuvwxy";

	/**
	 * width and height must be positive: createBitmap and Random.nextInt both throw on zero or
	 * negative values. A codeLength of zero or less gives an empty code.
	 */
	public RandomCode(int width, int height, int codeLength) {

		mImageWidth = width;
		mImageHeight = height;
		mCodeLength = codeLength;

		rand = new Random();
		createCode();
	}

	private void createCode() {
		final int TABLE_LENGTH = CODE_TABLE.length();

		mCode = "";

		for (int i = 0; i < mCodeLength; i++) {

			// nextInt(53) returns 0 to 52, so the index is always inside CODE_TABLE.
			int idx = randomInt(TABLE_LENGTH);

			char c = CODE_TABLE.charAt(idx);
			mCode += c;
		}
	}

	public String getCode() {
		return mCode;
	}

	/**
	 * 产生一个随机的boolean值
	 */
	private boolean randomBoolean() {
		return rand.nextBoolean();
	}

	/**
	 * 产生一个随机的整数
	 */
	private int randomInt(int maxValue) {
		int idx = rand.nextInt(maxValue);

		return idx;
	}

	/**
	 * 产生文本的显示样式
	 */
	private void randomTextStyle(Paint paint) {
		// 字体颜色
		int color = randomColor();

		paint.setColor(color);
		// 字体加粗
		paint.setFakeBoldText(randomBoolean());

		// 倾斜度
		float skewX = (float) randomInt(11) / 10;
		skewX = randomBoolean() ? skewX : -skewX;

		paint.setTextSkewX(skewX);
	}

	private void randomPadding() {

		// The left offset adds up: each character moves 20 to 24 px past the previous one. With
		// four characters the x positions fall in 20–24, 40–48, 60–72 and 80–96. The top value is
		// an absolute baseline of 20 to 29 for each character.
		mPaddingLeft += randomInt(RANGE_PADDING_LEFT) + BASE_PADDING_LEFT;
		mPaddingTop = randomInt(RANGE_PADDING_TOP) + BASE_PADDING_TOP;

	}

	public Bitmap getCodeBitmap() {

		// 创建画布
		Bitmap bitmap = Bitmap.createBitmap(mImageWidth, mImageHeight,
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.argb(85, 255, 0, 0));

		// Without this reset, a second call would start from where the previous call's last
		// character ended.
		mPaddingLeft = 0;

		canvas.drawColor(Color.WHITE);

		Paint paint = new Paint();
		paint.setTextSize(DEFAULT_FONT_SIZE);

		for (int i = 0; i < mCode.length(); i++) {

			// 随机画验证码
			randomTextStyle(paint);

			randomPadding();
			canvas.drawText(String.valueOf(mCode.charAt(i)), mPaddingLeft,
					mPaddingTop, paint);
		}

		// 随机画线
		for (int i = 0; i < DEFAULT_LINE_COUNT; i++) {

			// The lines are drawn after the text so they cross the characters. Each line sets its
			// own color and a stroke width of 1 on the shared paint.
			drawLine(canvas, paint);
		}

		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();

		return bitmap;
	}

	private void drawLine(Canvas canvas, Paint paint) {

		int color = randomColor();
		

		// nextInt excludes its bound, so every endpoint lies inside the bitmap, from 0 to width−1
		// and from 0 to height−1.
		int startX = randomInt(mImageWidth);
		int startY = randomInt(mImageHeight);
		int stopX = randomInt(mImageWidth);
		int stopY = randomInt(mImageHeight);

		paint.setStrokeWidth(1);
		paint.setColor(color);
		canvas.drawLine(startX, startY, stopX, stopY, paint);
	}

	/**
	 * 产生一个随机的颜色
	 */
	private int randomColor() {
		return randomColor(1);
	}

	private int randomColor(int rate) {
		// Each channel is 0 to 255 divided by rate. With rate 1, the only value used here, the
		// full range is used; rate 2 would cap each channel at 127.
		int red = randomInt(256) / rate;
		int green = randomInt(256) / rate;
		int blue = randomInt(256) / rate;
		return Color.rgb(red, green, blue);
	}
}
