/*
 * Plain data holder for one video: title, duration, size, path and ID.
 */
package com.lanmevan.doctor.util.video;

public class VideoEntity {
	public String title;
	public int duration;
	public int size;
	public String filePath;
	public int ID;
}
