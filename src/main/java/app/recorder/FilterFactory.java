/*
 * Turns an ArtStyle into the GL objects that draw it: createFilter builds one filter per style,
 * createFilterAdapter wraps the style in a FilterAdapter group, and getColorIndex reports which
 * FilterIndex family a style belongs to. NONE and SOURCE both draw through a pass-through filter.
 * The only shared state is the static style-to-index table filled when the class loads; the
 * factory methods keep nothing between calls.
 */
package app.recorder;

import java.util.HashMap;

import app.filter.adapter.FilterAdapter;
import app.gl.GlFilter;
import app.gl.GlFilterGroup;
import filter.ArtStyle;
import app.filter.type.FilterIndex;
import app.filter.beauty.BeautyFilter;
import app.filter.color.AntiqueFilter;
import app.filter.color.BlackWhiteFilter;
import app.filter.color.CalmFilter;
import app.filter.color.CoolFilter;
import app.filter.color.EmeraldFilter;
import app.filter.color.EvergreenFilter;
import app.filter.color.FairytaleFilter;
import app.filter.color.HealthyFilter;
import app.filter.color.LatteFilter;
import app.filter.color.NostalgiaFilter;
import app.filter.color.PassThroughFilter;
import app.filter.color.RomanceFilter;
import app.filter.color.SketchFilter;
import app.filter.color.SplitScreenFilter;
import app.filter.color.SunsetFilter;
import app.filter.effect.GlassBallFilter;
import app.filter.effect.NemusFilter;
import app.filter.effect.PixelationFilter;
import app.filter.effect.SwirlFilter;
import app.filter.effect.ToonFilter;
import app.filter.effect.EmbossFilter;

public final class FilterFactory {
    // Maps each filter style to the index of the shader family it uses.
    private static HashMap<ArtStyle, FilterIndex> FILTER_MAP = new HashMap<>();

    static {
        // NONE is the only style mapped to NoneIndex; every other listed style, including SOURCE
        // and effect styles such as SWIRL, maps to ColorIndex.
        FILTER_MAP.put(ArtStyle.NONE, FilterIndex.NoneIndex);
        FILTER_MAP.put(ArtStyle.SOURCE, FilterIndex.ColorIndex);
        FILTER_MAP.put(ArtStyle.ANTIQUE, FilterIndex.ColorIndex);
        FILTER_MAP.put(ArtStyle.BLACKWHITE, FilterIndex.ColorIndex);
        FILTER_MAP.put(ArtStyle.CALM, FilterIndex.ColorIndex);
        FILTER_MAP.put(ArtStyle.COOL, FilterIndex.ColorIndex);
        FILTER_MAP.put(ArtStyle.EMERALD, FilterIndex.ColorIndex);
        FILTER_MAP.put(ArtStyle.EVERGREEN, FilterIndex.ColorIndex);
        FILTER_MAP.put(ArtStyle.FAIRYTALE, FilterIndex.ColorIndex);
        FILTER_MAP.put(ArtStyle.HEALTHY, FilterIndex.ColorIndex);
        FILTER_MAP.put(ArtStyle.LATTE, FilterIndex.ColorIndex);
        FILTER_MAP.put(ArtStyle.NOSTALGIA, FilterIndex.ColorIndex);
        FILTER_MAP.put(ArtStyle.ROMANCE, FilterIndex.ColorIndex);
        FILTER_MAP.put(ArtStyle.SKETCH, FilterIndex.ColorIndex);
        FILTER_MAP.put(ArtStyle.SUNSET, FilterIndex.ColorIndex);
        FILTER_MAP.put(ArtStyle.SPLITSCREEN, FilterIndex.ColorIndex);
        FILTER_MAP.put(ArtStyle.NEMUS, FilterIndex.ColorIndex);
        FILTER_MAP.put(ArtStyle.GLASSBALL, FilterIndex.ColorIndex);
        FILTER_MAP.put(ArtStyle.TOON, FilterIndex.ColorIndex);
        FILTER_MAP.put(ArtStyle.PIXELATION, FilterIndex.ColorIndex);
        FILTER_MAP.put(ArtStyle.EMBOSS, FilterIndex.ColorIndex);
        FILTER_MAP.put(ArtStyle.SWIRL, FilterIndex.ColorIndex);
        FILTER_MAP.put(ArtStyle.BEAUTY, FilterIndex.ColorIndex);
    }

    /**
     * Builds a new filter on every call and caches nothing, so each caller gets its own instance.
     */
    public static GlFilter createFilter(ArtStyle filterType) {
        // A null filterType makes the enum switch throw NullPointerException before any case is
        // tried.
        switch (filterType) {
            case NONE:
                // NONE and SOURCE get the same pass-through filter here, even though getColorIndex
                // puts them in different families.
                return new PassThroughFilter();
            case SOURCE:
                return new PassThroughFilter();
            case ANTIQUE:
                return new AntiqueFilter();
            case BLACKWHITE:
                return new BlackWhiteFilter();
            case CALM:
                return new CalmFilter();
            case COOL:
                return new CoolFilter();
            case EMERALD:
                return new EmeraldFilter();
            case EVERGREEN:
                return new EvergreenFilter();
            case FAIRYTALE:
                return new FairytaleFilter();
            case HEALTHY:
                return new HealthyFilter();
            case LATTE:
                return new LatteFilter();
            case NOSTALGIA:
                return new NostalgiaFilter();
            case ROMANCE:
                return new RomanceFilter();
            case SKETCH:
                return new SketchFilter();
            case SUNSET:
                return new SunsetFilter();
            case SPLITSCREEN:
                return new SplitScreenFilter();
            case NEMUS:
                return new NemusFilter();
            case GLASSBALL:
                return new GlassBallFilter();
            case TOON:
                return new ToonFilter();
            case PIXELATION:
                return new PixelationFilter();
            case EMBOSS:
                return new EmbossFilter();
            case SWIRL:
                return new SwirlFilter();
            case BEAUTY:
                return new BeautyFilter();
            // Any ArtStyle constant without a case above falls back to pass-through instead of
            // failing.
            default:
                return new PassThroughFilter();
        }
    }

    public static GlFilterGroup createFilterAdapter(ArtStyle filterType) {
        // Returns a fresh FilterAdapter for the style on each call, typed as GlFilterGroup so
        // callers see only the group interface.
        return new FilterAdapter(filterType);
    }

    public static FilterIndex getColorIndex(ArtStyle filterType) {
        // HashMap.get accepts null, so a null style or any style missing from the table yields
        // null here and falls through to NoneIndex.
        FilterIndex index = FILTER_MAP.get(filterType);
        if (index != null) {
            return index;
        }
        // For example ANTIQUE returns ColorIndex from the table, while a style absent from it
        // returns NoneIndex.
        return FilterIndex.NoneIndex;
    }
}
