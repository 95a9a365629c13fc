/*
 * Writes to the Parse Server directly over its REST API, authenticating with the master key read
 * from parse/config.json. file uploads a blob and returns a File pointer for an object field,
 * create inserts an object and returns its id, and config sets config parameters. All three go
 * through call, which sends the body and parses the JSON answer.
 */
package dd.watchdesigner;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

/** What the product's people put on the Parse Server, through its REST API with the master key. */
public class ParseAdmin {

    private static JSONObject call(String method, String path, String type, byte[] body) throws Exception {
        // The config file is read again on every call, from a path relative to the working
        // directory.
        JSONObject config = new JSONObject(new String(Files.readAllBytes(Paths.get("parse/config.json")), "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) new URL(config.getString("serverURL") + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("X-Parse-Application-Id", config.getString("appId"));
        connection.setRequestProperty("X-Parse-Master-Key", config.getString("masterKey"));
        connection.setRequestProperty("Content-Type", type);
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        // getInputStream throws an IOException on an error status, so a failed request surfaces as
        // an exception, not as a JSON error.
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int read; (read = in.read(buffer)) != -1; ) {
                answer.write(buffer, 0, read);
            }
        }
        return new JSONObject(answer.toString("UTF-8"));
    }

    /** Uploads a file and gives it as a File field's value. */
    public static JSONObject file(String name, byte[] data) throws Exception {
        JSONObject saved = call("POST", "/files/" + name, "application/octet-stream", data);
        // Uses the name the server returns, which can differ from the one asked for, so the
        // pointer matches the stored file.
        return new JSONObject().put("__type", "File").put("name", saved.getString("name")).put("url", saved.getString("url"));
    }

    public static String create(String className, JSONObject fields) throws Exception {
        // Only objectId is read from the answer.
        return call("POST", "/classes/" + className, "application/json", fields.toString().getBytes("UTF-8")).getString("objectId");
    }

    public static void config(JSONObject params) throws Exception {
        call("PUT", "/config", "application/json", new JSONObject().put("params", params).toString().getBytes("UTF-8"));
    }
}
