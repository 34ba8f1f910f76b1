// Stand-in for the host's delta builder.
package info.magnolia.module.delta;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a delta task by task.
 */
public class DeltaBuilder implements Delta {

    private final String version;
    private final List<Task> tasks = new ArrayList<>();

    private DeltaBuilder(String version) {
        this.version = version;
    }

    /**
     * This stub drops the description, which Magnolia's DeltaBuilder keeps with the delta.
     */
    public static DeltaBuilder update(String version, String description) {
        return new DeltaBuilder(version);
    }

    public DeltaBuilder addTask(Task task) {
        tasks.add(task);
        return this;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public List<Task> getTasks() {
        return tasks;
    }
}
