/*
 * OperateArticleAdapter shows only the title and hands the whole bean to its listener, which gets
 * the article's page from articleUrl.
 */
package com.tordabex.home.bean;

/**
 * An article of the handbook: its title and the page that shows it.
 */
public class OperateArticleBean {
    private String title;
    private String articleUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArticleUrl() {
        return articleUrl;
    }

    public void setArticleUrl(String articleUrl) {
        this.articleUrl = articleUrl;
    }
}
