/*
 * Serializable value object for one news item: its id, template type and read flag, plus inner
 * classes holding the display texts, image URLs and click target. Template and OnClickAction are
 * non-static inner classes, so each of their instances belongs to an enclosing NewsVo.
 */
package com.synora.android.v1.news.vo;

import java.io.Serializable;

public class NewsVo implements Serializable {

	public long id;
	/**
	 * NewsManager.showNews maps 1 to the app-promote dialog and 2 to the announcement dialog.
	 */
	public int templateTypeId;
	public boolean read;

	public class Template {
		public String headerText;
		public String messageBody;
		public String logoUrl;
		public String logoDarkUrl;
		public String activeStateActionButtonUrl;
		public String readStateBadgeUrl;
		public String activeStateBadgeUrl;
		/**
		 * Holds the URL used as the click target.
		 */
		public OnClickAction onClickAction;

		public String getHeaderText() {
			return headerText;
		}

		public String getMessageBody() {
			return messageBody;
		}

		public String getLogoUrl() {
			return logoUrl;
		}

		public String getLogoDarkUrl() {
			return logoDarkUrl;
		}

		public String getActiveStateActionButtonUrl() {
			return activeStateActionButtonUrl;
		}

		public String getReadStateBadgeUrl() {
			return readStateBadgeUrl;
		}

		public String getActiveStateBadgeUrl() {
			return activeStateBadgeUrl;
		}

		public OnClickAction getOnClickAction() {
			return onClickAction;
		}
	}

	public class OnClickAction {
		public String url;

		public String getUrl() {
			return url;
		}
	}

	public long getId() {
		return id;
	}

	public int getTemplateTypeId() {
		return templateTypeId;
	}

	public boolean isRead() {
		return read;
	}

	public Template getTemplate() {
		return null;
	}
	
	
}
