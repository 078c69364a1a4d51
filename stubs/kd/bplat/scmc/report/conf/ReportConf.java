// Stand-in for the host platform: a report config, its source blocks, plugins and shown columns.
package kd.bplat.scmc.report.conf;

import java.util.ArrayList;
import java.util.List;

import kd.bplat.scmc.report.core.tpl.IReportDataHandle;

public class ReportConf {
    private final List<SrcBlockConf> srcBlockConf = new ArrayList<>();
    private final List<IReportDataHandle> plugins = new ArrayList<>();
    /** The report's shown columns, in order. */
    private final List<String> showCols = new ArrayList<>();

    public List<SrcBlockConf> getSrcBlockConf() {
        return srcBlockConf;
    }

    public List<IReportDataHandle> getPlugins() {
        return plugins;
    }

    public List<String> getShowCols() {
        return showCols;
    }
}
