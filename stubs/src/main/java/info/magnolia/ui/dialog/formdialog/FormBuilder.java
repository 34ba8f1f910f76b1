// Stand-in for the host's FormBuilder; the dialogs here don't call it.
package info.magnolia.ui.dialog.formdialog;

/**
 * FormBuilder.
 */
public class FormBuilder {
}
