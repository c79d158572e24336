/*
 * Runs tasks on a ThreadPoolExecutor whose work queue is a PriorityBlockingQueue, wrapping each
 * task in a PrioritizedTask so waiting tasks are taken by priority, then by submission order.
 */
package unnamed;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public final class PriorityExecutor implements TaskExecutor {
  private final ThreadPoolExecutor pool;
  /**
   * Starting at Long.MIN_VALUE gives the full long range of increasing sequence numbers before
   * wrapping.
   */
  private final AtomicLong sequence = new AtomicLong(Long.MIN_VALUE);

  public PriorityExecutor(final int corePoolSize,
                          final int maxPoolSize,
                          final long keepAliveTime, final TimeUnit timeUnit,
                          final ThreadFactory threadFactory, final RejectedExecutionHandler rejectionHandler) {
    final BlockingQueue queue = new PriorityBlockingQueue();
    pool = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, timeUnit, queue, threadFactory, rejectionHandler);
  }

  @Override
  public final void execute(final Priority priority, final Runnable task) {
    // getAndIncrement gives each submission a distinct number even under concurrent calls; a task
    // handed straight to a newly started thread never enters the queue.
    pool.execute(new PrioritizedTask(priority, sequence.getAndIncrement(), task));
  }
}
