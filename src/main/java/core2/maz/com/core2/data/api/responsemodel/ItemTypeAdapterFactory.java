/*
 * Converts between a JSON array of single-key objects and a flat HashMap, as a Gson
 * TypeAdapterFactory. Reading walks the array, takes the one entry of each object and stores it
 * under its key. Writing does the reverse for a HashMap and emits a plain String as a JSON string.
 * Both directions go through Gson's JsonElement adapter, and nullSafe wraps the adapter so that a
 * JSON null reads as null and a null value writes null.
 */
package core2.maz.com.core2.data.api.responsemodel;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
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
import java.util.Set;

public class ItemTypeAdapterFactory implements TypeAdapterFactory {

    @Override
    public <T> TypeAdapter<T> create(Gson gson, final TypeToken<T> type) {
        gson.getDelegateAdapter(this, type);
        // Every read and write passes through this tree adapter, so values are handled as whole
        // JsonElement trees rather than streamed token by token.
        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);

        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                // A fresh Gson has none of this factory's registrations, so strings and map values
                // are converted by Gson's default rules.
                Gson gson = new Gson();

                if (value instanceof String) {
                    JsonElement tree = gson.toJsonTree(value);
                    elementAdapter.write(out, tree);
                } else if (value instanceof HashMap) {

                    // A map {a=1, b=x} becomes [{"a":1},{"b":"x"}], in whatever order the HashMap
                    // iterates.
                    JsonArray array = new JsonArray();
                    for (Map.Entry<String, Object> m : ((HashMap<String, Object>) value).entrySet()) {
                        JsonObject obj = new JsonObject();
                        obj.add(m.getKey(), gson.toJsonTree(m.getValue()));
                        array.add(obj);
                    }

                    elementAdapter.write(out, array);
                }
            }

            @Override
            public T read(JsonReader in) throws IOException {
                JsonElement itemtype = elementAdapter.read(in);

                Map<String, Object> itemtypes = new HashMap<>();

                if (AppUtils.isEmpty(itemtype) || !itemtype.isJsonArray())
                    return null;

                JsonArray itemtypetag = itemtype.getAsJsonArray();

                for (int i = 0; i < itemtypetag.size(); i++) {
                    // Each array element must be an object with at least one entry:
                    // getAsJsonObject throws for any other element and next() throws on an empty
                    // object. Only the first entry is read, and a key that appears again later
                    // overwrites the earlier value.
                    JsonObject obj = itemtypetag.get(i).getAsJsonObject();
                    Map.Entry<String, JsonElement> entry = obj.entrySet().iterator().next();

                    JsonElement element = entry.getValue();
                    // Array values stay as JsonArray, a JSON null is left out, and every other
                    // value is stored as its string form.
                    if (element.isJsonArray()) itemtypes.put(entry.getKey(), element.getAsJsonArray());
                    else if (element.isJsonNull()) continue;
                    else if (element.isJsonPrimitive()) itemtypes.put(entry.getKey(), element.getAsString());
                    else itemtypes.put(entry.getKey(), element.toString());
                }
                // The result is a HashMap whatever T is, so the declared target type must accept a
                // map.
                return (T) itemtypes;
            }
        }.nullSafe();
    }
}
