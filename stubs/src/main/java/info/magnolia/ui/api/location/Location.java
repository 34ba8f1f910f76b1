// Stand-in for the host's location type.
package info.magnolia.ui.api.location;

/**
 * A place in the UI.
 */
public interface Location {

    String getAppName();

    String getSubAppId();
}
