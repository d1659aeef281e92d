/*
 * Serializable type entry with a display name, its id and a classid.
 */
package com.star.livecloud.bean;

import java.io.Serializable;

public class SVTypeInfo implements Serializable {
    public String name;
    public String id;
    public String classid;
}
