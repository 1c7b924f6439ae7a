package com.galtatra.weishi.entity;

/**
 * 目录：ZalreZoTools fills the public fields while parsing the login reply.
 */
public class Catalog {
	public String catalog_id = "";
	public String catalog_name = "";
	public String parent_id = "";

	public String getCatalog_id() {
		return catalog_id;
	}

	public void setCatalog_name(String catalog_name) {
		this.catalog_name = catalog_name;
	}
}
