/* Stand-in replacement for the IBPS platform's pair (com.lc.ibps.base.core.util.optional.Pair): an immutable pair of two values. */
package com.lc.ibps.base.core.util.optional;

/**
 * 
 * <pre> 
 * 描述：二元组
 * </pre>
 */
public final class Pair<F, S> {

	private final F first;
	private final S second;

	private Pair(F first, S second) {
		this.first = first;
		this.second = second;
	}

	public static <F, S> Pair<F, S> of(F first, S second) {
		return new Pair<>(first, second);
	}

	public F getFirst() {
		return first;
	}

	public S getSecond() {
		return second;
	}

}
