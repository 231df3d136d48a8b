/*
 * Callback receiving a platform and its share parameters for customization.
 */
package net.valvizo.sharesdk;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	void onShare(Platform platform, Platform.ShareParams paramsToShare);

}
