package com.netease.money.i.stockdetail;

/**
 * Keys for the finance response. Values under each key are parallel lists, one entry per report
 * date at the same index.
 */
public class StockDetailFinanceModel {
	/**
	 * Top-level key whose value is a list of maps; the fragment reads only the first map.
	 */
	public static final String DATA = "data";

	/**
	 * Items are date strings that thransferDateFormat cuts to "yyyy Qn"; that needs the form
	 * yyyy-MM-dd at the start.
	 */
	public static final String BAO_GAO_RI_QI = "BAO_GAO_RI_QI";        // 报告日期 - 报告日期 - 截止日期      DateTime
	/**
	 * Plotted as bars after dividing by 10000; entries that can't be parsed become 0.
	 */
	public static final String JING_LI_RUN = "JING_LI_RUN";        // 净利润（元）- 净利润 - 归属属于母公司所有者的净利润         Double
	public static final String YING_YE_LI_RUN = "YING_YE_LI_RUN";        //  营业利润 - 营业利润 - 营业利润        Double
	public static final String LI_RUN_ZONG_E = "LI_RUN_ZONG_E";        //利润总额  - 利润总额 - 利润总额      Double
	public static final String XIAN_JIN_DENG_JIA_WU = "XIAN_JIN_DENG_JIA_WU";        // 现金等价物（元）- 现金等价物 - 现金及现金等价物   Double
	public static final String CHOU_SUN_JING_LI_RUN = "CHOU_SUN_JING_LI_RUN";        // 筹损净利润（元）- 筹损净利润 - 归属属于母公司所有者的筹损净利润
	public static final String ZHU_YING_YE_WU_SHOU_RU = "ZHU_YING_YE_WU_SHOU_RU";        // 主营业务收入（元）- 主营业务收入 - 主营业务收入      Double
	public static final String JING_YING_XIAN_JIN_LIU = "JING_YING_XIAN_JIN_LIU";        // 经营现金流（元）- 经营现金流 - 经营现金流 - 经营活动产生的现金流
	public static final String XIAN_JIN_LIU_LIANG_JING_E = "XIAN_JIN_LIU_LIANG_JING_E";        // 现金流量净额（元）- 现金流量净额 - 现金流量净额
	public static final String ZHU_YING_YE_WU_LI_RUN = "ZHU_YING_YE_WU_LI_RUN";        // 主营业务利润（元）- 主营业务利润 - 主营业务利润      Double
	public static final String TOU_ZI_SHOU_YI = "TOU_ZI_SHOU_YI";        //投资收益（元）- 投资收益 - 投资收益      Double
	public static final String E_WAI_SHOU_ZHI_JING_E = "E_WAI_SHOU_ZHI_JING_E";        //额外收支净额  - 额外收支净额 - 额外收支净额      Double
	public static final String MEI_GU_SHOU_YI = "MEI_GU_SHOU_YI";        // 每股收益（元）- 每股收益 - 每股收益      Double
	public static final String MEI_GU_JING_ZI_CHAN = "MEI_GU_JING_ZI_CHAN";        //每股净资产（元）- 每股净资产 - 每股净资产      Double
	public static final String ZONG_ZI_CHAN = "ZONG_ZI_CHAN";        // 总资产（元）- 总资产 - 总资产      Double
	public static final String ZONG_FU_ZAI = "ZONG_FU_ZAI";        // 总负债（元）- 总负债 - 总负债      Double
	public static final String LIU_DONG_ZI_CHAN = "LIU_DONG_ZI_CHAN";        // 流动资产（元）- 流动资产 - 流动资产      Double
	public static final String LIU_DONG_FU_ZAI = "LIU_DONG_FU_ZAI";        //流动负债（元）- 流动负债 - 流动负债      Double
	public static final String GU_DONG_QUAN_YI = "GU_DONG_QUAN_YI";        //股东权益（元） - 股东权益 - 股东权益      Double
	public static final String JING_ZI_CHAN_SHOU_YI_LV = "JING_ZI_CHAN_SHOU_YI_LV";        // 净资产收益率（%）- 净资产收益率 - 净资产收益率      Double
}
