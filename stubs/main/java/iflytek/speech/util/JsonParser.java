/*
 * Stand-in for the JSON helper that comes with iFlytek's speech SDK (iflytek.speech.util), not the
 * real one: reads the words out of a dictation result.
 */
package iflytek.speech.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

    /**
     * The best candidate word of each segment of a dictation result ("ws", each with its
     * candidates "cw" and their words "w"), joined; "" for a text that is not such a result.
     */
    public static String parseIatResult(String json) {
        StringBuilder words = new StringBuilder();
        try {
            JSONArray segments = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < segments.length(); i++) {
                JSONArray candidates = segments.getJSONObject(i).getJSONArray("cw");
                if (candidates.length() > 0) {
                    words.append(candidates.getJSONObject(0).getString("w"));
                }
            }
        } catch (JSONException e) {
            return "";
        }
        return words.toString();
    }
}
