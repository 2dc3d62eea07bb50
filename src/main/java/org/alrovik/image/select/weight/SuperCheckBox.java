package org.alrovik.image.select.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/** The tick on a grid cell and on the preview. */
public class SuperCheckBox extends CheckBox {

    public SuperCheckBox(Context context) {
        super(context);
    }

    public SuperCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
