package raltarex.lib.wsq;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Gson reads of server answers; null when the text is not JSON of that shape.
 */
class JsonParse {

    private static final Gson GSON = new Gson();

    static <T> T parse(String json, Class<T> clazz) {
        return parseObjFromType(json, clazz);
    }

    static <T> T parseObjFromType(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
