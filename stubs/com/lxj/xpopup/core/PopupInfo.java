// Stand-in for XPopup's PopupInfo (not served by Maven Central): the settings one popup is shown
// with. Only the fields that PopupDefaults sets.
package com.lxj.xpopup.core;

import com.lxj.xpopup.enums.PopupPosition;

public class PopupInfo {
    /** Position. */
    public PopupPosition popupPosition;
    /** Dim the screen behind the popup. */
    public Boolean hasShadowBg = true;
    /** Drag to dismiss. */
    public Boolean enableDrag = true;
    /** Release the popup's views on dismiss. */
    public Boolean isDestroyOnDismiss = false;
    /** Maximum height in pixels; 0 means none. */
    public int maxHeight;
}
