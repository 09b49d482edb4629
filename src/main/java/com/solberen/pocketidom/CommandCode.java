package com.solberen.pocketidom;

/**
 * The command that a result answers. Unity reads its name from the "command" key.
 */
public enum CommandCode {
	Login,
	UserInfo,
	PayComplete,
	QQShareApp,
	QQShareContent,
	QzoneShare,
	QWeiboShare,
	WechatInviteFriend,
	WechatInviteTimeline
}
