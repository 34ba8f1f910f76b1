// Stand-in for the host's sub-app descriptor type.
package info.magnolia.ui.api.app;

/**
 * Describes a sub-app.
 */
public interface SubAppDescriptor {

    String getName();
}
