// Stand-in for the host's layout of small apps.
package info.magnolia.ui.vaadin.layout;

import com.vaadin.ui.Component;
import com.vaadin.ui.CssLayout;
import com.vaadin.ui.VerticalLayout;

/**
 * A layout of captioned sections.
 */
public class SmallAppLayout extends VerticalLayout {

    public void addSection(Component section, String caption) {
        CssLayout wrapper = new CssLayout(section);
        wrapper.setCaption(caption);
        addComponent(wrapper);
    }
}
