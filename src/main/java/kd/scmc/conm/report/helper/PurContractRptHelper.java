/*
 * Builds the pieces that the purchase contract brief reports, at contract and at material
 * granularity, use to query and link their data: comma-joined select-field strings, report filters
 * and a unit-conversion dataset. Most methods alias each bill's id and line id, concatenated as
 * text, under different names (conmjoinorder, orderjoinim, imjoinarap and so on). The report then
 * joins contract lines, purchase order lines, receipts, returns, dwf payable documents and
 * estimated payables on equal keys. getFilters turns the filter panel into QFilters and widens
 * dates to whole days through getStartOrEndDate. getMUConv reads rows selected with
 * getMUConvField, consumes that DataSet and returns a new one shaped by getRowMeta.
 */
package kd.scmc.conm.report.helper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataSetBuilder;
import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.entity.DataEntityBase;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.report.FilterInfo;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.scmc.conm.utils.CommonUtils;
import kd.sdk.annotation.SdkDeprecated;

/**
 * @Description 采购合同简报合同粒度表、采购合同简报物料粒度表公用帮助类
 */
public class PurContractRptHelper {

	/**
	 * Alias for the supplier column of real purchase receipts; prefixed with SUPPLIERCOMMON so
	 * each source bill brings its supplier under its own column name.
	 */
	private static final String IMPARTNER = "impartner";

	/**
	 * Supplier alias used for virtual receipts in getSelectField2inorderbill(true).
	 */
	private static final String VIRIMPARTNER = "virimpartner";

	/**
	 * Supplier alias used for real returns in getSelectField2returnorderbill(false).
	 */
	private static final String RETURNPARTNER = "returnpartner";

	/**
	 * Supplier alias used for virtual returns in getSelectField2returnorderbill(true).
	 */
	private static final String VIRRETURNPARTNER = "virreturnpartner";

	/**
	 * The trailing space is required: concat with IMPARTNER must give "supplier as impartner", a
	 * valid alias expression.
	 */
	private static final String SUPPLIERCOMMON = "supplier as ";

	private static final Log log = LogFactory.getLog(PurContractRptHelper.class);

	/**
	 * Contract property names that getFilters compares against; ID is also the first column of the
	 * conversion dataset.
	 */
	private static final String PURCONTRACT_ORG = "org";
	private static final String PURCONTRACT_BIZTIME = "biztime";
	private static final String PURCONTRACT_SUPPLIER = "supplier";
	private static final String PURCONTRACT_TYPE = "type";
	private static final String BILLNO = "billno";
	private static final String BILLENTRY = "billentry";
	private static final String ID = "id";
	/**
	 * Column names of the conversion dataset; getRowMeta and the arrays built in getMUConv must
	 * keep this order.
	 */
	private static final String ENTRY_ID = "entryId";
	private static final String NUMERATOR = "numerator";
	private static final String DENOMINATOR = "denominator";

	@SdkDeprecated
	public static String getMUConvField() {
		// The aliases id, entryId, unit, baseunit and material are exactly the names getMUConv
		// reads, so a change here must be matched there.
		List<String> selectorSet = new ArrayList<>(10);
		selectorSet.add("id");
		selectorSet.add("billentry.id as entryId");
		selectorSet.add("billentry.unit as unit");
		selectorSet.add("billentry.baseunit as baseunit");
		selectorSet.add("billentry.material.masterid.id as material");
		return String.join(",", selectorSet);
	}

