package particle;

import log.BallList;
import log.IntList;
import log.JsonException;
import log.JsonMapper;
import log.JsonNode;
import log.ObjectTable;

import reflect.util.ClassLookup;
import reflect.util.ReflectionException;

public class ResourceGroup<T> implements JsonMapper.JsonReadable {
    public T resource;
    BallList<ResourceEntry> assetEntries;
    private ObjectTable<String, DataEntry> uniqueMap;
    private BallList<DataEntry> dataEntries;
    private int index = 0;

    public ResourceGroup() {
        uniqueMap = new ObjectTable<>();
        dataEntries = new BallList<>(true, 3, DataEntry.class);
        assetEntries = new BallList<>();
    }

    @Override
    public void read(JsonMapper json, JsonNode jsonData) {
        // Replaces the map and data list made in the constructor, whereas assets are appended.
        uniqueMap = json.readValue("unique", ObjectTable.class, jsonData);

        //Set the owner of data entries
        for (ObjectTable.Entry<String, DataEntry> entry : uniqueMap.entries()) {
            // Back-references are set after reading so each entry can reach this group.
            entry.value.owner = this;
        }

        //Read data
        dataEntries = json.readCollection("data", BallList.class, DataEntry.class, jsonData);
        //assign owner
        for (DataEntry data : dataEntries) {
            data.owner = this;
        }

        assetEntries.addAll(json.readCollection("assets", BallList.class, ResourceEntry.class, jsonData));
        // No class is passed, so the JSON reader alone determines the resource type.
        resource = json.readValue("resource", null, jsonData);
    }

    public BallList<ResourceEntry> getAssets() {
        return assetEntries;
    }

    public static class ResourceEntry<T> implements JsonMapper.JsonReadable {
        public String filename;
        public Class<T> type;

        @Override
        public void read(JsonMapper json, JsonNode jsonData) {
            String classname;
            filename = json.readValue("filename", String.class, jsonData);
            classname = json.readValue("type", String.class, jsonData);
            try {
                // An unknown class name aborts the whole read with a JsonException naming that
                // class.
                type = ClassLookup.forName(classname);
            } catch (ReflectionException e) {
                throw new JsonException("Class not found: " + classname, e);
            }

        }
    }

    public static class DataEntry implements JsonMapper.JsonReadable {
        protected ResourceGroup owner;
        ObjectTable<String, Object> data;
        IntList indices;
        private int counter = 0;

        public DataEntry() {
            data = new ObjectTable<>();
            indices = new IntList();
        }

        @Override
        public void read(JsonMapper json, JsonNode jsonData) {
            data = json.readValue("data", ObjectTable.class, jsonData);
            // Indices are appended to the existing list rather than replacing it.
            indices.addAll(json.readValue("indices", int[].class, jsonData));
        }
    }
}
