package zendesk.support.guide;

import c9.ResultCallback;

import java.util.List;

import zendesk.support.HelpCenterSettings;
import zendesk.support.SearchArticle;

public interface HelpCenterMvp$Model {
   void getSettings(final ResultCallback<HelpCenterSettings> callback);

   /**
    * Returns nothing; matching articles for the query arrive only through the callback.
    */
   void search(final List<Long> categoryIds, final List<Long> sectionIds, final String query, final String[] locales, final ResultCallback<List<SearchArticle>> callback);
}
