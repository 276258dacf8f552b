/*
 * Holds the client's server endpoints, request field names and fixed hint strings as static
 * strings that other classes read directly. Each endpoint is ROOT plus a path, and the get helpers
 * append a caller-supplied suffix to a base endpoint.
 */
package com.sollelix.htkg.value;

public class Value {
	
	/**
	 * The URLs below are joined from ROOT once, during static initialisation, so assigning a new
	 * ROOT later leaves them unchanged.
	 */
	public static String ROOT = "https://api.jobs-board.example";
	
	//验证码
	public static String CHECK_CODE = ROOT+"/hrapi/user/codeverify";
	
	//播放
	public static String PLAYER = ROOT+"/hrapi/play";
	/**
	 * The trailing slash lets an id or page segment be appended directly.
	 */
	public static String URL_CYZX  = ROOT+"/hrapi/proj/lst/";
	public static String URL_JJZP = ROOT+"/hrapi/reclist/cl/2/";
	
	//注册
	public static String REGIST = ROOT+"/hrapi/user/reg";
	//忘记密码
	public static String GETCODE = ROOT+"/hrapi/user/getcode";
	//忘记密码 提交
	public static String PWD_END = ROOT+"/hrapi/user/findpwd";
//	关于我们ABOUTUS
	public static String ABOUTUS = ROOT+"/hrapi/aboutus";
//	修改密码  提交
	public static String ALTER_PASSWORD = ROOT+"/hrapi/user/pwd";
//	意见反馈
	public static String SUGGEST_FEEDDACK = ROOT+"/hrapi/backidea";
//	我的零工    报名记录
	public static String My_HTHR_LOG = ROOT+"/hrapi/deliverlog";
//	我的零工    报名反馈
	public static String My_HTHR_BACK = ROOT+"/hrapi/deliverbakclog";
	
//	版本更新
	public static String UPDATE = ROOT+"/hrapi/vresions";
	
//	  职位
	public static String POSITION = ROOT+"/hrapi/city";
//	提交《简历》
	public static String COMMIT = ROOT+"/hrapi/apply";
	
//	详情
	public static String DETAILS = ROOT+"/hrapi/RelDetail";

	public static String DETAILS_cyzx = ROOT+"/hrapi/proj/detail";
//	工种  
	public static String JOB = ROOT+"/hrapi/job";
//	查找  好工作   查找工地
	public static String FINDJOBS = ROOT+"/hrapi/seekres";
	
	public static String FINDJOBS_hold = ROOT+"/hrapi/reclist";
	
//	/hrapi/jobrec 之前的搜索
	public static String HOLDSEARCH_BEFORE = ROOT+"/hrapi/jobrec";
	
	public static String JOBCHEATS = ROOT+"/hrapi/jobbook";
	
//	查找  好工作   查找工地----------CityName
	public static String CITYNAME  ="ChinaNames";
//	查找  好工作   查找工地----------CityCode
	public static String CITYCODE  ="Code";
	
	
	//选择数量提示
	public static String HINT = "最多选5个哦";
	public static String HINT_TEXTVIEW = "还没有选择";
	
	/**
	 * This is plain concatenation with no separator, so the argument must carry its own leading
	 * slash or query characters; a null argument appends the text "null".
	 */
	public static String getFindJobs(String string){
	
		return FINDJOBS+string;
	}
	
	public static String getDETAILS(String string){
		
		return DETAILS+string;
	}
	
	/**
	 * Appends to FINDJOBS_hold, the reclist endpoint, not to DETAILS.
	 */
	public static String getDETAILS_hold(String string){
		
		return FINDJOBS_hold+string;
	}
	
	public static String getDETAILS_cyzx(String string){
		
		return DETAILS_cyzx+string;
	}
	
	//这里是提交《简历》的数据字段
	public static String J_H_id= "H_Id";
	public static String J_Name = "Name";
	public static String J_JOB = "Part";
	
	//数据提交网络访问 地址
	public static String COMMIT_RESUME = ROOT +"/hrapi/user/adresume";
	
//	提交《详情》申请  的接口跟地址
	public static String APPLY_JOB_v2 = ROOT +"/hrapi/apply/v2_0";
	//获取简历的接口
	public static String SHOW_RESUME = ROOT +"/hrapi/user/resume";
	
}
