/*
 * Shared constants for the SDK: server result codes as strings, timeouts in milliseconds, response
 * keys, API path fragments, storage names, Handler message codes, web-login status codes,
 * orientation values and currency codes. Fields without final are mutable statics, so any code can
 * reassign them at runtime and every later reader sees the new value.
 */
package com.pritatix.sdk.util;

public class BaseConstantUtil {

	// 常用宏定义
	/**
	 * 成功
	 */

	public static String HTTP_RESULT_SUC = "1";
	/**
	 * 失败
	 */

	public static String HTTP_RESULT_FAIL = "0";

	/**
	 * 游戏未激活
	 */

	public static String HTTP_RESULT_GAME = "2";

	/**
	 * 手机或IMEI未激活
	 */

	public static String HTTP_RESULT_PHONE_IMEI = "3";

	/**
	 * 登录密码错误
	 */

	public static String HTTP_RESULT_PWD = "4";

	/**
	 * 用户名错误
	 */

	public static String HTTP_RESULT_USERNAME = "5";
	/**
	 * 用户未激活
	 */

	public static String HTTP_RESULT_USER = "6";

	/**
	 * 传递参数为空
	 */

	public static String HTTP_RESULT_PARAM = "7";

	/**
	 * Cookie错误
	 */

	public static String HTTP_RESULT_COOKIE = "8";

	/**
	 * 取消操作
	 */

	public static String HTTP_RESULT_CANCEL = -1 + "";


	// 时间超时定义
	/**
	 * 默认超时时间
	 */
	public static final int TIMEOUT_DEFAULT = 5 * 1000;
	/**
	 * 登录超时时间
	 */
	public static final int TIMEOUT_LOGIN = 25 * 1000;

	/**
	 * 登录状态
	 */

	public static String STATUS = "status";

	/**
	 * String values paired with the STATUS key, kept apart from the int MSG_* codes below even
	 * where the numbers look alike (MSG_LOGIN_FAIL is 2, STATUS_FAIL is "2").
	 */
	public static String STATUS_SUCCESS = "1";

	public static String STATUS_NEED_ACTIVATE = "9";

	public static String STATUS_FAIL = "2";

	/**
	 * 返回结果 , error
	 */

	public static String RESULT = "result";

	/**
	 * Unlike RESULT above, ERROR and SUCCESS are final and cannot be reassigned.
	 */
	public static final String ERROR = "error";
	/**
	 * 返回结果 , 成功
	 */

	public static final String SUCCESS = "success";

	// SDK配置域名
	public static final String PRITATIX_SDK_CONFIG_URL = "http://cfgsdk.example";

	// 常用API宏定义
	/**
	 * 官网-游戏激活接口名称
	 */

	public static final String PRITATIX_ACTIVATE_GAME = "/terrace/game_service/activateGame.do";

	/**
	 * 支付记录
	 */

	public static final String PRITATIX_PAY_RECORD = "/terrace/notify_back!payRecord.action";

	/**
	 * 激活接口
	 */

	public static final String ACTIVATE_API = "activate";

	/**
	 * JS对象名称
	 */

	public static final String JS_OBJECT = "jsObject";

	/**
	 * 常用字段
	 */

	// 缓存,文件名称
	public static final String PRITATIX_PREFERENCE = "pritatixConfig";
	/**
	 * Directory, data file and error file names.
	 */
	public static final String PRITATIX_FILE_PATH = "pritatixSdk";
	public static final String PRITATIX_FILE_NAME = "data.txt";
	public static final String PRITATIX_FILE_ERROR = "error.txt";

	/**
	 * Null until some code assigns it, and shared by every reader.
	 */
	public static String LOGIN_PARAMS;

	public final static String SIGN_KEY = "YOUR_SIGN_KEY";

	/**
	 * Begins and ends with '/', so it joins directly between a host and a page name.
	 */
	public final static String PAGE = "/mobile/V4_0_0/";

	// 请求码
	public static int REQUEST_CODE_NO_BACK;


	/**
	 * 登录 handler消息
	 */

	public static final int MSG_LOGIN_SUCCESS = 0;
	/**
	 * The MSG_* codes share one int space: 0–2 login, 3–4 order generation, 5–6 pay, 7 logout, 8
	 * quit, 9 notify, 10 action, 11 activate fail and 12 finish dialog. A new code must not reuse
	 * any of these.
	 */
	public static final int MSG_NEED_ACTIVATE = 1;
	public static final int MSG_LOGIN_FAIL = 2;

	public static final int MSG_PAY_SUCCESS = 5;
	public static final int MSG_PAY_FAIL = 6;

	public static final int MSG_LOGOUT = 7;

	public static final int MSG_QUIT = 8;


	public static final int MSG_ACTIVATE_FAIL = 11;

	public static final int MSG_FINISH_LOGINDIALOG = 12;

	// 网页登录状态：登录授权失败
	public static final int STATUS_LOGIN_AUTH_FAIL = -1;
	// 网页登录状态：登录授权被取消
	public static final int STATUS_LOGIN_AUTH_CANCLE = -2;
	// 网页登录状态：URL或Javascript中登录回调的数据解析失败
	public static final int STATUS_LOGIN_DATA_PARSE_EXCEPTION = -3;
	// 网页登录状态：网页在加载时出错
	public static final int STATUS_LOGIN_RETURN_NULL = -4;
	// 网页登录状态：登录失败(密码错误、帐号不存在等)
	public static final int STATUS_LOGIN_ERROR = -5;
	// 网页登录状态：用户点击返回键取消登录
	public static final int STATUS_LOGIN_USER_CANCLE = -6;


	/**
	 * Orientation selector values: 0 landscape, 1 portrait, 2 both.
	 */
	public static final int ORIENTATION_LANDSCAPE = 0;
	public static final int ORIENTATION_PORTRAIT = 1;
	public static final int ORIENTATION_LANDSCAPE_PORTRAIT = 2;

	/**
	 * A string code, not an int like the MSG_* values.
	 */
	public static final String NOTPAY = "10019";

	// 上报的签名key
	public final static String REPORT_SIGN_KEY = "YOUR_REPORT_SIGN_KEY";


	/**
	 * Order-generation codes 3 and 4 fill the gap between the login codes (0–2) and the pay codes
	 * (5–6).
	 */
	public static final int MSG_ORDER_GENERATE_FAIL = 4;
	public static final int MSG_ORDER_GENERATE_SUCCESS = 3;
	public static final int MSG_ACTION = 10;
	public static final int MSG_NOTIFY = 9;

	// 金额货币类型(人民币，台币，美元，EUR-欧元;GBP-英镑;JPY-日币;HKD-港币)
	public static String MONEY_CNY = "CNY";
	/**
	 * Three-letter currency codes; they are not final, so callers could overwrite them.
	 */
	public static String MONEY_TWD = "TWD";
	public static String MONEY_USD = "USD";
	public static String MONEY_EUR = "EUR";
	public static String MONEY_GBP = "GBP";
	public static String MONEY_JPY = "JPY";
	public static String MONEY_HKD = "HKD";



}
