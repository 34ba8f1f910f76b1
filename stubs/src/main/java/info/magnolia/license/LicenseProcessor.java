// Stand-in for the host's licence processor. It holds no key and accepts none: every key is refused.
package info.magnolia.license;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.bouncycastle.openpgp.PGPException;

/**
 * Extracts the licence text from a signed key; this stand-in refuses every key.
 */
public class LicenseProcessor {

    private static final LicenseProcessor INSTANCE = new LicenseProcessor();

    public static LicenseProcessor getInstance() {
        return INSTANCE;
    }

    public String extractLicense(String licenseKey) throws IOException, PGPException, GeneralSecurityException {
        throw new GeneralSecurityException("The licence key can't be verified.");
    }
}
