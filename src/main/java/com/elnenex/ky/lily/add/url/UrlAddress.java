/*
 * Holds the server endpoint addresses the app calls. Each one is built once, when the class is
 * first used, by appending a fixed path to url.Server_path. The fields are public, static and not
 * final, so any code can read or reassign them. A change to url.Server_path made after this class
 * has loaded does not alter strings already built here.
 */
package com.elnenex.ky.lily.add.url;

public class UrlAddress {

	/**
	 * Each field here reads only url.Server_path, so unlike the fields of url their order within
	 * this class does not matter.
	 */
	public static String KD = url.Server_path + "/skkx/Login/injection";

	public static String DOT = url.Server_path + "/skkx/Login/obtain";

	public static String TOP_CONTACT = url.Server_path + "/skkx/Login/selectCommon";// 常用联系人

	public static String ADD_CONTACT = url.Server_path + "/skkx/Login/insertSelectives";// 添加常用联系人

	public static String SHOU_ZHANG = url.Server_path + "/skkx/AccountTable/collect";// 收账

	public static String JZ = url.Server_path + "/skkx/AccountTable/accountAdd";// 记账

	/**
	 * SHOU_ZHANG and SHOUZHANG share a trailing comment but point to different paths, collect and
	 * fendd, so the names are not interchangeable.
	 */
	public static String SHOUZHANG = url.Server_path + "/skkx/AccountTable/fendd";// 收账

	public static String PHONE_ZZ = url.Server_path + "/skkx/Login/queryGeneral";// 电话转账

	public static String DELETE_SHOU = url.Server_path + "/skkx/Collect/deleteCollectone";// 删除收账

	public static String JZJL_XQ = url.Server_path + "/skkx/Login/queryAccountt";// 记账详情

	public static String DS_WANCHENG = url.Server_path + "/skkx/Login/allData";// 待收完成

	public static String DS_TIJIAO = url.Server_path + "/skkx/Login/partOrder";// 待收提交

	public static String ORDER_QUERY = url.Server_path + "/skkx/Login/placeOrder";// 订单查询 派件界面(记账余额)

	/**
	 * Its path differs by one trailing letter from ADD_CONTACT's insertSelectives, so the two
	 * constants must not be swapped.
	 */
	public static String ZUOFEI = url.Server_path + "/skkx/Login/insertSelective";// 作废

	public static String XIUGAI = url.Server_path + "/skkx/Login/updateOrder";// 修改

	public static String ZHUANGCHE = url.Server_path + "/skkx/Login/loading";// 装车

	public static String YJ_ZHUANGCHE = url.Server_path + "/skkx/Login/loadings";// 已经装车

	public static String JDD = url.Server_path + "/skkx/Login/consignorNetwork";// 寄达地

	public static String DAO_HUO = url.Server_path + "/skkx/Login/arrivalOf";// 到货

	public static String ID_ORDER = url.Server_path + "/skkx/Login/orderQuery";// 运单编号查询

	/**
	 * ID_ORDER and ORDER_XQ hold the same path, so either name reaches the same endpoint.
	 */
	public static String ORDER_XQ = url.Server_path + "/skkx/Login/orderQuery";// 订单查询 运单编号查询

	public static String FA_ORDER_XQ = url.Server_path + "/skkx/Login/inquiryOrder";// 发件人查询

	public static String SHOU_ORDER_XQ = url.Server_path + "/skkx/Login/consigneeName";// 收件人查询

	public static String DJZ = url.Server_path + "/skkx/Login/selectOrderFormTrim";// 待交账

	public static String UER_TABLE = url.Server_path + "/skkx/Login/selectUserList";// 人员列表

	public static String WDXF = url.Server_path + "/skkx/Login/qutletsNowPay";// 网点提交之后
																				// 现付件数

	public static String CHANGE_USER = url.Server_path + "/skkx/qianduanupdateprivilegess";// 权限设置

	public static String USER_PHONE_NAME = url.Server_path + "/skkx/Login/selectUserByPhone";// 人员权限查看人是否已注册

	public static String CHANGE_CONTACT = url.Server_path + "/skkx/Login/updateCommonContatc";// 常用联系人

	public static String DELETE_CONTACT = url.Server_path + "/skkx/Login/deleteByPrimaryKeyC";// 删除
	/**
	 * ZF, TG_ZF and BF_ZF share a trailing comment but each points to its own path.
	 */
	public static String ZF = url.Server_path + "/skkx/Login/selectAllOrderid";// 作废

	public static String TG_ZF = url.Server_path + "/skkx/Login/updateNullify";// 作废

	public static String BF_ZF = url.Server_path + "/skkx/Login/deleteInvalid";// 作废

	public static String DOT_TABLE = url.Server_path + "/skkx/Login/inquirethe";// 目的地网点

	public static String DS_GL = url.Server_path + "/skkx/Login/allTheCollecting";// 待收管理

	public static String DS_XQ = url.Server_path + "/skkx/Login/queryCompletion";// 待收详情

	public static String CWTJ = url.Server_path + "/skkx/Login/tongjiOrderForm";

}
