/*
 * Holds a static list of tasks and, on each runDueTasks call, executes those reporting due, in
 * insertion order.
 */
package unnamed;

import java.util.Vector;

public final class TaskRegistry {

    private static Vector tasks = new Vector();
    public static boolean enabled = false;

    public static void runDueTasks() {
        Task task;
        for (int i = 0; i < TaskRegistry.tasks.size(); ++i)
            if ((task = (Task) TaskRegistry.tasks.elementAt(i)).isDue()) task.execute();
    }

    public static void resetTasks() {
        // Clearing first keeps repeated resets from adding the two instances twice.
        TaskRegistry.tasks.removeAllElements();
        TaskRegistry.tasks.addElement(KeepAliveTask.instance);
        TaskRegistry.tasks.addElement(ResendTask.instance);
    }
}
