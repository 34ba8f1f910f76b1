// Stand-in for the host's FormPresenter; the dialogs here don't call it.
package info.magnolia.ui.form;

/**
 * FormPresenter.
 */
public class FormPresenter {
}
