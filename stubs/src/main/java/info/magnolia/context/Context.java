// Stand-in for the host's context of the current user.
package info.magnolia.context;

import javax.jcr.RepositoryException;
import javax.jcr.Session;

/**
 * The current user's context.
 */
public interface Context {

    Session getJCRSession(String workspaceName) throws RepositoryException;
}
