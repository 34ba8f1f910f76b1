// Stand-in for the host's install context.
package info.magnolia.module;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.jcr.Session;

/**
 * What an install or update works on: the config session, the installed modules, and its messages.
 */
public class InstallContext {

    private final Session configSession;
    private final Set<String> installedModules;
    private final String moduleName;
    private final List<String> messages = new ArrayList<>();

    public InstallContext(Session configSession, Set<String> installedModules, String moduleName) {
        this.configSession = configSession;
        this.installedModules = installedModules;
        this.moduleName = moduleName;
    }

    public Session getConfigJCRSession() {
        return configSession;
    }

    public boolean isModuleInstalled(String name) {
        return installedModules.contains(name);
    }

    public String getModuleName() {
        return moduleName;
    }

    public void warn(String message) {
        messages.add("WARNING " + message);
    }

    public List<String> getMessages() {
        return messages;
    }
}
