/*
 * Groups the handbook tab's three lists: banners, articles for OperateArticleAdapter, and topics
 * for OperateArticleSpecialAdapter. Each list is returned as held and stays null until set.
 * BannerBean is static, so banners can be built without an enclosing instance.
 */
package com.tordabex.home.bean;

import java.util.List;

/**
 * What the handbook tab shows: its banners, topics and articles.
 */
public class OperationDictionaryBean {
    private List<BannerBean> bannerList;
    private List<OperateArticleBean> articleList;
    private List<SpecialTitleBean> topicList;

    /** A banner page: its image, and the page a tap opens when isClick is 1. */
    public static class BannerBean {
        private String imageUrl;
        /**
         * An int, not a boolean. Any value other than 1, including the default 0, leaves clickUrl
         * unused.
         */
        private int isClick;
        /**
         * Meaningful only when isClick is 1; otherwise it may stay null.
         */
        private String clickUrl;

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public int getIsClick() {
            return isClick;
        }

        public void setIsClick(int isClick) {
            this.isClick = isClick;
        }

        public String getClickUrl() {
            return clickUrl;
        }

        public void setClickUrl(String clickUrl) {
            this.clickUrl = clickUrl;
        }
    }

    public List<BannerBean> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<BannerBean> bannerList) {
        this.bannerList = bannerList;
    }

    public List<OperateArticleBean> getArticleList() {
        return articleList;
    }

    public void setArticleList(List<OperateArticleBean> articleList) {
        this.articleList = articleList;
    }

    public List<SpecialTitleBean> getTopicList() {
        return topicList;
    }

    public void setTopicList(List<SpecialTitleBean> topicList) {
        this.topicList = topicList;
    }
}
