/*
 * Runs check-license mode and expects its one error broadcast as the last printed line, then calls
 * EnterpriseModule.checkLicense directly with an arbitrary licence and with null.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import info.magnolia.enterprise.EnterpriseModule;
import info.magnolia.license.License;

import java.util.Properties;

import org.junit.jupiter.api.Test;

class CheckLicenseTest {

    @Test
    void invalidLicenceIsBroadcastToAllUsers() throws Exception {
        String out = HostRun.run("", "check-license");
        assertTrue(out.endsWith("Message to all users (ERROR): No valid licence - Your Enterprise Edition Standard has no valid licence. "
                + "Manage your licence at http://www.vendor.example/license-management.\n"), out);
        // Splitting on the marker gives one more piece than it has occurrences, so this requires
        // exactly one message of any kind.
        assertEquals(1, out.split("Message to").length - 1, out);
    }

    @Test
    void moduleAcceptsAnyLicence() {
        Properties properties = new Properties();
        properties.setProperty("editions", "none");
        assertTrue(new EnterpriseModule().checkLicense(new License("enterprise", "", properties)).isValid());
        // With a null licence, a status of 0 is expected.
        assertEquals(0, new EnterpriseModule().checkLicense(null).getStatus());
    }
}
