// Stand-in for the host's configured sub-app descriptor.
package info.magnolia.ui.api.app.registry;

import info.magnolia.ui.api.app.SubAppDescriptor;

/**
 * A sub-app descriptor read from the config workspace.
 */
public class ConfiguredSubAppDescriptor implements SubAppDescriptor {

    private String name;
    private Class<?> subAppClass;

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Class<?> getSubAppClass() {
        return subAppClass;
    }

    public void setSubAppClass(Class<?> subAppClass) {
        this.subAppClass = subAppClass;
    }
}
