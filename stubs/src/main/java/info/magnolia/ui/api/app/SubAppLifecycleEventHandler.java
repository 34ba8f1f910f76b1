// Stand-in for the host's sub-app lifecycle handler.
package info.magnolia.ui.api.app;

import info.magnolia.event.EventHandler;

/**
 * Handles sub-app lifecycle events.
 */
public interface SubAppLifecycleEventHandler extends EventHandler {

    void onSubAppStarted(SubAppLifecycleEvent event);

    /**
     * Does nothing on each event.
     */
    class Adapter implements SubAppLifecycleEventHandler {

        @Override
        public void onSubAppStarted(SubAppLifecycleEvent event) {
        }
    }
}
