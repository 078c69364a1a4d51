// Stand-in for the host platform: the values chosen on a report's filter panel.
package kd.bos.entity.report;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class FilterInfo {
    private final Map<String, Object> items = new HashMap<>();

    /** For callers: sets a filter item's value. */
    public void addFilterItem(String name, Object value) {
        items.put(name, value);
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) items.get(name);
    }

    public Date getDate(String name) {
        return (Date) items.get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) items.get(name);
    }
}
