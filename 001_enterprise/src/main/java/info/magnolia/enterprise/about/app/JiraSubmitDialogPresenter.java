/*
 * Validates the dialog form in two stages: the inherited form check first, then a scan that
 * rejects any item property whose value is the string "-1". The constructor hands every dependency
 * except the form builder and UI context to the parent and keeps the translator and UI context for
 * the error notification.
 */
package info.magnolia.enterprise.about.app;

import com.vaadin.v7.data.Item;

import info.magnolia.i18nsystem.I18nizer;
import info.magnolia.i18nsystem.SimpleTranslator;
import info.magnolia.objectfactory.ComponentProvider;
import info.magnolia.ui.api.availability.AvailabilityChecker;
import info.magnolia.ui.api.context.UiContext;
import info.magnolia.ui.dialog.actionarea.DialogActionExecutor;
import info.magnolia.ui.dialog.formdialog.FormBuilder;
import info.magnolia.ui.dialog.formdialog.FormDialogPresenterImpl;
import info.magnolia.ui.dialog.formdialog.FormView;
import info.magnolia.ui.dialog.registry.DialogDefinitionRegistry;
import info.magnolia.ui.form.FormPresenter;
import info.magnolia.ui.vaadin.integration.contentconnector.ContentConnector;
import info.magnolia.ui.vaadin.overlay.MessageStyleTypeEnum;

import javax.inject.Inject;

public class JiraSubmitDialogPresenter extends FormDialogPresenterImpl {
    private final SimpleTranslator i18n;
    private final UiContext uiContext;

    @Inject
    public JiraSubmitDialogPresenter(DialogDefinitionRegistry dialogDefinitionRegistry, FormBuilder formBuilder,
                                     ComponentProvider componentProvider, DialogActionExecutor executor, FormView view,
                                     I18nizer i18nizer, SimpleTranslator i18n, AvailabilityChecker checker,
                                     ContentConnector contentConnector, FormPresenter formPresenter, UiContext uiContext) {
        super(dialogDefinitionRegistry, componentProvider, executor, view, i18nizer, i18n, checker, contentConnector, formPresenter);
        this.i18n = i18n;
        this.uiContext = uiContext;
    }

    /**
     * Validation markers are switched on before either result is returned, so field errors show
     * even when the inherited check fails, but then no notification opens; only a "-1" match
     * raises the translated error notification.
     */
    @Override
    public boolean isValid() {
        boolean valid = super.isValid();
        showValidation(true);
        if (!valid) {
            return false;
        }
        Item item = getView().getItemDataSource();
        for (Object id : item.getItemPropertyIds()) {
            // Matched with equals on the string, so a non-String value such as Integer -1 passes;
            // the loop keeps scanning after a match, yet one is enough.
            if ("-1".equals(item.getItemProperty(id).getValue())) {
                valid = false;
            }
        }
        if (!valid) {
            uiContext.openNotification(MessageStyleTypeEnum.ERROR, true, i18n.translate("enterprise.jiraReport.validation.error"));
        }

        return valid;
    }
}
