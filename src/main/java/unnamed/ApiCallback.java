package unnamed;

/**
 * Result of an ApiCall, delivered on the main thread: onResponse for an HTTP answer (body null
 * unless it succeeded), onFailure when no answer came or it could not be read, then onComplete
 * after either.
 */
public abstract class ApiCallback<T> {

    public abstract void onFailure(ApiCall<T> call, Throwable throwable);

    public abstract void onResponse(ApiResponse<T> response);

    public void onComplete() {
    }
}
