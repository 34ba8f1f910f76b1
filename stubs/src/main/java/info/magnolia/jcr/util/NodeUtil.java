// Stand-in for the host's JCR node helper.
package info.magnolia.jcr.util;

import javax.jcr.Node;
import javax.jcr.RepositoryException;

/**
 * Makes node paths.
 */
public final class NodeUtil {

    private NodeUtil() {
    }

    /**
     * The node at the path below the parent, with each missing node on the way made unstructured.
     */
    public static Node createPath(Node parent, String relativePath) throws RepositoryException {
        Node node = parent;
        for (String name : relativePath.split("/")) {
            if (!name.isEmpty()) {
                node = node.hasNode(name) ? node.getNode(name) : node.addNode(name, "nt:unstructured");
            }
        }
        return node;
    }
}
