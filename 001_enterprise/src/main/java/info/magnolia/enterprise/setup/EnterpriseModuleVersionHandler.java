/*
 * Module version handler that registers the configuration changes to apply when upgrading to each
 * listed version, and adds extra tasks for installation. The constructor registers deltas for
 * 5.4.3, 5.4.4, 5.5, 5.5.2 and 5.5.5. Most of them rewrite bypass patterns of the registration and
 * uriSecurity filters in the config workspace or bootstrap missing nodes from XML resources. The
 * install tasks move the registration filter after the csrfTokenSecurity filter and add a
 * scheduler dependency bootstrap. The static ordering task is one instance shared by every handler
 * object.
 */
package info.magnolia.enterprise.setup;

import info.magnolia.enterprise.commands.CheckLicenseCommand;
import info.magnolia.module.DefaultModuleVersionHandler;
import info.magnolia.module.InstallContext;
import info.magnolia.module.delta.ArrayDelegateTask;
import info.magnolia.module.delta.BootstrapSingleResource;
import info.magnolia.module.delta.CheckAndModifyPropertyValueTask;
import info.magnolia.module.delta.Delta;
import info.magnolia.module.delta.DeltaBuilder;
import info.magnolia.module.delta.IsModuleInstalledOrRegistered;
import info.magnolia.module.delta.ModuleDependencyBootstrapTask;
import info.magnolia.module.delta.NodeExistsDelegateTask;
import info.magnolia.module.delta.OrderNodeAfterTask;
import info.magnolia.module.delta.PartialBootstrapTask;
import info.magnolia.module.delta.PropertyValueDelegateTask;
import info.magnolia.module.delta.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * Enterprise installer
 */
public class EnterpriseModuleVersionHandler extends DefaultModuleVersionHandler {

    /**
     * Moves the registration filter right after the CSRF token security filter.
     */
    private static final OrderNodeAfterTask orderRegistrationFilter = new OrderNodeAfterTask("Registration Filter", "Moves the registration filter to the correct place", "config", "/server/filters/registration", "csrfTokenSecurity");

