/*
 * Starts the registration filter once on a free loopback port, with empty console input, and sends
 * plain GETs or form POSTs to an arbitrary path. A response counts as passed through when it holds
 * the host's own page, and as stopped by the filter when it holds the registration form, with or
 * without an error paragraph. The last test reads edition and version from each of the three
 * product descriptor extractors.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import info.magnolia.enterprise.pddescriptor.EnterpriseProductDescriptorExtractor;
import info.magnolia.enterprise.pro.pddescriptor.EEProProductDescriptorExtractor;
import info.magnolia.enterprise.standard.pddescriptor.EEStandardProductDescriptorExtractor;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RegistrationTest {

    private static Server server;

    @BeforeAll
    static void serve() throws Exception {
        // The host's console output is thrown away because only HTTP responses are checked.
        server = HostRun.start("", new ByteArrayOutputStream(), null).serveRegistration(0);
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
    }

    /**
     * A null form sends a GET. Otherwise the form goes out as a urlencoded POST, and the body is
     * returned whatever the status.
     */
    private static String send(String form) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + server.getURI().getPort() + "/page"));
        if (form != null) {
            request.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(form));
        }
        // A new HttpClient per call keeps no cookies, so every request starts a new servlet
        // session, which the host's listener gives a new csrf attribute.
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    @Test
    void unregisteredRequestGetsTheRegistrationPageNotThePage() throws Exception {
        String page = send(null);
        assertTrue(page.contains("<h1>Enterprise Edition 5.5.5</h1>") && page.contains("name=\"magnolia_license_key\""), page);
        assertFalse(page.contains("The host's page") || page.contains("class=\"error\""), page);
    }

    @Test
    void ownerAndKeyAreRefusedWithTheReasonInWords() throws Exception {
        // A plus sign in a urlencoded form decodes to a space, so the filter receives an owner and
        // a key that both contain spaces.
        String page = send("magnolia_license_owner=Jane+Doe&magnolia_license_key=AB+CD");
        assertTrue(page.contains("<p class=\"error\">The licence key can't be read."), page);
        assertFalse(page.contains("The host's page"), page);
    }

    @Test
    void ownerOrKeyAloneGetsTheRegistrationPageWithoutReason() throws Exception {
        // Each form sends only one of the two fields, and both cases must get the form back
        // without an error paragraph.
        for (String form : new String[] {"magnolia_license_owner=Jane", "magnolia_license_key=AB"}) {
            String page = send(form);
            assertTrue(page.contains("name=\"magnolia_license_owner\"") && !page.contains("class=\"error\""), page);
        }
    }

    @Test
    void eachPartReadsItsOwnDescriptor() {
        // The three extractors are expected to return different editions and versions, so each one
        // reads its own descriptor.
        assertEquals("Enterprise Edition 5.5.5", new EnterpriseProductDescriptorExtractor().get("Edition") + " " + new EnterpriseProductDescriptorExtractor().get("VersionNumber"));
        assertEquals("Enterprise Edition Pro 5.5.6", new EEProProductDescriptorExtractor().get("Edition") + " " + new EEProProductDescriptorExtractor().get("VersionNumber"));
        assertEquals("Enterprise Edition Standard 5.5.4", new EEStandardProductDescriptorExtractor().get("Edition") + " " + new EEStandardProductDescriptorExtractor().get("VersionNumber"));
    }
}
