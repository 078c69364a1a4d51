package kd.scmc.conm.report.salsynthesis;

import java.util.Arrays;
import java.util.List;

import kd.bos.algox.DataSetX;
import kd.bplat.scmc.report.core.ReportDataCtx;

/**
 * <p> 报表数据集转换：字段校验通过时才转换</p>
 */
public abstract class AbstractDataXTransform {

    protected final ReportDataCtx ctx;

    public AbstractDataXTransform(ReportDataCtx ctx) {
        this.ctx = ctx;
    }

    /**
     * Tells whether the source's field names hold what transform needs.
     */
    abstract boolean validFields(List<String> fields);

    abstract DataSetX transform(DataSetX srcData);

    /**
     * Source data whose fields fail validFields comes back untouched.
     */
    public DataSetX doTransform(DataSetX srcData) {
        if (!validFields(Arrays.asList(srcData.getRowMeta().getFieldNames()))) {
            return srcData;
        }
        return transform(srcData);
    }
}
