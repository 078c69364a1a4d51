/*
 * Builds the comma-separated select lists and filter lists used to query sales contracts and their
 * linked orders, outbound bills, returns, business receivables, receivables and borrowing bills
 * for reports, and builds a unit-conversion dataset. Documents are linked through text keys made
 * by joining a header id and an entry id, so one document's key column can be matched to another
 * document's column built from its source or core ids. getFilters turns the report's filter panel
 * into QFilters, and getUnitFilters adds a zero base quantity condition to them. getMUConv reads
 * columns that getSelectField produces.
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
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.scmc.conm.utils.CommonUtils;
import kd.sdk.annotation.SdkDeprecated;

/**
 *
 * 销售合同
 *
 */
public class SalContractRptHelper {

	/**
	 * Alias for the customer column of non-virtual outbound rows; virtual outbound rows use
	 * VIRIMPARTNER instead.
	 */
	private static final String IMPARTNER = "impartner";

	private static final String VIRIMPARTNER = "virimpartner";

	/**
	 * Alias for the customer column of non-virtual return rows; virtual return rows use
	 * VIRRETURNPARTNER instead.
	 */
	private static final String RETURNPARTNER = "returnpartner";

	private static final String VIRRETURNPARTNER = "virreturnpartner";

	// --begin 过滤条件字段--
	private static final String SALCONTRACT_ORG = "org";
	/**
	 * Date field that getFilters checks against both the start and the end date.
	 */
	private static final String SALCONTRACT_BIZTIME = "biztime";

	// 通用字段
	private static final String SALCONTRACT_CUSTOMER = "customer";
	private static final String SALCONTRACT_TYPE = "type";
	private static final String BILLNO = "billno";
	/**
	 * Entry collection prefix used to build entry column paths in getSelectField; the other
	 * methods write "billentry" out in full.
	 */
	private static final String BILLENTRY = "billentry";

	/**
	 * 获取单位转换数据集;
	 * @param dataSet
	 * @return
	 */
	@SdkDeprecated
	public static DataSet getMUConv(DataSet dataSet) {
		// Rows are collected first and then written to a new dataset. numerator and denominator
		// start at 1, so a row with a missing material, unit or base unit, or with no conversion
		// record, gets a ratio of 1/1.
		List<Object[]> MUConvs = new ArrayList<>();
		for (Row row : dataSet) {
			int numerator = 1;
			int denominator = 1;
			// The input rows must carry material, billentry.unit, billentry.baseunit, id and
			// entryId; getSelectField's output has all five.
			Long material = row.getLong("material");
			Long unit = row.getLong("billentry.unit");
			Long baseunit = row.getLong("billentry.baseunit");
			if (!CommonUtils.isNull(material) && !CommonUtils.isNull(unit) && !CommonUtils.isNull(baseunit)) {
				// One lookup is made per row, passing material, then base unit, then unit.
				DynamicObject muConv = BaseDataServiceHelper.getMUConv(material, baseunit, unit);
				if (muConv != null) {
					numerator = muConv.getInt("numerator");
					denominator = muConv.getInt("denominator");
				}
			}
			Long id = row.getLong("id");
			Long entryId = row.getLong("entryId");
			// The array order must match the field order in getRowMeta.
			MUConvs.add(new Object[] { id, entryId, numerator, denominator });
		}
		Algo muConv = Algo.create("MUConv");
		DataSetBuilder dataSetBuilder = muConv.createDataSetBuilder(getRowMeta());
		for (Object[] conv : MUConvs) {
			dataSetBuilder.append(conv);
		}
		return dataSetBuilder.build();
	}

	/**
	 * Schema of the getMUConv result: id and entryId as long, numerator and denominator as
	 * integer.
	 */
	private static RowMeta getRowMeta() {
		List<Field> fields = new ArrayList<>();
		fields.add(new Field("id", DataType.LongType));
		fields.add(new Field("entryId", DataType.LongType));
		fields.add(new Field("numerator", DataType.IntegerType));
		fields.add(new Field("denominator", DataType.IntegerType));
		return new RowMeta(fields.toArray(new Field[fields.size()]));
	}

