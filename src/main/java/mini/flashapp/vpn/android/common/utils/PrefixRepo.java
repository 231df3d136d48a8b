package mini.flashapp.vpn.android.common.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 字符串前缀表：matches 在字符串以任一前缀开头时返回 true
 */
public class PrefixRepo {
	private final List<String> prefixes = new ArrayList<String>();

	public PrefixRepo addLiteralPrefix(String prefix) {
		prefixes.add(prefix);
		return this;
	}

	public boolean matches(String value) {
		for (String prefix : prefixes) {
			if (value.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}
}
