/*
 * Response type with no fields of its own, so only the inherited status and id fields are filled.
 */
package com.star.livecloud.bean;

public class SVAddOrEditInfo extends ResponseBean {
}
