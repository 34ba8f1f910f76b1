// Stand-in for the host's module version handler.
package info.magnolia.module;

import info.magnolia.module.delta.BootstrapSingleResource;
import info.magnolia.module.delta.Delta;
import info.magnolia.module.delta.Task;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Gives the tasks of a fresh install, or of an update from an installed version.
 */
public class DefaultModuleVersionHandler {

    private final List<Delta> deltas = new ArrayList<>();

    protected void register(Delta delta) {
        deltas.add(delta);
    }

    protected List getExtraInstallTasks(InstallContext installContext) {
        return Collections.emptyList();
    }

    /**
     * A fresh install bootstraps every file of /mgnl-bootstrap/&lt;module&gt;/, then runs the extra
     * install tasks.
     */
    public List<Task> getInstallTasks(InstallContext installContext) throws IOException {
        List<Task> tasks = new ArrayList<>();
        for (String resource : BootstrapSingleResource.listResources("/mgnl-bootstrap/" + installContext.getModuleName() + "/")) {
            tasks.add(new BootstrapSingleResource("Bootstrap", resource, resource));
        }
        tasks.addAll(getExtraInstallTasks(installContext));
        return tasks;
    }

    /**
     * The tasks of the registered deltas above the installed version, in order.
     */
    public List<Task> getUpdateTasks(String fromVersion) {
        List<Task> tasks = new ArrayList<>();
        for (Delta delta : deltas) {
            if (compareVersions(delta.getVersion(), fromVersion) > 0) {
                tasks.addAll(delta.getTasks());
            }
        }
        return tasks;
    }

    private static int compareVersions(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int difference = (i < left.length ? Integer.parseInt(left[i]) : 0) - (i < right.length ? Integer.parseInt(right[i]) : 0);
            if (difference != 0) {
                return difference;
            }
        }
        return 0;
    }
}
