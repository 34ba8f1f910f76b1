// Stand-in for the host's JCR property helper.
package info.magnolia.jcr.util;

import javax.jcr.Node;
import javax.jcr.RepositoryException;

/**
 * Reads node properties.
 */
public final class PropertyUtil {

    private PropertyUtil() {
    }

    /**
     * The property's value, or null when the node has no such property.
     */
    public static String getString(Node node, String name) {
        try {
            return node.hasProperty(name) ? node.getProperty(name).getString() : null;
        } catch (RepositoryException e) {
            return null;
        }
    }
}
