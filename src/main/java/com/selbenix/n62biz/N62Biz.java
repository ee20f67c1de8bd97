/*
 * Turns an app user name into an account name on the remote service and runs registration and
 * login against it in background tasks. loginN62 starts an N62LoginTask. A login that answers code
 * 2 (account missing) calls registN62. Its RegisterTask calls loginN62 again on success or when
 * the account already exists, so the two form a register-then-login loop. A successful login saves
 * the account, sets NpcCommon.mThreeNum and starts the main background service. Code 998
 * reschedules the same task, and code 23 sends the session-error broadcast that N62InitWork
 * handles.
 */
package com.selbenix.n62biz;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.p2p.core.network.LoginResult;
import com.p2p.core.network.NetManager;
import com.p2p.core.network.RegisterResult;
import com.selbenix.n62.data.SharedPreferencesManager;
import com.selbenix.n62.entity.Account;
import com.selbenix.n62.global.AccountPersist;
import com.selbenix.n62.global.MyApp;
import com.selbenix.n62.global.NpcCommon;
import com.selbenix.n62.utils.Utils;

import org.json.JSONObject;

public class N62Biz
{
    /**
     * Lazily created single instance: the first getInstance call creates it and later calls return
     * the same object, so count and code are shared by every caller.
     */
    private static N62Biz instance = null;
    private N62Biz(){};
    public static N62Biz getInstance(){
        if (instance == null){
            instance = new N62Biz();
        }
        return instance;
    }

    private String count;//国家码
    private String code;//验证码

    public void registN62(Context mContext, String username)
    {
        String username_N62 = null;
        if (!username.endsWith("@vendor.example"))
        {
            if (username.contains("@"))// 邮箱
            {
                int e = username.indexOf("@");
                username_N62 = "AW1E" + username.substring(0, e) + "@vendor.example";
            } else//手机号
            {
                username_N62 = "AW1P" + username + "@vendor.example";
            }
        } else
        {
            username_N62 = username;
        }

        // Registration and login each hard-code their password, so the login that follows a
        // registration works only while these literals and pwd_str stay equal.
        String password_N62 = "PASSWORD_PLACEHOLDER";
        String rNew_password_N62 = "PASSWORD_PLACEHOLDER";
        try
        {
            // Positional arguments: version flag 1, the mapped name as e-mail, country code, empty
            // phone number, password twice, verification code and ignore-safe-warning flag 1. A
            // failure to start the task is only printed, and nothing is retried.
            new RegisterTask("1",username_N62, count, "", password_N62,rNew_password_N62, code,"1",mContext).execute();
        } catch (Exception e1)
        {
            e1.printStackTrace();
        }
    }

    public void loginN62(Context mContext,String username)
    {
        // Same name mapping as registN62. The two blocks must stay identical, or a login after
        // registration targets a different account.
        String username_N62 = null;
        if (!username.endsWith("@vendor.example"))
        {
            if (username.contains("@"))// 邮箱
            {
                int e = username.indexOf("@");
                username_N62 = "AW1E" + username.substring(0, e) + "@vendor.example";
            } else//手机号
            {
                username_N62 = "AW1P" + username + "@vendor.example";
            }
        } else
        {
            username_N62 = username;
        }
        try
        {
            // Names that arrive already mapped (from RegisterTask or the login retries) pass
            // through unchanged because they end in the suffix.
            new N62LoginTask(username_N62,mContext).execute();
        } catch (Exception e1)
        {
            Log.i("TAG N62 登录失败","N62账户："+username_N62);
            e1.printStackTrace();
        }
    }

    //注册
    class RegisterTask extends AsyncTask<Object, Void, Object>
    {
        /**
         * Holds every register() argument so that a 998 retry can rebuild an identical task. Email
         * holds the mapped account name.
         */
        String VersionFlag;
        String Email;
        String CountryCode;
        String PhoneNO;
        String Pwd;
        String RePwd;
        String VerifyCode;
        String IgnoreSafeWarning;
        Context mContext;

        public RegisterTask(String VersionFlag, String Email, String CountryCode, String PhoneNO, String Pwd, String RePwd, String VerifyCode, String IgnoreSafeWarning,Context mContext)
        {
            this.VersionFlag = VersionFlag;
            this.Email = Email;
            this.CountryCode = CountryCode;
            this.PhoneNO = PhoneNO;
            this.Pwd = Pwd;
            this.RePwd = RePwd;
            this.VerifyCode = VerifyCode;
            this.IgnoreSafeWarning = IgnoreSafeWarning;
            this.mContext = mContext;
        }

