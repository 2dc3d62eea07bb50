// Stand-in for the Zendesk Support SDK's help-centre type SectionItem (only named by the help models).
package zendesk.support;

public class SectionItem {
}
