/*
 * Subclasses the JPush message receiver without overriding any callback.
 */
package cn.v2.Network;

import cn.jpush.android.service.JPushMessageReceiver;

public class Jpush2Receiver extends JPushMessageReceiver {
}
