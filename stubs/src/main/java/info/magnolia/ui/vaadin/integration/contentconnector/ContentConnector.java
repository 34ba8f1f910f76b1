// Stand-in for the host's ContentConnector; the dialogs here don't call it.
package info.magnolia.ui.vaadin.integration.contentconnector;

/**
 * ContentConnector.
 */
public class ContentConnector {
}
