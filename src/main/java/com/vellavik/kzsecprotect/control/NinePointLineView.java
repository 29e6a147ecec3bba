/*
 * Draws a three-by-three grid of dots and records a touch gesture across them as a string of dot
 * codes. Once the view has a size, layout places nine PatternDot objects. Touch events then select
 * dots, append their codes to pattern and link each selected dot to the next through its target.
 * onDraw follows those links from firstNode to draw the path, plus a line from the last dot to the
 * finger. On ACTION_UP the listener is told first, and reset then clears the selection, the links
 * and the pattern.
 */
package com.vellavik.kzsecprotect.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.vellavik.kzsecprotect.ResourceIds;

/**
 * 一个类似于九宫格的gesture unlock实现
 */
public class NinePointLineView extends View {
	
	/**
	 * PatternDot reads radius and diameter directly for its hit tests and centers; diameter is
	 * always twice radius.
	 */
	int radius ;
	int diameter;
	private int lineWidth ;
	private int lineColor = 0xFF888888;
	private int dotColor = 0xFF000000;
	private int selectedColor = 0xFFFFFF00;
	private int strokeWidth = 2;
	private Paint paint = new Paint();
	private Bitmap normalBitmap = null;
	private Bitmap selectedBitmap = null;

	/**
	 * Center of the most recently selected dot; zero in both means no line to the finger is drawn.
	 */
	private int anchorX = 0;
	private int anchorY = 0;

	private PatternDot[] nodes = null;
	private boolean finished = false;
	
	private StringBuffer pattern = new StringBuffer(); //需要注意，这儿的pattern，每次必须要删除
	private PatternDot firstNode = null;
	private GestureListener listener;
	
	/**
	 * Last ACTION_MOVE position, cleared to zero on ACTION_UP.
	 */
	private int touchX;
	private int touchY;
	private int viewWidth;
	private int viewHeight;
	
	public NinePointLineView(Context context) {
		this(context, null,0);
	}

