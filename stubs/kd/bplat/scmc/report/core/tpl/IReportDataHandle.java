// Stand-in for the host platform: a report plugin, handed in by the host.
package kd.bplat.scmc.report.core.tpl;

import java.util.Set;

import kd.bplat.scmc.report.core.ReportDataCtx;

public interface IReportDataHandle {
    /** May change the big table's columns of a report run. */
    void handleBigtableCols(Set<String> bigTableCols, ReportDataCtx ctx);
}