	/**
	 * 销售合同核心单据的所有字段;
	 *
	 * @return
	 */
	public static String getSelectField() {
		// Header and entry columns of the sales contract, with one output row per contract entry.
		List<String> selectorSet = new ArrayList<>(16);
		selectorSet.add("id");
		// id_char gives the header id as text, alongside the numeric id.
		selectorSet.add("tochar(id) as id_char");
		selectorSet.add(BILLNO);
		selectorSet.add("billname");
		selectorSet.add(SALCONTRACT_ORG);
		selectorSet.add(SALCONTRACT_CUSTOMER);
		selectorSet.add(SALCONTRACT_TYPE);
		selectorSet.add("billstatus");// 单据状态
		selectorSet.add("biztime");
		// groupkey holds the month number of the business date, so rows can be grouped by month.
		selectorSet.add("Month(biztime) groupkey");
		selectorSet.add("operator");
		selectorSet.add("changestatus");
		selectorSet.add("freezestatus");
		selectorSet.add("cancelstatus");
		selectorSet.add("settlecurrency");
		selectorSet.add("totalamount");
		selectorSet.add("totaltaxamount");
		selectorSet.add("totalallamount");
		selectorSet.add("validdate");// 有效期至
		selectorSet.add("exchangetype");// 汇率类型
		selectorSet.add("exchangerate");// 汇率
		selectorSet.add(BILLENTRY + ".id as entryId");
		selectorSet.add("tochar(" + BILLENTRY + ".id) as entryid_char");
		selectorSet.add(BILLENTRY + ".material.masterid.id as material");
		selectorSet.add(BILLENTRY + ".materialname as materialname");
		selectorSet.add(BILLENTRY + ".material.masterid.modelnum as model");
		// Unit and base unit are selected twice: once under an alias and once under their full
		// path, which getMUConv reads as billentry.unit and billentry.baseunit.
		selectorSet.add(BILLENTRY + ".unit as unit");
		selectorSet.add(BILLENTRY + ".baseunit as baseunit");
		selectorSet.add(BILLENTRY + ".unit");
		selectorSet.add(BILLENTRY + ".baseunit");
		/*明细字段:qty、baseqty、price、priceandtax、amountandtax*/
		selectorSet.add(BILLENTRY + ".qty as qty");
		selectorSet.add(BILLENTRY + ".baseqty as baseqty");
		selectorSet.add(BILLENTRY + ".price as price");
		selectorSet.add(BILLENTRY + ".priceandtax as priceandtax");
		// The entry's amount including tax is published under the plain name amount.
		selectorSet.add(BILLENTRY + ".amountandtax as amount");
		selectorSet.add(BILLENTRY + ".prerecamt as prerecamt");
		selectorSet.add(BILLENTRY + ".recamt as recamt");

		// Four aliases hold the same key: header id text followed by entry id text, with ISNULL
		// turning a missing entry into 0. For example, header 100 with entry 7 gives "1007", and
		// header 100 with no entry gives "1000". Each alias serves a different join (order,
		// receivable, business receivable) or acts as the row key.
		selectorSet.add("concat(tochar(id),tochar(ISNULL(billentry.id,0))) as conmjoinorder");
		selectorSet.add("concat(tochar(id),tochar(ISNULL(billentry.id,0))) as conmjoinarap");
		selectorSet.add("concat(tochar(id),tochar(ISNULL(billentry.id,0))) as conmjoinbus");
		selectorSet.add("concat(tochar(id),tochar(ISNULL(billentry.id,0))) as conmkey");
		return String.join(",", selectorSet);
	}


