/*
 * Drives about mode through HostRun with scripted console lines and checks the printed screen.
 * Without a licence it expects an error notification, an error bubble under the licence section
 * and two buttons, and clicking one prints the URL it opens. Typed dialog answers must show up
 * both on the refreshed screen and in the config that install mode dumps afterwards.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class AboutTest {

    @Test
    void missingLicenceShowsTheErrorBubbleNotificationAndButtons() throws Exception {
        // The single input line clicks the button with that caption, and the end of input then
        // ends the console loop.
        String out = HostRun.run("Contact us\n", "about");
        assertTrue(out.contains("Notification (ERROR): No valid licence is installed."), out);
        assertTrue(out.contains("== Installation information ==") && out.contains("Edition: Enterprise Edition\n"), out);
        assertTrue(out.contains("== Licence ==\n      Owner: \n      Expires on: \n        (ERROR bubble) No licence - No valid licence is installed."), out);
        assertTrue(out.contains("[Edit licence]") && out.contains("[Contact us]"), out);
        assertTrue(out.contains("> \nOpens http://www.cms-vendor.example/license-management in a new window\n"), out);
        // Fails if any text starting with one of these two prefixes followed by a dot reaches the
        // output.
        assertFalse(out.matches("(?s).*(about\\.app|enterprise\\.license)\\..*"), out);
    }

    @Test
    void editDialogStoresOwnerAndKeyAndRefreshesTheScreen() throws Exception {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // One Host serves both runs, so the owner and key saved from the about dialog are still in
        // the session when install mode dumps /modules.
        Host host = HostRun.start("Edit licence\nJane Doe\nAB CD\nEdit licence\n", output, null);
        host.run("about");
        host.run("install");
        String out = output.toString(StandardCharsets.UTF_8);
        assertTrue(out.contains("Owner: Jane Doe\n      Expires on: \n        (ERROR bubble) No licence"), out);
        assertTrue(out.contains("Licence owner * [Jane Doe]: "), out);
        assertTrue(out.contains("license/\n      owner = Jane Doe\n      key = AB CD"), out);
    }
}
