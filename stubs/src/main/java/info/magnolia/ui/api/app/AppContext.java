// Stand-in for the host's app context.
package info.magnolia.ui.api.app;

/**
 * A running app.
 */
public interface AppContext {

    AppDescriptor getAppDescriptor();
}