	/**
	 * Looks up one conversion per row with BaseDataServiceHelper.getMUConv(material, baseunit,
	 * unit) and emits {id, entryId, numerator, denominator}; a row with numerator 12 and
	 * denominator 1 on its conversion record yields {id, entryId, 12, 1}. Each row costs one
	 * lookup, which is why the elapsed time is logged.
	 */
	@SdkDeprecated
	public static DataSet getMUConv(DataSet dataSet) {
		List<Object[]> MUConvs = new ArrayList<>();
		long startTime = System.currentTimeMillis();
		// The try-with-resources closes the caller's DataSet once it has been iterated, so the
		// caller cannot read it again afterwards.
		try (DataSet dataSetUnit = dataSet) {
			for (Row row : dataSetUnit) {
				// 1/1 is the neutral ratio kept when any of material, unit or baseunit is missing
				// or when no conversion record is found.
				int numerator = 1;
				int denominator = 1;
				Long material = row.getLong("material");
				Long unit = row.getLong("unit");
				Long baseunit = row.getLong("baseunit");
				if (!CommonUtils.isNull(material) && !CommonUtils.isNull(unit) && !CommonUtils.isNull(baseunit)) {
					DynamicObject muConv = BaseDataServiceHelper.getMUConv(material, baseunit, unit);
					if (muConv != null) {
						numerator = muConv.getInt("numerator");
						denominator = muConv.getInt("denominator");
					}
				}
				Long id = row.getLong("id");
				Long entryId = row.getLong("entryId");
				// Values are stored in column order: Long, Long, Integer, Integer, matching
				// getRowMeta.
				MUConvs.add(new Object[] { id, entryId, numerator, denominator });
			}
		}

		// Results are buffered in the list while the input is read, and the output builder is
		// filled only after the input has been closed.
		Algo muConv = Algo.create("MUConv");
		DataSetBuilder dataSetBuilder = muConv.createDataSetBuilder(getRowMeta());
		for (Object[] conv : MUConvs) {
			dataSetBuilder.append(conv);
		}
		long endTime = System.currentTimeMillis();
		// The first log line records the number of rows collected; the second records the elapsed
		// milliseconds.
		log.info("getMUConvSize Time-consuming：" + MUConvs.size());
		log.info("getMUConv Time-consuming：" + (endTime - startTime) + "ms");
		return dataSetBuilder.build();
	}

	/**
	 * Schema of the conversion dataset: two Long keys followed by two Integer ratio parts.
	 */
	private static RowMeta getRowMeta() {
		List<Field> fields = new ArrayList<>();
		fields.add(new Field(ID, DataType.LongType));
		fields.add(new Field(ENTRY_ID, DataType.LongType));
		fields.add(new Field(NUMERATOR, DataType.IntegerType));
		fields.add(new Field(DENOMINATOR, DataType.IntegerType));
		return new RowMeta(fields.toArray(new Field[fields.size()]));
	}

	/**
	 * Payable write-back quantities and amount on contract lines, aliased with the finap prefix so
	 * they line up with finapbaseqty and finapamount from the estimated payable queries.
	 */
	public static String getSelectFieldWriteBackFileds() {
		List<String> selectorSet = new ArrayList<>(3);
		selectorSet.add("billentry.payablepriceqty as finapqty");
		selectorSet.add("billentry.payablebaseqty as finapbaseqty");
		selectorSet.add("billentry.payableamount as finapamount");
		return String.join(",", selectorSet);
	}

	/**
	 * @Description 采购合同简报合同粒度表、采购合同简报物料粒度表传递给数据集的字段
	 */
	public static String getSelectField() {
		// Contract header and line columns. id_char and entryid_char are text copies of the ids,
		// and groupkey is the month number of biztime, used for grouping.
		List<String> selectorSet = new ArrayList<>(16);
		selectorSet.add("id");
		selectorSet.add("tochar(id) as id_char");
		selectorSet.add("billno");
		selectorSet.add("billname");
		selectorSet.add("org");
		selectorSet.add("supplier");
		selectorSet.add("type");
		selectorSet.add("billstatus");
		selectorSet.add("biztime");
		selectorSet.add("Month(biztime) groupkey");
		selectorSet.add("operator");
		selectorSet.add("changestatus");
		selectorSet.add("freezestatus");
		selectorSet.add("cancelstatus");
		selectorSet.add("settlecurrency");
		selectorSet.add("totalamount");
		selectorSet.add("totaltaxamount");
		selectorSet.add("totalallamount");
		selectorSet.add("exchangetype");
		selectorSet.add("exchangerate");
		selectorSet.add("billentry.id as entryId");
		selectorSet.add("tochar(billentry.id) as entryid_char");
		selectorSet.add("billentry.material.masterid.id as material");
		selectorSet.add("billentry.materialname as materialname");
		selectorSet.add("billentry.material.masterid.modelnum as model");
		selectorSet.add("billentry.unit as unit");
		selectorSet.add("billentry.baseunit as baseunit");
		selectorSet.add("billentry.qty as qty");
		selectorSet.add("billentry.baseqty as baseqty");
		selectorSet.add("billentry.price as price");
		selectorSet.add("billentry.priceandtax as priceandtax");
		selectorSet.add("billentry.amountandtax as amount");
		selectorSet.add("billentry.prepayamt as prepayamt");
		selectorSet.add("billentry.payamt as payamt");
		// 物料行join订单行字段
		selectorSet.add("concat(tochar(id),tochar(ISNULL(billentry.id,0))) as conmjoinorder");
		// 物料行join应付行字段
		selectorSet.add("concat(tochar(id),tochar(ISNULL(billentry.id,0))) as conmjoinarap");
		// 物料行join dwf业务数据字段
		selectorSet.add("concat(tochar(id),tochar(ISNULL(billentry.id,0))) as conmjoinbus");
		// 本行key
		selectorSet.add("concat(tochar(id),tochar(ISNULL(billentry.id,0))) as conmkey");

		// The four concat keys at the end are one expression under four aliases, so each join
		// takes its own column. ISNULL(billentry.id,0) keeps a header-only row keyed: contract id
		// 100 with no line gives "100" then "0", that is "1000".
		return String.join(",", selectorSet);
	}

