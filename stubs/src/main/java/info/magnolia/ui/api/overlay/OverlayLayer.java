// Stand-in for the host's overlay layer.
package info.magnolia.ui.api.overlay;

/**
 * Shows overlays such as dialogs.
 */
public interface OverlayLayer {

    /**
     * How much an overlay blocks the rest of the UI.
     */
    enum ModalityLevel {
        STRONG, LIGHT, NON_MODAL
    }
}
