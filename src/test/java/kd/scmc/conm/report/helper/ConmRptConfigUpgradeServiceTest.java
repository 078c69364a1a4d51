/*
 * Checks the purchase and sales upgrade methods of ConmRptConfigUpgradeService against a stored
 * report config and registered repo metadata. Each test stores a ReportConf with one contract
 * source block and three shown columns, registers the repo entity with the amount fields it should
 * know, runs the upgrade and then reads the same conf object, so the assertions hold only if the
 * upgrade edits that object. The expectation is that two amount columns get mapped to contract
 * entry fields and that those found in the repo metadata are shown right after the org column.
 */
package kd.scmc.conm.report.helper;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bplat.scmc.report.conf.ReportConf;
import kd.bplat.scmc.report.conf.SrcBlockConf;
import kd.bplat.scmc.report.core.ReportDataHandle;

public class ConmRptConfigUpgradeServiceTest {

    @Test
    public void purchaseUpgradeMapsAndShowsPaidAmounts() {
        ReportConf conf = storeConf("conm_pursynthesisrpt", "conm_purcontract", "entryreqorg_c");
        registerRepo("conm_pursynthesisrpt_repo", "paidpreallamount_c", "paidallamount_c");
        ConmRptConfigUpgradeService.updatePurConm2026Q2();
        // Paid and prepaid totals map to billentry.payamt and billentry.prepayamt; Map equality
        // ignores entry order, so the map's insertion order is not checked.
        assertEquals(expectedMap("paidpreallamount_c", "billentry.prepayamt", "paidallamount_c", "billentry.payamt"),
                conf.getSrcBlockConf().get(0).getRepoColFullSrcColMap());
        // Both new columns land right after entryreqorg_c, paid total before prepaid total,
        // although the repo registered them in the reverse order.
        assertEquals(Arrays.asList("billno_c", "entryreqorg_c", "paidallamount_c", "paidpreallamount_c", "qty_c"),
                conf.getShowCols());
    }

    @Test
    public void salesUpgradeMapsAndShowsReceivedAmounts() {
        ReportConf conf = storeConf("conm_salsynthesisrpt", "conm_salcontract", "entryinvorg_c");
        registerRepo("conm_salsynthesisrpt_repo", "prereceiptallamount_c", "receiptallamount_c");
        ConmRptConfigUpgradeService.updateSalConm2026Q2();
        assertEquals(expectedMap("prereceiptallamount_c", "billentry.prerecamt", "receiptallamount_c", "billentry.recamt"),
                conf.getSrcBlockConf().get(0).getRepoColFullSrcColMap());
        // Received total comes before prereceived total, both right after entryinvorg_c.
        assertEquals(Arrays.asList("billno_c", "entryinvorg_c", "receiptallamount_c", "prereceiptallamount_c", "qty_c"),
                conf.getShowCols());
    }

    @Test
    public void fieldMissingFromReportMetadataIsLoggedMappedAndNotShown() {
        ReportConf conf = storeConf("conm_salsynthesisrpt", "conm_salcontract", "entryinvorg_c");
        registerRepo("conm_salsynthesisrpt_repo", "prereceiptallamount_c");
        List<LogRecord> errors = new ArrayList<>();
        // Collects SEVERE records sent to the service's java.util.logging logger and ignores all
        // other levels.
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                if (record.getLevel() == Level.SEVERE) {
                    errors.add(record);
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        Logger logger = Logger.getLogger(ConmRptConfigUpgradeService.class.getName());
        logger.addHandler(handler);
        try {
            ConmRptConfigUpgradeService.updateSalConm2026Q2();
        } finally {
            logger.removeHandler(handler);
        }
        assertEquals(1, errors.size());
        assertEquals(expectedMap("prereceiptallamount_c", "billentry.prerecamt", "receiptallamount_c", "billentry.recamt"),
                conf.getSrcBlockConf().get(0).getRepoColFullSrcColMap());
        assertEquals(Arrays.asList("billno_c", "entryinvorg_c", "prereceiptallamount_c", "qty_c"), conf.getShowCols());
    }

    /**
     * afterField is the org column the new amount columns are expected to follow; the contract
     * block has no filter.
     */
    private static ReportConf storeConf(String report, String contractEntity, String afterField) {
        ReportConf conf = new ReportConf();
        conf.getSrcBlockConf().add(new SrcBlockConf(contractEntity, null));
        conf.getShowCols().addAll(Arrays.asList("billno_c", afterField, "qty_c"));
        ReportDataHandle.storeReportConf(report, conf);
        return conf;
    }

    private static void registerRepo(String repoEntity, String... fields) {
        MainEntityType type = new MainEntityType(repoEntity);
        for (String field : fields) {
            // Each field gets its name plus " title" as title; the assertions check only which
            // fields exist.
            type.addField(field, field + " title");
        }
        EntityMetadataCache.register(type);
    }

    private static Map<String, String> expectedMap(String... pairs) {
        Map<String, String> map = new LinkedHashMap<>();
        // Reads the arguments as key, value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
