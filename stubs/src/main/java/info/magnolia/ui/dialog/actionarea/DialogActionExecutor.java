// Stand-in for the host's DialogActionExecutor; the dialogs here don't call it.
package info.magnolia.ui.dialog.actionarea;

/**
 * DialogActionExecutor.
 */
public class DialogActionExecutor {
}
