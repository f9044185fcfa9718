/* Stand-in replacement for the IBPS platform's executor API (com.lc.ibps.base.framework.executor.ICalculateThreadSize): how many threads a pool gets. */
package com.lc.ibps.base.framework.executor;

/**
 * 
 * <pre> 
 * 描述：线程数计算
 * </pre>
 */
public interface ICalculateThreadSize {

	/** 线程数 */
	int calculate();

}
