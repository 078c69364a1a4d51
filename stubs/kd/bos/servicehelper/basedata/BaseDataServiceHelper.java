// Stand-in for the host platform: base data services, here stored unit conversions.
package kd.bos.servicehelper.basedata;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class BaseDataServiceHelper {
    private static final Map<List<Long>, DynamicObject> MU_CONVS = new HashMap<>();

    /** For callers: stores the conversion of a material from one unit to another. */
    public static void putMUConv(Long material, Long srcUnit, Long destUnit, int numerator, int denominator) {
        DynamicObject conv = new DynamicObject(null);
        conv.set("numerator", numerator);
        conv.set("denominator", denominator);
        MU_CONVS.put(Arrays.asList(material, srcUnit, destUnit), conv);
    }

    /** The stored conversion with numerator and denominator, or null when there is none. */
    public static DynamicObject getMUConv(Long material, Long srcUnit, Long destUnit) {
        return MU_CONVS.get(Arrays.asList(material, srcUnit, destUnit));
    }
}
