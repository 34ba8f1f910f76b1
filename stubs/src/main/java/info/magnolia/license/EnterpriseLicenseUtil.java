// Stand-in for the host's enterprise licence helper.
package info.magnolia.license;

/**
 * Tells what kind of enterprise licence is stored.
 */
public final class EnterpriseLicenseUtil {

    private EnterpriseLicenseUtil() {
    }

    /**
     * True when the enterprise licence's "demo" property is true.
     */
    public static boolean isEnterpriseDemoLicense() {
        return Boolean.parseBoolean(LicenseManager.getInstance().getLicense("enterprise").getProperties().getProperty("demo"));
    }
}
