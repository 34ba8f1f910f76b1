// Stand-in for the host's view type.
package info.magnolia.ui.api.view;

import com.vaadin.ui.Component;

/**
 * A view with its Vaadin component.
 */
public interface View {

    Component asVaadinComponent();
}
