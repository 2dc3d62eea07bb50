/*
 * A generic contract to test an item for a match or to fetch one by position.
 */
package app.layout;

public interface ItemSource<Item extends ListItem> {
    boolean matches(Item item);
    Item get(int position);
}
