package dk.dalnodor.macros.legacy.persistence;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Fetches a URL and parses the body as one JSON object. Blocking: call it off the main thread.
 */
public class JSONParser {

    // Returns null when the request, the body or the parsing fails.
    public JSONObject getJSONFromUrl(String url) {
        try {
            Request request = new Request.Builder().url(url).build();
            Response response = new OkHttpClient().newCall(request).execute();
            return new JSONObject(response.body().string());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
