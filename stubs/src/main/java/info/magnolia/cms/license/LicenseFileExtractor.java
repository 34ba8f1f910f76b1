// Stand-in for the host's licence file extractor; nothing calls it.
package info.magnolia.cms.license;

/**
 * Licence file extractor.
 */
public class LicenseFileExtractor {
}
