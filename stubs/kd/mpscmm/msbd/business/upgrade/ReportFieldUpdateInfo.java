// Stand-in for the host platform: adds a new field to a stored report config.
package kd.mpscmm.msbd.business.upgrade;

import java.util.List;
import java.util.logging.Logger;

import kd.bplat.scmc.report.conf.ReportConf;
import kd.bplat.scmc.report.conf.SrcBlockConf;
import kd.bplat.scmc.report.core.ReportDataHandle;

public class ReportFieldUpdateInfo {
    private static final Logger LOG = Logger.getLogger(ReportFieldUpdateInfo.class.getName());

    private String modifyDateUpdate;
    private String reportSign;
    private String reportFieldEntity;
    private String newField;
    private String srcEntity;
    private String srcCol;
    private String fullSrcCol;
    private DataSourceInfo dataSourceInfo;

    public void setModifyDateUpdate(String modifyDateUpdate) {
        this.modifyDateUpdate = modifyDateUpdate;
    }

    public void setReportSign(String reportSign) {
        this.reportSign = reportSign;
    }

    public void setReportFieldEntity(String reportFieldEntity) {
        this.reportFieldEntity = reportFieldEntity;
    }

    public void setNewField(String newField) {
        this.newField = newField;
    }

    public void setSrcEntity(String srcEntity) {
        this.srcEntity = srcEntity;
    }

    public void setSrcCol(String srcCol) {
        this.srcCol = srcCol;
    }

    public void setFullSrcCol(String fullSrcCol) {
        this.fullSrcCol = fullSrcCol;
    }

    /** Makes and keeps the data source entry that shows the new field; the third value is its title. */
    public DataSourceInfo initDataSourceInfo(String group, String type, String title, String format,
            String visible, String align, String formula) {
        dataSourceInfo = new DataSourceInfo(title);
        return dataSourceInfo;
    }

    /**
     * Maps the new field to its full source column in the block of the source entity and, when a
     * data source entry was made, shows it right after its after-field (at the end without one).
     */
    public void updateReportInfo(String desc) {
        ReportConf conf = ReportDataHandle.loadReportConf(reportSign);
        for (SrcBlockConf block : conf.getSrcBlockConf()) {
            if (srcEntity.equals(block.getSrcEntity())) {
                block.getRepoColFullSrcColMap().put(newField, fullSrcCol);
            }
        }
        if (dataSourceInfo != null) {
            List<String> showCols = conf.getShowCols();
            int after = showCols.indexOf(dataSourceInfo.afterField);
            showCols.add(after < 0 ? showCols.size() : after + 1, newField);
            LOG.info("shows " + newField + " as " + dataSourceInfo.title);
        }
        LOG.info("updateReportInfo " + desc + " of " + reportFieldEntity + " from " + srcCol + " at " + modifyDateUpdate);
    }

    /** The data source entry of the new field. */
    public static class DataSourceInfo {
        private final String title;
        private String afterField;

        DataSourceInfo(String title) {
            this.title = title;
        }

        public void setAfterField(String afterField) {
            this.afterField = afterField;
        }
    }
}
