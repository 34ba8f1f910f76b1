// Stand-in for the host's context of a web request.
package info.magnolia.context;

/**
 * A context with scoped attributes.
 */
public interface WebContext extends Context {

    int SESSION_SCOPE = 3;

    Object getAttribute(String name, int scope);

    void setAttribute(String name, Object value, int scope);

    void removeAttribute(String name, int scope);
}
