// Stand-in for the host's UI context.
package info.magnolia.ui.api.context;

import info.magnolia.ui.vaadin.overlay.MessageStyleTypeEnum;

/**
 * Where the UI shows notifications.
 */
public interface UiContext {

    void openNotification(MessageStyleTypeEnum type, boolean doesTimeout, String message);
}
