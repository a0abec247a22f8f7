/*
 * Holds one episode row. Its public string fields cover the text, the media and script URLs, the
 * feed and the image, and _id, fileName and isChecked are visible only within the package. Each of
 * the three constructors starts with isChecked false.
 */
package com.vallador.podsisun;

public class RowData {

	public String title;
	public String subtitle;
	public String date;
	public String mp3Url;
	public String scriptUrl;
	public String script;
	public String feedId;
	public String articleUrl;
	public String imageUrl;
	int _id;
	String fileName;

	boolean isChecked;

	/**
	 * Leaves every string null and _id at 0, so callers fill the public fields afterwards.
	 */
	public RowData()
	{
		isChecked = false;
	}

	public RowData(int _id, String title, String subtitle, String date, String mp3Url,String scriptUrl,String script)
	{
		this._id   	   = _id;
		this.title     = title;
		this.subtitle  = subtitle;
		this.date 	   = date;
		this.mp3Url    = mp3Url;
		this.scriptUrl = scriptUrl;
		this.script    = script;

		isChecked = false;
	}

	/**
	 * Only this constructor sets fileName; the seven-argument one leaves it null.
	 */
	public RowData(int _id, String title, String subtitle, String date, String mp3Url, String fileName, String scriptUrl, String script)
	{
		this._id   	   = _id;
		this.title     = title;
		this.subtitle  = subtitle;
		this.date 	   = date;
		this.mp3Url    = mp3Url;
		this.fileName =fileName;
		this.scriptUrl = scriptUrl;
		this.script    = script;

		isChecked = false;
	}

}
