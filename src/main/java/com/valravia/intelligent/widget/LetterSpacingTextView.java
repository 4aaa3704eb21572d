/*
 * Widens the gaps between characters by putting a non-breaking space after every character but the
 * last and shrinking or stretching each space with a ScaleXSpan. getText returns the text as it
 * was given, without the added spaces.
 */
package com.valravia.intelligent.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class LetterSpacingTextView extends TextView {

    private float spacing = 0F;
    private CharSequence originalText;

    public LetterSpacingTextView(Context context) {
        super(context);
    }

    public LetterSpacingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LetterSpacingTextView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
    }

    public float getSpacing() {
        return this.spacing;
    }


    /**
     * Only stored; the new value takes effect on the next setText.
     */
    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }


    public void setText(CharSequence text, BufferType type) {
        // Null is kept as an empty string so applyLetterSpacing can read its length.
        originalText = text == null ? "" : text;
        applyLetterSpacing();
    }

    // 字间距常量
    public class LetterSpacing {
        public final static float NORMAL = 0f;
    }

    @Override
    public CharSequence getText() {
        return originalText;
    }

    /**
     * 设置字体间距
     */
    private void applyLetterSpacing() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < originalText.length(); i++) {
            builder.append(originalText.charAt(i));
            if (i + 1 < originalText.length()) {
                // non-breaking space between characters, scaled below
                builder.append("\u00A0");
            }
        }
        SpannableString finalText = new SpannableString(builder.toString());
        if (builder.toString().length() > 1) {
            // The added spaces sit at every odd index: "ab" becomes "a", space, "b" with the span
            // on index 1, and with spacing 0 the scale is (0 + 1) / 10 = 0.1, a tenth of a normal
            // space.
            for (int i = 1; i < builder.toString().length(); i += 2) {

                finalText.setSpan(new ScaleXSpan((spacing + 1) / 10), i, i + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        super.setText(finalText, BufferType.SPANNABLE);
    }
}
