/* Stand-in for the Getui push SDK's notification message (not served here). */
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