	/**
	 * 销售合同分录上回写的应收数量和金额字段
	 */
	public static String getSelectFieldWriteBackFileds(){
		List<String> selectorSet = new ArrayList<>(3);
		// Receivable write-back values on the contract entry are aliased with a finar prefix.
		// finarbaseqty and finaramount have the same names as the columns from
		// getSelectField2payablebill.
		selectorSet.add("billentry.joinpriceqty as finarqty");
		selectorSet.add("billentry.joinpricebaseqty as finarbaseqty");
		selectorSet.add("billentry.aramount as finaramount");
		return String.join(",", selectorSet);
	}

	/**
	 * 获取销售订单数据
	 *
	 * @param isDetailReport 是否为明细报表;非明细时需区分含税/不含税;
	 * @return
	 */
	public static String getSelectField2orderbill(boolean isDetailReport) {
		// When isDetailReport is true, only the entry's tax-inclusive amount is added, as
		// orderamount. Otherwise tax flag, currencies, price, quantity, tax rate and discount are
		// added instead, so amounts can be worked out with or without tax.
		List<String> selectorSet = new ArrayList<>(16);
		selectorSet.add("id as orderid");
		selectorSet.add("billno as orderbillno");
		selectorSet.add("billentry.baseqty as orderbaseqty");
		selectorSet.add("billentry.id as orderentryid");
		selectorSet.add("billentry.priceandtax as orderpriceandtax");
		selectorSet.add("exchangetype as orderexchangetype");
		selectorSet.add("exchangerate as orderexchangerate");
		/*含税价/税率字段增加*/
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
		// orderjoinconm joins the contract header and entry ids the order entry points to, which
		// is the same form as the contract's conmjoinorder, so order entries line up with contract
		// entries.
		selectorSet.add("concat(tochar(billentry.conbillid),tochar(billentry.conbillentryid)) as orderjoinconm");
		// The following keys all hold the order's own header id and entry id. They match the
		// outbound imjoinorder, the return returnjoinorder and the core-bill keys of business
		// receivables and receivables.
		selectorSet.add("concat(tochar(id),tochar(billentry.id)) as orderjoinim");
		selectorSet.add("concat(tochar(id),tochar(billentry.id)) as orderjoinreturn");
		selectorSet.add("concat(tochar(id),tochar(billentry.id)) as orderjoinbus");
		selectorSet.add("concat(tochar(id),tochar(billentry.id)) as orderjoinap");
		selectorSet.add("concat(tochar(id),tochar(billentry.id)) as orderkey");

		return String.join(",", selectorSet);
	}


	/**
	 * 获取销售订单数据
	 * @return
	 */
	public static String getSelectFieldOrderbillWbFields4ContactRpt() {
		List<String> selectorSet = new ArrayList<>(6);
		// Quantities written back onto the order entry: outbound, returned and receivable, each in
		// base unit and in business unit.
		selectorSet.add("billentry.invbaseqty as outbaseqty");
		selectorSet.add("billentry.basebackqty as basereturnqty");
		selectorSet.add("billentry.basearqty as salfinarbaseqty");
		selectorSet.add("billentry.invqty as outqty");
		selectorSet.add("billentry.backqty as returnqty");
		selectorSet.add("billentry.joinpriceqty as salfinarqty");
		return String.join(",", selectorSet);
	}

