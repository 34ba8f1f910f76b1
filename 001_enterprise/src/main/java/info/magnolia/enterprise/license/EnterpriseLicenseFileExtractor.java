package info.magnolia.enterprise.license;

import info.magnolia.cms.license.LicenseFileExtractor;

import javax.inject.Singleton;

/**
 * Simple extractor checking the folder for license file.
 * @deprecated please use {@link info.magnolia.cms.license.LicenseFileExtractor} instead.
 */
@Singleton
@Deprecated
public class EnterpriseLicenseFileExtractor extends LicenseFileExtractor {
}
