/*
 * True only for a null argument; empty or zero values give false.
 */
package kd.scmc.conm.utils;

/**
 * 合同报表公用工具类
 */
public class CommonUtils {

	public static boolean isNull(Object obj) {
		return obj == null;
	}
}