	/**
	 * 获取出库数据
	 *
	 * @return
	 */
	public static String getSelectField2inorderbill(boolean isVirtual) {
		List<String> selectorSet = new ArrayList<>(16);

		// Non-virtual rows add bill number, customer, quantity, amount, a row key and imjoinorder,
		// which points back to the order entry. Virtual rows add only the customer under a
		// separate alias and virjoinim, built from the source entry ids.
		if (!isVirtual) {
			selectorSet.add("billno as out_billno");
			selectorSet.add("customer as " + IMPARTNER);
			selectorSet.add("billentry.baseqty as outbaseqty");
			selectorSet.add("billentry.curamountandtax as outamount");
			selectorSet.add("concat(tochar(id),tochar(billentry.id)) as imkey");

			selectorSet.add("concat(tochar(billentry.mainbillid),tochar(billentry.mainbillentryid)) as imjoinorder");
		} else {
			selectorSet.add("customer as " + VIRIMPARTNER);
			selectorSet.add("concat(tochar(billentry.srcbillid),tochar(billentry.srcbillentryid)) as virjoinim");
		}
		selectorSet.add("id as imid");
		selectorSet.add("billentry.id as imentryid");
		selectorSet.add("billentry.logisticsbill as logisticsbill");
		selectorSet.add("concat(tochar(id),tochar(billentry.id)) as imjoinarap");
		selectorSet.add("concat(tochar(id),tochar(billentry.id)) as imjoinbus");
		selectorSet.add("concat(tochar(id),tochar(billentry.id)) as imjoinreturn");
		// Header and entry ids are also given as text.
		selectorSet.add("tochar(id) as imid_char");
		selectorSet.add("tochar(billentry.id) as imentryid_char");
		return String.join(",", selectorSet);
	}

	/**
	 * 获取合同退货数据
	 *
	 * @return
	 */
	public static String getSelectField2returnorderbill(boolean isVirtual) {
		List<String> selectorSet = new ArrayList<>();
		if (!isVirtual) {
			selectorSet.add("billno as return_billno");
			selectorSet.add("customer as " + RETURNPARTNER);
			// Return quantity and amount are negated, so returning 5 units worth 500 gives -5 and
			// -500 and can be summed against outbound figures.
			selectorSet.add("-1*billentry.baseqty as basereturnqty");
			selectorSet.add("-1*billentry.curamountandtax as returnamount");
			selectorSet.add("concat(tochar(id),tochar(billentry.id)) as returnkey");
			selectorSet.add("concat(tochar(billentry.mainbillid),tochar(billentry.mainbillentryid)) as returnjoinorder");

			// returnjoinim is built from the source entry ids in the same header-plus-entry form
			// as the outbound keys.
			selectorSet.add("concat(tochar(billentry.srcbillid),tochar(billentry.srcbillentryid)) as returnjoinim");
		} else {
			selectorSet.add("customer as " + VIRRETURNPARTNER);
			selectorSet.add("concat(tochar(billentry.srcbillid),tochar(billentry.srcbillentryid)) as returnvirjoinim");
		}
		selectorSet.add("id as returnid");
		selectorSet.add("billentry.id as returnentryid");
		selectorSet.add("billentry.logisticsbill as returnlogisticsbill");
		selectorSet.add("concat(tochar(id),tochar(billentry.id)) as returnjoinarap");
		selectorSet.add("concat(tochar(id),tochar(billentry.id)) as returnjoinbus");
		selectorSet.add("tochar(billentry.id) as returnentryid_char");
		selectorSet.add("tochar(id) as returnid_char");
		return String.join(",", selectorSet);
	}

	/**
	 * 获取业务应收单数据
	 *
	 * @return
	 */
	public static String getSelectField2Ar_Busbill() {
		List<String> selectorSet = new ArrayList<>();
		// 为合同数据增加单据头的id和单据体id
		selectorSet.add("concat(tochar(entry.e_srcbillid),tochar(entry.e_srcentryid)) as busjoinsrc");
		selectorSet.add("concat(tochar(id),tochar(entry.id)) as busjoinarap");
		selectorSet.add("id as busid");
		selectorSet.add("entry.id as busentryid");
		// 通过核心单据关联订单
		selectorSet.add("concat(tochar(entry.corebillid),tochar(entry.corebillentryid)) as buscorejoinorder");

		selectorSet.add("tochar(id) as busid_char");
		selectorSet.add("tochar(entry.id) as busentryid_char");
		return String.join(",", selectorSet);
	}

