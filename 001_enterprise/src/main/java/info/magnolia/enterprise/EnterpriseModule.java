/*
 * Declares the enterprise module's name, the config path where its license is stored and a contact
 * address, and accepts whatever license it is given.
 */
package info.magnolia.enterprise;

import info.magnolia.license.License;
import info.magnolia.license.LicenseStatus;
import info.magnolia.license.LicensedModule;

/**
 * EnterpriseModule.
 */
public class EnterpriseModule implements LicensedModule {

    public static final String MODULE_NAME = "enterprise";

    public static final String LICENSE_DATA_NODE_PATH = "/modules/" + MODULE_NAME + "/license";

    public static final String CONTACT_URL = "http://www.cms-vendor.example/license-management";

    /**
     * Wraps the given license in a new status with code 0 and an empty message, without looking at
     * the license's contents.
     */
    @Override
    public LicenseStatus checkLicense(License license) {
        // all licenses valid for this module.
        return new LicenseStatus(0, "", license);
    }

}
