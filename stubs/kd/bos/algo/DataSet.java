// Stand-in for the host platform: a one-pass set of rows of the in-memory data engine.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class DataSet implements Iterable<Row>, AutoCloseable {
    private final RowMeta rowMeta;
    private final List<Object[]> rows;
    private int position;

    DataSet(RowMeta rowMeta, List<Object[]> rows) {
        this.rowMeta = rowMeta;
        this.rows = rows;
    }

    public RowMeta getRowMeta() {
        return rowMeta;
    }

    /** Tells whether a row is left, without reading it. */
    public boolean hasNext() {
        return position < rows.size();
    }

    public Row next() {
        return new ArrayRow(rowMeta, rows.get(position++));
    }

    /** Reads the rows left, sharing the position with next(). */
    @Override
    public Iterator<Row> iterator() {
        return new Iterator<Row>() {
            @Override
            public boolean hasNext() {
                return DataSet.this.hasNext();
            }

            @Override
            public Row next() {
                return DataSet.this.next();
            }
        };
    }

    @Override
    public void close() {
        position = rows.size();
    }

    public Join leftJoin(DataSet right) {
        return new Join(this, right);
    }

    /** A left join being described: keys, then the columns of each side. */
    public static class Join {
        private final DataSet left;
        private final DataSet right;
        private String leftField;
        private String rightField;
        private String[] leftSelect;
        private String[] rightSelect;

        Join(DataSet left, DataSet right) {
            this.left = left;
            this.right = right;
        }

        public Join on(String leftField, String rightField) {
            this.leftField = leftField;
            this.rightField = rightField;
            return this;
        }

        public Join select(String[] leftSelect, String[] rightSelect) {
            this.leftSelect = leftSelect;
            this.rightSelect = rightSelect;
            return this;
        }

        /**
         * Every left row once per right row with an equal key, or once with nulls on the right
         * side when none matches.
         */
        public DataSet finish() {
            List<Field> fields = new ArrayList<>();
            int[] leftIndexes = indexes(left.rowMeta, leftSelect, fields);
            int[] rightIndexes = indexes(right.rowMeta, rightSelect, fields);
            List<Object[]> rightRows = right.rows.subList(right.position, right.rows.size());
            int leftKey = left.rowMeta.getFieldIndex(leftField);
            int rightKey = right.rowMeta.getFieldIndex(rightField);
            List<Object[]> joined = new ArrayList<>();
            for (Object[] leftRow : left.rows.subList(left.position, left.rows.size())) {
                boolean matched = false;
                for (Object[] rightRow : rightRows) {
                    if (leftRow[leftKey] != null && Objects.equals(leftRow[leftKey], rightRow[rightKey])) {
                        joined.add(combine(leftRow, leftIndexes, rightRow, rightIndexes));
                        matched = true;
                    }
                }
                if (!matched) {
                    joined.add(combine(leftRow, leftIndexes, null, rightIndexes));
                }
            }
            left.close();
            right.close();
            return new DataSet(new RowMeta(fields.toArray(new Field[0])), joined);
        }

        private static int[] indexes(RowMeta meta, String[] names, List<Field> fields) {
            int[] indexes = new int[names.length];
            for (int i = 0; i < names.length; i++) {
                indexes[i] = meta.getFieldIndex(names[i]);
                fields.add(meta.getFields()[indexes[i]]);
            }
            return indexes;
        }

        private static Object[] combine(Object[] leftRow, int[] leftIndexes, Object[] rightRow, int[] rightIndexes) {
            Object[] values = new Object[leftIndexes.length + rightIndexes.length];
            for (int i = 0; i < leftIndexes.length; i++) {
                values[i] = leftRow[leftIndexes[i]];
            }
            for (int i = 0; rightRow != null && i < rightIndexes.length; i++) {
                values[leftIndexes.length + i] = rightRow[rightIndexes[i]];
            }
            return values;
        }
    }
}
