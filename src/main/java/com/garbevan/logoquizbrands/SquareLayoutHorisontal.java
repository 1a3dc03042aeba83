/*
 * LinearLayout that sizes itself as a square whose side is the smaller of the two sizes in the
 * parent's specs; its children are measured with the height spec for both dimensions.
 */
package com.garbevan.logoquizbrands;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SquareLayoutHorisontal extends LinearLayout {
    public SquareLayoutHorisontal(Context context) {
        super(context);
    }

    public SquareLayoutHorisontal(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SquareLayoutHorisontal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children see the height spec twice, so with a height of 300 they are measured against
        // 300 both ways.
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int size = widthSize > heightSize ? heightSize : widthSize;
        setMeasuredDimension(size, size);
    }
}
