// Stand-in for the host platform: the registered entity metadata.
package kd.bos.entity;

import java.util.HashMap;
import java.util.Map;

public class EntityMetadataCache {
    private static final Map<String, MainEntityType> TYPES = new HashMap<>();

    /** For callers: registers an entity's metadata under its name. */
    public static void register(MainEntityType type) {
        TYPES.put(type.getName(), type);
    }

    /** The registered metadata, or null for an entity that has none. */
    public static MainEntityType getDataEntityType(String name) {
        return TYPES.get(name);
    }
}
