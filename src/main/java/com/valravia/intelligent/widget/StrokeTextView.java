/*
 * Draws outlined text: before the normal TextView drawing, the same text is painted once in stroke
 * style with its own color and width, and the superclass then fills the glyphs on top. Stroke
 * color and width come from the StrokeTextView styleable attributes when an AttributeSet is given;
 * the one-argument constructor keeps white and 1.
 */
package com.valravia.intelligent.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.valravia.intelligent.R;

/**
 * 描边文字
 */
public class StrokeTextView extends TextView {

    private int mStrokeColor = Color.WHITE;
    private float mStrokeWidth = 1;
    private TextPaint strokePaint;

    public StrokeTextView(Context context) {
        super(context);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttrs(context, attrs);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttrs(context, attrs);
    }

    private void readAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
        // Index 1 is read as the stroke width dimension and index 0 as the color; attributes that
        // are absent keep the current defaults.
        mStrokeWidth = typedArray.getDimension(1, mStrokeWidth);
        mStrokeColor = typedArray.getColor(0, mStrokeColor);
        typedArray.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The stroke paint is created on the first draw and reused on later ones.
        if (strokePaint == null) {
            strokePaint = new TextPaint();
        }
        TextPaint textPaint = this.getPaint();
        // Size, typeface and flags are copied from the text paint so the outline follows the same
        // glyph shapes.
        strokePaint.setTextSize(textPaint.getTextSize());
        strokePaint.setTypeface(textPaint.getTypeface());
        strokePaint.setFlags(textPaint.getFlags());
        strokePaint.setAlpha(textPaint.getAlpha());
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(mStrokeColor);
        strokePaint.setStrokeWidth(mStrokeWidth);
        String text = getText().toString();
        float width = strokePaint.measureText(text);
        // Centred by measured width on the view's baseline: a 120px text in a 200px view starts at
        // x 40.
        canvas.drawText(text, (getWidth() - width) / 2, getBaseline(), strokePaint);
        // The fill is drawn after the outline, so it covers the inner half of the stroke.
        super.onDraw(canvas);
    }

}
