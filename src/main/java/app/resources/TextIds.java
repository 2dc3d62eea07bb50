package app.resources;

public final class TextIds {
    public static final int errorTextId = 2131886319;
}
