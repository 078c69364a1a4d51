/*
 * Enriches one group of contract rows with sales order line fields. The constructor indexes the
 * row layout by position and by name. reduce copies each row, turning null decimals into zero, and
 * gathers the non-zero contract entry ids. It then queries sm_salorder lines whose conbillentryid
 * is among those ids, under the configured order filter, and left-joins them on entryid_c =
 * conbillentryid_o. The joined rows are written back in the original layout. If no order line
 * matches, the copied rows are emitted unchanged.
 */
package kd.scmc.conm.report.salsynthesis;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.Field;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.algo.datatype.BigDecimalType;
import kd.bos.algox.Collector;
import kd.bos.algox.GroupReduceFunction;
import kd.bos.algox.RowX;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * <p> 关联销售订单 通过合同行，关联订单行</p>
 */
public class JoinOrderFunction extends GroupReduceFunction {
    /**
     * Layout of both the incoming and the emitted rows; the join result is mapped back into it by
     * field name.
     */
    private RowMeta rowMeta;

    /**
     * Maps each column position to its Field, so reduce can read values positionally and check
     * each column's data type.
     */
    private Map<Integer, Field> indexMap;
    private Map<String, Integer> fieldMap;
    private QFilter orderQFilter;
    private String orderSelectCols;
    private String[] orderShowCols;
    private String[] contractShowCols;

    public JoinOrderFunction(RowMeta rowMeta, String selectCols, QFilter qFilter, String[] orderShowCols, String[] contractShowCols) {
        this.rowMeta = rowMeta;
        this.orderSelectCols = selectCols;
        this.orderQFilter = qFilter;
        this.orderShowCols = orderShowCols;
        this.contractShowCols = contractShowCols;
        Field[] fields = rowMeta.getFields();

        if (indexMap == null) {
            indexMap = new HashMap<>(fields.length);
        }

        if (fieldMap == null) {
            fieldMap = new HashMap<>(fields.length);
        }

        for (int i = 0; i < fields.length; i++) {
            final Field field = fields[i];
            indexMap.putIfAbsent(i, field);
            fieldMap.putIfAbsent(field.getName(), i);
        }
    }

    @Override
    public RowMeta getResultRowMeta() {
        return rowMeta;
    }

    @Override
    public void reduce(Iterable<RowX> iterable, Collector collector) {
        // A contract entry that appears on several rows adds only one id to the order query.
        Set<Long> entryIds = new HashSet<Long>();// 只允许出现一次相同的entryId
        final Iterator<RowX> iterator = iterable.iterator();
        final int size = indexMap.size();
        List<Object[]> list = new ArrayList<>();
        while (iterator.hasNext()) {
            Object[] objs = new Object[size];
            final RowX rowX = iterator.next();
            for (int i = 0; i < size; i++) {
                final Object value = rowX.get(i);
                final Field field = indexMap.get(i);
                // Null decimals become zero so that sums and other arithmetic on the emitted rows
                // never meet null.
                if (value == null && (field.getDataType() instanceof BigDecimalType)) {
                    objs[i] = BigDecimal.ZERO;
                } else {
                    objs[i] = value;
                }
                // An id of 0 marks a row with no contract entry, so it is kept out of the order
                // filter, but the row itself is still emitted.
                if (null != value && "entryid_c".equals(field.getName()) && ((Long) value).longValue() != 0L) {
                    entryIds.add((Long) value);
                }
            }
            list.add(objs);
        }
        //构建数据集
        Algo algo = Algo.create("queryOrderData");
        DataSet srcData = algo.createDataSet(list.iterator(), rowMeta);

        final List<QFilter> qFilters = new ArrayList<>(2);
        qFilters.add(new QFilter("billentry.conbillentryid", "in", entryIds));
        qFilters.add(orderQFilter);

        DataSet orderDataSet = QueryServiceHelper.queryDataSet("queryOrder", "sm_salorder",
                orderSelectCols, qFilters.toArray(new QFilter[0]), null);
        // The left join keeps contract rows that have no order. A contract entry matched by two
        // order lines, for example entry 101, comes out as two rows, one per order line.
        if (orderDataSet.hasNext()) {
            DataSet finish = srcData.leftJoin(orderDataSet).on("entryid_c", "conbillentryid_o")
                    .select(contractShowCols, orderShowCols).finish();

            while (finish.hasNext()) {
                Row next = finish.next();
                Object[] objs = new Object[size];
                // Values are looked up by name because the join's selected columns need not keep
                // rowMeta's positions; a name missing from the join yields null, and for a decimal
                // column that becomes zero.
                for (int i = 0; i < size; i++) {
                    final Field field = indexMap.get(i);
                    final Object value = next.get(field.getName());
                    if (value == null && (field.getDataType() instanceof BigDecimalType)) {
                        objs[i] = BigDecimal.ZERO;
                    } else {
                        objs[i] = value;
                    }
                }

                collector.collect(new RowX(objs));
            }
            finish.close();
        }else {
            for (Object[] objs : list) {
                collector.collect(new RowX(objs));
            }
        }
        orderDataSet.close();
        srcData.close();

    }
}
