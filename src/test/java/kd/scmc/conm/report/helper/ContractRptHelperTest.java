/*
 * Tests the purchase and sales contract report helpers side by side against rows stored through
 * QueryServiceHelper.setRows: unit conversion per contract entry, the filter list built from a
 * report filter panel, and the column lists selected for order, inbound and return bills. Each
 * pair of tests runs the same data and expectations through PurContractRptHelper and
 * SalContractRptHelper, passing method references where the check is shared. Query results are
 * read back as text arrays or id lists.
 */
package kd.scmc.conm.report.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.algo.RowUtil;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.report.FilterInfo;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;

public class ContractRptHelperTest {

    @Test
    public void purchaseUnitConversionPerEntry() {
        storeContractEntries("conm_purcontract");
        // Purchase queries with the helper's own select list; the sales test below writes its list
        // out by hand.
        DataSet rows = QueryServiceHelper.queryDataSet("test", "conm_purcontract",
                PurContractRptHelper.getMUConvField(), new QFilter[0], null);
        assertEquals(EXPECTED_CONVERSIONS, read(PurContractRptHelper.getMUConv(rows)));
    }

    @Test
    public void salesUnitConversionPerEntry() {
        storeContractEntries("conm_salcontract");
        // Sales spells out its columns with the aliases entryId and material for the material
        // master id.
        DataSet rows = QueryServiceHelper.queryDataSet("test", "conm_salcontract",
                "id,billentry.id as entryId,billentry.material.masterid.id as material,billentry.unit,billentry.baseunit",
                new QFilter[0], null);
        assertEquals(EXPECTED_CONVERSIONS, read(SalContractRptHelper.getMUConv(rows)));
    }

    /**
     * Entry 11 has a stored conversion from its base unit to its unit (the reverse one differs, so
     * swapped units show), entry 12 none, entry 13 no unit.
     */
    private static final List<String> EXPECTED_CONVERSIONS = Arrays.asList("[1, 11, 3, 2]", "[1, 12, 1, 1]", "[1, 13, 1, 1]");

    private static void storeContractEntries(String entity) {
        // Material 5's two stored conversions; unit ids 1 and 2 are the base unit and unit of
        // entry 11.
        BaseDataServiceHelper.putMUConv(5L, 1L, 2L, 3, 2);
        BaseDataServiceHelper.putMUConv(5L, 2L, 1L, 7, 7);
        // Entry 11 uses unit 2, entry 12 unit 4, for which nothing is stored, and entry 13 a null
        // unit.
        QueryServiceHelper.setRows(entity, Arrays.asList(
                entry(11L, 2L), entry(12L, 4L), entry(13L, null)));
    }

    /**
     * Every entry belongs to contract 1 with material 5 and base unit 1; keys are the source field
     * paths the queries name.
     */
    private static Map<String, Object> entry(Long entryId, Long unit) {
        Map<String, Object> row = new HashMap<>();
        row.put("id", 1L);
        row.put("billentry.id", entryId);
        row.put("billentry.material.masterid.id", 5L);
        row.put("billentry.unit", unit);
        row.put("billentry.baseunit", 1L);
        return row;
    }

    @Test
    public void purchaseFiltersKeepOnlyMatchingContracts() throws ParseException {
        // Purchase passes its partner item supplierfield and the supplier field of the contract
        // rows.
        assertFilters("conm_purcontract", "supplierfield", "supplier",
                PurContractRptHelper::getFilters, PurContractRptHelper::getUnitFilters);
    }

    @Test
    public void salesFiltersKeepOnlyMatchingContracts() throws ParseException {
        assertFilters("conm_salcontract", "customerfield", "customer",
                SalContractRptHelper::getFilters, SalContractRptHelper::getUnitFilters);
    }

