// Stand-in for the host platform: row helpers of the in-memory data engine.
package kd.bos.algo;

public class RowUtil {
    public static Object[] toArray(Row row) {
        return ((ArrayRow) row).values.clone();
    }
}
