/*
 * Central table of server endpoint strings and local storage paths. Every endpoint is HOST plus a
 * fixed path, joined once when the class loads, so changing HOST moves all of them together.
 */
package com.bribetia.shiantong.htttp;

import android.os.Environment;

import java.io.File;

public class HttpUrl {

	public static final String HOST = "http://www.standard-service.example";// 主机
	public static final String LOGIN_URL = HOST + "/app/index/applogin";// 登录地址
	public static final String YANZHENG_URL = HOST + "/app/index/sendcode";// 验证码地址
    public static final String ZHONGXIN_URL = HOST + "/app/index/mycenter";// 个人中心消息数量
    public static final String RESET_PASSWORD = HOST + "/app/index/resetpswd";//找回&&重置密码
	
	public static final String REGISTER_URL = HOST + "/app/index/register";// 注册地址
	public static final String WANSHAN_URL = HOST + "/app/index/perfectinfo";// 完善资料地址
	
	public static final String GENGXIN_URL = HOST + "/app/dynamic/versionupdate";// 版本更新地址
	public static final String VERSION_INFO = HOST + "/app/dynamic/updateapp";// 版本更新地址
	/**
	 * Ends with the query key and an equals sign, so the caller appends the standard id directly,
	 * e.g. DOWNLOAD_URL + "42".
	 */
	public static final String DOWNLOAD_URL = HOST + "/app/suitstandard/standarddown?standardId=";// 标准下载地址
	
	public static final String YIJIAN_URL = HOST + "/app/index/feedback";// 意见反馈地址
	public static final String XIAOXI_URL = HOST + "/app/index/mymessage";// 系统消息列表
	public static final String XIAOXIXQ_URL = HOST + "/app/index/messagedetail";// 系统消息详情
	public static final String CHAXUN_URL = HOST + "/app/standard/select";// 标准查询列表
	public static final String CHAXUN_DETAIL_URL = HOST + "/app/suitstandard/standardinfo";// 标准查询详情

	public static final String DONGTAI_URL = HOST + "/app/dynamic/list";// 动态列表
	public static final String DONGTAI_DETAIL_URL = HOST + "/app/dynamic/detail";// 动态详情
    public static final String DOWN_NEW_VERSION = HOST + "/app/dynamic/downnewversion";// 下载最新版本
    /**
     * Works the same way as DOWNLOAD_URL: the attachment id is appended after the equals sign.
     */
    public static final String DOWN_ATTAC = HOST + "/app/dynamic/downattach?attachId=";// 消息或者资讯附件下载

    public static final String PRODUCTS = HOST + "/app/suitstandard/products"; // 查询产品类型

    public static final String STANDAEF_BY_ID = HOST + "/app/suitstandard/standardbypid"; // 跟据父ID查询标准

	/**
	 * Resolved once at class load from the external storage root, followed by a separator and a
	 * trailing slash, so names can be appended directly.
	 */
	public static final String SDPath = Environment.getExternalStorageDirectory() + File.separator + "shiantong/";
	/**
	 * A format string that must go through String.format with one argument before use, e.g. "abc"
	 * gives SDPath + "abc" + separator + "法规下载/".
	 */
	public static final String APP_PATH_SAVE_FILE_LAW = SDPath + "%s" + File.separator + "法规下载/";// 法规下载目录，%s为用户名
}
