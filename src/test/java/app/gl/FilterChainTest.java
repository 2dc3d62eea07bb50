/*
 * Drives the live-view filter path under Robolectric: a style picked by clicking a swatch in the
 * filter popup goes through RecordController into GlRenderer's private overlay chain, which the
 * test reads back by reflection. It also checks FilterFactory's mapping from style to filter and
 * FilterAdapter's zoom texture coordinates. The renderer is a shared singleton, so SOURCE is set
 * and reset() is called first to start from a known pass-through chain.
 */
package app.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import app.core.DeviceApplication;
import app.filter.adapter.FilterAdapter;
import app.filter.color.PassThroughFilter;
import app.filter.effect.ToonFilter;
import app.filter.type.FilterIndex;
import app.recorder.FilterFactory;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.IdRes;
import com.sj.baselibrary.view.FilterPopup;
import filter.ArtStyle;
import media.RecordController;
import scale.ScaleType;
import video.render.GlRenderer;

/**
 * A style chosen in the filter popup reaches the live view's filter chain, and the zoom moves the
 * chain's texture window.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class FilterChainTest {

    @Test
    public void chosenStyleReachesTheRenderersChain() throws Exception {
        RecordController.setFrameCallback(ArtStyle.SOURCE);
        GlRenderer renderer = GlRenderer.getInstance();
        renderer.reset();
        GlFilterGroup chain = chain(renderer);
        assertTrue(chain.filters.get(0) instanceof PassThroughFilter);

        // The listener is hooked to RecordController before the click, so the pick reaches
        // setFrameCallback as it would from the screen. After updateFilterSettings the chain is
        // fetched again rather than reusing the earlier reference.
        FilterPopup.getInstance().setOnFilterSelectListener(RecordController::setFrameCallback);
        pick(1);
        renderer.updateFilterSettings();
        assertEquals(1, chain(renderer).filters.size());
        assertTrue(chain(renderer).filters.get(0) instanceof ToonFilter);

        assertEquals(FilterIndex.NoneIndex, FilterFactory.getColorIndex(ArtStyle.NONE));
        assertEquals(FilterIndex.ColorIndex, FilterFactory.getColorIndex(ArtStyle.BEAUTY));
        // Every style is checked both ways: only NONE and SOURCE give a pass-through filter, and
        // every other style gives some other filter.
        for (ArtStyle style : ArtStyle.values()) {
            assertEquals(style == ArtStyle.NONE || style == ArtStyle.SOURCE,
                    FilterFactory.createFilter(style) instanceof PassThroughFilter);
        }
    }

    @Test
    public void zoomShrinksTheTextureWindowAboutItsCentre() {
        // A zoom of 2 halves the window about the centre, 0.5 ± 0.25, which gives 0.25 and 0.75;
        // with CENTER_VARIABLE and a different offset the first coordinate becomes 0.3 instead.
        float[] coords = FilterAdapter.zoomCoords(ScaleType.CENTER_INVARIANT, 2f, 0.3f, 0f);
        assertEquals(0.25f, coords[0], 1e-6);
        assertEquals(0.75f, coords[1], 1e-6);
        assertEquals(0.75f, coords[4], 1e-6);
        coords = FilterAdapter.zoomCoords(ScaleType.CENTER_VARIABLE, 2f, 0.1f, 0f);
        assertEquals(0.3f, coords[0], 1e-6);
    }

    /**
     * overlayFilter is private, so reflection reads the group the renderer currently draws with;
     * each call reads the field anew.
     */
    private static GlFilterGroup chain(GlRenderer renderer) throws Exception {
        Field field = GlRenderer.class.getDeclaredField("overlayFilter");
        field.setAccessible(true);
        return (GlFilterGroup) field.get(renderer);
    }

    /**
     * Taps the popup's swatch at the given row, as the user does.
     */
    private static void pick(int row) throws Exception {
        // The popup keeps its list private. The holder is created and bound by hand without any
        // layout, so the click runs the same listener a tap on that bound row would.
        Field list = FilterPopup.class.getDeclaredField("recyclerView");
        list.setAccessible(true);
        RecyclerView recyclerView = (RecyclerView) list.get(FilterPopup.getInstance());
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(recyclerView, 0);
        adapter.onBindViewHolder(holder, row);
        holder.itemView.findViewById(IdRes.ICON).performClick();
    }
}
