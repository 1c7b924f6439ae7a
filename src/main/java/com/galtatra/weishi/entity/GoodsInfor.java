/*
 * Pairs a goods name with its score, both fixed at construction and kept as strings.
 */
package com.galtatra.weishi.entity;

/**
 * 积分商品
 */
public class GoodsInfor {
	private String name;
	private String score;

	public GoodsInfor(String name, String score) {
		this.name = name;
		this.score = score;
	}

	public String getName() {
		return name;
	}

	public String getScore() {
		return score;
	}
}
