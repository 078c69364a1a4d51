/*
 * Collapses each contract's rows to those whose composite key is not superseded, and emits them to
 * the collector. Rows must arrive grouped by the main key field; when its value changes, the rows
 * held for the previous contract are emitted and the state is reset. The composite key is the
 * contract value followed by the other key fields: a newer key that contains an older one replaces
 * it, and a newer key contained in an older one is dropped. Held rows and keys are cleared at the
 * end of each reduce call, but the last contract value carries over.
 */
package kd.scmc.conm.report.functions;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import kd.bos.algo.Collector;
import kd.bos.algo.ReduceGroupFunctionWithCollector;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.algo.RowUtil;
import kd.bos.util.StringUtils;

/**
 * 合同合并处理
 *
 */
public class MergeProcessFunction extends ReduceGroupFunctionWithCollector {
    //合同主键
    private String mainKeyField;
    //合同编号//合同变更
    private String[] otherKeyFields;

    public MergeProcessFunction(RowMeta rowMeta,String mainKeyField,String[] otherKeyFields){
        this.mainKeyField = mainKeyField;
        this.otherKeyFields = otherKeyFields;
        super.setSourceRowMeta(rowMeta);
    }

    /** 合同id **/
    private String conmKey ="" ;
    /** 合同快照 */
    private Set<String> keySnapshot =new HashSet<>();
    /** 需要使用的行 */
    private Map<String,Row> rowMap = new HashMap<>();
    /**
     * the key for reduce is the condition for merge the duplicate record.
     * 去掉重复记录，保留最新分录数据（按照合同日期排序，参与合并）
     */
    @Override
    public void reduce(Iterator<Row> iter, Collector collector) {
        while (iter.hasNext()){
            Row row = iter.next();
            //合同id
            String conmKey_row = row.getString(mainKeyField);
            // Rows without a contract value are never emitted.
            if(StringUtils.isEmpty(conmKey_row)){
                continue;
            }
            // Output order within a contract follows HashMap iteration, not input order.
            if(!conmKey.equals(conmKey_row)){
                //不同的合同，存入新的
                rowMap.forEach((k,v) ->{
                    collector.collect(RowUtil.toArray(v));
                });
                rowMap.clear();
                conmKey  =conmKey_row;
                keySnapshot.clear();
                //记录mainKey，父关键字key
                String mainKey = generateMainKey(row,conmKey_row);
                keySnapshot.add(mainKey);
                rowMap.put(mainKey,row);
            }else {
                String mainKey = generateMainKey(row,conmKey_row);
                //此次回调是否需要覆盖标识
                boolean isRemove = keySnapshot.removeIf(e->{
                    if(mainKey.indexOf(e) >= 0){
                        rowMap.remove(e);
                        return true;
                    }
                    return false;
                });
                if(isRemove){
                    //需要生效的记录，当前记录更新到结果
                    keySnapshot.add(mainKey);
                    rowMap.put(mainKey, row);
                }else{
                    //需要判断旧记录是否包含当前记录
                    AtomicBoolean override = new AtomicBoolean(false);
                    // A new key found inside any held key is discarded, for example "C1N1" against
                    // held "C1N1V2"; otherwise it is kept beside the others.
                    keySnapshot.forEach(e ->{
                        if(e.indexOf(mainKey) >= 0){
                            override.set(true);
                        }
                    });
                    if(!override.get()){
                        keySnapshot.add(mainKey);
                        rowMap.put(mainKey, row);
                    }
                }
            }
        }
        //当前reduce剩余的记录写入到结果集
        rowMap.forEach((k,v) ->{
            collector.collect(RowUtil.toArray(v));
        });
        keySnapshot.clear();
        rowMap.clear();
    }

    @Override
    public RowMeta getResultRowMeta() {
        return this.getSourceRowMeta();
    }

    private String generateMainKey(Row row, String conmKey_row){
        // Values are joined with no separator and empty ones add nothing, so "C1", "N1" and ""
        // give "C1N1".
        StringBuilder mainKeyBuilder =new StringBuilder(StringUtils.isNotEmpty(conmKey_row)?conmKey_row : "");
        for(String keyField : otherKeyFields){
            String key_row = row.getString(keyField);
            mainKeyBuilder.append(StringUtils.isNotEmpty(key_row) ? key_row : "");
        }
        return  mainKeyBuilder.toString();
    }
}
