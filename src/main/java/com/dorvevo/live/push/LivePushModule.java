/*
 * Keeps push tags in step with the current user and spreads incoming push messages through the
 * app. Login, logout and tourist-uid messages, and a bind that finds the stored tags stale, run a
 * subscribe-list request through PushSubscribeTask. Its result comes back in onResult, which
 * replaces the subscribed tags. Raw push text is parsed and re-dispatched through the application
 * by message type. The factory is created in onPrepare, so every getter needs onPrepare to have
 * run first.
 */
package com.dorvevo.live.push;

import android.os.Message;

import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.BaseModule;
import com.dorvevo.live.mob.service.ActionException;
import com.dorvevo.live.mob.task.TaskCallback;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.mob.util.StringUtils;
import com.dorvevo.live.push.LivePushConstants.MessageWhat;
import com.dorvevo.live.push.config.PushConfigStore;
import com.dorvevo.live.push.model.BaseMsgData;
import com.dorvevo.live.push.model.MsgItemType;
import com.dorvevo.live.push.model.PushMsgItem;
import com.dorvevo.live.push.request.PushSubscribeTask;
import com.dorvevo.live.push.request.PushTaskHolder;
import com.dorvevo.live.push.request.subscribe.SubscribeListRequest;
import com.dorvevo.live.push.service.impl.PushMsgParser;

import java.util.List;

public class LivePushModule extends BaseModule implements TaskCallback {

	public static String TAG = LivePushModule.class.getSimpleName();
	
	private LivePushFactory factory;
	
	public LivePushModule(AMApplication app, String name) {
		super(app, name);
	}

	@Override
	protected void onPrepare() {
		// Each getter below dereferences factory, so calling one before onPrepare throws a
		// NullPointerException.
		factory = new LivePushFactory(application,this);
	}

	@Override
	protected void onLoad() {

	}

	@Override
	protected void onStart() {
	}

	@Override
	public String getModuleName() {
		return TAG;
	}

	public PushTaskHolder getLivePushStore() {
		return factory.getPushStore();
	}
	
	public PushSubscribeTask getLivePushService() {
		return factory.getPushService();
	}
	
	public LivePushManager getPushManager() {
		return factory.getPushManager();
	}
	
	public PushConfigStore getTagStore() {
		return factory.getPushConfig();
	}
	
	@Override
	protected void onMessage(Message msg) {
		// Handler exceptions are printed and swallowed so that one bad message does not escape the
		// module's message loop.
		try {
			if (msg.what == MessageWhat.MSG_LIVE_PUSH_STATUS_LOGIN_SUCCESS) {
				// 监听登陆成功
				sendLoginInfo();
			} else if (msg.what == MessageWhat.MSG_LIVE_PUSH_STATUS_LOGIN_OUT) {
				// 监听退出登陆
				sendLoginInfo();
			}else if (msg.what == MessageWhat.MSG_LIVE_PUSH_TOURIST_UID_SUCCESS) {
				sendLoginInfo();
			}else if(msg.what == MessageWhat.PUSH_SERVICE_BIND_SUCESS) {
				checkPushBinding();
			}else if(msg.what == MessageWhat.PUSH_SERVICE_MESSAGE) {
				handlePushMessage((String)msg.obj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResult(TaskMark taskMark, ActionException e, Object obj) {
		// Only subscribe-list results are acted on, and only when the task status is 0.
		if(taskMark instanceof SubscribeListRequest) {
			if(taskMark.getTaskStatus() == 0) {
				List<String> list = (List<String>)obj;
				// A null or empty list leaves the current tags in place, so an empty reply never
				// unsubscribes the device from everything.
				if(list != null && list.size() > 0) {
					// The old list must be read before saveSubscribeList overwrites it; otherwise
					// the old tags could not be removed.
					List<String> tags = getTagStore().getSubscribeList();
					getPushManager().delTags(tags);
					getTagStore().saveSubscribeList(list);
					getPushManager().setTags(list);
				}
			}
		}
	}
	
	public void checkPushBinding() {
			long lastTime = getTagStore().getAutoUpdateTime();
			//超过4小时，进行重新绑定
			if(lastTime == 0 || (System.currentTimeMillis() - lastTime) > (4 * 60 * 60 * 1000)) {
				sendLoginInfo();
			}else {
				getPushManager().listTags(application);
			}
	}

	private void sendLoginInfo() {
		SubscribeListRequest request = getLivePushStore().getSubscribeListRequest();
		// A request whose status is 1 is executed as it is, while any other status is reset before
		// it runs again.
		if(request.getTaskStatus() != 1) {
			request.reset();
		}
		// Passing this as the callback routes the outcome to onResult above.
		getLivePushService().execute(this, request);
	}
	
	private void handlePushMessage(String message) {
		if(!StringUtils.isEmpty(message)) {
			try {
				PushMsgParser parser = new PushMsgParser();
				parser.parse(message);
				PushMsgItem item = parser.getMsgItem();
				if(item != null) {
					MsgItemType msgItemType = item.getMsgItemType();
					if(msgItemType != null) {
						BaseMsgData baseMsgData = item.getBasePushMsgData();
						if(baseMsgData != null) {
							// The message is taken from the pool before the switch, but it is only
							// dispatched when a case fills it in.
							Message msg = Message.obtain();
							switch(msgItemType.getType()) {
								//主播状态消息
								case 1:
									//如果消息使用者ID为空，则为无效消息
									List<String> consumeList = msgItemType.getReceiverIds();
									if(consumeList == null || consumeList.size() == 0) break;
									String serverUrl = AMApplication.getInstance().getServerUrl();
									String agent = AMApplication.getInstance().getUserAgent();
									// A receiver list matches when it holds this client's server
									// URL or user agent, or the value "-1"; for example, ["-1"]
									// reaches every client.
									if(consumeList.contains(serverUrl) || consumeList.contains("-1") || consumeList.contains(agent)) {
										msg.what = MessageWhat.MSG_LIVE_PUSH_ACTION_ANCHOR_STATUS;
										msg.obj = baseMsgData;
										application.dispatchMessage(msg);
									}
									break;
								//广播消息	
								case 2:
									msg.what = MessageWhat.MSG_LIVE_PUSH_ACTION_PUBLIC;
									msg.obj = baseMsgData;
									application.dispatchMessage(msg);
									break;
								default:
									break;
							}
						}
					}
				}
			}catch(Exception e) {
				// Parse or dispatch errors are printed and dropped, so a malformed push has no
				// further effect.
				e.printStackTrace();
			}
		}
	}
	
}
