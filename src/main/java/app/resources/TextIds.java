/*
 * Holds one fixed integer identifier, plus the dialog_style id taken from the generated R class.
 */
package app.resources;

import com.valdelix.macrochip.sj.de.gps.R;

public final class TextIds {
    public static final int errorTextId = 2131886319;
    public static final int dialog_style = R.style.dialog_style;
}
