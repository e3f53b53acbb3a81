/*
 * Builds the account feature's services on demand for ServiceFactory: createService maps each
 * requested class to a new instance, and the typed getters ask getService for them. Some services
 * are built from others: AccountRequest takes a LocalAccountService, which takes an
 * HttpAccountService, which takes an AccountRequestBuilder. The module and application are passed
 * in where needed.
 */
package com.dorvevo.live.account;

import com.dorvevo.live.account.prefs.AccountPrefs;
import com.dorvevo.live.account.request.AccountRequest;
import com.dorvevo.live.account.request.AccountRequestFactory;
import com.dorvevo.live.account.service.impl.AccountRequestBuilder;
import com.dorvevo.live.account.service.impl.HttpAccountService;
import com.dorvevo.live.account.service.impl.LocalAccountService;
import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.ServiceFactory;

public class AccountServices extends ServiceFactory {

	/**
	 * Handed to the controllers, LocalAccountService and AccountRequest so they can reach the
	 * module's other services.
	 */
	private AccountModule module;

	public AccountServices(AMApplication application, AccountModule module) {
		super(application);
		this.module = module;
	}

	/**
	 * Dependencies are fetched through the getters rather than built directly, so they also come
	 * from getService. A class not listed here yields null, and the unchecked cast relies on clz
	 * matching the created object.
	 */
	@Override
	protected <T> T createService(Class<T> clz, String mark) {
		Object service = null;
		if (clz == AccountController.class) {
			service = new AccountController(application, module);
		} else if (clz == ShareController.class) {
			service = new ShareController(application, module);
		} else if (clz == AccountPrefs.class) {
			service = new AccountPrefs(application);
		} else if (clz == AccountRequestFactory.class) {
			service = new AccountRequestFactory();
		} else if (clz == AccountRequestBuilder.class) {
			service = new AccountRequestBuilder();
		} else if (clz == HttpAccountService.class) {
			service = new HttpAccountService(application, getAccountRequestBuilder());
		} else if (clz == LocalAccountService.class) {
			service = new LocalAccountService(getRemoteService(), application, module);
		} else if (clz == AccountRequest.class) {
			service = new AccountRequest(application, getLocalAccountService(), module);
		}
		return (T) service;
	}

	public AccountController getAccountController() {
		return getService(AccountController.class);
	}

	public AccountPrefs getAccountSession() {
		return getService(AccountPrefs.class);
	}

	public AccountRequestFactory getAccountRequestFactory() {
		return getService(AccountRequestFactory.class);
	}

	public AccountRequest getAccountRequest() {
		return getService(AccountRequest.class);
	}

	public ShareController getShareController() {
		return getService(ShareController.class);
	}

	private AccountRequestBuilder getAccountRequestBuilder() {
		return getService(AccountRequestBuilder.class);
	}

	private HttpAccountService getRemoteService() {
		return getService(HttpAccountService.class);
	}

	private LocalAccountService getLocalAccountService() {
		return getService(LocalAccountService.class);
	}
}
