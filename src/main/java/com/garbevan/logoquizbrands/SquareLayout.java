/*
 * LinearLayout that sizes itself as a square whose side is the smaller of the two sizes in the
 * parent's specs; its children are measured with the width spec for both dimensions.
 */
package com.garbevan.logoquizbrands;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build.VERSION_CODES;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SquareLayout extends LinearLayout {
    public SquareLayout(Context context) {
        super(context);
    }

    @TargetApi(VERSION_CODES.HONEYCOMB)
    public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // A width of 600 and a height of 400 give 400 by 400.
        int size = widthSize > heightSize ? heightSize : widthSize;
        setMeasuredDimension(size, size);
    }
}
