package com.hi100.bdyh.logic.model;

/**
 * WeChat pay parameters. No member beyond the envelope is read by the app.
 */
public class WXPay extends BasicModel {
}