	public NinePointLineView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		
	}
	
    public NinePointLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Without attributes, radius, diameter and lineWidth stay 0, so hitTest can never succeed
        // and no gesture is recorded.
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, ResourceIds.NinePointLineView, 0, 0);
            try {
                // Index 0 is read as the radius, 1 and 2 as the normal and selected dot drawables,
                // 3 as the line width and 4 as the line color; both drawables are rasterized to a
                // square of side diameter.
                radius = a.getDimensionPixelSize(0, 0x24);
                diameter = radius + radius;
                lineWidth = a.getDimensionPixelSize(3, 8);
                lineColor = a.getColor(4, 0xFF000000);
                Drawable drawable = a.getDrawable(1);
                if (drawable != null) {
                    normalBitmap = drawableToBitmap(drawable, radius);
                }
                drawable = a.getDrawable(2);
                if (drawable != null) {
                    selectedBitmap = drawableToBitmap(drawable, radius);
                }
            } finally {
                a.recycle();
            }
        }
        paint.setTextSize(0.0F);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(lineWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(lineColor);
    }
	
	private static Bitmap drawableToBitmap(Drawable drawable, int radius) {
		int diameter = radius << 1;
        // Uses a format with alpha unless the drawable reports itself as opaque.
        Bitmap bitmap = Bitmap.createBitmap(diameter, diameter, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, diameter, diameter);
        drawable.draw(canvas);
        return bitmap;
	}

	
	private void drawLine(Canvas canvas, float startX, float startY, float stopX, float stopY) {
        canvas.drawLine(startX, startY, stopX, stopY, paint);
    }
	
	//布局 九个node
	private void layoutNodes() {
		int nodeCount = nodes.length;
		// Example: width 480 and radius 36 give diameter 72 and space (480 - 216) / 4 = 66, so the
		// columns start at 66, 204 and 342, and the rows use the same steps down from the top.
		int space = (viewWidth - diameter * 3) / 4;
		int row = space;
		int col = space;
		for (int i = 0; i < nodeCount; ++i) {
			if(i == 3 || i == 6) {  //换行
				row += diameter + space;
				col = space;
			}
			// Fresh PatternDot objects replace any earlier ones, so a relayout clears all
			// selection and links.
			nodes[i] = new PatternDot(this, i, col, row);
			col += diameter + space;
		}
	}
	
	private void reset() {
		for (PatternDot node : nodes) {
			node.setSelected(false);
			// Pointing a dot's target at itself ends the path at that dot.
			node.setTarget(node.getCode());
		}
		pattern.delete(0, pattern.length());
		finished = false;
		firstNode = null;
		invalidate();
	}
	
	
	public final String getPattern() {
		return pattern.toString();
	}
	
	public final void setGestureListener(GestureListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (nodes == null) {
			return;
		}

		//绘制最后选中的节点到手指位置的线
		if (touchX != 0 && touchY != 0 && anchorX != 0 && anchorY != 0) {
			drawLine(canvas, anchorX, anchorY, touchX, touchY);
		}
		
		// Following each target from firstNode, the first dot of the gesture, draws the path
		// in order, stopping at a dot whose target is itself.
		if (firstNode != null) {
			PatternDot node = firstNode;
			while (node.isLinked()) {
				int next = node.getTarget();
				drawLine(canvas, node.getCenterX(), node.getCenterY(), nodes[next].getCenterX(), nodes[next].getCenterY());
				node = nodes[next];  //终点代入重新循环
			}
     	}
		// The fallback circles set stroke width and color on the shared paint and nothing restores
		// them, so later lines use whatever the paint last held.
		for (PatternDot node : nodes) {
			if (node.isSelected()) {
				if (selectedBitmap != null) {
					canvas.drawBitmap(selectedBitmap, node.getLeft(), node.getTop(), null);
				} else {
					paint.setStrokeWidth(strokeWidth);
					paint.setColor(selectedColor);
					float cx = node.getLeft() + radius;
					float cy = node.getTop() + radius;
					canvas.drawCircle(cx, cy, radius, paint);
					canvas.drawCircle(cx, cy, radius, paint);
				} 
			} else {
					if (normalBitmap != null) {
					canvas.drawBitmap(normalBitmap, node.getLeft(), node.getTop(), null);
				} else {
					paint.setColor(this.dotColor);
					paint.setStrokeWidth(strokeWidth);
					canvas.drawCircle(node.getLeft() + radius, node.getTop() + radius, radius, paint);
				}
			}
		}
	
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// nodes stays null, and onDraw draws nothing, until both width and height are non-zero.
		// Laid out on every API level: onMeasure alone would leave nodes null until a second
		// measure pass.
		viewWidth = getWidth();
		viewHeight = getHeight();
		if (viewWidth == 0 || viewHeight == 0) {
			return ;
		} else {
			if (nodes == null) {
				nodes = new PatternDot[9];
			}
			layoutNodes();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getWidth and getHeight here give the last layout's size, not the incoming specs, so
		// nothing is laid out before the first onLayout.
		viewWidth = getWidth();
		viewHeight = getHeight();
		
		if (viewWidth != 0 && viewHeight != 0) {
			if (nodes == null) {
				nodes = new PatternDot[9];
			}
			layoutNodes();
		}
		super.onMeasure(widthMeasureSpec,heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// finished is true only inside the ACTION_UP call, because reset clears it before
		// returning; any other action, cancel included, leaves the gesture open.
		if (finished == false) {
			switch(event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				touchX = (int) event.getX();
				touchY = (int) event.getY();
				for (PatternDot node : nodes) {
					// Only the first newly hit dot of each move event is added, and dots already
					// selected are skipped, so each code appears at most once.
					if (node.hitTest(touchX, touchY) && node.isSelected() == false) {  //一旦命中 dot，进入操作流程
						node.setSelected(true);
						anchorX = node.getCenterX();
						anchorY = node.getCenterY();
						// Codes are single digits 0 to 8, so the last character minus 48 ('0') is
						// the previous dot's index; for example, with pattern "04" and dot 8 hit,
						// dot 4 gets target 8 and the pattern becomes "048".
						int nodeCount = pattern.length();
						if (nodeCount!=0) {
							//上一个选中的节点连向当前节点
							nodes[pattern.charAt(nodeCount - 1) - 48].setTarget(node.getCode());
						}
						pattern.append(node.getCode());
						break;
					}
				}
				invalidate(0, viewHeight - viewWidth, viewWidth, viewHeight);
				break;
			case MotionEvent.ACTION_DOWN:
				int downX = (int) event.getX();
				int downY = (int) event.getY();
				for (PatternDot node : nodes) {
					if (node.hitTest(downX, downY)) {
						node.setSelected(true);
						// Only DOWN sets firstNode; a gesture that does not start on a dot leaves
						// it null and is not reported.
						firstNode = node;
						anchorX = node.getCenterX();
						anchorY = node.getCenterY();
						pattern.append(node.getCode());
						break;
					}
				}
				invalidate(0, viewHeight - viewWidth, viewWidth, viewHeight);
				break;
			case MotionEvent.ACTION_UP:
				anchorX = 0;
				anchorY = 0;
				touchX = 0;
				touchY = 0;
				finished = true;
				invalidate();
				break;
			default:
				
				break;
			}
		} 
		if (finished) {
				if (firstNode != null) {
				// The listener runs before reset, so it must read getPattern during the callback;
				// afterwards the pattern is empty.
				if (listener != null) {
					listener.onGestureFinished();
				}
				Log.d("NinePointLineView", "Gesture length:" + pattern.length());
			}
			reset();
		} else {
			// Returning true while the gesture is unfinished keeps the rest of the gesture coming
			// to this view; the ACTION_UP call returns false.
			return true;
		}
		return false;
	}
}