    /**
     * Deltas are registered in ascending version order; each one's tasks are guarded by existence
     * or value checks, so a node that is absent is skipped instead of created.
     */
    public EnterpriseModuleVersionHandler() {

        // Each of the four bypass nodes gets its "pattern" moved from the expected old value to
        // the new one, e.g. registrationCss goes from /.resources/enterprise-css/registration.css
        // to /.resources/enterprise/css/registration.css, for both the registration and
        // uriSecurity filters.
        register(DeltaBuilder.update("5.4.3", "")

                .addTask(new ArrayDelegateTask("Update paths of resources.",
                        new NodeExistsDelegateTask("Check if node on path '/server/filters/registration/bypasses/registrationCss' exists.", "/server/filters/registration/bypasses/registrationCss",
                                new CheckAndModifyPropertyValueTask("/server/filters/registration/bypasses/registrationCss", "pattern", "/.resources/enterprise-css/registration.css", "/.resources/enterprise/css/registration.css")
                        ),
                        new NodeExistsDelegateTask("Check if node on path '/server/filters/registration/bypasses/registrationImages' exists.", "/server/filters/registration/bypasses/registrationImages",
                                new CheckAndModifyPropertyValueTask("/server/filters/registration/bypasses/registrationImages", "pattern", "/.resources/images/registration/*.gif", "/.resources/enterprise/images/registration/*.gif")
                        ),
                        new NodeExistsDelegateTask("Check if node on path '/server/filters/uriSecurity/bypasses/registrationCss' exists.", "/server/filters/uriSecurity/bypasses/registrationCss",
                                new CheckAndModifyPropertyValueTask("/server/filters/uriSecurity/bypasses/registrationCss", "pattern", "/.resources/enterprise-css/registration.css", "/.resources/enterprise/css/registration.css")
                        ),
                        new NodeExistsDelegateTask("Check if node on path '/server/filters/uriSecurity/bypasses/registrationImages' exists.", "/server/filters/uriSecurity/bypasses/registrationImages",
                                new CheckAndModifyPropertyValueTask("/server/filters/uriSecurity/bypasses/registrationImages", "pattern", "/.resources/images/registration/*.gif", "/.resources/enterprise/images/registration/*.gif")
                        ))));

        // The command is bootstrapped only when its node is missing, since the exists branch is
        // null. The job task then needs four things: the scheduler module present, the command
        // node existing, its "class" equal to CheckLicenseCommand's name, and no job node yet. The
        // command task comes first so the job task can find the node it checks.
        register(DeltaBuilder.update("5.4.4", "")
                .addTask(new NodeExistsDelegateTask("Configure 'checkLicense' command if does not exists.", "/modules/enterprise/commands/enterprise/checkLicense", null,
                        new BootstrapSingleResource("", "Configure 'checkLicense' command.", "/mgnl-bootstrap/enterprise/config.modules.enterprise.commands.enterprise.checkLicense.xml")))
                .addTask(new IsModuleInstalledOrRegistered("Configure 'checkLicense' job - check if scheduler module is installed.", "scheduler",
                        new NodeExistsDelegateTask("Check if 'checkLicense' command was already configured.", "/modules/enterprise/commands/enterprise/checkLicense",
                                new PropertyValueDelegateTask("Check if 'class' property of 'checkLicense' command has required value 'info.magnolia.enterprise.commands.CheckLicenseCommand'.",
                                        "/modules/enterprise/commands/enterprise/checkLicense", "class", CheckLicenseCommand.class.getName(), false,
                                        new NodeExistsDelegateTask("Configure 'checkLicense' job if does not exist.", "/modules/scheduler/config/jobs/checkLicense", null,
                                                new BootstrapSingleResource("", "Configure 'checkLicense' job.", "/info/magnolia/module/enterprise/setup/scheduler/config.modules.scheduler.config.jobs.checkLicense.xml"))))
                )));

        // Image bypasses switch from *.gif to *.svg in both filters, then a fonts bypass is added
        // to each: the registration filter's is cut out of a full filter export as the
        // registrationFonts subtree, and uriSecurity's comes from its own file.
        register(DeltaBuilder.update("5.5", "")

                .addTask(new NodeExistsDelegateTask("Change pattern for registrationImages bypass in registration filter", "/server/filters/registration/bypasses/registrationImages",
                        new CheckAndModifyPropertyValueTask("/server/filters/registration/bypasses/registrationImages", "pattern", "/.resources/enterprise/images/registration/*.gif", "/.resources/enterprise/images/registration/*.svg")
                ))
                .addTask(new NodeExistsDelegateTask("Change pattern for registrationImages bypass in uriSecurity filter", "/server/filters/uriSecurity/bypasses/registrationImages",
                        new CheckAndModifyPropertyValueTask("/server/filters/uriSecurity/bypasses/registrationImages", "pattern", "/.resources/enterprise/images/registration/*.gif", "/.resources/enterprise/images/registration/*.svg")
                ))
                .addTask(new PartialBootstrapTask("Add bypass for registration fonts into registration filter", "/mgnl-bootstrap/enterprise/config.server.filters.registration.xml", "/registration/bypasses/registrationFonts"))
                .addTask(new BootstrapSingleResource("Add bypass for registration fonts into uriSecurity filter", "Add bypass for registration fonts into uriSecurity filter", "/mgnl-bootstrap/enterprise/config.server.filters.uriSecurity.bypasses.registrationFonts.xml"))
        );


        // Bootstraps one configuration resource under the about app's sub-apps, with no existence
        // check before it.
        register(DeltaBuilder.update("5.5.2", "")
                    .addTask(new BootstrapSingleResource("Configure JIRA reporting app", "", "/mgnl-bootstrap/enterprise/config.modules.about-app.apps.about.subApps.jira.xml"))
        );

        // Built in a helper because the 5.5.5 tasks share several path and pattern strings.
        register(get5_5_5Delta());
    }

