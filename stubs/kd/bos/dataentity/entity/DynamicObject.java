// Stand-in for the host platform: a data entity with a primary key and named values.
package kd.bos.dataentity.entity;

import java.util.HashMap;
import java.util.Map;

public class DynamicObject extends DataEntityBase {
    private final Object pkValue;
    private final Map<String, Object> values = new HashMap<>();

    public DynamicObject(Object pkValue) {
        this.pkValue = pkValue;
    }

    @Override
    public Object getPkValue() {
        return pkValue;
    }

    public void set(String name, Object value) {
        values.put(name, value);
    }

    public int getInt(String name) {
        Object value = values.get(name);
        return value == null ? 0 : ((Number) value).intValue();
    }
}
