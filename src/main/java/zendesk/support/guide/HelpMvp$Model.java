/*
 * Contract for loading help content, either a list of help items for given categories, sections
 * and locales or the articles of one section, with results handed to callbacks.
 */
package zendesk.support.guide;

import com.zendesk.service.ZendeskCallback;

import java.util.List;

import zendesk.support.ArticleItem;
import zendesk.support.HelpItem;
import zendesk.support.SectionItem;

public interface HelpMvp$Model {
   void getArticles(final List<Long> categoryIds, final List<Long> sectionIds, final String[] locales, final ZendeskCallback<List<HelpItem>> callback);

   /**
    * Takes a single section item plus locales and passes that section's article items to the
    * callback.
    */
   void getArticlesForSection(final SectionItem section, final String[] locales, final ZendeskCallback<List<ArticleItem>> callback);
}
