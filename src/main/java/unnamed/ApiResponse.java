package unnamed;

/**
 * An HTTP answer of the chat API; body() is the parsed JSON of a successful answer, else null.
 */
public class ApiResponse<T> {

    private final T body;

    public ApiResponse(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}
