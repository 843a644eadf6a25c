package com.hi100.bdyh.logic.bean.sysparam;

import com.hi100.bdyh.logic.model.sysparam.Category;

/**
 * A parameter category key and its options: the same thing as Category.
 */
public class SysParamCategory extends Category {
}
