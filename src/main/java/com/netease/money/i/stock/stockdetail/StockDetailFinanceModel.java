/*
 * Names the keys read from the finance response maps. DATA holds the list of per-stock maps.
 * BAO_GAO_RI_QI holds report dates, and the fragment turns them into the chart's labels.
 * JING_LI_RUN holds the net-profit values drawn as bars. The remaining keys name further indicator
 * fields, grouped by the Chinese comments.
 */
package com.netease.money.i.stock.stockdetail;

public class StockDetailFinanceModel {
	/**
	 * Key of the top-level list; the fragment keeps only its first map.
	 */
	public static final String DATA = "data";
	/**
	 * Date list whose positions line up with every value list in the same map.
	 */
	public static final String BAO_GAO_RI_QI = "BAO_GAO_RI_QI";

	/**
	 * Value list that the fragment's chart reads; its index i belongs to report date i.
	 */
	public static final String JING_LI_RUN = "JING_LI_RUN";

	// 主要指标
	// 每股
	public static final String MEI_GU_SHOU_YI = "MEI_GU_SHOU_YI";
	public static final String MEI_GU_JING_ZI_CHAN = "MEI_GU_JING_ZI_CHAN";
	public static final String JING_YING_XIAN_JIN_LIU = "JING_YING_XIAN_JIN_LIU";
	// 营运能力
	public static final String YING_YE_LI_RUN = "YING_YE_LI_RUN";
	public static final String TOU_ZI_SHOU_YI = "TOU_ZI_SHOU_YI";
	// 成长能力
	public static final String ZHU_YING_YE_WU_SHOU_RU = "ZHU_YING_YE_WU_SHOU_RU";
	public static final String ZHU_YING_YE_WU_LI_RUN = "ZHU_YING_YE_WU_LI_RUN";
	public static final String CHOU_SUN_JING_LI_RUN = "CHOU_SUN_JING_LI_RUN";
	// 盈利能力
	public static final String JING_ZI_CHAN_SHOU_YI_LV = "JING_ZI_CHAN_SHOU_YI_LV";
	// 现金流量
	public static final String XIAN_JIN_LIU_LIANG_JING_E = "XIAN_JIN_LIU_LIANG_JING_E";

	public static final String XIAN_JIN_DENG_JIA_WU = "XIAN_JIN_DENG_JIA_WU";
	public static final String E_WAI_SHOU_ZHI_JING_E = "E_WAI_SHOU_ZHI_JING_E";

	// 资产负债
	public static final String ZONG_ZI_CHAN = "ZONG_ZI_CHAN";
	public static final String LIU_DONG_ZI_CHAN = "LIU_DONG_ZI_CHAN";
	public static final String ZONG_FU_ZAI = "ZONG_FU_ZAI";
	public static final String LIU_DONG_FU_ZAI = "LIU_DONG_FU_ZAI";
	public static final String GU_DONG_QUAN_YI = "GU_DONG_QUAN_YI";

	// 利润表格
	public static final String LI_RUN_ZONG_E = "LI_RUN_ZONG_E";

}
