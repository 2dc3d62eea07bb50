// Stand-in for XPopup's PopupPosition enum (not served by Maven Central): where a popup sits.
package com.lxj.xpopup.enums;

public enum PopupPosition {
    Left, Right, Center, Top, Bottom
}