    /**
     * Contract 1 matches every item; 2 has another org, 3 is before the start day, 4 is late on the
     * end day, 5 has another partner, 6 another type. Only contract 1 has a zero base quantity.
     */
    private static void assertFilters(String entity, String partnerItem, String partner,
            Function<FilterInfo, List<QFilter>> filters, Function<FilterInfo, List<QFilter>> unitFilters)
            throws ParseException {
        // Expected ids [1, 4] show the date range taken by whole days: contract 1 at 00:30 passes
        // a 15:00 start and contract 4 at 23:30 passes an 08:00 end on the same day, while
        // contract 3, a day early, fails.
        QueryServiceHelper.setRows(entity, Arrays.asList(
                contract(1L, 100L, "2026-03-01 00:30", partner, 7L, 3L, "0"),
                contract(2L, 200L, "2026-03-10 10:00", partner, 7L, 3L, "5"),
                contract(3L, 100L, "2026-02-28 23:30", partner, 7L, 3L, "5"),
                contract(4L, 100L, "2026-03-31 23:30", partner, 7L, 3L, "5"),
                contract(5L, 100L, "2026-03-10 10:00", partner, 8L, 3L, "5"),
                contract(6L, 100L, "2026-03-10 10:00", partner, 7L, 4L, "5")));
        FilterInfo panel = new FilterInfo();
        // A panel with no items is expected to yield an empty filter list.
        assertEquals(0, filters.apply(panel).size());
        panel.addFilterItem(partnerItem, new DynamicObjectCollection());
        // An empty partner collection is expected to add no filter either, unlike the filled one
        // below.
        assertEquals(0, filters.apply(panel).size());
        // Org and type items take one DynamicObject whose id is compared; the partner item takes a
        // collection, any of whose ids may match.
        panel.addFilterItem("orgfield", new DynamicObject(100L));
        panel.addFilterItem("startdate", date("2026-03-01 15:00"));
        panel.addFilterItem("enddate", date("2026-03-31 08:00"));
        DynamicObjectCollection partners = new DynamicObjectCollection();
        // Partner 9 belongs to no stored contract, so only partner 7 selects rows.
        partners.add(new DynamicObject(7L));
        partners.add(new DynamicObject(9L));
        panel.addFilterItem(partnerItem, partners);
        panel.addFilterItem("typeid", new DynamicObject(3L));
        // Contracts 2, 3, 5 and 6 each fail one item: org, start day, partner and type.
        assertEquals(Arrays.asList(1L, 4L), ids(entity, filters.apply(panel)));
        // Of the two matching contracts only 1 has a zero base quantity, and only 1 is expected
        // from the unit filters.
        assertEquals(Arrays.asList(1L), ids(entity, unitFilters.apply(panel)));
        // Adding billnoid for contract 4 narrows the result to that id alone.
        panel.addFilterItem("billnoid", new DynamicObject(4L));
        assertEquals(Arrays.asList(4L), ids(entity, filters.apply(panel)));
    }

    private static Map<String, Object> contract(Long id, Long org, String biztime, String partner, Long partnerId,
            Long type, String baseqty) throws ParseException {
        Map<String, Object> row = new HashMap<>();
        row.put("id", id);
        row.put("org", org);
        row.put("biztime", date(biztime));
        row.put(partner, partnerId);
        row.put("type", type);
        row.put("billentry.baseqty", new BigDecimal(baseqty));
        return row;
    }

    /**
     * Selects only id under the given filters, passed as an array.
     */
    private static List<Long> ids(String entity, List<QFilter> filters) {
        List<Long> ids = new ArrayList<>();
        for (Row row : QueryServiceHelper.queryDataSet("test", entity, "id", filters.toArray(new QFilter[0]), null)) {
            ids.add(row.getLong("id"));
        }
        return ids;
    }

    private static java.util.Date date(String text) throws ParseException {
        // The same pattern builds both the stored biztime values and the panel dates, so both
        // sides parse in the same default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text);
    }

