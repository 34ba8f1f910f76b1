// Stand-in for the host's sub-app context.
package info.magnolia.ui.api.app;

/**
 * A running sub-app.
 */
public interface SubAppContext {

    SubAppDescriptor getSubAppDescriptor();

    AppContext getAppContext();
}
