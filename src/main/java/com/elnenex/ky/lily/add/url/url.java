/*
 * Supplies the base server address plus the addresses of the app's web pages and account
 * endpoints, all as public static strings built when the class first loads. Server_path comes from
 * the server_path system property and falls back to a fixed default address. Every field after it
 * except the last is that value plus a fixed path.
 */
package com.elnenex.ky.lily.add.url;

public class url {

	public static String user_head = "skky_";

	/**
	 * Read once at class initialization. It must stay above every field that uses it, because
	 * static fields initialize in textual order and each later field copies its value at that
	 * moment.
	 */
	public static String Server_path = System.getProperty("server_path", "http://203.0.113.10:8888");

	//登录
	public static String LOGIN_URL = Server_path + "/formal/login.html";

	public static String CW_URL = Server_path + "/formal/finance.html";

	public static String DS_URL = Server_path + "/formal/daishou.html";

	public static String FHD_URL = Server_path + "/formal/new_shipping.html";

	public static String YHGL_URL = Server_path + "/formal/yhlb.html";

	public static String CYLXR_URL = Server_path + "/formal/cylir.html";

	public static String SSJG_URL = Server_path + "/formal/jg.html";

	public static String CWTJ_URL = Server_path + "/formal/cwbb.html";

	public static String ZFGL_URL = Server_path + "/formal/audit.html";

	public static String JZGL_URL = Server_path + "/formal/branches.html";

	public static String DSGL_URL = Server_path + "/formal/reconciliation.html";

	public static String JZ_URL = Server_path + "/formal/shouzhang.html";

	public static String JZRECORD_URL = Server_path + "/formal/record.html";

	public static String TJCYLXR_URL = Server_path + "/formal/tjcylxr.html";

	public static String JDD_URL = Server_path + "/formal/new_da.html";

	public static String KD_URL = Server_path + "/formal/order1.html";

	public static String SH_URL = Server_path + "/formal/arrive.html";

	/**
	 * SS_URL and SSJG_URL hold the same page address.
	 */
	public static String SS_URL = Server_path + "/formal/jg.html";

	public static String ZC_URL = Server_path + "/formal/loading.html";

	public static String NOW_PAY = Server_path + "/formal/now_pay.html";

	public static String DJZ_URL = Server_path + "/formal/daijiaozhang.html";

	/**
	 * DDD_URL and JDD_URL hold the same page address.
	 */
	public static String DDD_URL = Server_path + "/formal/new_da.html";

	public static String CHANGESELF_URL = Server_path + "/skkx/Login/changePassword";

	public static String FORGETPASS_URL = Server_path + "/skkx/selectMerchantManage1";

	public static String CHANGEPASS_URL = Server_path + "/skkx/Login/slectPassword";

	public static String VERIFICATIONO_URL = Server_path + "/skkx/selectMerchantManage";

	public static String REGISTER_URL = Server_path + "/skkx/Login/register";

	public static String PAGELOGIN_URL = Server_path + "/skkx/Login/userLogin";

	public static String CHANGENICKNAME_URL = Server_path + "/skkx/Login/slectNickName";

	/**
	 * This is the only address not built from Server_path, and its whole query string is fixed in
	 * the literal. Changing the server_path property does not affect it.
	 */
	public static String TENCNETREGISTER_URL = "https://console.tim.qq.com/v4/registration_service/register_account_v1?usersig=YOUR_USERSIG&apn=1&identifier=example_admin&sdkappid=YOUR_SDK_APP_ID&contenttype=json";
	
}
