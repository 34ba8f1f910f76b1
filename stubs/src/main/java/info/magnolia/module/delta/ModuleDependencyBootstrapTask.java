// Stand-in for the host's task that bootstraps a module's files for another module.
package info.magnolia.module.delta;

import info.magnolia.module.InstallContext;

import java.io.IOException;

import javax.jcr.RepositoryException;

/**
 * When the dependency is installed, bootstraps every file of
 * /info/magnolia/module/&lt;module&gt;/setup/&lt;dependency&gt;/.
 */
public class ModuleDependencyBootstrapTask implements Task {

    private final String dependency;

    public ModuleDependencyBootstrapTask(String dependency) {
        this.dependency = dependency;
    }

    @Override
    public void execute(InstallContext installContext) throws RepositoryException, IOException {
        if (installContext.isModuleInstalled(dependency)) {
            String folder = "/info/magnolia/module/" + installContext.getModuleName() + "/setup/" + dependency + "/";
            for (String resource : BootstrapSingleResource.listResources(folder)) {
                new BootstrapSingleResource("", "", resource).execute(installContext);
            }
        }
    }
}
