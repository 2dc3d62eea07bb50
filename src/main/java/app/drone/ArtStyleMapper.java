package app.drone;

import app.resources.DrawableRes;
import app.resources.ResourceIds2;
import filter.ArtStyle;

public class ArtStyleMapper {

   /**
    * Maps a style to its filter resource. Any constant not listed, including ones added later,
    * falls back to filterDefault.
    */
   public static int getFilterId(ArtStyle artStyle) {
      switch (artStyle) {
         case BLACKWHITE:
            return ResourceIds2.filterBlackWhite;
         case TOON:
            return ResourceIds2.filterToon;
         case EMBOSS:
            return ResourceIds2.filterEmboss;
         case SKETCH:
            return ResourceIds2.filterSketch;
         case PIXELATION:
            return ResourceIds2.filterPixelation;
         case GLASSBALL:
            return ResourceIds2.filterGlassBall;
         case NEMUS:
            return ResourceIds2.filterNemus;
         default:
            return ResourceIds2.filterDefault;
      }
   }

   /**
    * Keep this switch in step with getFilterId, so a style never gets a filter without its
    * matching drawable. A null style throws NullPointerException.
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
