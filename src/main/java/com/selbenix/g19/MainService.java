/*
 * On each start command, connects the stored camera account to the P2P network when one is active,
 * and disconnects when the service is destroyed.
 */
package com.selbenix.g19;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.p2p.core.P2PHandler;
import com.selbenix.n62.entity.Account;
import com.selbenix.n62.global.AccountPersist;

/**
 * 后台服务 ("com.selbenix.g19.main_service"): keeps the active camera account connected to the P2P
 * network while it runs.
 */
public class MainService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		// Start-only: binding returns no interface.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Account account = AccountPersist.getInstance().getActiveAccountInfo(this);
		if (account != null) {
			P2PHandler.getInstance().p2pConnect(account.three_number,
					Long.parseLong(account.rCode1), Long.parseLong(account.rCode2));
		}
		// START_STICKY asks the system to restart the service after a kill; the intent is never
		// read, so a restart with a null intent takes the same path.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		P2PHandler.getInstance().p2pDisconnect();
		super.onDestroy();
	}
}
