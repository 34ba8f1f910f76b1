/*
 * Action definition whose constructor binds JiraDialogAction as the implementation class to
 * instantiate.
 */
package info.magnolia.enterprise.about.app.action;

import info.magnolia.ui.api.action.ConfiguredActionDefinition;

public class JiraDialogActionDefinition extends ConfiguredActionDefinition {

    public JiraDialogActionDefinition() {
        setImplementationClass(JiraDialogAction.class);
    }

}
