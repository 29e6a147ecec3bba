/*
 * Creates daemon threads, so scheduled work never keeps the JVM from exiting.
 */
package com.vellavik.kzsecprotect.qrcode.decode;

import java.util.concurrent.ThreadFactory;

final class DaemonThreadFactory implements ThreadFactory {

	@Override
	public final Thread newThread(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		return t;
	}
}
