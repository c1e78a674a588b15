/*
 * Home page payload: sliders feed the banner and news feeds the hot list. The two lists are
 * independent and can differ in length.
 */
package com.norlano.updriving.entity.common;

import java.io.Serializable;
import java.util.List;

/**
 * 首页数据：轮播图和热点新闻
 */
public class MainNews implements Serializable {
	private List<SlideNews> sliders;
	private List<ListNews> news;

	public List<SlideNews> getSliders() {
		return sliders;
	}

	public void setSliders(List<SlideNews> sliders) {
		this.sliders = sliders;
	}

	public List<ListNews> getNews() {
		return news;
	}

	public void setNews(List<ListNews> news) {
		this.news = news;
	}
}
