package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK: one message to share, with its content in mediaObject.
 */
public class WXMediaMessage {
	/** What a message carries: text, an image path or a page address. */
	public interface IMediaObject {
		String content();
	}
	
	public IMediaObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;
	
	public WXMediaMessage() {
	}
	
	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
