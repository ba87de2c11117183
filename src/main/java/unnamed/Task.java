/*
 * Periodic work item; the registry calls execute only when isDue is true.
 */
package unnamed;

public interface Task {
    void execute();

    boolean isDue();
}