    @Test
    public void purchaseColumnListsFollowTheirBranches() {
        // For orderbill, true selects orderamount and false orderistax; for inorderbill and
        // returnorderbill, false selects the first alias of each pair and true the second.
        assertBranches(PurContractRptHelper.getSelectField2orderbill(true), PurContractRptHelper.getSelectField2orderbill(false),
                "orderamount", "orderistax");
        assertBranches(PurContractRptHelper.getSelectField2inorderbill(false), PurContractRptHelper.getSelectField2inorderbill(true),
                "imjoinorder", "virjoinim");
        assertBranches(PurContractRptHelper.getSelectField2returnorderbill(false),
                PurContractRptHelper.getSelectField2returnorderbill(true), "returnjoinim", "returnvirjoinim");
        // The purchase contract columns are paired with the order columns of
        // getSelectField2orderbill(true), the sales ones below with false.
        assertSameJoinKey(PurContractRptHelper.getSelectField(), PurContractRptHelper.getSelectField2orderbill(true));
    }

    @Test
    public void salesColumnListsFollowTheirBranches() {
        assertBranches(SalContractRptHelper.getSelectField2orderbill(true), SalContractRptHelper.getSelectField2orderbill(false),
                "orderamount", "orderistax");
        assertBranches(SalContractRptHelper.getSelectField2inorderbill(false), SalContractRptHelper.getSelectField2inorderbill(true),
                "imjoinorder", "virjoinim");
        assertBranches(SalContractRptHelper.getSelectField2returnorderbill(false),
                SalContractRptHelper.getSelectField2returnorderbill(true), "returnjoinim", "returnvirjoinim");
        assertSameJoinKey(SalContractRptHelper.getSelectField(), SalContractRptHelper.getSelectField2orderbill(false));
    }

    /** Each branch selects its own column and not the other branch's. */
    private static void assertBranches(String first, String second, String firstOnly, String secondOnly) {
        assertTrue(aliases(first).contains(firstOnly) && !aliases(first).contains(secondOnly));
        assertTrue(aliases(second).contains(secondOnly) && !aliases(second).contains(firstOnly));
    }

    /** The contract's conmjoinorder and the order's orderjoinconm: header id text, then entry id text. */
    private static void assertSameJoinKey(String contractCols, String orderCols) {
        // Allows the second value to be wrapped as ISNULL(x,0); for
        // concat(tochar(id),tochar(billentry.id)) as conmjoinorder, group 1 is id and group 2
        // billentry.id.
        String key = "concat\\(tochar\\(([\\w.]+)\\),tochar\\((?:ISNULL\\()?([\\w.]+)(?:,0\\))?\\)\\) as ";
        Matcher contract = Pattern.compile(key + "conmjoinorder").matcher(contractCols);
        Matcher order = Pattern.compile(key + "orderjoinconm").matcher(orderCols);
        // find must succeed before group is read; with &&, a failing contract match skips the
        // order search and the assertion fails here.
        assertTrue(contract.find() && order.find());
        assertEquals("id billentry.id", contract.group(1) + " " + contract.group(2));
        assertEquals("billentry.conbillid billentry.conbillentryid", order.group(1) + " " + order.group(2));
    }

    private static List<String> aliases(String cols) {
        List<String> aliases = new ArrayList<>();
        for (String col : cols.split(",")) {
            // Splits on every comma, so concat(tochar(id),tochar(billentry.id)) as conmjoinorder
            // gives the fragment concat(tochar(id) as one entry and conmjoinorder as another; the
            // checks only look for wanted aliases.
            aliases.add(col.substring(col.lastIndexOf(' ') + 1));
        }
        return aliases;
    }

    private static List<String> read(DataSet dataSet) {
        List<String> rows = new ArrayList<>();
        for (Row row : dataSet) {
            // RowUtil.toArray gives each row's values in select order, which the expected texts
            // follow.
            rows.add(Arrays.toString(RowUtil.toArray(row)));
        }
        return rows;
    }
}
