// Stand-in for the host's task that branches on a config node.
package info.magnolia.module.delta;

import info.magnolia.module.InstallContext;

import java.io.IOException;

import javax.jcr.RepositoryException;

/**
 * Runs one task when a config node exists and the other when it doesn't; a null task does nothing.
 */
public class NodeExistsDelegateTask implements Task {

    private final String path;
    private final Task ifTrue;
    private final Task ifFalse;

    public NodeExistsDelegateTask(String name, String path, Task ifTrue) {
        this(name, path, ifTrue, null);
    }

    public NodeExistsDelegateTask(String name, String path, Task ifTrue, Task ifFalse) {
        this.path = path;
        this.ifTrue = ifTrue;
        this.ifFalse = ifFalse;
    }

    @Override
    public void execute(InstallContext installContext) throws RepositoryException, IOException {
        Task task = installContext.getConfigJCRSession().nodeExists(path) ? ifTrue : ifFalse;
        if (task != null) {
            task.execute(installContext);
        }
    }
}