	/**
	 * 获取应收单数据
	 *
	 * @return
	 */
	public static String getSelectField2payablebill() {
		List<String> selectorSet = new ArrayList<>();
		selectorSet.add("id as arid");
		selectorSet.add("entry.id as arentryid");
		// 应收排前:1,借款排后:2;
		selectorSet.add("1 as sort");
		selectorSet.add("billno as finar_billno");
		selectorSet.add("entry.e_baseunitqty as finarbaseqty");
		selectorSet.add("entry.e_reclocalamt as finaramount");
		selectorSet.add("concat(tochar(id),tochar(entry.id)) as arapkey");
		// mergekey is the receivable's own ids here, while the borrowing list builds mergekey from
		// its source ids. A borrowing row therefore shares mergekey with the receivable entry it
		// was drawn from.
		selectorSet.add("concat(tochar(id),tochar(entry.id)) as mergekey");
		/*[单据头id,单据体id]*/
		selectorSet.add("concat(tochar(entry.e_srcid),tochar(entry.e_srcentryid)) as arapjoinsrc");
		selectorSet.add("concat(tochar(entry.corebillid),tochar(entry.corebillentryid)) as arapcorejoinorder");
		return String.join(",", selectorSet);
	}

	/**
	 * 获取借款账单数据
	 *
	 * @return
	 */
	public static String getSelectField2payablebill_bollow() {
		List<String> selectorSet = new ArrayList<>();
		selectorSet.add("id as arid");
		selectorSet.add("entry.id as arentryid");
		// 应收排前:1,借款排后:2;
		selectorSet.add("2 as sort");
		selectorSet.add("billno as finar_billno");
		selectorSet.add("entry.e_baseunitqty as finarbaseqty");
		selectorSet.add("entry.e_reclocalamt as finaramount");
		selectorSet.add("concat(tochar(id),tochar(entry.id)) as arapkey");
		selectorSet.add("concat(tochar(entry.e_srcid),tochar(entry.e_srcentryid)) as mergekey");
		// arapjoinsrc is filled with a fixed text instead of source ids. Borrowing rows keep the
		// same column set as getSelectField2payablebill, but every row has the same arapjoinsrc
		// value.
		selectorSet.add("'tempsrcid' as arapjoinsrc");
		selectorSet.add("concat(tochar(entry.corebillid),tochar(entry.corebillentryid)) as arapcorejoinorder");
		return String.join(",", selectorSet);
	}

	/**
	 * 过滤条件
	 * @param filterInfo
	 * @return
	 */
	@SdkDeprecated
	public static List<QFilter> getFilters(FilterInfo filterInfo) {
		// Each filter value that is present adds one condition, so a panel with nothing filled in
		// returns an empty list.
		List<QFilter> filters = new ArrayList<>();
		// 参数过滤
		DynamicObject org = filterInfo.getDynamicObject("orgfield");
		//组织
		if (org != null) {
			filters.add(new QFilter(SALCONTRACT_ORG, "=", org.getPkValue()));
		}
		//业务日期
		Date startDate = filterInfo.getDate("startdate");
		if (startDate != null) {
			// The start date is moved to 00:00:00 and the end date to 23:59:59, so both boundary
			// days are fully included.
			filters.add(new QFilter(SALCONTRACT_BIZTIME, ">=", getStartOrEndDate(startDate, false)));
		}

		Date endDate = filterInfo.getDate("enddate");
		if (endDate != null) {
			filters.add(new QFilter(SALCONTRACT_BIZTIME, "<=", getStartOrEndDate(endDate, true)));
		}
		// 客户
		DynamicObjectCollection customers = filterInfo.getDynamicObjectCollection("customerfield");
		// A null or empty customer collection adds no customer filter.
		if (customers != null && !customers.isEmpty()) {
			// Primary keys of all selected customers are matched with "in".
			Object[] ids = customers.stream().map(DataEntityBase::getPkValue).toArray();
			filters.add(new QFilter(SALCONTRACT_CUSTOMER, "in", ids));
		}
		//合同类型
		DynamicObject type = filterInfo.getDynamicObject("typeid");
		if (type != null) {
			filters.add(new QFilter(SALCONTRACT_TYPE, "=", type.getPkValue()));
		}
		//合同编码
		DynamicObject contract = filterInfo.getDynamicObject("billnoid");
		if (contract != null) {
			// The contract picker filters on the header id, not on billno.
			filters.add(new QFilter("id", "=", contract.getPkValue()));
		}
		return filters;
	}


