/*
 * Account module that plugs the account feature into the app's module system. onPrepare builds an
 * AccountServices factory, and every getter then delegates to it for the controllers, request
 * objects and session prefs.
 */
package com.dorvevo.live.account;

import android.os.Message;

import com.dorvevo.live.account.prefs.AccountPrefs;
import com.dorvevo.live.account.request.AccountRequest;
import com.dorvevo.live.account.request.AccountRequestFactory;
import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.BaseModule;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.mob.service.ActionException;
import com.dorvevo.live.mob.task.TaskCallback;

public class AccountModule extends BaseModule implements TaskCallback {

	public static String TAG = AccountModule.class.getSimpleName();

	/**
	 * Null until onPrepare runs, so every getter and saveToken depend on onPrepare having been
	 * called first.
	 */
	private AccountServices services;

	public AccountModule(AMApplication application, String moduleName) {
		super(application, moduleName);
	}

	@Override
	protected void onLoad() {

	}

	@Override
	protected void onPrepare() {
		services = new AccountServices(application, this);
	}

	@Override
	protected void onStart() {

	}

	/**
	 * Returns the class's simple name held in TAG, not the moduleName passed to the constructor.
	 */
	@Override
	public String getModuleName() {
		return TAG;
	}

	public AccountRequestFactory getAccountRequestFactory() {
		return services.getAccountRequestFactory();
	}

	public AccountRequest getAccountRequest() {
		return services.getAccountRequest();
	}

	public ShareController getShareController() {
		return services.getShareController();
	}

	public AccountController getAccountController() {
		return services.getAccountController();
	}

	public AccountPrefs getAccountSession() {
		return services.getAccountSession();
	}
	
	/**
	 * Stores the token as the session id, which is the value AccountController.isLoggedIn reads
	 * back.
	 */
	public void saveToken(String token){
		getAccountSession().setSessionId(token);
	}

	@Override
	public void onResult(TaskMark taskMark, ActionException error, Object result) {

	}

	@Override
	protected void onMessage(Message msg) {
		try {
			switch (msg.what) {

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
