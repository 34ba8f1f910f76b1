package info.magnolia.enterprise.about.app;

import com.vaadin.v7.data.util.AbstractBeanContainer;

import info.magnolia.ui.api.view.View;

import java.util.Map;

/**
 * Interface for the JIRA EE Reports app's main view.
 */
public interface JiraReportView extends View {

    void setListener(Listener listener);

    void setViewData(AbstractBeanContainer reportsContainer, Map<String, String> reportParameters, String defaultTitle);

    /**
     * Callback registered through setListener; the view calls it to open a report dialog with the
     * given title.
     */
    interface Listener {
        Object openReportDialog(String title);
    }
}
