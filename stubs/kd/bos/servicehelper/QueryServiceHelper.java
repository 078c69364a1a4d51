// Stand-in for the host platform: queries over one in-memory store of entity rows.
package kd.bos.servicehelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {
    /** Entity name to its rows: flat maps from property path to value, one per entry line. */
    private static final Map<String, List<Map<String, Object>>> STORE = new HashMap<>();

    /** For callers: replaces the stored rows of an entity. */
    public static void setRows(String entity, List<Map<String, Object>> rows) {
        STORE.put(entity, new ArrayList<>(rows));
    }

    /**
     * The stored rows that pass every filter, with the columns of the select list: "path",
     * "path alias" or "path as alias". Expressions are the host ORM's and are refused.
     */
    public static DataSet queryDataSet(String algoKey, String entity, String selectFields,
            QFilter[] filters, String orderBys) {
        List<String> paths = new ArrayList<>();
        List<String> aliases = new ArrayList<>();
        for (String select : selectFields.split(",")) {
            String[] words = select.trim().split("\\s+");
            boolean plain = words.length == 1 || words.length == 2
                    || words.length == 3 && "as".equalsIgnoreCase(words[1]);
            if (!plain || !words[0].matches("[A-Za-z_][\\w.]*")) {
                throw new IllegalArgumentException("select left to the host ORM: " + select.trim());
            }
            paths.add(words[0]);
            aliases.add(words[words.length - 1]);
        }
        List<Object[]> rows = new ArrayList<>();
        for (Map<String, Object> stored : STORE.getOrDefault(entity, new ArrayList<>())) {
            if (Arrays.stream(filters).allMatch(filter -> filter == null || filter.test(stored))) {
                rows.add(paths.stream().map(stored::get).toArray());
            }
        }
        Field[] fields = new Field[paths.size()];
        for (int i = 0; i < fields.length; i++) {
            final int column = i;
            Object sample = rows.stream().map(row -> row[column]).filter(v -> v != null).findFirst().orElse(null);
            fields[i] = new Field(aliases.get(i), typeOf(sample));
        }
        return Algo.create(algoKey).createDataSet(rows.iterator(), new RowMeta(fields));
    }

    private static DataType typeOf(Object value) {
        if (value instanceof BigDecimal) {
            return DataType.BigDecimalType;
        } else if (value instanceof Long) {
            return DataType.LongType;
        } else if (value instanceof Integer) {
            return DataType.IntegerType;
        } else if (value instanceof String) {
            return DataType.StringType;
        }
        return value instanceof Date ? DataType.DateType : DataType.ObjectType;
    }
}
