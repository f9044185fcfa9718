/*
 * Orders node definitions by order value, then by breadth-first distance back to a start node,
 * then by node ID string. The distance walk follows incoming links only and is computed afresh for
 * both nodes whenever the order values tie.
 */
package com.lc.ibps.bpmn.api.model.node;

import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

import com.lc.ibps.bpmn.api.constant.NodeType;

/**
 * 
 * <pre> 
 * 描述：节点排序：按节点顺序号，顺序号相同时按离开始节点的步数（开始节点在前，结束节点在后），再按节点ID
 * </pre>
 */
public class BpmNodeDefineComparator implements Comparator<IBpmNodeDefine>, Serializable {

	private static final long serialVersionUID = 7419856047238951342L;

	@Override
	public int compare(IBpmNodeDefine o1, IBpmNodeDefine o2) {
		// Integer.compare rather than subtraction, so extreme order values cannot overflow.
		int result = Integer.compare(o1.getOrder(), o2.getOrder());
		if (result == 0) {
			result = Integer.compare(distance(o1), distance(o2));
		}
		if (result == 0) {
			// String.valueOf turns a null ID into "null", so this step does not throw on null IDs.
			result = String.valueOf(o1.getNodeId()).compareTo(String.valueOf(o2.getNodeId()));
		}
		return result;
	}

	/**
	 * 沿来源节点向前找开始节点的最少步数；开始节点为0，找不到开始节点的排在最后
	 */
	private int distance(IBpmNodeDefine node) {
		Deque<IBpmNodeDefine> queue = new ArrayDeque<IBpmNodeDefine>();
		Set<IBpmNodeDefine> visited = new HashSet<IBpmNodeDefine>();
		queue.add(node);
		visited.add(node);
		int steps = 0;
		while (!queue.isEmpty()) {
			// Each pass of the outer loop drains exactly one BFS level, so steps counts levels
			// back from the node.
			for (int i = queue.size(); i > 0; i--) {
				IBpmNodeDefine current = queue.poll();
				if (NodeType.START.equals(current.getType()) || current.getIncomeNodeList().isEmpty()) {
					// A node with no incoming links also counts as a start. An end node that
					// reaches a start gets MAX_VALUE - 1, placing it after every connected node
					// but before unreachable ones. For start→A→B, A scores 1 and B scores 2.
					return NodeType.END.equals(node.getType()) ? Integer.MAX_VALUE - 1 : steps;
				}
				for (IBpmNodeDefine income : current.getIncomeNodeList()) {
					// Set.add returns false for nodes already seen, so cycles in the graph do not
					// loop forever.
					if (visited.add(income)) {
						queue.add(income);
					}
				}
			}
			steps++;
		}
		// Reached only when every ancestor has incoming links and none is a start, which needs a
		// cycle; such nodes sort last.
		return Integer.MAX_VALUE;
	}
}
