// Stand-in for the host's provider of the running installation's configuration.
package info.magnolia.about.app;

import info.magnolia.cms.pddescriptor.ProductDescriptorExtractor;
import info.magnolia.objectfactory.Components;

import javax.jcr.Repository;

/**
 * The running host's version, system, web server, repository and store.
 */
public class InstanceConfigurationProvider {

    private final Repository repository;
    private final String applicationServer;
    private final String database;

    /**
     * @param applicationServer the web server as name/version
     * @param database the repository's store
     */
    public InstanceConfigurationProvider(Repository repository, String applicationServer, String database) {
        this.repository = repository;
        this.applicationServer = applicationServer;
        this.database = database;
    }

    public String getMagnoliaVersion() {
        return Components.getComponent(ProductDescriptorExtractor.class).get("VersionNumber");
    }

    public String getOSName() {
        return System.getProperty("os.name") + " " + System.getProperty("os.version");
    }

    public String getJavaVendor() {
        return System.getProperty("java.vendor");
    }

    public String getJavaVersion() {
        return System.getProperty("java.version");
    }

    public String getJcrName() {
        return repository.getDescriptor(Repository.REP_NAME_DESC);
    }

    public String getJcrVersion() {
        return repository.getDescriptor(Repository.REP_VERSION_DESC);
    }

    public String getApplicationServer() {
        return applicationServer;
    }

    public String getDatabase() {
        return database;
    }
}
