// Stand-in for the host platform: business data services; the host's cache is not kept here.
package kd.bos.servicehelper;

import kd.bos.entity.MainEntityType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class BusinessDataServiceHelper {
    private static final Log log = LogFactory.getLog(BusinessDataServiceHelper.class);

    public static void removeCache(MainEntityType type) {
        log.info("removeCache " + (type == null ? null : type.getName()));
    }
}
