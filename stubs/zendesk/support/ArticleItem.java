// Stand-in for the Zendesk Support SDK's help-centre type ArticleItem (only named by the help models).
package zendesk.support;

public class ArticleItem {
}
