/*
 * Holds integer attribute ids for the item spacing and maximum height of a list view.
 */
package app.res;

public final class ListViewAttrs {
    public static final int MaxHeightListView_itemSpacing = 2130771982;
    public static final int MaxHeightListView_maxHeight = 2130771983;
}