	/**
	 * @Description 采购订单详细到明细行的传递给数据集的字段
	 * @param isDetailReport 详细
	 */
	public static String getSelectField2orderbill(boolean isDetailReport) {
		// Order line columns. A detail report takes only the line amount curamountandtax;
		// otherwise the pricing inputs are returned (tax flag, currencies, price, qty, tax rate,
		// discount).
		List<String> selectorSet = new ArrayList<>(16);
		// 订单id
		selectorSet.add("id as orderid");
		selectorSet.add("billno as orderbillno");
		// 订单行id
		selectorSet.add("billentry.id as orderentryid");
		selectorSet.add("billentry.priceandtax as orderpriceandtax");
		selectorSet.add("billentry.baseqty as orderbaseqty");
		selectorSet.add("exchangetype as orderexchangetype");
		selectorSet.add("exchangerate as orderexchangerate");

		if (isDetailReport) {
			selectorSet.add("billentry.curamountandtax as orderamount");
		} else {
			selectorSet.add("istax as orderistax");
			selectorSet.add("currency as ordercurrency");
			selectorSet.add("settlecurrency as ordersettlecurrency");
			selectorSet.add("billentry.price as orderprice");
			selectorSet.add("billentry.qty as orderqty");
			selectorSet.add("billentry.taxrate as ordertaxrate");
			selectorSet.add("billentry.discounttype as orderdiscountType");
			selectorSet.add("billentry.discountrate as orderdiscountrate");
		}
		// Links an order line back to the contract line it references through conbillid and
		// conbillentryid, matching the contract's conmjoinorder, which is built the same way.
		selectorSet.add("concat(tochar(billentry.conbillid),tochar(billentry.conbillentryid)) as orderjoinconm");
		// 订单id&订单行id
		selectorSet.add("concat(tochar(id),tochar(billentry.id)) as orderjoinim");
		// 订单id&订单行id
		selectorSet.add("concat(tochar(id),tochar(billentry.id)) as orderjoinreturn");
		// 订单id&订单行id
		selectorSet.add("concat(tochar(id),tochar(billentry.id)) as orderjoinbus");
		// 订单id&订单行id
		selectorSet.add("concat(tochar(id),tochar(billentry.id)) as orderjoinap");
		// 本行ID
		selectorSet.add("concat(tochar(id),tochar(billentry.id)) as orderkey");

		return String.join(",", selectorSet);
	}

	public static String getSelectFieldOrderbillWbFields4ContactRpt() {
		// Write-back quantities held on order lines (received, returned, payable), in both base
		// unit and transaction unit.
		List<String> selectorSet = new ArrayList<>();
		selectorSet.add("billentry.invbaseqty as invbaseqty");
		selectorSet.add("billentry.returnbaseqty as returnbaseqty");
		selectorSet.add("billentry.payablebaseqty as payablebaseqty");
		selectorSet.add("billentry.invqty as invqty");
		selectorSet.add("billentry.returnqty as returnqty");
		selectorSet.add("billentry.payablepriceqty as payableqty");
		return String.join(",", selectorSet);
	}

