// Stand-in for the host's configured action definition.
package info.magnolia.ui.api.action;

/**
 * An action's name and implementation class.
 */
public class ConfiguredActionDefinition {

    private String name;
    private Class<?> implementationClass;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Class<?> getImplementationClass() {
        return implementationClass;
    }

    public void setImplementationClass(Class<?> implementationClass) {
        this.implementationClass = implementationClass;
    }
}
