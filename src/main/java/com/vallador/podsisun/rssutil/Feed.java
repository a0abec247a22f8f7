package com.vallador.podsisun.rssutil;

/**
 * A feed or site. feedUrl carries the feed key (or site url, or store id); a feed's name is its
 * title.
 */
public class Feed {
    public int feedId;
    public String feedTitle;
    public String feedUrl;
    public String feedImgUrl;
    public String feedDescription;
    public int numberData1;
    public int numberData2;
    public String linkType;

    public Feed() {
    }

    public Feed(int id, String title, String url, String imgUrl) {
        feedId = id;
        feedTitle = title;
        feedUrl = url;
        feedImgUrl = imgUrl;
    }

    public int getFeedId() { return feedId; }
    public void setFeedId(int feedId) { this.feedId = feedId; }

    public String getFeedName() { return feedTitle; }
    public void setFeedName(String name) { feedTitle = name; }

    public String getFeedTitle() { return feedTitle; }
    public void setFeedTitle(String feedTitle) { this.feedTitle = feedTitle; }

    public String getFeedUrl() { return feedUrl; }
    public void setFeedUrl(String feedUrl) { this.feedUrl = feedUrl; }

    public String getFeedImgUrl() { return feedImgUrl; }
    public void setFeedImgUrl(String feedImgUrl) { this.feedImgUrl = feedImgUrl; }

    public String getFeedDescription() { return feedDescription; }
    public void setFeedDescription(String feedDescription) { this.feedDescription = feedDescription; }
}
