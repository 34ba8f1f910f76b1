/*
 * Shows one section with a row of buttons, one for each issue type, above a grid that lists
 * issues. Each call to setViewData rebuilds the section: it clears the layout, stores the tracker
 * base URL, then adds the buttons and a new grid. The base URL is read later, when the key column
 * renders each cell as a link. A button click passes its issue type's map key to the listener's
 * openReportDialog, so setListener must be called before the user can click. JiraIssueBean is the
 * row type, and its getters supply the key, summary and status columns.
 */
package info.magnolia.enterprise.about.app;

import com.google.inject.Inject;
import com.vaadin.annotations.StyleSheet;
import com.vaadin.server.Sizeable;
import com.vaadin.ui.Component;
import com.vaadin.ui.CssLayout;
import com.vaadin.ui.NativeButton;
import com.vaadin.v7.data.util.AbstractBeanContainer;
import com.vaadin.v7.data.util.converter.Converter;
import com.vaadin.v7.ui.Grid;
import com.vaadin.v7.ui.HorizontalLayout;
import com.vaadin.v7.ui.renderers.HtmlRenderer;

import info.magnolia.i18nsystem.SimpleTranslator;
import info.magnolia.ui.vaadin.layout.SmallAppLayout;

import java.util.Locale;
import java.util.Map;

@StyleSheet("vaadin://about-app.css")
public class JiraReportViewImpl extends SmallAppLayout implements JiraReportView{

    /**
     * These column ids must match the JiraIssueBean property names (getKey gives "key"), because
     * the Grid builds its columns from the bean container's properties.
     */
    private static final String KEY_COLUMN = "key";

    private static final String SUMMARY_COLUMN = "summary";

    private static final String STATUS_COLUMN = "status";

    private JiraReportView.Listener listener;

    private CssLayout layout;

    private final SimpleTranslator i18n;

    /**
     * The key column converter reads this field each time it renders a cell, so links use the URL
     * from the latest setViewData call. Until that call it is empty.
     */
    private String jiraURL = "";


    @Inject
    public JiraReportViewImpl(SimpleTranslator i18n) {
        this.i18n = i18n;
        layout = new CssLayout();
        layout.setSizeFull();
        layout.setStyleName("about-app");

        addSection(layout, i18n.translate("enterprise.jira.app.title"));
    }

    @Override
    public void setListener(JiraReportView.Listener listener) {
        this.listener = listener;
    }

    @Override
    public void setViewData(AbstractBeanContainer issueContainer, Map<String, String> issueTypes, final String jiraURL) {
        // Clearing first means repeated calls, such as one per login or refresh event, replace the
        // buttons and grid instead of adding more below them.
        layout.removeAllComponents();
        this.jiraURL = jiraURL;
        layout.addComponent(setUpButtons(issueTypes));
        layout.addComponent(setUpGrid(issueContainer));
    }

    private Component setUpButtons(Map<String, String> issueTypes) {
        final HorizontalLayout layout = new HorizontalLayout();
        layout.setMargin(true);
        layout.setSpacing(true);

        // Buttons follow the map's iteration order. The map value is the label, and the key is the
        // id sent to the listener.
        issueTypes.entrySet().stream().forEach(issueType -> {
                        final NativeButton reportButton = new NativeButton(issueType.getValue());
                        reportButton.addStyleName("spacer");
                        reportButton.addClickListener(event -> {
                            listener.openReportDialog(issueType.getKey());
                        });
                        layout.addComponent(reportButton);
                    }
        );
        return layout;
    }

    private Grid setUpGrid(AbstractBeanContainer container) {
        final Grid grid = new Grid(container);
        grid.getDefaultHeaderRow().setStyleName("about-app-header");
        grid.setWidth(100, Sizeable.Unit.PERCENTAGE);
        grid.setColumnOrder(KEY_COLUMN, SUMMARY_COLUMN, STATUS_COLUMN);
        // Key cells are rendered as HTML links that open in a new tab. For example, base URL U and
        // key ABC-1 render as a link to U/browse/ABC-1 whose text is ABC-1.
        grid.getColumn(KEY_COLUMN).setExpandRatio(1).setRenderer(new HtmlRenderer(), new Converter<String, String>() {
            @Override
            public String convertToModel(String value, Class<? extends String> targetType, Locale locale) throws ConversionException {
                return "";
            }

            @Override
            public String convertToPresentation(String value, Class<? extends String> targetType, Locale locale) throws ConversionException {
                return String.format("<a href='%1$s/browse/%2$s' target='_blank'>%2$s</a>", jiraURL, value);
            }

            @Override
            public Class<String> getModelType() {
                return String.class;
            }

            @Override
            public Class<String> getPresentationType() {
                return String.class;
            }
        });
        // Expand ratios of 1:2:1 give the summary column half of the grid width. Only the summary
        // column has sorting turned off.
        grid.getColumn(SUMMARY_COLUMN).setExpandRatio(2).setSortable(false);
        grid.getColumn(STATUS_COLUMN).setExpandRatio(1);

        return grid;
    }

    @Override
    public Component asVaadinComponent() {
        return this;
    }

    /**
     * Immutable grid row built from one search result. Its three getters are the properties the
     * bean container exposes as columns.
     */
    public static class JiraIssueBean {
        private final String key;
        private final String summary;
        private final String status;

        public JiraIssueBean(String key, String summary, String status) {
            this.key = key;
            this.summary = summary;
            this.status = status;
        }

        public String getKey() {
            return key;
        }

        public String getSummary() {
            return summary;
        }

        public String getStatus() {
            return status;
        }

    }

}
