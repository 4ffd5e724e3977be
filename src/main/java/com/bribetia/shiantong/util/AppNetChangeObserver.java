/*
 * Forwards connect and disconnect events to the parent observer. The switch has only a default
 * branch, so every connection type is handled alike.
 */
package com.bribetia.shiantong.util;

import com.bribetia.shiantong.util.netstate.NetChangeObserver;
import com.bribetia.shiantong.util.netstate.NetWorkUtil;

public class AppNetChangeObserver extends NetChangeObserver {
	
	@Override
	public void onConnect(NetWorkUtil.NetType type) {
		super.onConnect(type);
		switch (type) {
		default:
			break;
		}
	}

	@Override
	public void onDisConnect() {
		super.onDisConnect();
	}
}
