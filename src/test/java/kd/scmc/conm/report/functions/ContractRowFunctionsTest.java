/*
 * Feeds fixed rows of one shared four-column meta through the two contract row reduce functions
 * and compares what each collects, as text. reduce builds a DataSet from the arrays, calls the
 * function once over its whole iterator and records every collected array with Arrays.toString, so
 * expected rows read like [1, N1, V2, 2].
 */
package kd.scmc.conm.report.functions;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.ReduceGroupFunctionWithCollector;
import kd.bos.algo.RowMeta;

/**
 * Plays the host's data engine: one reduce call over the rows, keeping what is collected.
 */
public class ContractRowFunctionsTest {
    private static final RowMeta META = new RowMeta(new Field[] { new Field("id", DataType.LongType),
            new Field("billno", DataType.StringType), new Field("version", DataType.StringType),
            new Field("amount", DataType.IntegerType) });

    @Test
    public void mergeKeepsTheNewestRowsOfEachContract() {
        // Id is passed as the grouping field and billno, version as the compared fields; per id,
        // the expected set keeps N1V2 over the versionless N1 rows and keeps other bill numbers as
        // they are.
        List<String> rows = reduce(new MergeProcessFunction(META, "id", new String[] { "billno", "version" }),
                new Object[] { 1L, "N1", null, 1 },
                new Object[] { 1L, "N1", "V2", 2 },   // replaces 1N1
                new Object[] { 1L, "N1", null, 3 },   // 1N1 is within the kept 1N1V2: dropped
                new Object[] { 1L, "M1", null, 4 },   // unrelated: kept
                new Object[] { null, "N1", "V3", 5 }, // no contract id: dropped
                new Object[] { 2L, "N2", null, 6 },
                new Object[] { 2L, "N2", "V2", 7 },
                new Object[] { 2L, "N2", null, 8 },
                new Object[] { 2L, "X2", null, 9 });
        // Sorted first so the assertion does not depend on the order in which the function
        // collects rows.
        Collections.sort(rows);
        assertEquals(Arrays.asList("[1, M1, null, 4]", "[1, N1, V2, 2]", "[2, N2, V2, 7]", "[2, X2, null, 9]"), rows);
    }

    @Test
    public void laterRowsTakeTheListedFieldsOfTheTopRow() {
        // Expected: within each id, every row after the first takes billno and amount from the
        // first row while keeping its own version; the null billno and amount of the third row are
        // overwritten too.
        List<String> rows = reduce(new SyncInfoFromTopRowFuction(META, "id", new String[] { "billno", "amount" }),
                new Object[] { 1L, "N1", "V3", 30 },
                new Object[] { 1L, "N0", "V2", 20 },
                new Object[] { 1L, null, "V1", null },
                new Object[] { 2L, "N2", "V1", 50 },
                new Object[] { 2L, "N9", "V0", 40 });
        assertEquals(Arrays.asList("[1, N1, V3, 30]", "[1, N1, V2, 30]", "[1, N1, V1, 30]",
                "[2, N2, V1, 50]", "[2, N2, V0, 50]"), rows);
    }

    private static List<String> reduce(ReduceGroupFunctionWithCollector function, Object[]... values) {
        DataSet dataSet = Algo.create("test").createDataSet(Arrays.asList(values).iterator(), META);
        List<String> collected = new ArrayList<>();
        function.reduce(dataSet.iterator(), row -> collected.add(Arrays.toString(row)));
        return collected;
    }
}
