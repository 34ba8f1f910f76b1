package info.magnolia.enterprise.about.app;

import com.vaadin.v7.data.util.AbstractBeanContainer;

import info.magnolia.ui.api.view.View;

import java.util.Map;

/**
 * Interface for the JIRA EE Reports app's main view.
 */
public interface JiraReportView extends View {

    void setListener(Listener listener);

    void setViewData(AbstractBeanContainer issueContainer, Map<String, String> issueTypes, String jiraURL);

    /**
     * Callback registered through setListener; the view calls it to open a report dialog for the
     * given issue type id.
     */
    interface Listener {
        Object openReportDialog(String issueType);
    }
}
