// Stand-in for the Umeng analytics SDK's listener for online parameters
// (com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener); the app only passes it around.
package com.umeng.analytics.onlineconfig;

public interface UmengOnlineConfigureListener {
}
