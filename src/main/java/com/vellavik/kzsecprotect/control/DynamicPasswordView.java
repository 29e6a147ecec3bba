/*
 * Draws the dynamic password as a row of digit images. refreshWord builds the word with
 * DynamicWord.createWord, fed with the key, letter table, interval and time offset from the
 * preference store, which is reached through the application's MessageManager. It then invalidates
 * the view. onDraw draws only when the word has exactly six characters. It sizes each digit to the
 * content height using one reference image's aspect ratio and spreads the leftover width evenly
 * between digits, shrinking the digits when they do not fit. Characters outside 0-9 leave an empty
 * slot. The digit image table is static, so setImageSet affects every instance.
 */
package com.vellavik.kzsecprotect.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.activity.KZSecApplication;
import com.vellavik.kzsecprotect.data.MessageManager;
import com.vellavik.kzsecprotect.utils.DynamicWord;

/**
 * 动态密码数字显示
 */
public class DynamicPasswordView extends View {

    /**
     * Indexed by digit value (c - '0'). setImageSet swaps this reference between the two tables
     * below.
     */
    private static int[] digitImages = { R.drawable.index_password_0, R.drawable.index_password_1,
            R.drawable.index_password_2, R.drawable.index_password_3, R.drawable.index_password_4,
            R.drawable.index_password_5, R.drawable.index_password_6, R.drawable.index_password_7,
            R.drawable.index_password_8, R.drawable.index_password_9 };

    private static int[] blankImages = { R.drawable.index_password_0, R.drawable.index_password_0,
            R.drawable.index_password_0, R.drawable.index_password_0, R.drawable.index_password_0,
            R.drawable.index_password_0, R.drawable.index_password_0, R.drawable.index_password_0,
            R.drawable.index_password_0, R.drawable.index_password_0 };

    private static int[] defaultImages = { R.drawable.index_password_0, R.drawable.index_password_1,
            R.drawable.index_password_2, R.drawable.index_password_3, R.drawable.index_password_4,
            R.drawable.index_password_5, R.drawable.index_password_6, R.drawable.index_password_7,
            R.drawable.index_password_8, R.drawable.index_password_9 };

    /**
     * Gap in pixels used only when the digits at full height would overflow the width.
     */
    private static final int DIGIT_SPACE = 40;

    private MessageManager appSession;

    private int wordLength;

    private float aspectRatio;

    private Paint paint;

    private boolean ready;

    private String word;

    private float offset = 0;

    private DynamicWord wordGenerator;

    public DynamicPasswordView(Context context) {
        this(context, null);
    }

    public DynamicPasswordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicPasswordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        KZSecApplication app = (KZSecApplication) context.getApplicationContext();

        appSession = app.getMessageManager();

        wordLength = 6;
        paint = new Paint();
        ready = true;

        aspectRatio = 1;

        // The width/height ratio of this image sets the shape of every digit. For example, 30x40
        // gives 0.75. If either intrinsic size is not positive, the ratio stays 1.
        Drawable drawable = getResources().getDrawable(R.drawable.index_password_a);
        if (drawable.getIntrinsicHeight() > 0 && drawable.getIntrinsicWidth() > 0) {
            aspectRatio = drawable.getIntrinsicWidth();
            aspectRatio /= drawable.getIntrinsicHeight();
        }

        wordGenerator = new DynamicWord();
        refreshWord();
    }

    /**
     * 设置是否显示图片集
     */
    public static void setImageSet(boolean show) {
        // Static: it changes the images for all instances. false maps every digit to the same
        // image as '0'. Nothing here invalidates, so the change appears on each view's next draw.
        if (show) {
            digitImages = defaultImages;
        } else {
            digitImages = blankImages;
        }
    }

    /**
     * Returns the seconds already passed in the current word's window, as DynamicWord computes it
     * from the current time, the stored time offset and the word interval.
     */
    public final int getRefreshInterval() {

        return wordGenerator.nextWordLeaveInterval(System.currentTimeMillis(),
                appSession.getPreferenceStore().getDxInterval(), appSession.getPreferenceStore().getDxTime());
    }

    public final void refreshWord() {
        // If no public key is stored, or it is empty, a fixed key string is passed instead.
        // Otherwise the stored key is read again and passed to createWord.
        String privateKey = appSession.getPreferenceStore().getPublicKey();
        if (privateKey == null || privateKey.length() <= 0) {
            privateKey = "DEFAULT_KEY_HERE";
            word = wordGenerator.createWord(privateKey, appSession.getPreferenceStore().getLetterTable(),
                    System.currentTimeMillis(), appSession.getPreferenceStore().getDxInterval(),
                    appSession.getPreferenceStore().getDxTime());

        } else {
            word = wordGenerator.createWord(appSession.getPreferenceStore().getPublicKey(),
                    appSession.getPreferenceStore().getLetterTable(), System.currentTimeMillis(),
                    appSession.getPreferenceStore().getDxInterval(), appSession.getPreferenceStore().getDxTime());

        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing entirely when the word is not exactly wordLength (6) characters long.
        if (!ready || word.length() != wordLength)
            return; // nothing to draw

        int digitHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int digitWidth = (int) (aspectRatio * digitHeight);
        // Splits the leftover width over the five gaps between six digits. For example, a width of
        // 600, a height of 60 and a ratio of 0.75 give digits 45 wide and gaps of (600 - 270) / 5
        // = 66.
        int digitSpace = (getWidth() - getPaddingLeft() - getPaddingRight() - (wordLength * digitWidth))
                / (wordLength - 1);

        int y = 0;
        // When the digits at full height would not fit, the gap is fixed at 40 and the width is
        // shared out. For example, a width of 300, a height of 100 and a ratio of 1 give a gap of
        // -60 first, then digits (300 - 200) / 6 = 16 wide and 16 high.
        if (digitSpace < 0) { // reduce space
            digitSpace = DIGIT_SPACE;
            digitWidth = (getWidth() - getPaddingLeft() - getPaddingRight() - (wordLength - 1)
                    * digitSpace)
                    / wordLength;
            digitHeight = (int) (digitWidth / aspectRatio);
            int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            if (contentHeight > 0)
                y = contentHeight / 2;
        }

        if (digitWidth <= 0 || digitHeight <= 0)
            return;

        int x = getPaddingLeft();

        for (int i = 0; i < word.length(); i++) {
            char c = word.charAt(i);
            Bitmap bitmap = null;

            // Each digit is rasterised into a new bitmap at the computed size on every draw.
            if (c >= '0' && c <= '9') { // Draw Digit
                int resId = digitImages[c - '0'];
                Drawable d = getResources().getDrawable(resId);
                // Opaque drawables get RGB_565; anything with transparency gets ARGB_8888 so its
                // alpha survives.
                bitmap = Bitmap.createBitmap(
                        digitWidth,
                        digitHeight,
                        d.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                : Bitmap.Config.RGB_565);
                Canvas digitCanvas = new Canvas(bitmap);
                d.setBounds(0, 0, digitWidth, digitHeight);
                d.draw(digitCanvas);
            }

            if (bitmap != null) {
                canvas.drawBitmap(bitmap, x, getPaddingTop() + y, paint);
            }

            if (i >= wordLength)
                break;

            // Advances by one digit plus one gap. The first digit starts at the left padding.
            x += digitWidth + digitSpace;
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
