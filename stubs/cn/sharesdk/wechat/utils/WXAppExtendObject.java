// Stand-in for the ShareSDK class of the same name (no jar is served): the app-extend payload of
// a WeChat message.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

	public String extInfo;
}
