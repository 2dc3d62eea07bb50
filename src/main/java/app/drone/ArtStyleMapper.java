/*
 * Turns an ArtStyle into two integer ids, one from ResourceIds for the filter and one from
 * DrawableRes for the effect image. Both switches name the same seven styles, and every other
 * style falls to the default id.
 */
package app.drone;

import app.resources.DrawableRes;
import app.resources.ResourceIds;
import filter.ArtStyle;

public class ArtStyleMapper {

   /**
    * A null artStyle throws NullPointerException at the switch, because default only covers
    * non-null styles that are not listed.
    */
   public static int getFilterId(ArtStyle artStyle) {
      switch (artStyle) {
         case BLACKWHITE:
            return ResourceIds.filterBlackWhite;
         case TOON:
            return ResourceIds.filterToon;
         case EMBOSS:
            return ResourceIds.filterEmboss;
         case SKETCH:
            return ResourceIds.filterSketch;
         case PIXELATION:
            return ResourceIds.filterPixelation;
         case GLASSBALL:
            return ResourceIds.filterGlassBall;
         case NEMUS:
            return ResourceIds.filterNemus;
         default:
            return ResourceIds.filterDefault;
      }
   }

   /**
    * Keep its cases in step with getFilterId so each style gets a matching filter id and effect
    * id.
    */
   public static int getEffectId(ArtStyle artStyle) {
      switch (artStyle) {
         case BLACKWHITE:
            return DrawableRes.drawableBlackWhite;
         case TOON:
            return DrawableRes.drawableToon;
         case EMBOSS:
            return DrawableRes.drawableEmboss;
         case SKETCH:
            return DrawableRes.drawableSketch;
         case PIXELATION:
            return DrawableRes.drawablePixelation;
         case GLASSBALL:
            return DrawableRes.drawableGlassBall;
         case NEMUS:
            return DrawableRes.drawableNemus;
         default:
            return DrawableRes.drawableDefault;
      }
   }
}
