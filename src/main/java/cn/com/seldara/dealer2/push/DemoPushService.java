/*
 * Declares an empty subclass of the push SDK's PushService, adding nothing to it.
 */
package cn.com.seldara.dealer2.push;

import com.igexin.sdk.PushService;

public class DemoPushService extends PushService {
}