	/**
	 * @Description 采购入库单传递给数据集的字段
	 * @param isVirtual 虚拟
	 */
	public static String getSelectField2inorderbill(boolean isVirtual) {
		// Real receipts carry bill number, supplier, base quantity, amount and imjoinorder, built
		// from mainbillid and mainbillentryid to reach the order key. Virtual receipts carry only
		// their supplier and virjoinim, built from their source ids. Both kinds then share the id
		// columns and the arap, bus and return join keys.
		List<String> selectorSet = new ArrayList<>();
		if (!isVirtual) {
			selectorSet.add("billno as in_billno");
			selectorSet.add(SUPPLIERCOMMON.concat(IMPARTNER));
			selectorSet.add("billentry.baseqty as invbaseqty");
			selectorSet.add("billentry.curamountandtax as invamount");
			// 采购入库id&采购入库行id
			selectorSet.add("concat(tochar(id),tochar(billentry.id)) as imkey");
			// 采购订单id&采购订单行id
			selectorSet.add("concat(tochar(billentry.mainbillid),tochar(billentry.mainbillentryid)) as imjoinorder");
		}else {
			selectorSet.add(SUPPLIERCOMMON.concat(VIRIMPARTNER));
			// 虚拟采购入库id&虚拟采购入库行id
			selectorSet.add("concat(tochar(billentry.srcbillid),tochar(billentry.srcbillentryid)) as virjoinim");
		}
		// 采购入库id&采购入库行id
		selectorSet.add("id as imid");
		selectorSet.add("billentry.id as imentryid");
		selectorSet.add("billentry.logisticsbill as logisticsbill");
		// 采购入库id&采购入库行id
		selectorSet.add("concat(tochar(id),tochar(billentry.id)) as imjoinarap");
		// 采购入库id&采购入库行id
		selectorSet.add("concat(tochar(id),tochar(billentry.id)) as imjoinbus");
		// 采购入库id&采购入库行id
		selectorSet.add("concat(tochar(id),tochar(billentry.id)) as imjoinreturn");
		selectorSet.add("tochar(id) as imid_char");
		selectorSet.add("tochar(billentry.id) as imentryid_char");
		return String.join(",", selectorSet);
	}

	/**
	 * @Description 采购退货传递给数据集的字段
	 * @param isVirtual 虚拟
	 */
	public static String getSelectField2returnorderbill(boolean isVirtual) {
		// Real returns negate base quantity and amount, so adding them to receipts gives a net
		// figure: 10 received plus -3 returned gives 7. Both kinds expose returnjoinim or
		// returnvirjoinim built from source ids, which point at a receipt line.
		List<String> selectorSet = new ArrayList<>();
		// 采购退货
		if (!isVirtual) {
			selectorSet.add("billno as return_billno");
			selectorSet.add(SUPPLIERCOMMON.concat(RETURNPARTNER));
			selectorSet.add("-1*billentry.baseqty as returnbaseqty");
			selectorSet.add("-1*billentry.curamountandtax as returnamount");
			// 采购退货id&采购退货行id
			selectorSet.add("concat(tochar(id),tochar(billentry.id)) as returnkey");
			// 采购退货id&采购退货行id----->采购订单id&采购订单行id
			selectorSet.add("concat(tochar(billentry.mainbillid),tochar(billentry.mainbillentryid)) as returnjoinorder");
			// 采购退货id&采购退货行id----->采购入库id&采购入库行id
			selectorSet.add("concat(tochar(billentry.srcbillid),tochar(billentry.srcbillentryid)) as returnjoinim");
		}else {
			selectorSet.add(SUPPLIERCOMMON.concat(VIRRETURNPARTNER));
			// 虚拟退货id&虚拟退货行id----->采购入库id&采购入库行id
			selectorSet.add("concat(tochar(billentry.srcbillid),tochar(billentry.srcbillentryid)) as returnvirjoinim");
		}
		// 采购退货id&采购退货行id
		selectorSet.add("id as returnid");
		selectorSet.add("billentry.id as returnentryid");
		selectorSet.add("billentry.logisticsbill as returnlogisticsbill");
		// 采购退货id&采购退货行id
		selectorSet.add("concat(tochar(id),tochar(billentry.id)) as returnjoinarap");
		// 采购退货id&采购退货行id
		selectorSet.add("concat(tochar(id),tochar(billentry.id)) as returnjoinbus");
		selectorSet.add("tochar(billentry.id) as returnentryid_char");
		selectorSet.add("tochar(id) as returnid_char");
		return String.join(",", selectorSet);
	}

	/**
	 * @Description dwf应付单据传递给数据集的字段
	 */
	public static String getSelectField2Ap_Busbill() {
		// dwf payable lines expose three keys: busjoinsrc from their source bill and line,
		// busjoinarap from their own id and line, and buscorejoinorder from the core bill, which
		// reaches order lines.
		List<String> selectorSet = new ArrayList<>();
		// dwf应付单据
		// 对应的来源单据id&来源单据行id
		selectorSet.add("concat(tochar(entry.e_srcbillid),tochar(entry.e_srcentryid)) as busjoinsrc");
		// dwf应付单据id&行id
		selectorSet.add("concat(tochar(id),tochar(entry.id)) as busjoinarap");
		// dwf应付单据id&行id
		selectorSet.add("id as busid");
		selectorSet.add("entry.id as busentryid");
		// 核心单据id&核心单据行id
		selectorSet.add("concat(tochar(entry.corebillid),tochar(entry.corebillentryid)) as buscorejoinorder");
		selectorSet.add("tochar(id) as busid_char");
		selectorSet.add("tochar(entry.id) as busentryid_char");
		return String.join(",", selectorSet);
	}

