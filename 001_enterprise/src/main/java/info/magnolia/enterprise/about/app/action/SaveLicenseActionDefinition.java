/*
 * Action definition whose constructor binds SaveLicenseAction as the implementation class to
 * instantiate.
 */
package info.magnolia.enterprise.about.app.action;

import info.magnolia.ui.api.action.ConfiguredActionDefinition;

public class SaveLicenseActionDefinition extends ConfiguredActionDefinition {

    public SaveLicenseActionDefinition() {
        setImplementationClass(SaveLicenseAction.class);
    }

}
