// Stand-in for the host's sub-app lifecycle event.
package info.magnolia.ui.api.app;

import info.magnolia.event.Event;

/**
 * Fired by the host once a sub-app has started.
 */
public class SubAppLifecycleEvent implements Event<SubAppLifecycleEventHandler> {

    @Override
    public void dispatch(SubAppLifecycleEventHandler handler) {
        handler.onSubAppStarted(this);
    }
}
