// 替身: stands in for the JPush (极光推送) Android SDK, which no registry serves.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int responseCode, String alias, Set<String> tags);
}
