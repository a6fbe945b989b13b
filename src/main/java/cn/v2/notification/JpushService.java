/*
 * Subclass of the JPush JCommonService that adds no behaviour of its own.
 */
package cn.v2.notification;

import cn.jpush.android.service.JCommonService;

public class JpushService extends JCommonService {
}
