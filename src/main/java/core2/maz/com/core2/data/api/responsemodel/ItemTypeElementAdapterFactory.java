/*
 * Reads a single JSON object into a one-entry HashMap and writes any value back as a JSON object,
 * as a Gson TypeAdapterFactory. Only the object's first entry is kept. Arrays stay arrays, and
 * other values become strings. nullSafe makes a JSON null read as null and a null value write
 * null.
 */
package core2.maz.com.core2.data.api.responsemodel;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import core2.maz.com.core2.utills.AppUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ItemTypeElementAdapterFactory implements TypeAdapterFactory {

    @Override
    public <T> TypeAdapter<T> create(Gson gson, final TypeToken<T> type) {
        gson.getDelegateAdapter(this, type);
        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);

        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                // The value is converted by a plain Gson and must become a JSON object; a string
                // or number makes getAsJsonObject throw IllegalStateException.
                JsonObject tree = new Gson().toJsonTree(value).getAsJsonObject();

                elementAdapter.write(out, tree);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                JsonElement itemtype = elementAdapter.read(in);

                Map<String, Object> itemtypes = new HashMap<>();

                // A top-level array or primitive gives null instead of a map.
                if (AppUtils.isEmpty(itemtype) || !itemtype.isJsonObject())
                    return null;

                JsonObject obj = itemtype.getAsJsonObject();
                // Only the first entry in the object's order is read: {"tags":["a"],"x":1} gives
                // {tags=["a"]}. An empty object makes next() throw NoSuchElementException.
                Map.Entry<String, JsonElement> entry = obj.entrySet().iterator().next();
                JsonElement element = entry.getValue();

                // Arrays are kept as JsonArray, JSON null reads as null, and all other values are
                // reduced to strings.
                if (element.isJsonArray()) itemtypes.put(entry.getKey(), element.getAsJsonArray());
                else if (element.isJsonNull()) return null;
                else if (element.isJsonPrimitive()) itemtypes.put(entry.getKey(), element.getAsString());
                else itemtypes.put(entry.getKey(), element.toString());

                // A HashMap is returned whatever T is, so the target type must accept a map.
                return (T) itemtypes;
            }
        }.nullSafe();
    }
}