	/**
	 * @Description 暂估应付单传递给数据集的字段
	 */
	public static String getSelectField2Ap_Finap() {
		// Same columns, in the same order, as getSelectField2Ap_Finap_bollow, so the two result
		// sets line up column for column. sort 1 marks these rows, and mergekey is the bill's own
		// id and line.
		List<String> selectorSet = new ArrayList<>();
		// 暂估应付单
		selectorSet.add("id as apid");
		selectorSet.add("detailentry.id as apentryid");
		selectorSet.add("tochar(id) as apid_char");
		selectorSet.add("tochar(detailentry.id) as apentryid_char");
		// 1.暂估应付单，2.挂账暂估应付单
		selectorSet.add("1 as sort");
		selectorSet.add("billno as finap_billno");
		// 暂估应付基本单位计价数量
		selectorSet.add("detailentry.e_baseunitqty as finapbaseqty");
		// 暂估应付单本币
		selectorSet.add("detailentry.e_pricetaxtotalbase as finapamount");
		// 本行ID key
		selectorSet.add("concat(tochar(id),tochar(detailentry.id)) as arapkey");
		// Here mergekey equals arapkey; the other estimated payable query keys it by source bill
		// instead.
		selectorSet.add("concat(tochar(id),tochar(detailentry.id)) as mergekey");

		// 暂估应付单行来源单号行ID join源单号行ID
		// 获取源单id&源单行id
		selectorSet.add(
				"concat(tochar(detailentry.e_sourcebillid),tochar(detailentry.e_sourcebillentryid)) as arapjoinsrc");
		// 获取核心单据id&核心单据行id
		selectorSet.add(
				"concat(tochar(detailentry.corebillid),tochar(detailentry.corebillentryid)) as arapcorejoinorder");
		return String.join(",", selectorSet);
	}

	/**
	 * @Description 挂账暂估应付
	 */
	public static String getSelectField2Ap_Finap_bollow() {
		// sort 2 marks these rows. mergekey is built from the source bill and line, so these rows
		// share a merge key with the bill they derive from.
		List<String> selectorSet = new ArrayList<>();
		// 挂账暂估应付单
		selectorSet.add("id as apid");
		selectorSet.add("detailentry.id as apentryid");
		selectorSet.add("tochar(id) as apid_char");
		selectorSet.add("tochar(detailentry.id) as apentryid_char");
		selectorSet.add("2 as sort");
		selectorSet.add("billno as finap_billno");
		// 暂估应付基本单位计价数量
		selectorSet.add("detailentry.e_baseunitqty as finapbaseqty");
		// 暂估应付单本币
		selectorSet.add("detailentry.e_pricetaxtotalbase as finapamount");
		// 本行ID key
		selectorSet.add("concat(tochar(id),tochar(detailentry.id)) as arapkey");
		selectorSet.add("concat(tochar(detailentry.e_sourcebillid),tochar(detailentry.e_sourcebillentryid)) as mergekey");
		// 源单id&源单行id 使用固定占位值
		selectorSet.add("'tempsrcid' as arapjoinsrc");
		// 获取核心单据id&核心单据行id
		selectorSet.add(
				"concat(tochar(detailentry.corebillid),tochar(detailentry.corebillentryid)) as arapcorejoinorder");
		return String.join(",", selectorSet);
	}

