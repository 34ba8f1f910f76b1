// Stand-in for the host's default location.
package info.magnolia.ui.api.location;

/**
 * The location of a sub-app of an app.
 */
public class DefaultLocation implements Location {

    private final String appName;
    private final String subAppId;

    public DefaultLocation(String appType, String appName, String subAppId) {
        this.appName = appName;
        this.subAppId = subAppId;
    }

    @Override
    public String getAppName() {
        return appName;
    }

    @Override
    public String getSubAppId() {
        return subAppId;
    }
}
