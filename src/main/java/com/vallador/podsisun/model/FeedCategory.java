/*
 * Holds a feed category with a title and index, and its no-argument constructor builds a catalog
 * of twelve such categories with indexes 0 to 11 in list order, read back through getCategories.
 * Each catalog entry is made with the two-argument constructor, which sets only title and index,
 * so an entry's own category list stays empty and its keyword stays null.
 */
package com.vallador.podsisun.model;

import java.util.ArrayList;

public class FeedCategory {
    public String title;
    public int catIndex;
    public String keyword;
    /**
     * Filled only by the no-argument constructor and handed out as the same list object, so
     * changes made by a caller show in later calls.
     */
    ArrayList<FeedCategory> categories = new ArrayList<FeedCategory>();

    public ArrayList<FeedCategory> getCategories(){
        return categories;
    }

    public FeedCategory(){
        categories.add(new FeedCategory("뉴스, 정치, 시사", 0));
        categories.add(new FeedCategory("경제", 1));
        categories.add(new FeedCategory("어학", 2));
        categories.add(new FeedCategory("교육", 3));
        categories.add(new FeedCategory("음악", 4));
        categories.add(new FeedCategory("영화", 5));
        categories.add(new FeedCategory("건강, 의학", 6));
        categories.add(new FeedCategory("취미", 7));
        categories.add(new FeedCategory("종교", 8));
        categories.add(new FeedCategory("코미디", 9));
        categories.add(new FeedCategory("스포츠", 10));
        categories.add(new FeedCategory("라디오", 11));
    }

    public FeedCategory(String title, int catIndex) {
        this.title = title;
        this.catIndex = catIndex;
    }
}
