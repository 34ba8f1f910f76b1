// Stand-in for the host's type of a module that checks its licence.
package info.magnolia.license;

/**
 * A module whose licence the host checks.
 */
public interface LicensedModule {

    LicenseStatus checkLicense(License license);
}
