// Stand-in for the Zendesk Support SDK's help-centre type HelpCenterSettings (only named by the help models).
package zendesk.support;

public class HelpCenterSettings {
}
