/*
 * Sub-app descriptor carrying the tracker settings that JiraSubApp reads: the base URL, project
 * key and result limit. It starts with a default JiraConfig.
 */
package info.magnolia.enterprise.about.app;

import info.magnolia.enterprise.beans.config.JiraConfig;
import info.magnolia.ui.api.app.registry.ConfiguredSubAppDescriptor;

public class JiraSubAppDescriptor extends ConfiguredSubAppDescriptor {

    private JiraConfig jiraConfig = new JiraConfig();

    public JiraConfig getJiraConfig() {
        return jiraConfig;
    }

    public void setJiraConfig(JiraConfig jiraConfig) {
        this.jiraConfig = jiraConfig;
    }
}
