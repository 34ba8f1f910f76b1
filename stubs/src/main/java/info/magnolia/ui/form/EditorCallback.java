// Stand-in for the host's editor callback.
package info.magnolia.ui.form;

/**
 * Told how an editor ended.
 */
public interface EditorCallback {

    void onSuccess(String actionName);

    void onCancel();
}
