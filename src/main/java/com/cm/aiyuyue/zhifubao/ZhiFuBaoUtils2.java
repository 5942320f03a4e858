/*
 * Adds nothing: ZhiFuBaoUtils2.getInstance is the inherited factory and returns a plain
 * zhifubaoUtils.
 */
package com.cm.aiyuyue.zhifubao;

/**
 * 充值用，和zhifubaoUtils一样（getInstance继承自父类）
 */
public class ZhiFuBaoUtils2 extends zhifubaoUtils {
	private ZhiFuBaoUtils2() {
	}
}
