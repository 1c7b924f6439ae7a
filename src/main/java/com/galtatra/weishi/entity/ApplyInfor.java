/*
 * Holds one question of the application form: its title, its number and its answer choices, all
 * set once in the constructor.
 */
package com.galtatra.weishi.entity;

/**
 * 申请问卷的一道题
 */
public class ApplyInfor {
	private String title;
	private int number;
	private String[] contents;

	public ApplyInfor(String title, int number, String[] contents) {
		this.title = title;
		this.number = number;
		this.contents = contents;
	}

	public String getTitle() {
		return title;
	}

	public int getNumber() {
		return number;
	}

	public String[] getContents() {
		return contents;
	}
}
