/*
 * Contract for loading help center settings and searching articles, with each result handed to a
 * callback.
 */
package zendesk.support.guide;

import com.zendesk.service.ZendeskCallback;

import java.util.List;

import zendesk.support.HelpCenterSettings;
import zendesk.support.SearchArticle;

public interface HelpCenterMvp$Model {
   void getSettings(final ZendeskCallback<HelpCenterSettings> callback);

   /**
    * Takes category and section id lists, query text and locales, and passes a list of search
    * articles to the callback.
    */
   void search(final List<Long> categoryIds, final List<Long> sectionIds, final String query, final String[] locales, final ZendeskCallback<List<SearchArticle>> callback);
}