    /**
     * Builds six guarded tasks, three per filter: the CSS bypass gets its voter class and its
     * pattern changed in two separate tasks on the same node, and the font bypass gets a new
     * pattern.
     */
    private Delta get5_5_5Delta() {
        String registrationCssBypassNode = "/server/filters/registration/bypasses/registrationCss";
        String registrationFontBypassNode = "/server/filters/registration/bypasses/registrationFonts";
        String uriSecCssBypassNode = "/server/filters/uriSecurity/bypasses/registrationCss";
        String uriSecFontBypassNode = "/server/filters/uriSecurity/bypasses/registrationFonts";
        String oldCssPattern = "/.resources/enterprise/css/registration.css";
        // The new CSS pattern uses a parenthesised alternation, covering both the registration
        // stylesheet and magnolia-icons.css; the same delta switches the node's voter class to the
        // pattern voter.
        String newCssPattern = "/.resources/(enterprise/css/registration|magnolia-icons).css";
        String oldFontPattern = "/.resources/enterprise/css/fonts/*.(woff|ttf|eot)";
        // Compared with the old value, the font pattern adds a plain fonts directory as an
        // alternative and a trailing * after the extension group.
        String newFontPattern = "/.resources/(enterprise/css/fonts|fonts)/*.(woff|ttf|eot)*";
        String oldCssVoterClass = "info.magnolia.voting.voters.URIStartsWithVoter";
        String newCssVoterClass = "info.magnolia.voting.voters.URIPatternVoter";
        // The %s is filled with the node path for each task's description.
        String messageTemplate = "Check if node '%s' exists";

        // Grouping in one ArrayDelegateTask keeps the six changes as a single task in the delta,
        // run in the order listed.
        return DeltaBuilder.update("5.5.5", "")
                .addTask(new ArrayDelegateTask("Add magnolia icon resources to bypasses", new Task[]{
                        //Registration filter
                        new NodeExistsDelegateTask(String.format(messageTemplate, registrationCssBypassNode), registrationCssBypassNode,
                                new CheckAndModifyPropertyValueTask(registrationCssBypassNode, "class", oldCssVoterClass, newCssVoterClass)
                        ),
                        new NodeExistsDelegateTask(String.format(messageTemplate, registrationCssBypassNode), registrationCssBypassNode,
                                new CheckAndModifyPropertyValueTask(registrationCssBypassNode, "pattern", oldCssPattern, newCssPattern)
                        ),
                        new NodeExistsDelegateTask(String.format(messageTemplate, registrationFontBypassNode), registrationFontBypassNode,
                                new CheckAndModifyPropertyValueTask(registrationFontBypassNode, "pattern", oldFontPattern, newFontPattern)
                        ),
                        //Security Filter
                        new NodeExistsDelegateTask(String.format(messageTemplate, uriSecCssBypassNode), uriSecCssBypassNode,
                                new CheckAndModifyPropertyValueTask(uriSecCssBypassNode, "class", oldCssVoterClass, newCssVoterClass)
                        ),
                        new NodeExistsDelegateTask(String.format(messageTemplate, uriSecCssBypassNode), uriSecCssBypassNode,
                                new CheckAndModifyPropertyValueTask(uriSecCssBypassNode, "pattern", oldCssPattern, newCssPattern)
                        ),
                        new NodeExistsDelegateTask(String.format(messageTemplate, uriSecFontBypassNode), uriSecFontBypassNode,
                                new CheckAndModifyPropertyValueTask(uriSecFontBypassNode, "pattern", oldFontPattern, newFontPattern)
                        )}));
    }

    /**
     * Returns the install-time tasks as a raw List, in order: the filter reordering first, then
     * the scheduler dependency.
     */
    @Override
    protected List getExtraInstallTasks(InstallContext installContext) {
        List list = new ArrayList();
        // Places /server/filters/registration directly after the csrfTokenSecurity node in the
        // config workspace.
        list.add(orderRegistrationFilter);


        /*
         * Add scheduler module as dependency
         */
        list.add(new ModuleDependencyBootstrapTask("scheduler"));

        // A new list is built on each call; only the ordering task instance is shared.
        return list;
    }
}
