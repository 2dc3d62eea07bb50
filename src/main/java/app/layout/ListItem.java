package app.layout;

/** An item that an ItemSource hands out. */
public interface ListItem {
}
