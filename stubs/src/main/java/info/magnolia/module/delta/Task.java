// Stand-in for the host's install task.
package info.magnolia.module.delta;

import info.magnolia.module.InstallContext;

import java.io.IOException;

import javax.jcr.RepositoryException;

/**
 * One step of an install or update.
 */
public interface Task {

    void execute(InstallContext installContext) throws RepositoryException, IOException;
}
