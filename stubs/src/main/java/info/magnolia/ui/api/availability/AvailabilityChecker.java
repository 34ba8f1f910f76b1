// Stand-in for the host's AvailabilityChecker; the dialogs here don't call it.
package info.magnolia.ui.api.availability;

/**
 * AvailabilityChecker.
 */
public class AvailabilityChecker {
}
