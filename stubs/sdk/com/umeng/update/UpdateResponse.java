// 替身: stands in for the Umeng auto-update SDK (友盟自动更新), which no registry serves.
// The new-version description; the stand-in never finds one.
package com.umeng.update;

public class UpdateResponse {
}
