/*
 * Holds one FAQ sub-category's id, question text and priority as Strings, each null until its
 * setter is called.
 */
package com.talsatra.remfitactive.model;

public class SubCategoryFAQ {
	
	
	/**
	 * These fields are package-private, so other classes in this package can bypass the accessors.
	 */
	String sb_category_id, sb_category_qustion, sb_category_priority;

	public String getSb_category_id() {
		return sb_category_id;
	}

	public void setSb_category_id(String sb_category_id) {
		this.sb_category_id = sb_category_id;
	}

	public String getSb_category_qustion() {
		return sb_category_qustion;
	}

	public void setSb_category_qustion(String sb_category_qustion) {
		this.sb_category_qustion = sb_category_qustion;
	}

	public String getSb_category_priority() {
		return sb_category_priority;
	}

	public void setSb_category_priority(String sb_category_priority) {
		this.sb_category_priority = sb_category_priority;
	}
	
	

}
