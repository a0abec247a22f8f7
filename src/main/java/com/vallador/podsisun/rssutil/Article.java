package com.vallador.podsisun.rssutil;

/**
 * One episode. feedId holds the episode's own id (_id); Gson writes the whole object into the
 * download job and reads it back.
 */
public class Article {
    public int feedId;
    public String title;
    public String description;
    public String audioLink;
    public String imgLink;
    public String videoLink;
    public String feedKey;
    public String feedTitle;
    public String feedTitle2;
    public String encodedContent;
    public String pubDate;
    public String length;
    public String mediaLink;
    public String subtitleUseYn;
    public int searchCnt;
    public int exp_cnt;

    public int getArticleId() { return feedId; }

    public int getFeedId() { return feedId; }
    public void setFeedId(int feedId) { this.feedId = feedId; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }

    public String getAudioLink() { return audioLink; }
    public void setAudioLink(String audioLink) { this.audioLink = audioLink; }

    public String getImgLink() { return imgLink; }
    public void setImgLink(String imgLink) { this.imgLink = imgLink; }

    public String getVideoLink() { return videoLink; }
    public void setVideoLink(String videoLink) { this.videoLink = videoLink; }

    public void setFeedTitle(String feedTitle) { this.feedTitle = feedTitle; }

    public void setEncodedContent(String encodedContent) { this.encodedContent = encodedContent; }

    public String getPubDate() { return pubDate; }
    public void setPubDate(String pubDate) { this.pubDate = pubDate; }

    public String getLength() { return length; }
    public void setLength(String length) { this.length = length; }

    public String getMediaLink() { return mediaLink; }
    public void setMediaLink(String mediaLink) { this.mediaLink = mediaLink; }
}
