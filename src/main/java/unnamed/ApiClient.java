package unnamed;

import com.google.gson.Gson;
import com.sun.math.ChatGpt;
import com.sun.math.ChatGptImg;
import com.sun.math.ChatMessageResponse;
import com.sun.math.ChatRecordResponse;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The chat API: chat completions for text and image messages (model and messages in,
 * choices[0].message out) and transcription of a recording sent as a multipart upload (text
 * out). The base address, ending in "/", is the system property "chat.api.url", read on each
 * call; without it BASE_URL is used.
 */
public class ApiClient {

    public static final String BASE_URL = "https://chat.example/";
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static ApiClient service;

    private final OkHttpClient client = new OkHttpClient();

    public static synchronized ApiClient getService() {
        if (service == null) {
            service = new ApiClient();
        }
        return service;
    }

    public ApiCall<ChatMessageResponse> sendChat(ChatGpt chat) {
        return post("v1/chat/completions",
                RequestBody.create(new Gson().toJson(chat), JSON), ChatMessageResponse.class);
    }

    public ApiCall<ChatMessageResponse> sendImageChat(ChatGptImg chat) {
        return post("v1/chat/completions",
                RequestBody.create(new Gson().toJson(chat), JSON), ChatMessageResponse.class);
    }

    public ApiCall<ChatRecordResponse> transcribe(File file) {
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(file, MediaType.get("audio/mpeg")))
                .build();
        return post("v1/audio/transcriptions", body, ChatRecordResponse.class);
    }

    private <T> ApiCall<T> post(String path, RequestBody body, Class<T> type) {
        Request request = new Request.Builder()
                .url(System.getProperty("chat.api.url", BASE_URL) + path)
                .post(body)
                .build();
        return new ApiCall<>(client.newCall(request), type);
    }
}
