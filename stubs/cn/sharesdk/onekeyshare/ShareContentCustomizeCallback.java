// Stand-in for the ShareSDK OnekeyShare interface of the same name (shipped as source with the
// SDK; no jar is served).
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
