// Stand-in for XPopup's PopupInfo (not served by Maven Central): the settings one popup is shown
// with. Only the fields that PopupDefaults sets.
package com.lxj.xpopup.core;

import l5.f_2;

public class g_2 {
    /** Position. */
    public f_2 a;
    /** Dim the screen behind the popup. */
    public Boolean b = true;
    /** Drag to dismiss. */
    public Boolean c = true;
    /** Release the popup's views on dismiss. */
    public Boolean e = false;
    /** Maximum height in pixels; 0 means none. */
    public int l;
}
