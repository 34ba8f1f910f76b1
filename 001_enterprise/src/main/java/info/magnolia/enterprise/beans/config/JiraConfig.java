/*
 * Configuration bean holding a Jira server address, a project key defaulting to "SUPPORT" and a
 * result limit defaulting to 5; the address stays null until set.
 */
package info.magnolia.enterprise.beans.config;

public class JiraConfig {

    private String jiraURL;
    private String projectKey = "SUPPORT";
    private Integer maxResults = 5;

    public String getJiraURL() {
        return jiraURL;
    }

    public void setJiraURL(String jiraURL) {
        this.jiraURL = jiraURL;
    }

    public String getProjectKey() {
        return projectKey;
    }

    public void setProjectKey(String projectKey) {
        this.projectKey = projectKey;
    }

    public Integer getMaxResults() {
        return maxResults;
    }

    public void setMaxResults(Integer maxResults) {
        this.maxResults = maxResults;
    }
}
