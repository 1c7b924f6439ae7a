/*
 * Describes one media item for display and playback: names, URLs, cover images, counters, map
 * position and a kind taken from its tag. setVodTag sets both the tag and mediaType, so the kind
 * follows the last tag given unless setMediaType is called afterwards. Cover setters turn relative
 * paths into full addresses on the HTTP_ADDR_WWW site, and share links are built on the
 * HTTP_ADDR_MOBILE site. The class is Serializable, and a non-null Bitmap field may stop it from
 * serializing.
 */
package com.galtatra.weishi.entity;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.Serializable;

public class MediaInfor implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Kinds of item: Stream for live, Column for a column, PlayBill for a programme list, File for
	 * anything else.
	 */
	public enum MediaType {

		Stream, File, Column, PlayBill;

	};

	private String mediaName = "";// 文件名或节目表名称
	private String mediaUrl = ""; // 媒体URL
	private String shareUrl = ""; // 分享URL
	private String mediaCover = ""; // 媒体封面
	private String mediaCoverThumbal = ""; // 媒体封面缩略图
	private String mediaDesc = ""; // 描述
	private String hitCount = "0"; // 点击次数
	private String commentCount = "0"; // 评论次数

	private String lat = ""; // 纬度
	private String lon = ""; // 经度
	private String attr = ""; // 属性
	private String linkUrl = ""; // 链接地址
	private String mediaId = "";
	private String mediaCategory = "";
	private String mediaUp = "";
	private String vod_tag = ""; // 点播标签 匹配zhibo则点播为直播，zhuanlan为栏目，haibao为节目单
									// 其他情况为点播
	private String vod_stars="0";
	

	private String channelId = "";

	/**
	 * A new item counts as Stream until setVodTag or setMediaType changes it.
	 */
	private MediaType mediaType = MediaType.Stream;

	private boolean isCached = false;

	private Bitmap bitMap = null;
	private final String HTTP_HEADER = "http://";
	private final String HTTP_ADDR_WWW = "http://www.vodsite.example/";
	private final String HTTP_ADDR_MOBILE = "http://m.vodsite.example/";

	public MediaInfor() {
		super();
	}

	public void setMediaId(String ids) {
		this.mediaId = ids;
	}

	public String getMediaId() {
		return mediaId;
	}

	public void setChannelId(String ids) {
		this.channelId = ids;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setMediaCategory(String category) {
		this.mediaCategory = category;
	}

	public String getMediaCategory() {
		return mediaCategory;
	}

	public void setMediaType(MediaType mediatype) {
		this.mediaType = mediatype;
	}

	public MediaType getMediaType() {
		return mediaType;
	}

	public void setVodTag(String vodtag) {
		// The tag is matched by prefix in this order: "zhibo" gives Stream, "zhuanlan" Column,
		// "haibao" PlayBill. For example "zhuanlan_12" becomes Column, while an empty, null or
		// other tag becomes File. The tag is then stored as given.
		if (!TextUtils.isEmpty(vodtag)) {
			if (vodtag.startsWith("zhibo")) {
				mediaType = MediaType.Stream;
			} else if (vodtag.startsWith("zhuanlan")) {
				mediaType = MediaType.Column;
			} else if (vodtag.startsWith("haibao")) {
				mediaType = MediaType.PlayBill;
			} else {
				mediaType = MediaType.File;
			}
		} else {
			mediaType = MediaType.File;
		}

		this.vod_tag = vodtag;
	}
	
	public void setVodStars(String stars) {
		this.vod_stars = stars;
	}

	public String getVodStars() {
		return vod_stars;
	}

	public int getVodStarsInt() {
		// An empty or null star text gives 0; any other text must be a whole number, or
		// Integer.parseInt throws NumberFormatException.
		int mstar=0;
		if(!TextUtils.isEmpty(vod_stars)){
			mstar=Integer.parseInt(vod_stars);
		}
		return mstar;
		
	}
	
	public void setHitCount(String count) {
		this.hitCount = count;
	}

	public String getHitCount() {
		return hitCount;
	}

	public void setCommentCount(String count) {
		this.commentCount = count;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public boolean isStream() {
		return mediaType == MediaType.Stream;
	}

	public void setMediaName(String name) {
		this.mediaName = name;
	}

	public String getMediaName() {
		return mediaName;
	}

	public void setMediaUrl(String url) {
		this.mediaUrl = url;
	}

	public String getMediaUrl() {
		return mediaUrl;
	}

	public void setShareUrl(String url) {
		// Stores a link built from the given text; for "42" it becomes HTTP_ADDR_MOBILE +
		// "/?m=vod-detail-id-42.html".
		this.shareUrl = HTTP_ADDR_MOBILE + "/" + "?m=vod-detail-id-" + url + ".html";
	}

	public String getShareUrl() {
		// The URL is built from mediaId alone. For example, mediaId "42" gives HTTP_ADDR_MOBILE +
		// "/?m=vod-detail-id-42.html".
		return HTTP_ADDR_MOBILE + "/" + "?m=vod-detail-id-" + mediaId + ".html";
	}

	public void setMediaCover(String cover) {
		if (!TextUtils.isEmpty(cover) && !cover.startsWith(HTTP_HEADER)) {
			cover = HTTP_ADDR_WWW + cover;
		}
		this.mediaCover = cover;
	}

	public String getMediaCover() {
		return this.mediaCover;
	}
	
	public void setMediaCoverThumbal(String mediaCoverThumbal) {
		// Same rule as setMediaCover: relative thumbnail paths get the HTTP_ADDR_WWW prefix.
		if (!TextUtils.isEmpty(mediaCoverThumbal)
				&& !mediaCoverThumbal.startsWith(HTTP_HEADER)) {
			mediaCoverThumbal = HTTP_ADDR_WWW + mediaCoverThumbal;
		}
		this.mediaCoverThumbal = mediaCoverThumbal;
	}

	public String getMediaCoverThumbal() {
		return this.mediaCoverThumbal;
	}

	public void setMediaDesc(String desc) {
		this.mediaDesc = desc;
	}

	public String getMediaDesc() {
		return mediaDesc;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLat() {
		return lat;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getLon() {
		return lon;
	}

	public void setAttr(String attr) {
		this.attr = attr;
	}

	public String getAttr() {
		return attr;
	}

	public void setLinkUrl(String url) {
		this.linkUrl = url;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public boolean isColumn() {
		return mediaType == MediaType.Column;
	}

	public void setMediaUp(String up) {
		this.mediaUp = up;
	}

	public String getMediaUp() {
		return mediaUp;
	}

	public void setCached(boolean cache) {
		this.isCached = cache;
	}

	public boolean isCached() {
		return this.isCached;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitMap = bitmap;
	}

	public Bitmap getBitmap() {
		return this.bitMap;
	}

}