        @Override
        protected Object doInBackground(Object... params)
        {
            // Waits one second on the worker thread before each request, so chained retries are
            // spaced at least a second apart.
            Utils.sleepThread(1000);
            return NetManager.getInstance(mContext).register(VersionFlag,Email,CountryCode,PhoneNO,Pwd,RePwd,VerifyCode,IgnoreSafeWarning);
        }
        @Override
        protected void onPostExecute(Object object)
        {
            // Runs on the main thread. The JSON returned by doInBackground becomes a result whose
            // error_code is a numeric string, parsed by the switch.
            RegisterResult result = NetManager.createRegisterResult((JSONObject) object);
            /**
             * @param :
             * 0 成功
             * 4 格式错误
             * 7 用户已存在
             * 10 密码错误
             * 23 session ID错误
             * 998 重试
             */
            switch (Integer.parseInt(result.error_code))
            {
                case 0:
                    Log.i("TAG N62 BIZ","监控账户注册账户成功,去登陆：" + "username="+Email);
                    // Success and already-exists (7) both continue with a login under the same
                    // mapped name.
                    loginN62(mContext,Email);
                    break;
                case 4:
                    Log.i("TAG N62 BIZ","监控账户格式错误");
                    break;
                case 7:
                    Log.i("TAG N62 BIZ","监控账户注册账户已存在，就去登陆");
                    loginN62(mContext,Email);
                    break;
                case 10:
                    Log.i("TAG N62 BIZ","监控账户密码错误");
                    break;
                case 23:
                    // Session error: broadcasts the mapped name to N62InitWork's receiver, which
                    // logs out the stored account and logs in again.
                    Intent intent = new Intent();
                    intent.setAction("com.yoosee.SESSION_ID_ERROR");
                    intent.putExtra("username", Email);
                    MyApp.app.sendBroadcast(intent);
                    break;
                case 998:
                    // Retries with the same arguments for as long as the server answers 998, with
                    // each retry costing another one-second wait and request.
                    new RegisterTask(VersionFlag,Email, CountryCode, PhoneNO, Pwd, RePwd, VerifyCode,IgnoreSafeWarning,mContext).execute();
                    break;
                default:
                    Log.i("TAG N62 BIZ","监控账户注册失败，网络或者服务器问题");
                    break;
            }
        }
    }

    //登录
    class N62LoginTask extends AsyncTask<Object, Void, Object>
    {
        int current_type;
        Context mContext;
        String pwd_str="PASSWORD_PLACEHOLDER";
        String name;

        public N62LoginTask(String name, Context mContext)
        {
            this.name=name;
            this.mContext = mContext;
            // Always 1 here; it is stored as the recent login type on success.
            this.current_type = 1;
        }

        @Override
        protected Object doInBackground(Object... params)
        {
            Utils.sleepThread(1000);
            return NetManager.getInstance(mContext).login(name, pwd_str);
        }

        @Override
        protected void onPostExecute(Object object)
        {
            LoginResult result = NetManager.createLoginResult((JSONObject) object);
            /**
             * @param :
             * 0 成功
             * 2 账号不存在
             * 3 密码被修改了
             * 23 session ID错误
             * 998 重试
             */
            switch (Integer.parseInt(result.error_code))
            {
                case 0:
                    // Name and password are saved under the recent e-mail keys of the gwell
                    // preference file, even for phone-derived names.
                    SharedPreferencesManager.getInstance().putData(mContext, "gwell", "recentName_email", name);
                    SharedPreferencesManager.getInstance().putData(mContext, "gwell", "recentPass_email",pwd_str);
                    SharedPreferencesManager.getInstance().putRecentLoginType(mContext, current_type);
                    // Updates the stored account when there is one, otherwise a new Account, so
                    // fields not set below keep their earlier values.
                    Account account = AccountPersist.getInstance().getActiveAccountInfo(mContext);
                    if (account == null)
                    {
                        account = new Account();
                    }

                    account.three_number = result.contactId;
                    account.phone = result.phone;
                    account.email = result.email;
                    account.sessionId = result.sessionId;
                    // The rCode values go through Long.parseLong and back to a string, which
                    // normalizes them: "007" becomes "7".
                    account.rCode1 = String.valueOf(Long.parseLong(result.rCode1));
                    account.rCode2 = String.valueOf(Long.parseLong(result.rCode2));
                    account.countryCode = result.countryCode;
                    AccountPersist.getInstance().setActiveAccount(mContext, account);
                    // mThreeNum is read back from the persisted account after saving, so it
                    // matches what later getActiveAccountInfo calls return.
                    NpcCommon.mThreeNum = AccountPersist.getInstance().getActiveAccountInfo(mContext).three_number;
                    Log.i("TAG N62 BIZ","账户信息："+account.toString());
                    Log.i("TAG N62 BIZ","监控账户登陆成功：" + "username="+name+"   NpcCommon.three_number="+NpcCommon.mThreeNum);
                    Intent service = new Intent("com.selbenix.g19.main_service");
                    // setPackage limits the service intent to this app's package.
                    service.setPackage(mContext.getPackageName());
                    mContext.startService(service);//启动后台服务
                    break;
                case 2:
                    Log.i("TAG N62 BIZ","监控账户不存在：" + "username="+name);
                    // Account missing (2): registers it, and RegisterTask then logs in again.
                    N62Biz.getInstance().registN62(mContext,name);
                    break;
                case 3:
                    Log.i("TAG N62 BIZ","监控账户密码被修改了");
                    break;
                case 23:
                    Log.i("TAG N62 BIZ","session id error 重新登陆");
                    // Session error (23): sends the session-error broadcast for N62InitWork's
                    // receiver and also queues a fresh login with the same name.
                    Intent intent = new Intent();
                    intent.setAction("com.yoosee.SESSION_ID_ERROR");
                    intent.putExtra("username", name);
                    MyApp.app.sendBroadcast(intent);
                    new N62LoginTask(name,mContext).execute();
                    break;
                case 998:
                    new N62LoginTask(name,mContext).execute();
                    break;
                default:
                    Log.i("TAG N62 BIZ","监控账户登录失败");
                    break;
            }
        }
    }
}
