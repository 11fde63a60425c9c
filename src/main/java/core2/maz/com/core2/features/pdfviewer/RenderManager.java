package core2.maz.com.core2.features.pdfviewer;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs thumbnail rendering on five threads, ordered by a priority queue using
 * RenderTask.compareTo.
 */
public class RenderManager {

    private final ThreadPoolExecutor downloadThreadPool;

    private static final int CORE_POOL_SIZE = 5;
    private static final int MAX_POOL_SIZE = 5;
    private static final int KEEP_ALIVE_TIME = 10;

    public RenderManager() {

        int queueInitialCapacity = 10;
        // The unbounded queue means the pool never grows past the core size, so MAX_POOL_SIZE has
        // no extra effect.
        BlockingQueue<Runnable> downloadWorkQueue =
                new PriorityBlockingQueue<Runnable>(
                        queueInitialCapacity);
        // Tasks must be RenderTask instances, because the priority queue compares them with each
        // other.
        downloadThreadPool = new ThreadPoolExecutor(CORE_POOL_SIZE,
                MAX_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.MILLISECONDS,
                downloadWorkQueue);
    }

    void runRenderingThumbnail(Runnable renderTask) {
        downloadThreadPool.execute(renderTask);
    }

    /**
     * Stops queued and running renders, waiting up to 5 s twice. A RuntimeException is thrown if
     * threads still run or the wait is interrupted.
     */
    public void shutdownAndAwaitTermination() {
        downloadThreadPool.shutdownNow(); // Cancel currently executing tasks

        // Wait a while for tasks to respond to being cancelled
            try {
                if (!downloadThreadPool.awaitTermination(5, TimeUnit.SECONDS)) {
                    downloadThreadPool.shutdownNow(); // Cancel currently executing
                    // tasks
                    // Wait a while for tasks to respond to being cancelled
                    if (!downloadThreadPool.awaitTermination(5, TimeUnit.SECONDS))
                        throw new RuntimeException("Failed to shutdown");
                }
            } catch (InterruptedException ie) {
                // (Re-)Cancel if current thread also interrupted
                downloadThreadPool.shutdownNow();
                // Preserve interrupt status
                Thread.currentThread().interrupt();
                // The interrupt flag was restored above before rethrowing.
                throw new RuntimeException(ie);
            }
    }

}
