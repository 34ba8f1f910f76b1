// Stand-in for the host's licence status: 0 valid, 1 valid with a warning, 2 invalid.
package info.magnolia.license;

/**
 * The result of a licence check, with the reason as a message key.
 */
public class LicenseStatus {

    private final int status;
    private final String message;
    private final License license;

    public LicenseStatus(int status, String message, License license) {
        this.status = status;
        this.message = message;
        this.license = license;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public License getLicense() {
        return license;
    }

    public boolean isValid() {
        return status == 0 || status == 1;
    }
}
