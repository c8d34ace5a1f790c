/*
 * A single action that takes no arguments and returns no result.
 */
package app.cloud;

public interface Task {
   void run();
}
