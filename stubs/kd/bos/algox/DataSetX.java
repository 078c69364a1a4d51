// Stand-in for the host platform: a data set of the distributed engine, run here in memory.
package kd.bos.algox;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.RowMeta;

public class DataSetX {
    private final RowMeta rowMeta;
    private final List<RowX> rows;

    public DataSetX(RowMeta rowMeta, List<RowX> rows) {
        this.rowMeta = rowMeta;
        this.rows = rows;
    }

    public RowMeta getRowMeta() {
        return rowMeta;
    }

    public List<RowX> getRows() {
        return rows;
    }

    /** Calls the function once over all rows. */
    public DataSetX reduceGroup(GroupReduceFunction function) {
        List<List<RowX>> groups = new ArrayList<>();
        groups.add(rows);
        return reduce(groups, function);
    }

    public Grouped groupBy(String[] fields) {
        return new Grouped(this, fields);
    }

    private static DataSetX reduce(Collection<List<RowX>> groups, GroupReduceFunction function) {
        List<RowX> result = new ArrayList<>();
        for (List<RowX> group : groups) {
            function.reduce(group, result::add);
        }
        return new DataSetX(function.getResultRowMeta(), result);
    }

    /** Rows grouped by equal values of some fields, in the order each group first appears. */
    public static class Grouped {
        private final DataSetX source;
        private final String[] fields;

        Grouped(DataSetX source, String[] fields) {
            this.source = source;
            this.fields = fields;
        }

        public DataSetX reduceGroup(GroupReduceFunction function) {
            Map<List<Object>, List<RowX>> groups = new LinkedHashMap<>();
            for (RowX row : source.rows) {
                List<Object> key = new ArrayList<>();
                for (String field : fields) {
                    key.add(row.get(source.rowMeta.getFieldIndex(field)));
                }
                groups.computeIfAbsent(key, k -> new ArrayList<>()).add(row);
            }
            return reduce(groups.values(), function);
        }
    }
}
