// Stand-in for the host's text field definition.
package info.magnolia.ui.form.field.definition;

/**
 * A text field.
 */
public class TextFieldDefinition extends FieldDefinition {

    private int rows;

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }
}
