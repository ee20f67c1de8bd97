/*
 * Lazily created singleton that saves the camera account field by field in the private
 * active_account preferences file and rebuilds it on request. The save and read methods share the
 * same seven keys, so a key renamed in one must be renamed in the other.
 */
package com.selbenix.n62.global;

import android.content.Context;
import android.content.SharedPreferences;

import com.selbenix.n62.entity.Account;

/** Keeps the active camera account in the app's preferences, so that it outlives the process. */
public class AccountPersist
{
    private static final String FILE = "active_account";
    private static AccountPersist instance = null;

    private AccountPersist() {}

    public static AccountPersist getInstance()
    {
        if (instance == null)
        {
            instance = new AccountPersist();
        }
        return instance;
    }

    public void setActiveAccount(Context context, Account account)
    {
        // Each field goes under a key equal to its name; commit writes synchronously before
        // returning.
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit()
                .putString("three_number", account.three_number)
                .putString("phone", account.phone)
                .putString("email", account.email)
                .putString("sessionId", account.sessionId)
                .putString("rCode1", account.rCode1)
                .putString("rCode2", account.rCode2)
                .putString("countryCode", account.countryCode)
                .commit();
    }

    /** The stored account, or null when none is stored or it has no three_number (logged out). */
    public Account getActiveAccountInfo(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        String threeNumber = sp.getString("three_number", null);
        // An empty three_number counts as no account, so an account stored with "" there reads
        // back as null.
        if (threeNumber == null || threeNumber.equals(""))
        {
            return null;
        }
        Account account = new Account();
        account.three_number = threeNumber;
        // The other fields are null when their keys are absent; MainService parses rCode1 and
        // rCode2 as longs.
        account.phone = sp.getString("phone", null);
        account.email = sp.getString("email", null);
        account.sessionId = sp.getString("sessionId", null);
        account.rCode1 = sp.getString("rCode1", null);
        account.rCode2 = sp.getString("rCode2", null);
        account.countryCode = sp.getString("countryCode", null);
        return account;
    }
}
