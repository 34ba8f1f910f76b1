/*
 * Runs install mode twice: once on an empty repository and once after importing an old
 * configuration file. Each run matches the dump made by Host.print, where every level of depth
 * adds two spaces, so the indentation in an expected string fixes which node a property or child
 * belongs to.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class InstallTest {

    @Test
    void freshInstallPlacesTheFilterAndBootstrapsTheModule() throws Exception {
        // Install mode reads nothing from the console, so empty input is enough.
        String out = HostRun.run("", "install");
        assertTrue(out.contains("Installed enterprise 5.5.5"), out);
        // The [^/]* between csrfTokenSecurity/ and registration/ allows only property lines, which
        // never end in a slash, so registration must be the first node printed after
        // csrfTokenSecurity.
        assertTrue(out.matches("(?s).*csrfTokenSecurity/\\n[^/]*\\n  registration/\\n    class = info.magnolia.enterprise.registration.RegistrationFilter.*uriSecurity/.*"), out);
        assertTrue(out.contains("      registrationFonts/\n        pattern = /.resources/(enterprise/css/fonts|fonts)/*.(woff|ttf|eot)*"), out);
        assertTrue(out.contains("checkLicense/\n          class = info.magnolia.enterprise.commands.CheckLicenseCommand"), out);
        assertTrue(out.contains("jobs/\n        checkLicense/"), out);
        assertTrue(out.contains("    license/"), out);
        assertTrue(out.contains("jira/\n            subAppClass = info.magnolia.enterprise.about.app.JiraSubApp"), out);
    }

    @Test
    void updateFrom542MakesEachDeltaAndSkipsMissingBypasses() throws Exception {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The file name is relative, so it is resolved against the working directory of the test
        // run.
        HostRun.start("", output, "old-installation-5.4.2.xml").run("install");
        String out = output.toString(StandardCharsets.UTF_8);
        assertTrue(out.contains("Updated enterprise from 5.4.2 to 5.5.5"), out);
        // The old file lacks this bypass pattern, and the update is expected to warn and go on.
        assertTrue(out.contains("WARNING /server/filters/registration/bypasses/registrationFonts/pattern doesn't hold"), out);
        assertFalse(out.contains("enterprise-css") || out.contains(".gif") || out.contains("URIStartsWithVoter\n        pattern = /.resources/(enterprise/css"), out);
        assertTrue(out.contains("registrationImages/\n        pattern = /.resources/enterprise/images/registration/*.svg"), out);
        assertTrue(out.contains("registrationCss/\n        pattern = /.resources/(enterprise/css/registration|magnolia-icons).css\n        class = info.magnolia.voting.voters.URIPatternVoter"), out);
        assertTrue(out.contains("uriSecurity/\n    bypasses/\n      registrationCss/"), out);
        // The text between the uriSecurity node and the registration filter node covers the
        // uriSecurity subtree, so this keeps registrationImages out of its bypasses.
        assertFalse(out.substring(out.indexOf("uriSecurity/"), out.indexOf("  registration/")).contains("registrationImages"), out);
        assertTrue(out.contains("CheckLicenseCommand") && out.contains("jobs/\n        checkLicense/") && out.contains("jira/"), out);
        assertTrue(out.contains("enterprise/\n    version = 5.5.5"), out);
    }
}
