/*
 * Callback receiving one untyped object; receivers must cast it themselves.
 */
package unnamed;

public interface Listener {
    void handle(Object data);
}
