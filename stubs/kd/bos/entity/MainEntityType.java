// Stand-in for the host platform: the metadata of an entity, its fields with display names.
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;

public class MainEntityType {
    private final String name;
    private final Map<String, EntityField> fields = new LinkedHashMap<>();

    public MainEntityType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** For callers: adds a field with its display name. */
    public void addField(String fieldName, String displayName) {
        fields.put(fieldName, new EntityField(new LocaleString(displayName)));
    }

    public Map<String, EntityField> getFields() {
        return fields;
    }

    /** A field of the entity. */
    public static class EntityField {
        private final LocaleString displayName;

        EntityField(LocaleString displayName) {
            this.displayName = displayName;
        }

        public LocaleString getDisplayName() {
            return displayName;
        }
    }
}
