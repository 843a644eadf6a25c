/*
 * Stand-in for the Alipay billing SDK (com.alipay.sdk), which no registry serves. This empty class
 * only stands for that SDK's presence: the pay plug-in detects the Alipay channel by this class
 * name. It pays nothing.
 */
package com.alipay.sdk.app;

public class PayTask {
}
