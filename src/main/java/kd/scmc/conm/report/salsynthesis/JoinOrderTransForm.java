/*
 * Adds sales order fields to sales contract report data by running JoinOrderFunction over the
 * rows. transform first finds the source blocks for sm_salorder and conm_salcontract in the report
 * config and leaves the data untouched unless both exist. From the order block it builds the
 * select list and the filter, and from both blocks the columns to show. Only report columns that
 * belong to the big-table set are used.
 */
package kd.scmc.conm.report.salsynthesis;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algox.DataSetX;
import kd.bos.orm.query.QFilter;
import kd.bplat.scmc.report.conf.ReportConf;
import kd.bplat.scmc.report.conf.SrcBlockConf;
import kd.bplat.scmc.report.core.ReportDataCtx;
import kd.bplat.scmc.report.core.ReportDataHandle;
import kd.bplat.scmc.report.core.tpl.IReportDataHandle;

/**
 * <p> 跨单据联查销售订单字段</p>
 */
public class JoinOrderTransForm extends AbstractDataXTransform {

    public JoinOrderTransForm(ReportDataCtx ctx) {
        super(ctx);
    }

    /**
     * Both the contract entry id and the order line's contract-entry link must be present, because
     * JoinOrderFunction joins on exactly these two columns.
     */
    @Override
    boolean validFields(List<String> fields) {
        // 必须字段：分录,关联订单分录
        String[] mustFields = {"entryid_c", "conbillentryid_o"};
        boolean flag = true;
        for (String field : mustFields) {
            if (!fields.contains(field)) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    @Override
    DataSetX transform(DataSetX srcData) {
        final List<SrcBlockConf> srcBlockConf = ctx.getReportConf().getSrcBlockConf();
        SrcBlockConf conBlockConf = null;
        SrcBlockConf orderBlockConf = null;
        // If several blocks share a source entity, the last one found wins.
        for (SrcBlockConf blockConf : srcBlockConf) {
            if ("sm_salorder".equals(blockConf.getSrcEntity())) {
                orderBlockConf = blockConf;
            }
            if ("conm_salcontract".equals(blockConf.getSrcEntity())) {
                conBlockConf = blockConf;
            }
        }

        if (null == orderBlockConf || null == conBlockConf) {
            return srcData;
        }

        final List<String> fieldNames = Arrays.asList(srcData.getRowMeta().getFieldNames());
        final JoinOrderFunction joinOrderFunction = new JoinOrderFunction(srcData.getRowMeta(),
                buildSelectCols(orderBlockConf),
                getOrderQFilter(orderBlockConf),
                getShowFields(orderBlockConf),
                getShowFields(conBlockConf));

        // Grouping by org, type and customer lets each group run its own order query over fewer
        // ids; if any of the three columns is missing, all rows form one group and one query.
        if (fieldNames.contains("org_c") && fieldNames.contains("type_c")  && fieldNames.contains("customer_c")){
            srcData = srcData.groupBy(new String[] { "org_c", "type_c", "customer_c" }).reduceGroup(joinOrderFunction);
        }else {
            srcData = srcData.reduceGroup(joinOrderFunction);
        }
        return srcData;
    }

    /**
     * 获取订单分录的qfilter
     */
    private QFilter getOrderQFilter(SrcBlockConf orderBlockConf) {
        // The config is loaded again from the report entity rather than taken from ctx, and the
        // data filter of every block with the order entity is ANDed onto a filter that is always
        // true. With no matching block, the filter therefore leaves all order lines in.
        ReportConf reportConf = ReportDataHandle.loadReportConf(ctx.getReportEntity());
        QFilter orderQfilter = QFilter.of("1=1");
        for (SrcBlockConf blockConf : reportConf.getSrcBlockConf()) {
            if (orderBlockConf.getSrcEntity().equals(blockConf.getSrcEntity())) {
                orderQfilter.and(blockConf.getDataFs());
            }
        }

        return orderQfilter;
    }

    /**
     * Builds the order query's select list as comma-joined "source alias" pairs. For example, a
     * report column a_o mapped from x.y gives "x.y a_o", so the query returns columns already
     * named as report columns.
     */
    private String buildSelectCols(SrcBlockConf block) {
        // 构建查询字段
        final Set<String> fields = getBigTableFields(ctx);
        Map<String, String> repoColSrcColMap = block.getRepoColFullSrcColMap();
        StringBuilder selectCols = new StringBuilder();
        int i = 0;
        for (Map.Entry<String, String> entry : repoColSrcColMap.entrySet()) {
            if (fields.contains(entry.getKey())) {// 目标字段需存在
                if (i++ != 0) {
                    selectCols.append(',');
                }
                selectCols.append(entry.getValue()).append(' ').append(entry.getKey());
            }
        }
        return selectCols.toString();
    }

    /**
     * Starts from the shown key and quantity columns; each configured plugin may then add or
     * remove columns through handleBigtableCols.
     */
    private Set<String> getBigTableFields(ReportDataCtx ctx) {
        Set<String> bigTableCols = new HashSet<>(32);
        bigTableCols.addAll(ctx.getShowKeyCols());
        bigTableCols.addAll(ctx.getShowQtyCols());

        final ReportConf reportConf = ctx.getReportConf();
        for (IReportDataHandle plugin : reportConf.getPlugins()) {
            plugin.handleBigtableCols(bigTableCols, ctx);
        }

        return bigTableCols;
    }

    /**
     * Keeps the block's report columns that are in the big-table set; the array comes from a
     * HashSet, so its order is not fixed.
     */
    private String[] getShowFields(SrcBlockConf blockConf) {
        final Set<String> allFields = getBigTableFields(ctx);
        final Set<String> showFields = new HashSet<>();
        Map<String, String> repoColSrcColMap = blockConf.getRepoColFullSrcColMap();
        for (String key : repoColSrcColMap.keySet()) {
            if (allFields.contains(key)) {
                showFields.add(key);
            }
        }

        return showFields.toArray(new String[showFields.size()]);
    }

}
