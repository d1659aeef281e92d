/* Stand-in for the Getui push SDK's command result message (not served here). */
package com.igexin.sdk.message;

public class GTCmdMessage {
}
