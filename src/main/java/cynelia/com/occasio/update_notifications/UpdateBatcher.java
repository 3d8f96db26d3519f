/*
 * Batches Observer updates per thread. While runBatched runs its task, deferIfBatching collects
 * notified observers into the innermost open set instead of letting them update. Afterwards each
 * collected observer's update() runs once, and any updates they trigger are collected into a new
 * set. The rounds repeat until one collects nothing.
 */
package cynelia.com.occasio.update_notifications;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class UpdateBatcher {
  private static final ThreadLocal threadInstance =
      new ThreadLocal() {
        protected UpdateBatcher initialValue() {
          return new UpdateBatcher();
        }
      };
  private final List batches = new ArrayList();

  /**
   * The ThreadLocal gives each thread its own batcher and its own stack of open sets.
   */
  public static synchronized UpdateBatcher getInstance() {
    return (UpdateBatcher) threadInstance.get();
  }

  private UpdateBatcher() {}

  public Object runBatched(BatchTask task) {
    UpdateBatcher.ObserverSet observersOutOfBatch = new UpdateBatcher.ObserverSet();
    this.batches.add(observersOutOfBatch);
    Object returnValue;
    try {
      returnValue = task.run();
    } finally {
      // The set is closed even if the task throws; the exception then propagates before any
      // collected observer runs.
      this.batches.remove(observersOutOfBatch);
    }
    UpdateBatcher.ObserverSet observers = observersOutOfBatch;
    while (!observers.isEmpty()) {
      observersOutOfBatch = new UpdateBatcher.ObserverSet();
      this.batches.add(observersOutOfBatch);
      try {
        Iterator iterator = observers.iterator();

        while (iterator.hasNext()) {
          Observer observersInBatch = (Observer) iterator.next();
          observersInBatch.update();
        }
      } finally {
        this.batches.remove(observersOutOfBatch);
      }
      observers = observersOutOfBatch;
    }
    return returnValue;
  }

  public boolean deferIfBatching(Observer observer) {
    if (!this.batches.isEmpty()) {
      ((UpdateBatcher.ObserverSet) this.batches.get(this.batches.size() - 1)).add(observer);
      return true;
    }
    return false;
  }

  private static class ObserverSet extends HashSet {
    private ObserverSet() {}

    /**
     * Identity equality makes batches.remove drop this exact set. With HashSet equality, nested
     * batches with equal contents, such as two empty sets, could remove the outer set instead.
     */
    @Override
    public boolean equals(Object other) {
      return this == other;
    }
  }

  public interface BatchTask {
    Object run();
  }
}
