// 替身: stands in for the Umeng auto-update SDK (友盟自动更新), which no registry serves.
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
