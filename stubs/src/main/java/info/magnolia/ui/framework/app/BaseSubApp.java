// Stand-in for the host's base sub-app.
package info.magnolia.ui.framework.app;

import info.magnolia.ui.api.app.AppContext;
import info.magnolia.ui.api.app.SubAppContext;
import info.magnolia.ui.api.location.Location;
import info.magnolia.ui.api.view.View;

/**
 * A sub-app with its view and current location.
 *
 * @param <V> the view type
 */
public class BaseSubApp<V extends View> {

    private final SubAppContext subAppContext;
    private final V view;
    private Location currentLocation;

    public BaseSubApp(SubAppContext subAppContext, V view) {
        this.subAppContext = subAppContext;
        this.view = view;
    }

    /**
     * Only records the location; Magnolia's BaseSubApp also calls its onSubAppStart hook before
     * returning the view.
     */
    public V start(Location location) {
        currentLocation = location;
        return view;
    }

    public void locationChanged(Location location) {
        currentLocation = location;
    }

    public Location getCurrentLocation() {
        return currentLocation;
    }

    public void stop() {
    }

    public V getView() {
        return view;
    }

    public SubAppContext getSubAppContext() {
        return subAppContext;
    }

    public AppContext getAppContext() {
        return subAppContext.getAppContext();
    }
}
