// Stand-in for the host's licence constants.
package info.magnolia.license;

/**
 * Licence constants.
 */
public final class LicenseConsts {

    /**
     * The versions a licence without a "versions" entry covers: every 5.x version.
     */
    public static final VersionRange DEFAULT_VERSION_RANGE = new VersionRange("5.");

    private LicenseConsts() {
    }

    /**
     * The versions that start with a prefix.
     */
    public static class VersionRange {

        private final String prefix;

        public VersionRange(String prefix) {
            this.prefix = prefix;
        }

        public boolean contains(String version) {
            return version != null && version.startsWith(prefix);
        }
    }
}
