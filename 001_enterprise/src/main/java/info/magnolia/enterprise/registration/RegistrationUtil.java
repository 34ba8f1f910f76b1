package info.magnolia.enterprise.registration;

import info.magnolia.license.LicenseProcessor;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.bouncycastle.openpgp.PGPException;

final class RegistrationUtil {
    /**
     * Extracts the license from the key.
     * @param licenseKey license key (public key included)
     * @return decrypted license from passed license string, or <code>null</code> if it could not be extracted
     */
    static String extractLicense(String licenseKey) {
        String extractedLicense = null;
        try {
            extractedLicense = LicenseProcessor.getInstance().extractLicense(licenseKey);
        } catch (IOException e) {
        } catch (PGPException e) {
        } catch (GeneralSecurityException e) {
        }
        return extractedLicense;
    }
}
