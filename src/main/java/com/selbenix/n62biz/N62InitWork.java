/*
 * Starts the monitoring side for one user name. The constructor loads alarm masks, checks the
 * network and registers a broadcast receiver. It then logs in through N62Biz when no account is
 * stored; otherwise it starts P2P and refreshes the account's e-mail and phone. The receiver keeps
 * network state in NpcCommon current. On user-switch or session-error broadcasts it logs out and
 * clears the stored account, stops the main service, and logs in again with the broadcast's user
 * name or the constructor's. unRegistFilter releases the receiver.
 */
package com.selbenix.n62biz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.p2p.core.P2PHandler;
import com.p2p.core.network.GetAccountInfoResult;
import com.p2p.core.network.NetManager;
import com.selbenix.n62.P2PListener;
import com.selbenix.n62.SettingListener;
import com.selbenix.n62.data.DataManager;
import com.selbenix.n62.entity.Account;
import com.selbenix.n62.global.AccountPersist;
import com.selbenix.n62.global.FList;
import com.selbenix.n62.global.MyApp;
import com.selbenix.n62.global.NpcCommon;
import com.selbenix.n62.utils.Utils;

import org.json.JSONObject;

public class N62InitWork {
    private Context context;
    private String name;

    public N62InitWork(Context context, String name) {
        this.context = context;
        this.name=name;

        DataManager.findAlarmMaskByActiveUser(context, "");
        
        NpcCommon.verifyNetwork(context);
		// 注册监听
        regFilter();
		// 连接服务器
        if (!verifyLogin()) {
            N62Biz.getInstance().loginN62(context, name);
        } else {
            new FList();
            P2PHandler.getInstance().p2pInit(context, new P2PListener(), new SettingListener());
            // Account info is fetched for every stored account except the id 517400.
            if (!NpcCommon.mThreeNum.equals("517400")) {
                new GetAccountInfoTask().execute();
            }
        }

        
    }

    /** 检查是否已有登录账户 */
    private boolean verifyLogin() {
        // Any non-null stored account counts as a login, whatever its fields hold.
        Account activeUser = AccountPersist.getInstance().getActiveAccountInfo(context);
        if(activeUser!=null){
            NpcCommon.mThreeNum = activeUser.three_number;
            return true;
        }else {
            return false;
        }
    }

    /**
     * Lets unRegistFilter unregister at most once, since unregisterReceiver throws for a receiver
     * that is not registered.
     */
    boolean isRegFilter = false;

