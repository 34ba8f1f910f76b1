// Stand-in for the host's form view.
package info.magnolia.ui.dialog.formdialog;

import com.vaadin.v7.data.Item;

/**
 * The view of a form, bound to an item.
 */
public class FormView {

    private Item itemDataSource;

    public Item getItemDataSource() {
        return itemDataSource;
    }

    public void setItemDataSource(Item itemDataSource) {
        this.itemDataSource = itemDataSource;
    }
}
