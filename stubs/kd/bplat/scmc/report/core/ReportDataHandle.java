// Stand-in for the host platform: the stored report configs.
package kd.bplat.scmc.report.core;

import java.util.HashMap;
import java.util.Map;

import kd.bplat.scmc.report.conf.ReportConf;

public class ReportDataHandle {
    private static final Map<String, ReportConf> CONFS = new HashMap<>();

    /** For callers: stores the config of a report. */
    public static void storeReportConf(String reportEntity, ReportConf conf) {
        CONFS.put(reportEntity, conf);
    }

    /** The stored config of the report, or null when it has none. */
    public static ReportConf loadReportConf(String reportEntity) {
        return CONFS.get(reportEntity);
    }
}
