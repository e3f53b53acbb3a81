/*
 * Abstract parser whose getResult returns null unless a subclass overrides it; parseData stays
 * abstract.
 */
package com.dorvevo.live.mob.service.impl;

public abstract class ResultParser extends JsonResponseParser {

	public Object getResult() {
		return null;
	}
}
