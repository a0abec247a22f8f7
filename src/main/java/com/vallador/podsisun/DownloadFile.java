/*
 * Holds the details of one download as plain mutable data: a source, a target, a comment, an album
 * art value and a size. The three constructors fill more or fewer fields. Any field a constructor
 * leaves out keeps its default, which is null for strings and 0 for `downSize`.
 */
package com.vallador.podsisun;

public class DownloadFile {
    public String source;
    public String target;
    public String comment;
    public String albumart;
    public int downSize;

    /**
     * Package-private with no accessor, so code in the same package reads and sets it directly. It
     * starts false.
     */
    boolean isChecked = false;

    /**
     * Leaves `comment` and `albumart` null and `downSize` at 0.
     */
    public DownloadFile(String source, String target){
        this.source = source;
        this.target = target;
    }

    /**
     * Leaves `albumart` null.
     */
    public DownloadFile(String source, String target, String comment, int downSize) {
        this.source = source;
        this.target = target;
        this.comment = comment;
        this.downSize = downSize;
    }

    /**
     * The only constructor that sets `albumart`. No getter or setter for it exists here.
     */
    public DownloadFile(String source, String target, String comment, int downSize, String albumart) {
        this.source = source;
        this.target = target;
        this.comment = comment;
        this.downSize = downSize;
        this.albumart = albumart;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getDownSize() {
        return downSize;
    }

    public void setDownSize(int downSize) {
        this.downSize = downSize;
    }
}
