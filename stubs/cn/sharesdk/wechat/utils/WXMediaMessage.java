// Stand-in for the ShareSDK class of the same name (no jar is served): a message from WeChat.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

	public IMediaObject mediaObject;

	public interface IMediaObject {
	}
}
