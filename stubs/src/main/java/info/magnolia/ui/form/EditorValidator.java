// Stand-in for the host's editor validator.
package info.magnolia.ui.form;

/**
 * Validates an editor's fields.
 */
public interface EditorValidator {

    void showValidation(boolean visible);

    boolean isValid();
}
