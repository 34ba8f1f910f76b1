// Stand-in for the host's licence: a product, its owner and the properties extracted from its key.
package info.magnolia.license;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.Properties;

/**
 * A licence of one product.
 */
public class License {

    private final String product;
    private final String owner;
    private final Properties properties;

    public License(String product, String owner, Properties properties) {
        this.product = product;
        this.owner = owner;
        this.properties = properties;
    }

    public String getOwner() {
        return owner;
    }

    public Properties getProperties() {
        return properties;
    }

    /**
     * The "expirationDate" property (yyyy-MM-dd), or null when the licence has none.
     */
    public Date getExpirationDate() {
        String date = properties.getProperty("expirationDate");
        return date == null ? null : Date.from(LocalDate.parse(date).atStartOfDay(ZoneId.systemDefault()).toInstant());
    }
}
