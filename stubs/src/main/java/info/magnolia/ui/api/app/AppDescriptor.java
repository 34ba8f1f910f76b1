// Stand-in for the host's app descriptor type.
package info.magnolia.ui.api.app;

import java.util.Map;

/**
 * Describes an app and its sub-apps.
 */
public interface AppDescriptor {

    String getName();

    /**
     * Sub-apps by name, in their configured order.
     */
    Map<String, SubAppDescriptor> getSubApps();
}
