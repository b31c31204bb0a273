/*
 * Carries a background task's outcome as either content or an error code, so one object can pass
 * from the worker thread to the UI-thread handler. Instances come only from the two factories:
 * success has error code 0, error has null content.
 */
package jp.prilerio.android.library.imageloader;

public class AsyncTaskResult<T> {
    private T content;
    private int errorCode;
    private boolean isError;

    private AsyncTaskResult(T content, boolean isError, int errorCode) {
        this.content = content;
        this.isError = isError;
        this.errorCode = errorCode;
    }

    public T getContent() {
        return content;
    }

    public boolean isError() {
        return isError;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public static <T> AsyncTaskResult<T> createSuccessResult(T content) {
        return new AsyncTaskResult<T>(content, false, 0);
    }

    public static <T> AsyncTaskResult<T> createErrorResult(int errorCode) {
        return new AsyncTaskResult<T>(null, true, errorCode);
    }
}
