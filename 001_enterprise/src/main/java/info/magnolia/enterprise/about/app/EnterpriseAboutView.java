/*
 * Adds item property keys for the license owner, expiration date and status to the About view,
 * plus a listener through which the view asks to open the license dialog.
 */
package info.magnolia.enterprise.about.app;

import info.magnolia.about.app.AboutView;

/**
 * Interface for the about app's main view.
 */
public interface EnterpriseAboutView extends AboutView {

    String MAGNOLIA_LICENSE_OWNER_KEY = "mgnlLicenseOwner";

    String MAGNOLIA_LICENSE_EXPIRATION_DATE_KEY = "mgnlLicenseExpirationDate";

    String MAGNOLIA_LICENSE_STATUS = "mgnlLicenseStatus";

    void setListener(Listener listener);

    interface Listener {

        void openLicenseDialog();
    }
}
