package com.vellavik.kzsecprotect.service;

final class WebLogonPollTask implements Runnable {

	final WebLogonService service;

	WebLogonPollTask(WebLogonService webLogonService) {
		service = webLogonService;
	}

	@Override
	public final void run() {
		service.poll();
		// Next poll in 5000 ms (five seconds), repeating until WebLogonHandler or onDestroy removes it.
		service.handler.postDelayed(service.pollTask, 5000l);
	}
}
