// Stand-in for the host's update delta.
package info.magnolia.module.delta;

import java.util.List;

/**
 * The tasks that update a module to a version.
 */
public interface Delta {

    String getVersion();

    List<Task> getTasks();
}
