/*
 * A frame layout that forces itself to be square, using its measured width as an exact size for
 * both dimensions.
 */
package org.alrovik.image.select.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout {
    public SquareFrameLayout(Context c, AttributeSet a){this(c, a, 0);}
    public SquareFrameLayout(Context context, AttributeSet attrs, int defStyle){super(context, attrs, defStyle);}
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(childWidthSize, View.MeasureSpec.EXACTLY);
        // Passing the width spec twice makes the height equal the width. For example, a cell 300px
        // wide is measured 300 by 300 whatever height it was offered.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
