package core2.maz.com.core2.constants;

/**
 * Callbacks of a background job run on coroutines (see DeletePdf, DownloadTask): preExecute and
 * postExecute run on the main thread around the work, progressUpdate reports a percentage and
 * cancleExecute tells the host the job was cancelled.
 */
public interface Coroutine {

    void preExecute();

    /**
     * Does the job's work on its string parameters and returns one string.
     */
    String run(String... params);

    void progressUpdate(int progress);

    void cancleExecute();

    void postExecute(String result);
}
