// Stand-in for the host's task that branches on another module.
package info.magnolia.module.delta;

import info.magnolia.module.InstallContext;

import java.io.IOException;

import javax.jcr.RepositoryException;

/**
 * Runs its task when the named module is installed or being installed.
 */
public class IsModuleInstalledOrRegistered implements Task {

    private final String moduleName;
    private final Task ifTrue;

    public IsModuleInstalledOrRegistered(String name, String moduleName, Task ifTrue) {
        this.moduleName = moduleName;
        this.ifTrue = ifTrue;
    }

    @Override
    public void execute(InstallContext installContext) throws RepositoryException, IOException {
        if (installContext.isModuleInstalled(moduleName)) {
            ifTrue.execute(installContext);
        }
    }
}
