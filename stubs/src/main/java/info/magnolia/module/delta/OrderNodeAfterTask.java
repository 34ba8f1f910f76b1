// Stand-in for the host's task that orders a node.
package info.magnolia.module.delta;

import info.magnolia.module.InstallContext;

import javax.jcr.Node;
import javax.jcr.NodeIterator;
import javax.jcr.RepositoryException;

/**
 * Moves a node right after a sibling; the host installs into the config workspace alone.
 */
public class OrderNodeAfterTask implements Task {

    private final String path;
    private final String sibling;

    public OrderNodeAfterTask(String name, String description, String workspace, String path, String sibling) {
        this.path = path;
        this.sibling = sibling;
    }

    @Override
    public void execute(InstallContext installContext) throws RepositoryException {
        Node node = installContext.getConfigJCRSession().getNode(path);
        Node parent = node.getParent();
        String before = null;
        boolean afterSibling = false;
        for (NodeIterator children = parent.getNodes(); children.hasNext(); ) {
            String name = children.nextNode().getName();
            if (afterSibling && !name.equals(node.getName())) {
                before = name;
                break;
            }
            afterSibling |= name.equals(sibling);
        }
        parent.orderBefore(node.getName(), before);
    }
}
