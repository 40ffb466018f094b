package com.norsanor.smartled.vo;

/**
 * One song from the media store.
 */
public class Music {
	private int id;
	private String title;
	private String singer;
	private String album;
	private String url;
	private long size;
	private long time;
	private String name;

	public Music(int id, String title, String singer, String album, String url, long size, long time, String name) {
		this.id = id;
		this.title = title;
		this.singer = singer;
		this.album = album;
		this.url = url;
		this.size = size;
		this.time = time;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getSinger() {
		return singer;
	}

	public String getUrl() {
		return url;
	}
}
