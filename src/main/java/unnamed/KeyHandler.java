package unnamed;

/**
 * Marks the canvas that takes the device's key events. It declares nothing: MainCanvas keeps the
 * pending key itself, and nothing calls through this type.
 */
public interface KeyHandler {
}
