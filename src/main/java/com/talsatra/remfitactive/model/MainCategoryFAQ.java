/*
 * Describes one FAQ category, with an id, a name, a priority and sub-category lists, all of them
 * stored as given.
 */
package com.talsatra.remfitactive.model;

import java.util.ArrayList;

public class MainCategoryFAQ {

	// Array of subcategry
	private ArrayList<SubCategoryFAQ> Items;

	ArrayList<SubCategoryFAQ> arra_subcategry;

	/**
	 * The priority is kept as a String, so comparing two priorities compares text unless the
	 * caller parses it.
	 */
	String main_category_id, main_category_name, main_category_prority;

	public ArrayList<SubCategoryFAQ> getItems() {
		return Items;
	}

	public void setItems(ArrayList<SubCategoryFAQ> items) {
		Items = items;
	}

	public String getMain_category_id() {
		return main_category_id;
	}

	public void setMain_category_id(String main_category_id) {
		this.main_category_id = main_category_id;
	}

	public String getMain_category_name() {
		return main_category_name;
	}

	public void setMain_category_name(String main_category_name) {
		this.main_category_name = main_category_name;
	}

	public String getMain_category_prority() {
		return main_category_prority;
	}

	public void setMain_category_prority(String main_category_prority) {
		this.main_category_prority = main_category_prority;
	}

	public ArrayList<SubCategoryFAQ> getArra_subcategry() {
		return arra_subcategry;
	}

	public void setArra_subcategry(
			ArrayList<SubCategoryFAQ> arra_subcategry) {
		// The setter stores the caller's list reference rather than a copy, so later changes to
		// that list show up through the getter.
		this.arra_subcategry = arra_subcategry;
	}
	
	

}
