package filter;

/**
 * The picture styles of the live view, the recording and the photo. FilterFactory maps each to its
 * GL filter.
 */
public enum ArtStyle {
    NONE, SOURCE, ANTIQUE, BLACKWHITE, CALM, COOL, EMERALD, EVERGREEN, FAIRYTALE, HEALTHY, LATTE,
    NOSTALGIA, ROMANCE, SKETCH, SUNSET, SPLITSCREEN, NEMUS, GLASSBALL, TOON, PIXELATION, EMBOSS,
    SWIRL, BEAUTY
}
