/*
 * Starts an HTTP server from JiraStandIn once for all tests and runs jira mode against it. Each
 * input string scripts the console: user name and password at the login prompts, button captions,
 * then dialog answers. The tests check notifications, re-prompts, option lists and the issue rows
 * rendered from the grid. They also check that no session attributes remain after the sub-app
 * stops, and that a rejected report reaches System.err.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.example.jira.JiraStandIn;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class JiraTest {

    private static HttpServer jira;
    private static String url;

    @BeforeAll
    static void startJira() throws Exception {
        // Port 0 lets the server take a free port, and the URL is built from the port it actually
        // bound.
        jira = JiraStandIn.start(0, null);
        url = "http://127.0.0.1:" + jira.getAddress().getPort();
    }

    @AfterAll
    static void stopJira() {
        jira.stop(0);
    }

    @Test
    void wrongPasswordAsksAgainAndTheRightOneShowsIssuesAndTypes() throws Exception {
        // After the wrong password the login is asked again. The third, empty line answers the
        // user name prompt, whose brackets show the earlier answer.
        String out = HostRun.run("jdoe\nwrong\n\nsecret\n", "jira", url);
        assertTrue(out.contains("Notification (ERROR): JIRA refused the user name and password, or can't be reached.\nJIRA user name * [jdoe]: "), out);
        assertTrue(out.contains("== Support issues ==\n        [Bug]\n        [Support request]\n      | Key | Summary | Status"), out);
        assertTrue(out.endsWith("Stopped the jira sub-app; session attributes: []\n"), out);
    }

    @Test
    void endOfInputAtLoginGoesBackToTheMainSubApp() throws Exception {
        // With no input the login prompt hits end of input, and the sub-app is expected to leave
        // for the main sub-app, so Host prints the location instead of opening the console.
        assertTrue(HostRun.run("", "jira", url).contains("Location: about/main"));
    }

    @Test
    void reportIsRejectedAtNotDetectedThenCreatedAndListed() throws Exception {
        String out = HostRun.run("jdoe\nsecret\nSupport request\nSite down\nSince noon\nNot detected...\n\n\nNope\nLinux\n", "jira", url);
        // Empty answers for summary and description are shown as prompts followed by the option
        // list, where -1 is the "Not detected..." entry.
        assertTrue(out.contains("Summary * []: \nDescription * []: \n    (-1) Not detected...\n"), out);
        assertTrue(out.contains("    (102) Linux *\n") && out.contains("    (103) macOS\n"), out);
        assertTrue(out.contains("Notification (ERROR): Choose a value for each field that shows \"Not detected...\"."), out);
        assertTrue(out.contains("Environment * [-1]: \nNope is not one of the options.\n    (-1) Not detected...\n"), out);
        // The backreference \1 requires the link text to equal the issue key in the href.
        assertTrue(out.matches("(?s).*\\| <a href='" + url + "/browse/(SUPPORT-\\d+)' target='_blank'>\\1</a> \\| Site down \\| Open\n.*"), out);
        assertFalse(out.contains("Exception"), out);
    }

    @Test
    void bugWithoutDescriptionWithNamedPriorityAndStepsIsCreatedInUtf8ForAnEmailUserOnJava17() throws Exception {
        // setProperty returns the previous value, which the finally block puts back so later tests
        // see the real java.version.
        String version = System.setProperty("java.version", "17");
        String out;
        try {
            // The user name is an email address and the summary is Cyrillic, so both have to
            // survive the round trip to the server in UTF-8.
            out = HostRun.run("jane.doe@example.com\nsecret\nBug\nСайт не работает\nMedium\nОбновить страницу\n\n", "jira", url);
        } finally {
            System.setProperty("java.version", version);
        }
        assertTrue(out.contains("    (3) Medium\n"), out);
        assertTrue(out.matches("(?s).*\\| <a href='" + url + "/browse/(SUPPORT-\\d+)' target='_blank'>\\1</a> \\| Сайт не работает \\| Open\n.*"), out);
        assertFalse(out.contains("Exception"), out);
    }

    @Test
    void rejectedReportIsLoggedNotListed() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // System.err is swapped for a buffer so the logged server reply can be read, and it is
        // restored in finally even if the run throws.
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            // The 300-character summary is over the limit that the server's error message names,
            // so creation is refused.
            HostRun.run("jdoe\nsecret\nSupport request\n" + "x".repeat(300) + "\nToo long\n\n", "jira", url);
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString(StandardCharsets.UTF_8).contains("400 Bad Request {\"errorMessages\":[\"Summary must be less than 255 characters.\"]}"), log.toString(StandardCharsets.UTF_8));
    }
}
