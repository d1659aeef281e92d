/*
 * Empty Serializable type that adds no fields or behavior.
 */
package com.star.livecloud.bean;

import java.io.Serializable;

public class BaseBean implements Serializable{

}
