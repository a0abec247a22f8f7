/*
 * Mutable record for one media file: location, titles, source and script links, album art, and a
 * checked flag used for selection.
 */
package com.vallador.podsisun.com;

public class FileInfo {

	public String path;
	public String title;
	public String fileName;
	public int downSize;

	public String albumName;
	public String artist;

	public String sourceUrl;
	public String subtitleUseYn;
	public String scriptUrl;
	public String scriptId;

	public String albumArtPath;
	public String feedTitle;
	public boolean isChecked;
}
