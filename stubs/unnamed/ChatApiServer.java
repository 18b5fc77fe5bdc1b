/*
 * Local replacement for the chat API that the AI Teacher tab (ChatFragment through ApiClient)
 * calls, since the real service can't be reached here. It serves, on a loopback port:
 *   POST /v1/chat/completions      text chat (messages with string content) or image chat
 *                                  (content parts: text and an image_url data URL);
 *   POST /v1/audio/transcriptions  multipart upload with a "file" part.
 * Each reply is computed from its request: a text chat quotes the last user message and counts
 * the messages received, an image chat gives the pixel size decoded from the data URL (whose
 * base64 must carry no line breaks) and quotes the text part, if any, a transcription gives the
 * byte length of the uploaded recording. Chat replies open with a blank-line pair, as replies of
 * the real service can.
 * Start: from a test, new ChatApiServer(0).start() returns the base address to set as the system
 * property "chat.api.url"; from a command line (port default 8765, Gson on the class path):
 *   java -cp ~/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar \
 *       stubs/unnamed/ChatApiServer.java PORT
 * and point the app at it with -Dchat.api.url=http://127.0.0.1:PORT/
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.imageio.ImageIO;

public class ChatApiServer {

    private final HttpServer server;

    public ChatApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v1/chat/completions", this::chat);
        server.createContext("/v1/audio/transcriptions", this::transcribe);
    }

    public static void main(String[] args) throws IOException {
        ChatApiServer server = new ChatApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        String url = server.start();
        System.out.println("Chat API replacement listening; run the app with -Dchat.api.url=" + url);
    }

    /** Starts serving and returns the base address, e.g. http://127.0.0.1:8765/ */
    public String start() {
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void chat(HttpExchange exchange) throws IOException {
        String reply;
        try {
            JsonObject request = JsonParser.parseString(
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject();
            reply = answer(request.getAsJsonArray("messages"));
        } catch (RuntimeException | IOException e) {
            send(exchange, 400, error("bad request: " + e));
            return;
        }
        JsonObject message = new JsonObject();
        message.addProperty("role", "assistant");
        message.addProperty("content", "\n\n" + reply);
        JsonObject choice = new JsonObject();
        choice.add("message", message);
        JsonArray choices = new JsonArray();
        choices.add(choice);
        JsonObject body = new JsonObject();
        body.add("choices", choices);
        send(exchange, 200, body);
    }

    private static String answer(JsonArray messages) throws IOException {
        for (int i = messages.size() - 1; i >= 0; i--) {
            JsonObject message = messages.get(i).getAsJsonObject();
            if (!"user".equals(message.get("role").getAsString())) {
                continue;
            }
            JsonElement content = message.get("content");
            if (content.isJsonPrimitive()) {
                return "You asked: \"" + content.getAsString() + "\" (" + messages.size()
                        + " messages received)";
            }
            String text = null;
            String size = null;
            for (JsonElement element : content.getAsJsonArray()) {
                JsonObject part = element.getAsJsonObject();
                if ("text".equals(part.get("type").getAsString())) {
                    text = part.get("text").getAsString();
                } else {
                    String url = part.getAsJsonObject("image_url").get("url").getAsString();
                    byte[] bytes = Base64.getDecoder().decode(url.substring(url.indexOf(',') + 1));
                    BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
                    size = image.getWidth() + "x" + image.getHeight();
                }
            }
            return "Image of " + size + " pixels" + (text == null ? "" : ", you asked: \"" + text + "\"");
        }
        throw new IllegalArgumentException("no user message");
    }

    private void transcribe(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            send(exchange, 400, error("multipart body expected"));
            return;
        }
        String data = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + type.substring(at + 9).replace("\"", "");
        for (String part : data.split(delimiter)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0 || !part.substring(0, headerEnd).contains("name=\"file\"")) {
                continue;
            }
            // The part's bytes run from after its headers to the line break before the next
            // delimiter.
            int length = part.length() - (headerEnd + 4) - 2;
            JsonObject reply = new JsonObject();
            reply.addProperty("text", "Recording of " + length + " bytes received");
            send(exchange, 200, reply);
            return;
        }
        send(exchange, 400, error("no file part"));
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error;
    }

    private static void send(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
