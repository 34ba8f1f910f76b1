// Stand-in for the host's static access to its components.
package info.magnolia.objectfactory;

/**
 * Hands out the components of the host's provider.
 */
public final class Components {

    private static ComponentProvider provider;

    private Components() {
    }

    public static void setComponentProvider(ComponentProvider componentProvider) {
        provider = componentProvider;
    }

    public static <T> T getComponent(Class<T> type) {
        return provider.getComponent(type);
    }
}
