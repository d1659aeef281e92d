/*
 * Short codes naming each share target, one constant per target; values run from 1 to 11 with no
 * constant for 4, so compare against these constants rather than assuming a contiguous range.
 */
package org.selrivo.share;

public class ShareUtil {
	/** 微信 */
	public static final short ACTION_WECHAT = 0x1;
	/** 微信朋友圈 */
	public static final short ACTION_WECHATMOMENT = 0x2;
	/** QQ */
	public static final short ACTION_QQ = 0x3;
	/** 新浪微博 */
	public static final short ACTION_SINAWEIBO = 0x5;
	/** QQ空间 */
	public static final short ACTION_QZONE = 0x6;
	/** 腾讯微博 */
	public static final short ACTION_TENCENTWEIBO = 0x7;
	/** 短信 */
	public static final short ACTION_SHORTMESSAGE = 0x8;
	/** 邮件 */
	public static final short ACTION_EMAIL = 0x9;

	/** 微信小程序 */
	public static final short ACTION_MiniProgram = 10;

	/** 微信图文 */
	public static final short ACTION_MiniImg = 11;

}
