// Stand-in for the Zendesk Support SDK's help-centre type HelpItem (only named by the help models).
package zendesk.support;

public class HelpItem {
}
