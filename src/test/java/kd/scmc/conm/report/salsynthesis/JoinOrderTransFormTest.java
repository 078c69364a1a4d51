/*
 * Runs JoinOrderTransForm over built contract rows with a stored sales synthesis config and stored
 * sales order lines, checking the joined rows and two cases where the input comes back as the same
 * object. The @Before method fills the contract block's column map, adds an order block filtered
 * on billstatus C, stores the conf under conm_salsynthesisrpt and sets three audited order lines.
 * Each test then builds a ReportDataCtx with the fixed key and quantity columns, whose order sets
 * the field order of the contract rows and of the described arrays.
 */
package kd.scmc.conm.report.salsynthesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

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

public class JoinOrderTransFormTest {
    /**
     * The order of these lists is the column order of every built contract row: six keys, then
     * contract qty and order qty.
     */
    private static final List<String> KEY_COLS = Arrays.asList("org_c", "type_c", "customer_c", "entryid_c",
            "conbillentryid_o", "orderbillno_o");
    private static final List<String> QTY_COLS = Arrays.asList("qty_c", "qty_o");

    /**
     * JUnit makes a new instance for each test method, so each test gets a fresh conf and contract
     * block; reportWithoutOrderBlockIsUntouched reuses the contract block alone.
     */
    private final ReportConf conf = new ReportConf();
    private final SrcBlockConf contractBlock = new SrcBlockConf("conm_salcontract", null);

    @Before
    public void storeConfAndOrders() {
        contractBlock.getRepoColFullSrcColMap().put("org_c", "org");
        contractBlock.getRepoColFullSrcColMap().put("type_c", "type");
        contractBlock.getRepoColFullSrcColMap().put("customer_c", "customer");
        contractBlock.getRepoColFullSrcColMap().put("entryid_c", "billentry.id");
        contractBlock.getRepoColFullSrcColMap().put("qty_c", "billentry.qty");
        SrcBlockConf orderBlock = new SrcBlockConf("sm_salorder", new QFilter("billstatus", "=", "C"));
        orderBlock.getRepoColFullSrcColMap().put("conbillentryid_o", "billentry.conbillentryid");
        orderBlock.getRepoColFullSrcColMap().put("orderbillno_o", "billno");
        orderBlock.getRepoColFullSrcColMap().put("qty_o", "billentry.qty");
        conf.getSrcBlockConf().add(contractBlock);
        conf.getSrcBlockConf().add(orderBlock);
        ReportDataHandle.storeReportConf("conm_salsynthesisrpt", conf);
        // Entry 11 gets two order lines, entry 21 one and entry 12 none;
        // orderLineOutsideTheDataFilterIsNotJoined replaces these rows.
        QueryServiceHelper.setRows("sm_salorder", Arrays.asList(
                orderLine("SO-1", 11L, "C", "4"), orderLine("SO-2", 11L, "C", "6"), orderLine("SO-3", 21L, "C", "5")));
    }

    @Test
    public void eachGroupGetsItsOwnOrderLines() {
        // Expected: rows are regrouped by customer, so entry 12 moves up next to 11; entry 11's
        // row repeats once per order line with contract qty 10 on each, and entry 12, with no
        // order, gets null order keys and order qty 0 rather than null.
        List<String> rows = describe(transform(conf, contractRows(KEY_COLS)));
        assertEquals(Arrays.asList(
                "[100, 1, 7, 11, 11, SO-1, 10, 4]",
                "[100, 1, 7, 11, 11, SO-2, 10, 6]",
                "[100, 1, 7, 12, null, null, 3, 0]",
                "[100, 1, 8, 21, 21, SO-3, 8, 5]"), rows);
    }

    @Test
    public void reportWithoutOrderBlockIsUntouched() {
        // With no order block in the conf, the very same DataSetX is expected back, not a copy.
        ReportConf contractOnly = new ReportConf();
        contractOnly.getSrcBlockConf().add(contractBlock);
        DataSetX src = contractRows(KEY_COLS);
        assertSame(src, transform(contractOnly, src));
    }

    @Test
    public void dataWithoutOrderEntryColumnIsUntouched() {
        List<String> keyCols = new ArrayList<>(KEY_COLS);
        // Renaming this column leaves the data without conbillentryid_o, and the input is expected
        // back unchanged.
        keyCols.set(keyCols.indexOf("conbillentryid_o"), "srcbillentryid_o");
        DataSetX src = contractRows(keyCols);
        assertSame(src, transform(conf, src));
    }

    @Test
    public void orderLineOutsideTheDataFilterIsNotJoined() {
        // Replaces the @Before lines: entry 12 now has SO-4 in status A and SO-5 in status C, and
        // entries 11 and 21 have none.
        QueryServiceHelper.setRows("sm_salorder", Arrays.asList(
                orderLine("SO-4", 12L, "A", "9"), orderLine("SO-5", 12L, "C", "2")));
        List<String> rows = describe(transform(conf, contractRows(KEY_COLS)));
        // After regrouping by customer, row 1 is entry 12; only SO-5 passes the billstatus C
        // filter, and three rows in all show SO-4 added none.
        assertEquals("[100, 1, 7, 12, 12, SO-5, 3, 2]", rows.get(1));
        assertEquals(3, rows.size());
    }

    private static DataSetX transform(ReportConf conf, DataSetX src) {
        // The context always uses the fixed KEY_COLS and QTY_COLS, even when the data was built
        // with other key columns.
        ReportDataCtx ctx = new ReportDataCtx("conm_salsynthesisrpt", conf, KEY_COLS, QTY_COLS);
        return new JoinOrderTransForm(ctx).doTransform(src);
    }

    /** Two contract lines of customer 7 around one of customer 8, with the given key columns. */
    private static DataSetX contractRows(List<String> keyCols) {
        List<Field> fields = new ArrayList<>();
        for (String col : keyCols) {
            // Only orderbillno_o is text; the other keys are Long ids and the quantities
            // BigDecimal.
            fields.add(new Field(col, col.equals("orderbillno_o") ? DataType.StringType : DataType.LongType));
        }
        for (String col : QTY_COLS) {
            fields.add(new Field(col, DataType.BigDecimalType));
        }
        List<RowX> rows = Arrays.asList(
                new RowX(new Object[] { 100L, 1L, 7L, 11L, null, null, new BigDecimal("10"), null }),
                new RowX(new Object[] { 100L, 1L, 8L, 21L, null, null, new BigDecimal("8"), null }),
                new RowX(new Object[] { 100L, 1L, 7L, 12L, null, null, new BigDecimal("3"), null }));
        return new DataSetX(new RowMeta(fields.toArray(new Field[0])), rows);
    }

    private static List<String> describe(DataSetX data) {
        List<String> rows = new ArrayList<>();
        // Reads every field by index, so each text lists values in the output meta's order.
        int size = data.getRowMeta().getFields().length;
        for (RowX row : data.getRows()) {
            Object[] values = new Object[size];
            for (int i = 0; i < size; i++) {
                values[i] = row.get(i);
            }
            rows.add(Arrays.toString(values));
        }
        return rows;
    }

    /**
     * Stores values under the source paths the order block maps, plus billstatus for its filter.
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
