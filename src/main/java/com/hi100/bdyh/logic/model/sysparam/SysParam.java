package com.hi100.bdyh.logic.model.sysparam;

/**
 * One option of a system parameter category. No member of it is read by the app.
 */
public class SysParam {
}
