/*
 * Binds bpm:signSetting as two optional blocks: a signRule whose attributes set decision, vote
 * type, follow mode and vote amount, and a privilege holding item entries that pair a mode with a
 * members element. No getter fills in defaults, so both blocks and every rule attribute may be
 * null.
 */
package com.lc.ibps.bpmn.core.xml.element.bpm;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * <pre> 
 * 描述：会签设置（bpm:signSetting）：投票规则和特权
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "signRule", "privilege" })
@XmlRootElement(name = "signSetting")
public class SignSetting {

	// Null when absent; marshalled before privilege as propOrder requires.
	protected SignRule signRule;

	protected Privilege privilege;

	public SignRule getSignRule() {
		return signRule;
	}

	public Privilege getPrivilege() {
		return privilege;
	}

	/**
	 * 投票规则（bpm:signRule）
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class SignRule {

		@XmlAttribute(name = "decideType")
		protected SignDecideType decideType;

		@XmlAttribute(name = "voteType")
		protected SignVoteType voteType;

		@XmlAttribute(name = "followMode")
		protected SignFollowMode followMode;

		/**
		 * Boxed so an absent attribute reads as null; unboxing it without a check throws
		 * NullPointerException.
		 */
		@XmlAttribute(name = "voteAmount")
		protected Integer voteAmount;

		public SignDecideType getDecideType() {
			return decideType;
		}

		public SignVoteType getVoteType() {
			return voteType;
		}

		public SignFollowMode getFollowMode() {
			return followMode;
		}

		public Integer getVoteAmount() {
			return voteAmount;
		}
	}

	/**
	 * 特权（bpm:privilege）
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "item" })
	public static class Privilege {

		// Bound to repeated item child elements by field name; getItem creates the list on first
		// call and returns it live.
		protected List<Item> item;

		public List<Item> getItem() {
			if (item == null) {
				item = new ArrayList<Item>();
			}
			return this.item;
		}

		/**
		 * 特权项（bpm:item）：模式和人员规则（bpm:members，DOM元素）
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "members" })
		public static class Item {

			// Typed Object, so callers must check and cast its runtime type; null if the members
			// element is missing.
			@XmlElement(required = true)
			protected Object members;

			@XmlAttribute(name = "mode")
			protected PrivilegeModeType mode;

			public Object getMembers() {
				return members;
			}

			public PrivilegeModeType getMode() {
				return mode;
			}
		}
	}
}
