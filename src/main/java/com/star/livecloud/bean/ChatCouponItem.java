/*
 * Adds coupon fields to a ChatItem as public fields with no accessors; the three amounts are
 * Strings, so callers parse them before any arithmetic.
 */
package com.star.livecloud.bean;

import org.selrivo.items.ChatItem;

public class ChatCouponItem extends ChatItem {
    public String id;
    public String type;//优惠券类型 0全兑 1 减免
    public String minmoney;//优惠券最少可使用金额
    public String maxmoney;//优惠券可使用总金额
    public String needmoney;//优惠券使用所需金额
    public String createtime;
    public String comment_index;
    public int moneytype;
    public int class_type;
    public String content_type;
    public int saying_ptype;
}
