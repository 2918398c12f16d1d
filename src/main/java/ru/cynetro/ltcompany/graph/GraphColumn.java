/*
 * Draws a vertical bar whose filled height is currentAmount as a share of maxAmount, a thin base
 * strip under it, and an "amount unit" caption just above the bar's top. The constructor reads
 * amounts, unit, colors and text size from XML attributes. onMeasure picks the size, sets the text
 * size and builds the caption, widening the view and recording a horizontal shift in changeText
 * when the caption is wider than the bar area. onDraw only reads what onMeasure computed, so
 * setData calls requestLayout; the single-field setters just store the value and take effect at
 * the next measure.
 */
package ru.cynetro.ltcompany.graph;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.utils.Log;

public class GraphColumn extends ParentGraph {
	/**
	 * Minimum size in dp, kept whenever the parent offers no more than this.
	 */
	private static final int MIN_HEIGHT = 225;
	private static final int MIN_WIDTH = 150;

	/**
	 * Pixel size chosen in onMeasure; width stays the bar area width even when the measured view
	 * is widened for the caption.
	 */
	private float height;
	private float width;
	private float widthText;
	/**
	 * Horizontal shift added to every bar x coordinate when the caption is wider than width; the
	 * value 1 marks "no shift". For a 200px caption and a 150px width it is (200-150)/2 = 25.
	 */
	private float changeText = 1;

	/**
	 * Caption text, rebuilt in every onMeasure from currentAmount and valuta.
	 */
	private String title;

	private float currentAmount;
	private float maxAmount;
	private String valuta;

	private int textColorGraph;
	private int rectangleUpColor;
	private int rectangleDownColor;
	/**
	 * Zero means the text size is derived from the height in onMeasure.
	 */
	private float textSizeGraph;

	public GraphColumn(Context context, AttributeSet attrs) {
		super(context, attrs);
		// p is the paint inherited from ParentGraph, used for text metrics in onMeasure and for
		// all drawing in onDraw.
		p = new Paint();


		TypedArray attr = context.getTheme().obtainStyledAttributes(attrs, R.styleable.GraphColumn, 0, 0);
		try {
			// Defaults 5 of 10 give a half-filled bar. valuta stays null when the attribute is
			// absent, and the caption would then read "null".
			currentAmount = attr.getFloat(R.styleable.GraphColumn_currentAmount, 5);
			maxAmount = attr.getFloat(R.styleable.GraphColumn_maxAmount, 10);
			valuta = attr.getString(R.styleable.GraphColumn_valuta);
			textColorGraph = attr.getColor(R.styleable.GraphColumn_textColorGraph, context.getResources().getColor(android.R.color.white));
			rectangleUpColor = attr.getColor(R.styleable.GraphColumn_rectangleUpColor, context.getResources().getColor(R.color.graphColumnColor));
			rectangleDownColor = attr.getColor(R.styleable.GraphColumn_rectangleDownColor, context.getResources().getColor(android.R.color.white));
			textSizeGraph = attr.getDimension(R.styleable.GraphColumn_textSizeGraph, 0);
		} finally {
			// Recycling in finally returns the TypedArray even if one of the reads throws.
			attr.recycle();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int startW = MeasureSpec.getSize(widthMeasureSpec);
		int startH = MeasureSpec.getSize(heightMeasureSpec);

		//Fixed value, minimum size
		width = dpToPx(MIN_WIDTH);
		height = dpToPx(MIN_HEIGHT);

		//the requested size is used only if it is larger than the minimum size
		if (pxToDp(startW) > MIN_WIDTH && pxToDp(startH) > MIN_HEIGHT) {
			if (widthMode == MeasureSpec.AT_MOST) {
				//Only take into account the height
				height = startH;
			} else if (heightMode == MeasureSpec.AT_MOST) {
				//Only take into account the width
				width = startW;
			} else {
				width = startW;
				height = startH;
			}

		}
		if (textSizeGraph == 0) {
			// With no explicit size, the text is 10% of the height, e.g. 50px for a 500px view.
			p.setTextSize((height * 10) / 100);
		} else {
			p.setTextSize(textSizeGraph);
		}

		p.setTextAlign(Paint.Align.CENTER);

		// Formatting follows the default locale, so 40 becomes "40.00" or "40,00".
		String price = String.format("%.2f", currentAmount);
		title = price + " " + valuta;
		widthText = p.measureText(title);

		if (widthText > width) {
			// The view is measured at the caption's width, and the bars are moved right by half
			// the excess so they stay centered under it.
			changeText = (widthText - width) / 2;
			setMeasuredDimension((int) widthText, (int) height);
		} else {
			changeText = 1;
			setMeasuredDimension((int) width, (int) height);

		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Log.d("DRAWW@WWW");

		// draw up rectangle
		p.setColor(rectangleUpColor);

		// The upper bar is inset 20% on each side and spans 20% to 95% of the height.
		float upX1 = (width * 20) / 100;
		if (changeText != 1) {
			upX1 += changeText;
		}
		float upY1 = (height * 20) / 100;
		float upX2 = width - (width * 20) / 100;
		if (changeText != 1) {
			upX2 += changeText;
		}
		float upY2 = height - (height * 5) / 100;

		float maxHeightRectangle = upY2 - upY1;
		// Filled height is proportional to currentAmount/maxAmount, measured up from the bottom.
		// With a 500px height the span is 100..475 (375px); 40 of 50 gives 300px, so the top sits
		// at 175.
		float currentHeightRectangle = (currentAmount * maxHeightRectangle) / maxAmount;
		float newUpY1 = upY2 - currentHeightRectangle;

		canvas.drawRect(upX1, newUpY1, upX2, upY2, p);

		// draw down rectangle
		p.setColor(rectangleDownColor);

		// The base strip is inset only 10%, so it is wider than the bar, and runs from 95% to 96%
		// of the height, directly under the bar.
		float downX1 = (width * 10) / 100;
		if (changeText != 1) {
			downX1 += changeText;
		}
		float downY1 = height - (height * 5) / 100;
		float downX2 = width - (width * 10) / 100;
		if (changeText != 1) {
			downX2 += changeText;
		}
		float downY2 = height - (height * 4) / 100;

		canvas.drawRect(downX1, downY1, downX2, downY2, p);

		//title
		p.setColor(textColorGraph);

		float textCenterX;

		// The caption is centered in whichever width was actually measured.
		if (changeText != 1) {
			textCenterX = (widthText * 50) / 100;
		} else {
			textCenterX = (width * 50) / 100;
		}

		// The baseline sits 5% of the height above the filled top, so the caption rises and falls
		// with the value.
		float textCenterY = newUpY1 - (height * 5) / 100;

		canvas.drawText(title, textCenterX, textCenterY, p);

	}

	public float getCurrentAmount() {
		return currentAmount;
	}

	/**
	 * Only stores the value; the caption, size and drawing stay stale until something triggers
	 * layout, as setData does.
	 */
	public void setCurrentAmount(float currentAmount) {
		this.currentAmount = currentAmount;
	}

	public float getMaxAmount() {
		return maxAmount;
	}

	public void setMaxAmount(float maxAmount) {
		this.maxAmount = maxAmount;
	}

	public String getValuta() {
		return valuta;
	}

	public void setValuta(String valuta) {
		this.valuta = valuta;
	}

	/**
	 * requestLayout reruns onMeasure, which rebuilds the caption and possibly changes the width,
	 * before the next onDraw.
	 */
	public void setData(float currentAmount, float maxAmount, String valuta){
		this.currentAmount = currentAmount;
		this.maxAmount = maxAmount;
		this.valuta = valuta;
		requestLayout();
	}
}
