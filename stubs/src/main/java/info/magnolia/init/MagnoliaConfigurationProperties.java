// Stand-in for the host's configuration properties; nothing calls them.
package info.magnolia.init;

/**
 * Configuration properties.
 */
public interface MagnoliaConfigurationProperties {
}