    private void regFilter() {
        // 注册
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("com.yoosee.ACTION_SWITCH_USER");
        filter.addAction("com.yoosee.ACTION_EXIT");
        filter.addAction("com.yoosee.RECEIVE_MSG");
        filter.addAction("com.yoosee.RECEIVE_SYS_MSG");
        filter.addAction("android.intent.action.LOCALE_CHANGED");
        filter.addAction("com.yoosee.ACTION_UPDATE");
        filter.addAction("com.yoosee.SESSION_ID_ERROR");
        // From Android 13 on, a dynamically registered receiver must state whether it is exported.
        // RECEIVER_NOT_EXPORTED limits delivery to this app and the system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(mReceiver, filter);
        }
        isRegFilter = true;
    }

    public void unRegistFilter() {
        if (isRegFilter) {
            isRegFilter = false;
            context.unregisterReceiver(mReceiver);
        }
    }

    // BroadcastReceiver对象，处理接收到的Intent对象
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            // getActiveNetworkInfo returns null when no network is active. In that case the state
            // is set to disconnected and mNetWorkType keeps its old value.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {// 网络变化
                boolean isNetConnect = false;
                // 获得网络连接服务
                ConnectivityManager connectivityManager = (ConnectivityManager) N62InitWork.this.context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if (info != null) {
                    if (info.isConnected()) {
                        isNetConnect = true;
                        Log.i("TAG N62Service", "网络已连上" + info.getTypeName());
                    } else {
                        Log.i("TAG N62Service", "网络连接错误" + info.getTypeName());
                    }
                    // The type is taken from the reported network even when it is not connected.
                    // Any non-WiFi type is recorded as the mobile type.
                    if (info.getType() == ConnectivityManager.TYPE_WIFI) {// 无线
                        NpcCommon.mNetWorkType = NpcCommon.NETWORK_TYPE.NETWORK_WIFI;
                        Log.i("TAG N62Service", "网络已连接：WIFI");
                    } else {
                        NpcCommon.mNetWorkType = NpcCommon.NETWORK_TYPE.NETWORK_2GOR3G;
                        Log.i("TAG N62Service", "网络已连接：2GOR3G");
                    }
                } else {
                    Log.i("TAG N62Service", "网络未连上");
                }
                NpcCommon.setNetWorkState(isNetConnect);
                // Rebroadcasts only after NpcCommon is updated, so listeners read the new state.
                Intent intentNew = new Intent();
                intentNew.setAction("com.yoosee.NET_WORK_TYPE_CHANGE");
                Log.i("TAG N62Service", "网络连接改变，广播");
                N62InitWork.this.context.sendBroadcast(intentNew);
            } else if (intent.getAction().equals("com.yoosee.ACTION_SWITCH_USER")) {// 切换用户
                // ExitTask keeps the account captured here, so the server logout still uses the
                // old id and session after the stored account is replaced by an empty one.
                Account account = AccountPersist.getInstance().getActiveAccountInfo(context);
                if (account != null) new ExitTask(account).execute();
                AccountPersist.getInstance().setActiveAccount(context, new Account());
                NpcCommon.mThreeNum = "";
                Intent i = new Intent("com.selbenix.g19.main_service");
                i.setPackage(context.getPackageName());
                context.stopService(i);// 停止后台服务
                // Logs in with the user name carried by the broadcast, or the constructor's name
                // if the broadcast has none.
                String name_switchuser_not_null = intent.getStringExtra("username");
                if (name_switchuser_not_null != null) {
                    N62Biz.getInstance().loginN62(context, name_switchuser_not_null);
                } else {
                    N62Biz.getInstance().loginN62(context, name);
                }
                Log.i("TAG N62Service", "退出当前账户，切换用户，停止服务");
            } else if (intent.getAction().equals("com.yoosee.SESSION_ID_ERROR")) {
                // Same teardown as a user switch, except that mThreeNum is left unchanged until
                // the next login sets it.
                Account account = AccountPersist.getInstance().getActiveAccountInfo(context);
                if (account != null) new ExitTask(account).execute();
                AccountPersist.getInstance().setActiveAccount(context, new Account());
                Intent i = new Intent("com.selbenix.g19.main_service");
                i.setPackage(context.getPackageName());
                context.stopService(i);// 停止后台服务
                String name_session_error = intent.getStringExtra("username");
                if (name_session_error != null) {
                    N62Biz.getInstance().loginN62(context, name_session_error);
                } else {
                    N62Biz.getInstance().loginN62(context, name);
                }
                Log.i("TAG N62Service", "会话过期，退出当前账户，停止服务，重新登录，name="+name);
            } else if (intent.getAction().equals("com.yoosee.RECEIVE_MSG")) {// 更新消息状态
                // Result 9997 sets the message state to 0. Any other value, including -1 for a
                // missing extra, sets state 2.
                int result = intent.getIntExtra("result", -1);
                String msgFlag = intent.getStringExtra("msgFlag");
                if (result == 9997) {
                    DataManager.updateMessageStateByFlag(context, msgFlag, 0);
                } else {
                    DataManager.updateMessageStateByFlag(context, msgFlag, 2);
                }
            }
        }
    };

    /** 启动后台服务 */
    private void connect() {
        Intent service = new Intent("com.selbenix.g19.main_service");
        service.setPackage(context.getPackageName());
        context.startService(service);
    }

    class ExitTask extends AsyncTask<Object, Void, Object> {
        Account account;

        public ExitTask(Account account) {
            this.account = account;
        }

        @Override
        protected Object doInBackground(Object... params) {
            // Sends the logout for the captured account's id and session. onPostExecute casts the
            // returned object to Integer.
            return NetManager.getInstance(context).exit_application(account.three_number, account.sessionId);
        }

        @Override
        protected void onPostExecute(Object object) {
            int result = (Integer) object;
            /**
             * @param :
             * 998 重试
             */
            switch (result) {
                // Retries with the same captured account for as long as the server answers 998.
                case 998:
                    new ExitTask(account).execute();
                    break;

                default:
                    break;
            }
        }
    }

    class GetAccountInfoTask extends AsyncTask<Object, Void, Object> {
        public GetAccountInfoTask() {}

        @Override
        protected Object doInBackground(Object... params) {
            // After a one-second wait, reads the stored session id and the shared mThreeNum on the
            // worker thread.
            Utils.sleepThread(1000);
            Account account = AccountPersist.getInstance().getActiveAccountInfo(context);
            return NetManager.getInstance(context).getAccountInfo(NpcCommon.mThreeNum, account.sessionId);
        }

        @Override
        protected void onPostExecute(Object object) {
            GetAccountInfoResult result = NetManager.createGetAccountInfoResult((JSONObject) object);
            // The reply is parsed the same way as in N62Biz, with error_code as a numeric string.
            switch (Integer.parseInt(result.error_code)) {
                case 0:
                    // Exceptions during the update are printed and swallowed, and the task ends
                    // without a retry.
                    try {
                        String email = result.email;
                        String phone = result.phone;
                        Log.i("TAG N62Service", "获取账户成功email="+email);
                        Log.i("TAG N62Service", "获取账户成功phone="+phone);
                        // Only email and phone are replaced and other stored fields are kept. When
                        // no account is stored, a new one holding just these two is saved.
                        Account account = AccountPersist.getInstance().getActiveAccountInfo(context);
                        if (account == null) {
                            account = new Account();
                        }
                        account.email = email;
                        account.phone = phone;
                        AccountPersist.getInstance().setActiveAccount(context, account);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 23:
                    // This session-error broadcast carries no username extra, so the receiver logs
                    // in again with the constructor's name.
                    Intent intent = new Intent();
                    intent.setAction("com.yoosee.SESSION_ID_ERROR");
                    MyApp.app.sendBroadcast(intent);
                    Log.i("TAG N62Service", "会话已过期");
                    break;
                case 998:
                    // Code 998 repeats the whole task, including the one-second wait.
                    new GetAccountInfoTask().execute();
                    break;

                default:
                    break;
            }
        }
    }
}
