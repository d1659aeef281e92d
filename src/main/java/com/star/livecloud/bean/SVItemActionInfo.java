/*
 * Pairs an int actionIcon with its actionText label for one action entry.
 */
package com.star.livecloud.bean;

public class SVItemActionInfo {

    public int actionIcon;
    public String actionText;
}
