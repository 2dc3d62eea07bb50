// Stand-in for XPopup's PopupAnimation enum: the edge a sliding popup enters from.
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    TranslateFromLeft, TranslateFromRight, TranslateFromTop, TranslateFromBottom
}
