// Stand-in for the host's task that changes an expected property value.
package info.magnolia.module.delta;

import info.magnolia.jcr.util.PropertyUtil;
import info.magnolia.module.InstallContext;

import javax.jcr.Node;
import javax.jcr.RepositoryException;

/**
 * Sets a config property to a new value when it holds the expected one, else warns.
 */
public class CheckAndModifyPropertyValueTask implements Task {

    private final String path;
    private final String property;
    private final String expectedValue;
    private final String newValue;

    public CheckAndModifyPropertyValueTask(String path, String property, String expectedValue, String newValue) {
        this.path = path;
        this.property = property;
        this.expectedValue = expectedValue;
        this.newValue = newValue;
    }

    @Override
    public void execute(InstallContext installContext) throws RepositoryException {
        Node node = installContext.getConfigJCRSession().getNode(path);
        if (expectedValue.equals(PropertyUtil.getString(node, property))) {
            node.setProperty(property, newValue);
        } else {
            installContext.warn(path + "/" + property + " doesn't hold " + expectedValue + ", left as it is.");
        }
    }
}
