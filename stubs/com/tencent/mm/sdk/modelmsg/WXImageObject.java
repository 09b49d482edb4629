package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK: an image file to share.
 */
public class WXImageObject implements WXMediaMessage.IMediaObject {
	private String imagePath;
	
	public void setImagePath(String path) {
		imagePath = path;
	}
	
	@Override
	public String content() {
		return imagePath;
	}
}
