/*
 * For each run of rows sharing the main key field, emits the first row unchanged and emits later
 * rows with the listed update fields overwritten by that first row's values. Input must be ordered
 * so that each key's rows are contiguous and the row whose values should spread comes first.
 */
package kd.scmc.conm.report.functions;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kd.bos.algo.Collector;
import kd.bos.algo.ReduceGroupFunctionWithCollector;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.algo.RowUtil;

/**
 * @Description 同ID，申请日期/日期倒序排，同步第一条记录信息到同ID下
 *
 */
public class SyncInfoFromTopRowFuction extends ReduceGroupFunctionWithCollector {
    // 主键
    private String mainKeyField;
    // 需要同步的字段名集合
    private String[] updateFields;

    public SyncInfoFromTopRowFuction(RowMeta rowMeta, String mainKeyField, String[] updateFields) {
        this.mainKeyField = mainKeyField;
        this.updateFields = updateFields;
        super.setSourceRowMeta(rowMeta);
    }

    /** 合同id **/
    private String mainKey = "";
    /** 需要被同步的信息的行 */
    private Map<String, Row> rowMap = new HashMap<>();

    /**
     * 同一主键下的后续行，用该主键首行的指定字段值覆盖后输出
     */
    @Override
    public void reduce(Iterator<Row> iter, Collector collector) {
        // 查找需要同步的字段位置下标
        int[] indexs = Arrays.stream(updateFields).mapToInt(value -> getResultRowMeta().getFieldIndex(value)).toArray();
        while (iter.hasNext()) {
            Row row = iter.next();
            // 合同id
            String mainKey_row = row.getString(mainKeyField);
            if (!mainKey.equals(mainKey_row)) {
                // 不同mainKey，存储新的需要被同步对象，并且输出最新的row数据
                rowMap.clear();
                rowMap.put(mainKey_row, row);
                mainKey = mainKey_row;
                collector.collect(RowUtil.toArray(row));
            } else {
                Row topRow = rowMap.get(mainKey_row);
                // When no first row is held for the key, as after the end-of-call clear, the row
                // is not emitted.
                if(topRow != null){
                    Object[] rowValue = RowUtil.toArray(row);
                    for(int index : indexs){
                        rowValue[index] = topRow.get(index);
                    }
                    collector.collect(rowValue);
                }
            }
        }
        rowMap.clear();
    }

    @Override
    public RowMeta getResultRowMeta() {
        return this.getSourceRowMeta();
    }
}