	/**
	 * 获取当天的开始或结束时间  isEnd 开始时间为false, 结束时间为true
	 * @param date
	 * @param isEnd
	 * @return
	 */
	public static Date getStartOrEndDate(Date date, boolean isEnd) {
		// Only hour, minute and second are set; milliseconds are kept from the input. For example,
		// 14:30:12.345 with isEnd false gives 00:00:00.345, and with isEnd true gives
		// 23:59:59.345.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		if (isEnd) {
			cal.set(Calendar.HOUR_OF_DAY, 23);// 24小时制
			cal.set(Calendar.MINUTE, 59);
			cal.set(Calendar.SECOND, 59);
		} else {
			cal.set(Calendar.HOUR_OF_DAY, 0);// 24小时制
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
		}
		return cal.getTime();
	}


	/**
	 * 在通用过滤条件上追加基本数量为0的条件
	 */
	public static List<QFilter> getUnitFilters(FilterInfo filterInfo) {
		// Copies every condition from getFilters and then keeps only contract entries whose base
		// quantity is zero.
		List<QFilter> filters = new ArrayList<>();
		// 原有的
		filters.addAll(getFilters(filterInfo));
		// 基本数量为0的分录
		filters.add(new QFilter("billentry.baseqty", "=", BigDecimal.ZERO));
		return filters;
	}

	/**
	 * Older order select list; it builds conmjoinorder from the order's source ids, not conbillid
	 * and conbillentryid.
	 */
	@Deprecated
	public static String getSelectField2orderbill() {
		List<String> selectorSet = new ArrayList<>();
		selectorSet.add("billno as orderbillno");
		selectorSet.add("billentry.baseqty as orderbaseqty");
		selectorSet.add("billentry.amountandtax as orderamount");
		selectorSet.add("concat(tochar(billentry.srcbillid),tochar(billentry.srcbillentryid)) as conmjoinorder");
		selectorSet.add("concat(tochar(id),tochar(billentry.id)) as orderjoinim");
		return String.join(",", selectorSet);
	}

	/**
	 * Older outbound select list; it uses amountandtax for the amount and names its receivable key
	 * imjoinar.
	 */
	@Deprecated
	public static String getSelectField2inorderbill() {
		List<String> selectorSet = new ArrayList<>();
		selectorSet.add("billno as out_billno");
		selectorSet.add("billentry.baseqty as outbaseqty");
		selectorSet.add("billentry.amountandtax as outamount");
		selectorSet.add("concat(tochar(billentry.mainbillid),tochar(billentry.mainbillentryid)) as imjoinorder");
		selectorSet.add("concat(tochar(id),tochar(billentry.id)) as imjoinar");
		return String.join(",", selectorSet);
	}

	/**
	 * Older return select list; its quantity and amount are not negated, unlike
	 * getSelectField2returnorderbill(boolean).
	 */
	@Deprecated
	public static String getSelectField2returnorderbill() {
		List<String> selectorSet = new ArrayList<>();
		selectorSet.add("billno as return_billno");
		selectorSet.add("billentry.baseqty as basereturnqty");
		selectorSet.add("billentry.amountandtax as returnamount");
		selectorSet.add("concat(tochar(billentry.mainbillid),tochar(billentry.mainbillentryid)) as returnjoinin");
		selectorSet.add("concat(tochar(billentry.srcbillid),tochar(billentry.srcbillentryid)) as injoinreturn");
		return String.join(",", selectorSet);
	}
}
