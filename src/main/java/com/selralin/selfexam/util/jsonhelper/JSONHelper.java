/*
 * Turns JSON text from the server into model objects with Gson, through one shared builder whose
 * Date adapter is registered in the static initializer before any method runs. getResultObject
 * maps the envelope with the raw ResultObject class, then rebuilds the nested "page" and "object"
 * members with the caller's element type. getPageObject does the same for its "list" through
 * getList. The single-object paths go through getObject, which logs and returns null on any Gson
 * failure.
 */
package com.selralin.selfexam.util.jsonhelper;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.selralin.commonutil.log.LogUtil;
import com.selralin.selfexam.model.result.PageObject;
import com.selralin.selfexam.model.result.ResultObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONHelper {

    private static final String TAG = "JSONHelper";
    /**
     * Shared by every call; each method creates its own Gson from it, so the Date adapter applies
     * to all of them.
     */
    private static GsonBuilder gsonb = new GsonBuilder();

    static {
        // Dates arrive as "/Date(millis+zone)/"; only the millis part is used
        gsonb.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
            @Override
            public Date deserialize(JsonElement json, Type typeOfT,
                                    JsonDeserializationContext context)
                    throws JsonParseException {
                // For "/Date(1500000000000+0800)/" the regex keeps group 2, giving
                // "1500000000000", and drops the optional "+zone" group; a string that does not
                // match is left unchanged and parsed as it is.
                String s = json.getAsJsonPrimitive().getAsString();
                s = Pattern.compile("\\/(Date\\((.*?)(\\+.*)?\\))\\/")
                        .matcher(s).replaceAll("$2");
                try {
                    // A parse failure is rethrown unchecked; getObject catches it, so one bad date
                    // turns the whole object into null.
                    return new Date(new Long(s));
                } catch (Exception excp) {
                    throw new RuntimeException(excp);

                }
            }
        });
    }

    /**
     * Parses value as an array and maps each element to type with one Gson instance. Bad array
     * text is logged and yields an empty list, not null. Elements that are not JSON objects are
     * logged and skipped, so the list can be shorter than the array. Gson mapping errors are not
     * caught here and reach the caller.
     */
    public static <T> ArrayList<T> getList(String value, Class<T> type) {


        ArrayList<T> list = new ArrayList<T>();

        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(value);
        } catch (JSONException e) {
            Log.e(TAG, "Error in getList - " + e);
        }
        if (jsonArray != null) {
            Gson gson = gsonb.create();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    list.add(gson.fromJson(jsonArray.getJSONObject(i).toString(), type));
                } catch (JSONException e) {
                    Log.e(TAG, "Error in getList - " + e.toString());
                }
            }
        }
        return list;
    }

    public static <T> ResultObject<T> getResultObject(String jsonString,
                                                      Class<T> type) {
        ResultObject<T> result = new ResultObject<T>();
        // This default with code -1 stays when Gson cannot map the envelope.
        result.setCode(-1);

        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(jsonString);
            // If Gson fails, getObject returns null here and the default result is kept.
            ResultObject<T> parsed = getObject(jsonObj, ResultObject.class);
            if (parsed != null) {
                result = parsed;
            }
            // The raw ResultObject.class mapping cannot know T, so the page is rebuilt with type
            // and replaces what Gson set; a null from getPageObject is stored as it is.
            if (jsonObj.has("page")) {
                LogUtil.d("JSONHelper", "===jsonHelper==has =page=");
                result.setPage(getPageObject(jsonObj.optJSONObject("page"), type));
            }

            if (jsonObj.has("object")) {
                LogUtil.d("JSONHelper", "===jsonHelper==has =object=");
                // optString gives the member's JSON text whether it is an object or a string; a
                // Gson failure stores null.
                result.setObject(getObject(jsonObj.optString("object"),
                        type));
            }


        } catch (JSONException e) {
            // Null only when jsonString is not a JSON object; other failures keep the -1 default
            // or a partial result.
            return null;
        }

        return result;
    }

    public static <T> ResultObject<T> getResultObject(JSONObject jsonObject,
                                                      Class<T> type) {

        return getResultObject(jsonObject.toString(), type);
    }

    /**
     * Any exception makes this return null, including a null jsonObject (getObject returns null,
     * so setList throws) and a Gson error inside getList. Without a "list" member the page gets an
     * empty list.
     */
    public static <T> PageObject<T> getPageObject(JSONObject jsonObject,
                                                  Class<T> type) {
        PageObject<T> result = new PageObject<T>();
        try {
            result = getObject(jsonObject, PageObject.class);
            List<T> list = new ArrayList<T>();
            if (jsonObject.has("list")) {
                list.clear();
                list = getList(jsonObject.optString("list"), type);
            }

            result.setList(list);

        } catch (Exception e) {
            LogUtil.e("jife", "===getPageObject==JsonHelper :JsonPraseError!" + e.toString());
            return null;
        }

        return result;
    }

    /**
     * Returns null both on a mapping failure, which is logged, and when Gson maps null input.
     */
    public static <T> T getObject(String jsonString, Class<T> type) {


        T t = null;
        Gson gson = gsonb.create();
        try {
            t = gson.fromJson(jsonString, type);
        } catch (Exception e) {
            LogUtil.e("jife", "===getObject==JsonHelper :JsonPraseError!" + e.toString());
            return null;
        }
        return t;
    }

    public static <T> T getObject(JSONObject jsonObject, Class<T> type) {
        if (jsonObject == null) {
            return null;
        }

        return getObject(jsonObject.toString(), type);
    }

}