	/**
	 * 高级筛选 过滤
	 */
	@SdkDeprecated
	public static List<QFilter> getFilters(FilterInfo filterInfo) {
		// Each filter is added only when its panel field is set, so an empty panel returns an
		// empty list and imposes no restriction. The combined conditions apply to contract header
		// properties.
		List<QFilter> filters = new ArrayList<>();
		DynamicObject org = filterInfo.getDynamicObject("orgfield");
		if (org != null) {
			filters.add(new QFilter(PURCONTRACT_ORG, "=", org.getPkValue()));
		}

		// 开始日期
		Date startDate = filterInfo.getDate("startdate");
		if (startDate != null) {
			// The start date is moved to 00:00:00 and the end date to 23:59:59 of their days, so
			// bills dated any time on either boundary day are included.
			filters.add(new QFilter(PURCONTRACT_BIZTIME, ">=", getStartOrEndDate(startDate, false)));
		}
		// 结束日期
		Date endDate = filterInfo.getDate("enddate");
		if (endDate != null) {
			filters.add(new QFilter(PURCONTRACT_BIZTIME, "<=", getStartOrEndDate(endDate, true)));
		}
		// 供应商
		DynamicObjectCollection suppliers = filterInfo.getDynamicObjectCollection("supplierfield");
		// A null or empty supplier collection adds no supplier filter.
		if (suppliers != null && !suppliers.isEmpty()) {
			// Supplier ids are collected from every selected entry into one "in" condition.
			Object[] ids = suppliers.stream().map(DataEntityBase::getPkValue).toArray();
			filters.add(new QFilter(PURCONTRACT_SUPPLIER, "in", ids));
		}
		// 合同类型
		DynamicObject type = filterInfo.getDynamicObject("typeid");
		if (type != null) {
			// 单据类型
			filters.add(new QFilter(PURCONTRACT_TYPE, "=", type.getPkValue()));
		}
		// 合同编号
		DynamicObject contract = filterInfo.getDynamicObject("billnoid");
		if (contract != null) {
			filters.add(new QFilter(ID, "=", contract.getPkValue()));
		}

		return filters;

	}

	/**
	 * Only the hour, minute and second fields are set; the calendar day stays as given, so
	 * 14:30:15 becomes 00:00:00 or 23:59:59 of the same day.
	 */
	public static Date getStartOrEndDate(Date date, boolean isEnd) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		if (isEnd) {
			cal.set(Calendar.HOUR_OF_DAY, 23);
			cal.set(Calendar.MINUTE, 59);
			cal.set(Calendar.SECOND, 59);
		} else {
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
		}

		return cal.getTime();
	}
	
	public static List<QFilter> getUnitFilters(FilterInfo filterInfo){
		// The report filters plus a condition that keeps only contract lines whose base quantity
		// equals zero.
		List<QFilter> filters = new ArrayList<>();
		filters.addAll(getFilters(filterInfo));
		filters.add(new QFilter("billentry.baseqty", "=", BigDecimal.ZERO));
		return filters;
	}

	/**
	 * 采购订单数据集所用字段
	 */
	@Deprecated
	public static String getSelectField2orderbill() {
		// Here the contract link is built from srcbillid and srcbillentryid rather than the
		// conbill fields used by the current overload.
		List<String> selectorSet = new ArrayList<>();
		// 采购订单
		selectorSet.add("billno as orderbillno");
		selectorSet.add("billentry.baseqty as orderbaseqty");
		selectorSet.add("billentry.amountandtax as orderamount");
		selectorSet.add("billentry.unit as orderunit");
		// 采购订单id&采购订单行id----->采购合同id&采购合同行id
		selectorSet.add("concat(tochar(billentry.srcbillid),tochar(billentry.srcbillentryid)) as conmjoinorder");
		// 采购订单id&采购订单行id
		selectorSet.add("concat(tochar(id),tochar(billentry.id)) as orderjoinim");

		return String.join(",", selectorSet);
	}
	
	@Deprecated
	public static String getSelectField2inorderbill() {
		List<String> selectorSet = new ArrayList<>();
		selectorSet.add("billno as in_billno");
		selectorSet.add("billentry.baseqty as invbaseqty");
		selectorSet.add("billentry.amountandtax as invamount");
		selectorSet.add("concat(tochar(billentry.mainbillid),tochar(billentry.mainbillentryid)) as imjoinorder");
		selectorSet.add("concat(tochar(id),tochar(billentry.id)) as imjoinap");
		return String.join(",", selectorSet);
	}
	@Deprecated
	public static String getSelectField2returnorderbill() {
		List<String> selectorSet = new ArrayList<>();
		selectorSet.add("billno as return_billno");
		selectorSet.add("billentry.baseqty as returnbaseqty");
		selectorSet.add("billentry.amountandtax as returnamount");
		selectorSet.add("concat(tochar(billentry.mainbillid),tochar(billentry.mainbillentryid)) as returnjoinorder");
		selectorSet.add("concat(tochar(billentry.srcbillid),tochar(billentry.srcbillentryid)) as imjoinreturn");
		return String.join(",", selectorSet);
	}
}
