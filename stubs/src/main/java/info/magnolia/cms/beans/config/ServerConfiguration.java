// Stand-in for the host's server configuration; nothing calls it.
package info.magnolia.cms.beans.config;

/**
 * Server configuration.
 */
public class ServerConfiguration {
}
