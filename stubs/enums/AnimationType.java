// Stand-in for XPopup's PopupAnimation enum: the edge a sliding popup enters from.
package enums;

public enum AnimationType {
    TranslateFromLeft, TranslateFromRight, TranslateFromTop, TranslateFromBottom
}
