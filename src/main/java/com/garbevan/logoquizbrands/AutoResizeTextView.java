/*
 * Shrinks the text one pixel at a time, starting from the size the view was built with, until a
 * copy of the text laid out at the view's inner width fits the inner height and the line limit.
 * Fitting runs whenever the view's size changes, and also when setTextAutoSize sets new text. Text
 * set with plain setText is not refitted until the size changes. Every fit starts again from the
 * built size, so shorter text can grow back.
 */
package com.garbevan.logoquizbrands;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView whose text shrinks from the size it was given until it fits the view's size.
 */
public class AutoResizeTextView extends TextView {
    /**
     * In pixels, because fit applies its result with COMPLEX_UNIT_PX. The loop stops once the size
     * is no longer above this value, and the last size reached is applied whether or not it fits:
     * from 20 px it tries 20 down to 9, then sets 8 untested.
     */
    private static final float MIN_TEXT_SIZE = 8;
    /**
     * Read once in the constructor from the attributes and style. The sizes that fit sets later
     * never change it.
     */
    private final float maxTextSize;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        maxTextSize = getTextSize();
    }

    public void setTextAutoSize(String text) {
        setText(text);
        fit(getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit(w, h);
    }

    /**
     * Until the view has a size there is nothing to fit; onSizeChanged fits the text then.
     */
    private void fit(int width, int height) {
        // Compound padding also covers any drawables beside the text, so this is the box the text
        // really gets.
        int textWidth = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int textHeight = height - getCompoundPaddingTop() - getCompoundPaddingBottom();
        if (textWidth <= 0 || textHeight <= 0)
            return;

        // A negative limit is taken as no line limit.
        int maxLines = getMaxLines() < 0 ? Integer.MAX_VALUE : getMaxLines();
        // A copy, so trying sizes never changes the paint the view draws with.
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        while (size > MIN_TEXT_SIZE) {
            paint.setTextSize(size);
            // The text is laid out with the view's own spacing and font padding, so the height and
            // line count match what the view would draw.
            StaticLayout layout = new StaticLayout(getText(), paint, textWidth, Layout.Alignment.ALIGN_NORMAL,
                    getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
            if (layout.getHeight() <= textHeight && layout.getLineCount() <= maxLines)
                break;
            size--;
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
