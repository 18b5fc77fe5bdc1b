/*
 * Wraps one OkHttp call to the chat API together with the class its JSON body is parsed into.
 * enqueue runs the call and sends each outcome through deliver, which posts to a main-thread
 * Handler. At run time deliver drops the outcome if cancel was called; otherwise it calls
 * onFailure or onResponse, then onComplete.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One request to the chat API. enqueue runs it on OkHttp's threads and hands the result to the
 * callback on the main thread, since callers touch views.
 */
public class ApiCall<T> {

    private final Call call;
    private final Class<T> type;

    public ApiCall(Call call, Class<T> type) {
        this.call = call;
        this.type = type;
    }

    public void enqueue(final ApiCallback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, final IOException e) {
                deliver(main, callback, null, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                // body stays null for a non-2xx answer, so callers get an ApiResponse with a null
                // body rather than a failure.
                T body = null;
                // try-with-resources closes the response body on every path, which frees the
                // connection for reuse.
                try (ResponseBody responseBody = response.body()) {
                    if (response.isSuccessful()) {
                        body = new Gson().fromJson(responseBody.charStream(), type);
                    }
                } catch (Exception e) {
                    deliver(main, callback, null, e);
                    return;
                }
                deliver(main, callback, new ApiResponse<>(body), null);
            }
        });
    }

    /** A canceled call delivers nothing more, even if its answer has already arrived. */
    public void cancel() {
        call.cancel();
    }

    private void deliver(Handler main, final ApiCallback<T> callback,
                         final ApiResponse<T> response, final Throwable error) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (call.isCanceled()) {
                    return;
                }
                if (error != null) {
                    callback.onFailure(ApiCall.this, error);
                } else {
                    callback.onResponse(response);
                }
                callback.onComplete();
            }
        });
    }
}
