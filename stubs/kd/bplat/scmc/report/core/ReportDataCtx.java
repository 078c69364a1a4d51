// Stand-in for the host platform: what one report run knows, its config and shown columns.
package kd.bplat.scmc.report.core;

import java.util.List;

import kd.bplat.scmc.report.conf.ReportConf;

public class ReportDataCtx {
    private final String reportEntity;
    private final ReportConf reportConf;
    private final List<String> showKeyCols;
    private final List<String> showQtyCols;

    public ReportDataCtx(String reportEntity, ReportConf reportConf, List<String> showKeyCols, List<String> showQtyCols) {
        this.reportEntity = reportEntity;
        this.reportConf = reportConf;
        this.showKeyCols = showKeyCols;
        this.showQtyCols = showQtyCols;
    }

    public String getReportEntity() {
        return reportEntity;
    }

    public ReportConf getReportConf() {
        return reportConf;
    }

    public List<String> getShowKeyCols() {
        return showKeyCols;
    }

    public List<String> getShowQtyCols() {
        return showQtyCols;
    }
}
