/*
 * Registers new amount fields on the purchase and sales contract synthesis reports, mapping each
 * report field to a column of the contract's billentry entry, then clears the report configuration
 * cache. Each method builds one ReportFieldUpdateInfo per field and fills in the report, its
 * entity and the source column. It then adds data-source info labelled with the field's display
 * name from the report entity metadata and applies the update. The two methods differ only in
 * report, source entity, field pairs and anchor field.
 */
package kd.scmc.conm.report.helper;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.mpscmm.msbd.business.upgrade.ReportFieldUpdateInfo;

/**
 * @Description 合同报表配置字段升级服务类
 */
public class ConmRptConfigUpgradeService {
    private static final Log logger = LogFactory.getLog(ConmRptConfigUpgradeService.class);
    /**
     * Fixed timestamp text passed as the modify date of every field update.
     */
    private static final String CURRENTTIME_SEC = "2029-06-30 00:00:00";

    /**
     * 采购增量升级
     */
    public static void updatePurConm2026Q2(){
        logger.info("PurSynthesisRptUpgradeService update2026Q2 start.");
        // Keys are report fields and values are source columns; insertion order is kept, so the
        // fields are applied in the order they are put.
        Map<String, String> fieldMap = new LinkedHashMap<>();
        fieldMap.put("paidpreallamount_c", "prepayamt");
        fieldMap.put("paidallamount_c", "payamt");
        MainEntityType reportEntityType = EntityMetadataCache.getDataEntityType("conm_pursynthesisrpt_repo");
        fieldMap.forEach((key, value) -> {
            ReportFieldUpdateInfo reportFieldInfo = new ReportFieldUpdateInfo();
            reportFieldInfo.setModifyDateUpdate(CURRENTTIME_SEC);
            reportFieldInfo.setReportSign("conm_pursynthesisrpt");
            reportFieldInfo.setReportFieldEntity("conm_pursynthesisrpt_repo");
            reportFieldInfo.setNewField(key);
            reportFieldInfo.setSrcEntity("conm_purcontract");
            reportFieldInfo.setSrcCol(value);
            reportFieldInfo.setFullSrcCol("billentry." + value);
            // If the report entity lacks the field, the lookup throws; the error is logged and the
            // update below still runs.
            try {
                String text = reportEntityType.getFields().get(key).getDisplayName().getLocaleValue();
                ReportFieldUpdateInfo.DataSourceInfo dsInfo = reportFieldInfo.initDataSourceInfo(
                        " ", "0", text, "", "1", "A", "");
                // The purchase fields name entryreqorg_c as their after-field, and the sales
                // fields name entryinvorg_c.
                dsInfo.setAfterField("entryreqorg_c");
            } catch (Exception e) {
                logger.error(e);
            }
            reportFieldInfo.updateReportInfo("PurSynthesisRpt's " + key);
        });
        MainEntityType type = EntityMetadataCache.getDataEntityType("scmc_report_conf");
        // Done once after all field updates, so later reads of scmc_report_conf data do not use
        // entries cached before them.
        BusinessDataServiceHelper.removeCache(type);
        logger.info("PurSynthesisRptUpgradeService update2026Q2 success.");
    }

    /**
     * 销售增量升级
     */
    public static void updateSalConm2026Q2(){
        logger.info("SalSynthesisRptUpgradeService update2026Q2 start.");
        Map<String, String> fieldMap = new LinkedHashMap<>();
        fieldMap.put("prereceiptallamount_c", "prerecamt");
        fieldMap.put("receiptallamount_c", "recamt");
        MainEntityType reportEntityType = EntityMetadataCache.getDataEntityType("conm_salsynthesisrpt_repo");
        fieldMap.forEach((key, value) -> {
            ReportFieldUpdateInfo reportFieldInfo = new ReportFieldUpdateInfo();
            reportFieldInfo.setModifyDateUpdate(CURRENTTIME_SEC);
            reportFieldInfo.setReportSign("conm_salsynthesisrpt");
            reportFieldInfo.setReportFieldEntity("conm_salsynthesisrpt_repo");
            reportFieldInfo.setNewField(key);
            reportFieldInfo.setSrcEntity("conm_salcontract");
            reportFieldInfo.setSrcCol(value);
            reportFieldInfo.setFullSrcCol("billentry." + value);
            // Same failure handling as in the purchase method.
            try {
                String text = reportEntityType.getFields().get(key).getDisplayName().getLocaleValue();
                ReportFieldUpdateInfo.DataSourceInfo dsInfo = reportFieldInfo.initDataSourceInfo(
                        " ", "0", text, "", "1", "A", "");
                dsInfo.setAfterField("entryinvorg_c");
            } catch (Exception e) {
                logger.error(e);
            }
            reportFieldInfo.updateReportInfo("SalSynthesisRpt's " + key);
        });
        MainEntityType type = EntityMetadataCache.getDataEntityType("scmc_report_conf");
        BusinessDataServiceHelper.removeCache(type);
        logger.info("SalSynthesisRptUpgradeService update2026Q2 success.");
    }
}
