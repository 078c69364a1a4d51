// Stand-in for the host platform: one source block of a report config.
package kd.bplat.scmc.report.conf;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.orm.query.QFilter;

public class SrcBlockConf {
    private final String srcEntity;
    private final QFilter dataFs;
    /** Report column to full source path, in insertion order. */
    private final Map<String, String> repoColFullSrcColMap = new LinkedHashMap<>();

    public SrcBlockConf(String srcEntity, QFilter dataFs) {
        this.srcEntity = srcEntity;
        this.dataFs = dataFs;
    }

    public String getSrcEntity() {
        return srcEntity;
    }

    /** The block's data filter, or null. */
    public QFilter getDataFs() {
        return dataFs;
    }

    public Map<String, String> getRepoColFullSrcColMap() {
        return repoColFullSrcColMap;
    }
}
