/*
 * Parsed form of an effect file. It holds the resource itself, a list of asset entries (file name
 * plus class) that the resource needs, and data entries, both in a map keyed by unique name and in
 * an ordered list. It can only be read from JSON, and every write method throws. read sets each
 * data entry's owner to this group, because DataEntry.read does not set it.
 */
package particle;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.SerializationException;

import reflect.util.ClassLookup;
import reflect.util.ReflectionException;

public class ResourceGroup<T> implements Json.Serializable {
    public T resource;
    /**
     * getAssets returns this list directly, so the loader changes filenames in these entries in
     * place.
     */
    Array<ResourceEntry> assetEntries;
    private ObjectMap<String, DataEntry> uniqueMap;
    private Array<DataEntry> dataEntries;
    private int index = 0;

    public ResourceGroup() {
        uniqueMap = new ObjectMap<>();
        dataEntries = new Array<>(true, 3, DataEntry.class);
        assetEntries = new Array<>();
    }

    @Override
    public void read(Json json, JsonValue jsonData) {
        // The unique map and the data list are replaced outright, while the asset entries below
        // are appended to the existing list.
        uniqueMap = json.readValue("unique", ObjectMap.class, jsonData);

        //Set the owner of data entries
        for (ObjectMap.Entry<String, DataEntry> entry : uniqueMap.entries()) {
            entry.value.owner = this;
        }

        //Read data
        dataEntries = json.readValue("data", Array.class, DataEntry.class, jsonData);
        //assign owner
        for (DataEntry data : dataEntries) {
            data.owner = this;
        }

        assetEntries.addAll(json.readValue("assets", Array.class, ResourceEntry.class, jsonData));
        // Passing null as the type leaves the resource's class to come from the JSON value itself.
        resource = json.readValue("resource", null, jsonData);
    }

    /**
     * Returns the live list, not a copy.
     */
    public Array<ResourceEntry> getAssets() {
        return assetEntries;
    }

    // Effect files are only read; Json.Serializable's writing half is not supported.
    @Override
    public void write(Json json) {
        throw new UnsupportedOperationException("read only");
    }

    public static class ResourceEntry<T> implements Json.Serializable {
        public String filename;
        public Class<T> type;

        @Override
        public void read(Json json, JsonValue jsonData) {
            String classname;
            filename = json.readValue("filename", String.class, jsonData);
            classname = json.readValue("type", String.class, jsonData);
            try {
                // An unknown class name aborts the whole read with a SerializationException naming that
                // class.
                type = ClassLookup.forName(classname);
            } catch (ReflectionException e) {
                throw new SerializationException("Class not found: " + classname, e);
            }

        }

        // Effect files are only read; Json.Serializable's writing half is not supported.
        @Override
        public void write(Json json) {
            throw new UnsupportedOperationException("read only");
        }
    }

    public static class DataEntry implements Json.Serializable {
        /**
         * Set by ResourceGroup.read after the entry is parsed, not by this class.
         */
        protected ResourceGroup owner;
        ObjectMap<String, Object> data;
        IntArray indices;
        private int counter = 0;

        public DataEntry() {
            data = new ObjectMap<>();
            indices = new IntArray();
        }

        @Override
        public void read(Json json, JsonValue jsonData) {
            data = json.readValue("data", ObjectMap.class, jsonData);
            // The data map is replaced, but indices are appended to the empty array made in the
            // constructor.
            indices.addAll(json.readValue("indices", int[].class, jsonData));
        }

        // Effect files are only read; Json.Serializable's writing half is not supported.
        @Override
        public void write(Json json) {
            throw new UnsupportedOperationException("read only");
        }
    }
}
