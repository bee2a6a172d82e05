package com.synora.android.v1.news.vo;

/**
 * The template type selects which dialog showNews opens.
 */
public class NewsVo {

	public long id;
	public int templateTypeId;

	public class Template {
		
	}

	public long getId() {
		return id;
	}

	public int getTemplateTypeId() {
		return templateTypeId;
	}

	public Template getTemplate() {
		return null;
	}
	
	
}
