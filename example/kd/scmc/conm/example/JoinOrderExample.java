/*
 * Sets up the sales synthesis report by hand and runs the order join over three contract lines.
 * The stored ReportConf has two source blocks, contract and sales order, and each maps report
 * columns to source fields. QueryServiceHelper.setRows supplies the order lines to be joined, and
 * ReportDataCtx lists the key and quantity columns, whose order fixes the field order of the built
 * contract rows. The conf and the order lines are stored before doTransform runs, and each joined
 * row is printed as name=value pairs.
 */
package kd.scmc.conm.example;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;
import kd.bos.algox.DataSetX;
import kd.bos.algox.RowX;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bplat.scmc.report.conf.ReportConf;
import kd.bplat.scmc.report.conf.SrcBlockConf;
import kd.bplat.scmc.report.core.ReportDataCtx;
import kd.bplat.scmc.report.core.ReportDataHandle;
import kd.scmc.conm.report.salsynthesis.JoinOrderTransForm;

/**
 * Does the host's part for the sales synthesis report: stores its config and some sales order
 * lines, builds the contract rows, joins their order lines and prints the result.
 */
public class JoinOrderExample {

    public static void main(String[] args) {
        ReportConf conf = new ReportConf();
        SrcBlockConf contract = new SrcBlockConf("conm_salcontract", null);
        // Each entry maps a report column to a field path of the contract entity; billentry. paths
        // read its entry lines.
        contract.getRepoColFullSrcColMap().put("org_c", "org");
        contract.getRepoColFullSrcColMap().put("type_c", "type");
        contract.getRepoColFullSrcColMap().put("customer_c", "customer");
        contract.getRepoColFullSrcColMap().put("entryid_c", "billentry.id");
        contract.getRepoColFullSrcColMap().put("qty_c", "billentry.qty");
        // Only audited orders are joined.
        SrcBlockConf order = new SrcBlockConf("sm_salorder", new QFilter("billstatus", "=", "C"));
        // conbillentryid_o receives the order entry's contract entry id, which lines up with
        // entryid_c in the joined rows.
        order.getRepoColFullSrcColMap().put("conbillentryid_o", "billentry.conbillentryid");
        order.getRepoColFullSrcColMap().put("orderbillno_o", "billno");
        order.getRepoColFullSrcColMap().put("qty_o", "billentry.qty");
        conf.getSrcBlockConf().add(contract);
        conf.getSrcBlockConf().add(order);
        ReportDataHandle.storeReportConf("conm_salsynthesisrpt", conf);

        // Entry 11 gets two audited lines (4 and 6) and entry 21 one (5); SO-004 has status A and
        // fails the order block's filter, and entry 22 has none.
        QueryServiceHelper.setRows("sm_salorder", Arrays.asList(
                orderLine("SO-001", 11L, "C", "4"),
                orderLine("SO-002", 11L, "C", "6"),
                orderLine("SO-003", 21L, "C", "5"),
                orderLine("SO-004", 21L, "A", "9")));

        // Key columns come first, then quantity columns; the fields below follow this order, and
        // so must each row's values.
        ReportDataCtx ctx = new ReportDataCtx("conm_salsynthesisrpt", conf,
                Arrays.asList("org_c", "type_c", "customer_c", "entryid_c", "conbillentryid_o", "orderbillno_o"),
                Arrays.asList("qty_c", "qty_o"));
        List<Field> fields = new ArrayList<>();
        for (String col : ctx.getShowKeyCols()) {
            fields.add(new Field(col, col.equals("orderbillno_o") ? DataType.StringType : DataType.LongType));
        }
        for (String col : ctx.getShowQtyCols()) {
            fields.add(new Field(col, DataType.BigDecimalType));
        }
        RowMeta meta = new RowMeta(fields.toArray(new Field[0]));
        // Each row holds org, type, customer and contract entry id, then two empty order keys, the
        // contract qty and an empty order qty.
        List<RowX> rows = Arrays.asList(
                new RowX(new Object[] { 100L, 1L, 7L, 11L, null, null, new BigDecimal("10"), null }),
                new RowX(new Object[] { 100L, 1L, 8L, 21L, null, null, new BigDecimal("8"), null }),
                new RowX(new Object[] { 100L, 1L, 8L, 22L, null, null, new BigDecimal("3"), null }));

        // The input comes back as is if its field names fail the transform's check.
        DataSetX result = new JoinOrderTransForm(ctx).doTransform(new DataSetX(meta, rows));
        String[] names = result.getRowMeta().getFieldNames();
        for (RowX row : result.getRows()) {
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < names.length; i++) {
                line.append(i == 0 ? "" : ", ").append(names[i]).append('=').append(row.get(i));
            }
            System.out.println(line);
        }
    }

    /**
     * Keys are the source paths the order block maps, plus billstatus for its filter.
     */
    private static Map<String, Object> orderLine(String billno, Long conbillentryid, String billstatus, String qty) {
        Map<String, Object> line = new HashMap<>();
        line.put("billno", billno);
        line.put("billstatus", billstatus);
        line.put("billentry.conbillentryid", conbillentryid);
        line.put("billentry.qty", new BigDecimal(qty));
        return line;
    }
}
