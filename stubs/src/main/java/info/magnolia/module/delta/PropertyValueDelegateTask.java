// Stand-in for the host's task that branches on a property value.
package info.magnolia.module.delta;

import info.magnolia.jcr.util.PropertyUtil;
import info.magnolia.module.InstallContext;

import java.io.IOException;

import javax.jcr.RepositoryException;

/**
 * Runs its task when a config property holds the expected value; warns when a property that must
 * exist is missing.
 */
public class PropertyValueDelegateTask implements Task {

    private final String path;
    private final String property;
    private final String expectedValue;
    private final boolean propertyMustExist;
    private final Task ifTrue;

    public PropertyValueDelegateTask(String name, String path, String property, String expectedValue, boolean propertyMustExist, Task ifTrue) {
        this.path = path;
        this.property = property;
        this.expectedValue = expectedValue;
        this.propertyMustExist = propertyMustExist;
        this.ifTrue = ifTrue;
    }

    @Override
    public void execute(InstallContext installContext) throws RepositoryException, IOException {
        String value = PropertyUtil.getString(installContext.getConfigJCRSession().getNode(path), property);
        if (expectedValue.equals(value)) {
            ifTrue.execute(installContext);
        } else if (value == null && propertyMustExist) {
            installContext.warn(path + "/" + property + " is missing.");
        }
    }
}
