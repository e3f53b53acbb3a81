/*
 * Defines the integer codes placed in Message.what that the push receiver, LivePushModule and the
 * wider application compare against to tell their messages apart. Every code is copied from a
 * generated R.id resource id of the same name, so the values come from the resource build rather
 * than from hand-picked numbers.
 */
package com.dorvevo.live.push;

import com.dorvevo.live.R;

public final class LivePushConstants {
	
	/**
	 * Groups every message code in one nested class so that callers can import MessageWhat and
	 * write MessageWhat.X.
	 */
	public static final class MessageWhat  {
		
		/**
		 * LivePushModule.handlePushMessage dispatches this code application-wide for a type 1 push
		 * whose receiver list matches this client, with the parsed BaseMsgData in obj.
		 */
		public final static int MSG_LIVE_PUSH_ACTION_ANCHOR_STATUS = R.id.MSG_LIVE_PUSH_ACTION_ANCHOR_STATUS;
		
		/**
		 * Dispatched application-wide for every parsed type 2 push, with the BaseMsgData in obj
		 * and no receiver filtering.
		 */
		public final static int MSG_LIVE_PUSH_ACTION_PUBLIC = R.id.MSG_LIVE_PUSH_ACTION_PUBLIC;
		
		/**
		 * LivePushModule.onMessage handles this code, together with LOGIN_SUCCESS and
		 * TOURIST_UID_SUCCESS, by calling sendLoginInfo, which refetches the subscribe list.
		 */
		public final static int MSG_LIVE_PUSH_STATUS_LOGIN_OUT = R.id.MSG_LIVE_PUSH_STATUS_LOGIN_OUT;
		
		public final static int MSG_LIVE_PUSH_STATUS_LOGIN_SUCCESS = R.id.MSG_LIVE_PUSH_STATUS_LOGIN_SUCCESS;
		
		/**
		 * Handled exactly like the two login codes above: it starts a new subscribe-list request.
		 */
		public final static int MSG_LIVE_PUSH_TOURIST_UID_SUCCESS = R.id.MSG_LIVE_PUSH_TOURIST_UID_SUCCESS;
		//=================================共用id======================
		public final static int MSG_MOB_ACTION_RELEASE_MEMARY = R.id.MSG_MOB_ACTION_RELEASE_MEMARY;
		// 监听候选服务器IP地址更新消息
		public final static int MSG_MOB_ACTION_UPDATE_CANDIDATE_ADDRESS_INFO = R.id.MSG_MOB_ACTION_UPDATE_CANDIDATE_ADDRESS_INFO;
		/**
		 * LivePushModule.onMessage has no branch for this code or for the other codes down to
		 * SHOW_FEATURE_FIRST_LOAD_OVER, so the module ignores them when they reach it.
		 */
		public final static int MSG_MOB_STATUS_APK_INSTALLED = R.id.MSG_MOB_STATUS_APK_INSTALLED;
		public final static int MSG_MOB_STATUS_APK_UNINSTALLED = R.id.MSG_MOB_STATUS_APK_UNINSTALLED;
		// ClientUpdate的消息定义：
		public final static int MSG_MOB_STATUS_CLIENT_UPDATE_DOWNLOAD_CANCEL = R.id.MSG_MOB_STATUS_CLIENT_UPDATE_DOWNLOAD_CANCEL;
		public final static int MSG_MOB_STATUS_CLIENT_UPDATE_DOWNLOAD_COMPLETE = R.id.MSG_MOB_STATUS_CLIENT_UPDATE_DOWNLOAD_COMPLETE;
		public final static int MSG_MOB_STATUS_CLIENT_UPDATE_DOWNLOAD_ERROR = R.id.MSG_MOB_STATUS_CLIENT_UPDATE_DOWNLOAD_ERROR;
		public final static int MSG_MOB_STATUS_CLIENT_UPDATE_DOWNLOAD_FAIL = R.id.MSG_MOB_STATUS_CLIENT_UPDATE_DOWNLOAD_FAIL;
		public final static int MSG_MOB_STATUS_CLIENT_UPDATE_DOWNLOAD_PAUSE = R.id.MSG_MOB_STATUS_CLIENT_UPDATE_DOWNLOAD_PAUSE;
		public final static int MSG_MOB_STATUS_CLIENT_UPDATE_DOWNLOAD_RETRY = R.id.MSG_MOB_STATUS_CLIENT_UPDATE_DOWNLOAD_RETRY;
		public final static int MSG_MOB_STATUS_CLIENT_UPDATE_DOWNLOAD_START = R.id.MSG_MOB_STATUS_CLIENT_UPDATE_DOWNLOAD_START;
		public final static int MSG_MOB_STATUS_DOWNLAOD_COMMON_FAIL = R.id.MSG_MOB_STATUS_DOWNLAOD_COMMON_FAIL;
		public final static int MSG_MOB_STATUS_DOWNLAOD_SDCARD_CANT_WRITE = R.id.MSG_MOB_STATUS_DOWNLAOD_SDCARD_CANT_WRITE;
		public final static int MSG_MOB_STATUS_DOWNLAOD_SDCARD_FULL = R.id.MSG_MOB_STATUS_DOWNLAOD_SDCARD_FULL;
		public final static int MSG_MOB_STATUS_DOWNLOAD_START = R.id.MSG_MOB_STATUS_DOWNLOAD_START;
		public final static int MSG_MOB_STATUS_NETWORKINFO_CHANGE = R.id.MSG_MOB_STATUS_NETWORKINFO_CHANGE;
		public final static int MSG_MOB_STATUS_PREVIEW_BEGIN = R.id.MSG_MOB_STATUS_PREVIEW_BEGIN;
		public final static int MSG_MOB_STATUS_PREVIEW_OVER = R.id.MSG_MOB_STATUS_PREVIEW_OVER;
		public final static int MSG_MOB_STATUS_RESPONSE_SESSION_FAIL = R.id.MSG_MOB_STATUS_RESPONSE_SESSION_FAIL;
		public final static int MSG_MOB_STATUS_SHOW_FEATURE_FIRST_LOAD_OVER = R.id.MSG_MOB_STATUS_SHOW_FEATURE_FIRST_LOAD_OVER;
		/**
		 * LivePushMessageReceiver.onBind posts this code only when errorCode is 0, and the module
		 * answers it with checkPushBinding.
		 */
		public final static int PUSH_SERVICE_BIND_SUCESS = R.id.PUSH_SERVICE_BIND_SUCESS;
		/**
		 * Carries the raw push payload string in obj, and LivePushModule casts it back to String
		 * before parsing it.
		 */
		public final static int PUSH_SERVICE_MESSAGE = R.id.PUSH_SERVICE_MESSAGE;
		
		// 定义静态常量
		public static final int center = R.id.center;
		/**
		 * These entries only alias R.id values of the same names and are not compared against in
		 * the message handling shown here.
		 */
		public static final int none = R.id.none;
		public static final int centerCrop = R.id.centerCrop;
		public static final int centerInside = R.id.centerInside;
		public static final int fitCenter = R.id.fitCenter;
		public static final int fitEnd = R.id.fitEnd;
		public static final int fitStart = R.id.fitStart;
		public static final int fitXY = R.id.fitXY;
		public static final int focusCrop = R.id.focusCrop;
	}
}
