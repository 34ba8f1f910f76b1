// Stand-in for the host's task that runs several tasks.
package info.magnolia.module.delta;

import info.magnolia.module.InstallContext;

import java.io.IOException;

import javax.jcr.RepositoryException;

/**
 * Runs its tasks in order.
 */
public class ArrayDelegateTask implements Task {

    private final Task[] tasks;

    public ArrayDelegateTask(String name, Task... tasks) {
        this.tasks = tasks;
    }

    @Override
    public void execute(InstallContext installContext) throws RepositoryException, IOException {
        for (Task task : tasks) {
            task.execute(installContext);
        }
    }
}
