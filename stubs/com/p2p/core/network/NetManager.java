/*
 * Stand-in for the P2P camera library (com.p2p.core), which no registry serves. It stands for the
 * library's account server, a sign-in service that is not rebuilt here: it keeps its accounts in
 * this process's memory and answers from them, in the JSON shape the create*Result methods read.
 */
package com.p2p.core.network;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class NetManager
{
    private static NetManager instance = null;
    private final Map<String, Entry> accounts = new HashMap<String, Entry>();
    private final Random random = new Random();
    private int nextContactId = 1000001;

    private static class Entry
    {
        String password, contactId, email, phone, countryCode, rCode1, rCode2, sessionId;
    }

    public static synchronized NetManager getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new NetManager();
        }
        return instance;
    }

    /** 0 registered, 7 the name exists, 10 the two passwords differ */
    public synchronized JSONObject register(String versionFlag, String email, String countryCode, String phoneNO,
            String pwd, String rePwd, String verifyCode, String ignoreSafeWarning)
    {
        if (!pwd.equals(rePwd))
        {
            return answer("10", null);
        }
        if (accounts.containsKey(email))
        {
            return answer("7", null);
        }
        Entry entry = new Entry();
        entry.password = pwd;
        entry.contactId = String.valueOf(nextContactId++);
        entry.email = email;
        entry.phone = phoneNO;
        entry.countryCode = countryCode;
        entry.rCode1 = String.valueOf(random.nextInt(Integer.MAX_VALUE));
        entry.rCode2 = String.valueOf(random.nextInt(Integer.MAX_VALUE));
        accounts.put(email, entry);
        return answer("0", null);
    }

    /** 0 with a new session, 2 an unknown name, 3 a wrong password */
    public synchronized JSONObject login(String name, String password)
    {
        Entry entry = accounts.get(name);
        if (entry == null)
        {
            return answer("2", null);
        }
        if (!entry.password.equals(password))
        {
            return answer("3", null);
        }
        entry.sessionId = String.valueOf(random.nextInt(Integer.MAX_VALUE));
        return answer("0", entry);
    }

    /** 0 with the account's email and phone, 23 when sessionId is not its current session */
    public synchronized JSONObject getAccountInfo(String threeNumber, String sessionId)
    {
        Entry entry = session(threeNumber, sessionId);
        return answer(entry == null ? "23" : "0", entry);
    }

    /** ends the session: 0, or 23 when sessionId is not the current one */
    public synchronized int exit_application(String threeNumber, String sessionId)
    {
        Entry entry = session(threeNumber, sessionId);
        if (entry == null)
        {
            return 23;
        }
        entry.sessionId = null;
        return 0;
    }

    private Entry session(String threeNumber, String sessionId)
    {
        for (Entry entry : accounts.values())
        {
            if (entry.contactId.equals(threeNumber) && sessionId != null && sessionId.equals(entry.sessionId))
            {
                return entry;
            }
        }
        return null;
    }

    private static JSONObject answer(String errorCode, Entry entry)
    {
        JSONObject json = new JSONObject();
        try
        {
            json.put("error_code", errorCode);
            if (entry != null)
            {
                json.put("contactId", entry.contactId);
                json.put("sessionId", entry.sessionId);
                json.put("rCode1", entry.rCode1);
                json.put("rCode2", entry.rCode2);
                json.put("email", entry.email);
                json.put("phone", entry.phone);
                json.put("countryCode", entry.countryCode);
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return json;
    }

    public static RegisterResult createRegisterResult(JSONObject json)
    {
        RegisterResult result = new RegisterResult();
        result.error_code = json.optString("error_code");
        return result;
    }

    public static LoginResult createLoginResult(JSONObject json)
    {
        LoginResult result = new LoginResult();
        result.error_code = json.optString("error_code");
        result.contactId = json.optString("contactId");
        result.sessionId = json.optString("sessionId");
        result.rCode1 = json.optString("rCode1");
        result.rCode2 = json.optString("rCode2");
        result.phone = json.optString("phone");
        result.email = json.optString("email");
        result.countryCode = json.optString("countryCode");
        return result;
    }

    public static GetAccountInfoResult createGetAccountInfoResult(JSONObject json)
    {
        GetAccountInfoResult result = new GetAccountInfoResult();
        result.error_code = json.optString("error_code");
        result.email = json.optString("email");
        result.phone = json.optString("phone");
        return result;
    }
}
