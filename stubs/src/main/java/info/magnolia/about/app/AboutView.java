// Stand-in for the host's About app view type.
package info.magnolia.about.app;

import com.vaadin.v7.data.Item;

import info.magnolia.ui.api.view.View;

/**
 * The About app's main view.
 */
public interface AboutView extends View {

    void setDataSource(Item item);
}
