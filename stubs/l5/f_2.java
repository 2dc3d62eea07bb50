// Stand-in for XPopup's PopupPosition enum (not served by Maven Central): where a popup sits.
package l5;

public enum f_2 {
    Left, Right, Center, Top, Bottom
}
