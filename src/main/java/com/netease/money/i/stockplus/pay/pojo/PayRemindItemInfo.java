package com.netease.money.i.stockplus.pay.pojo;

/**
 * One entry of the user's pay reminders (get_app_user_pay_remind).
 */
public class PayRemindItemInfo {
}
