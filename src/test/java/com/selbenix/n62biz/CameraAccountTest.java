/*
 * Tests camera-account sign-in and start-up under Robolectric, with the account server driven in
 * memory through NetManager. Each test either calls N62Biz.loginN62 or builds an N62InitWork, then
 * polls with waitUntil until the stored active account reaches an expected state. Broadcasts are
 * sent through the application and delivered by idling the main looper, and N62InitWork's receiver
 * is unregistered at the end of every test that builds one. NpcCommon, P2PHandler and
 * AccountPersist are process-wide singletons, so setUp clears the fields the assertions inspect.
 */
package com.selbenix.n62biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.p2p.core.P2PHandler;
import com.p2p.core.network.LoginResult;
import com.p2p.core.network.NetManager;
import com.selbenix.g19.MainService;
import com.selbenix.n62.P2PListener;
import com.selbenix.n62.data.DataManager;
import com.selbenix.n62.data.SharedPreferencesManager;
import com.selbenix.n62.entity.Account;
import com.selbenix.n62.global.AccountPersist;
import com.selbenix.n62.global.NpcCommon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** The camera account: sign-in through N62Biz and start-up through N62InitWork. */
@RunWith(RobolectricTestRunner.class)
public class CameraAccountTest {
    /**
     * Passed to register as both password and confirmation, so the two always match.
     */
    private static final String PASSWORD = "PASSWORD_PLACEHOLDER";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Cleared so the later assertEquals against the contact id can only pass if this test's
        // code set it.
        NpcCommon.mThreeNum = "";
        // Cleared so the instanceof check in the stored-account test proves that N62InitWork's
        // constructor installed the listener.
        P2PHandler.getInstance().p2pListener = null;
    }

    /** runs the main looper until done, while the AsyncTasks work on their own threads */
    private static void waitUntil(Callable<Boolean> done) throws Exception {
        // The condition is checked before any sleep, so it returns at once when already true.
        // Otherwise it polls at most 100 times at 100 ms, about ten seconds. Idling the main
        // looper each round lets results posted back to the main thread run.
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition never held within the limit.
        assertTrue(done.call());
    }

    private Account active() {
        return AccountPersist.getInstance().getActiveAccountInfo(app);
    }

    /** an account already signed in on the account server, stored as the active one */
    private Account signIn(String name) {
        NetManager net = NetManager.getInstance(app);
        // register is given an empty phone, which is why a later refresh is expected to turn the
        // phone into "". Its answer is not checked.
        net.register("1", name, null, "", PASSWORD, PASSWORD, null, "1");
        // The login answer is copied into the account without checking error_code. No email is set
        // here, so an email that appears later shows the account was refreshed.
        LoginResult login = NetManager.createLoginResult(net.login(name, PASSWORD));
        Account account = new Account();
        account.three_number = login.contactId;
        account.sessionId = login.sessionId;
        account.rCode1 = login.rCode1;
        account.rCode2 = login.rCode2;
        AccountPersist.getInstance().setActiveAccount(app, account);
        return account;
    }

    @Test
    public void loginOfUnknownPhoneRegistersLogsInAndStartsTheService() throws Exception {
        N62Biz.getInstance().loginN62(app, "13800000001");
        waitUntil(() -> active() != null);
        Account account = active();
        assertEquals("AW1P13800000001@vendor.example", account.email);
        assertEquals(account.three_number, NpcCommon.mThreeNum);
        SharedPreferences sp = app.getSharedPreferences(SharedPreferencesManager.SP_FILE_GWELL, 0);
        assertEquals(account.email, sp.getString("recentName_email", null));
        assertEquals(1, sp.getInt(SharedPreferencesManager.KEY_RECENT_LOGIN_TYPE, 0));

        // loginN62 is expected to have asked for a service; resolving the intent checks that it
        // targets MainService.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MainService.class.getName(),
                app.getPackageManager().resolveService(service, 0).serviceInfo.name);
        // Runs the service by hand, because Robolectric only records the start request.
        ServiceController<MainService> controller = Robolectric.buildService(MainService.class, service)
                .create().startCommand(0, 1);
        // Starting the service should connect P2P with the signed-in contact id, and destroying it
        // should disconnect.
        assertEquals(account.three_number, P2PHandler.getInstance().connectedThreeNumber);
        controller.destroy();
        assertNull(P2PHandler.getInstance().connectedThreeNumber);
    }

    @Test
    public void storedAccountIsRefreshedThenSwitchedToAnotherUser() throws Exception {
        Account account = signIn("AW1P13800000002@vendor.example");
        // A marker value: the account server holds an empty phone for this account, so seeing ""
        // later shows N62InitWork refreshed the stored account.
        account.phone = "old";
        AccountPersist.getInstance().setActiveAccount(app, account);
        N62InitWork work = new N62InitWork(app, "13800000002");
        // Checked before any waiting, so the listener must be installed synchronously in the
        // constructor.
        assertTrue(P2PHandler.getInstance().p2pListener instanceof P2PListener);
        assertEquals(account.three_number, NpcCommon.mThreeNum);
        waitUntil(() -> "".equals(active().phone));
        assertEquals("AW1P13800000002@vendor.example", active().email);

        // After the looper is idled, the old account should be cleared and a service stopped. Then
        // a new account for 13800000003 should be signed in asynchronously.
        app.sendBroadcast(new Intent("com.yoosee.ACTION_SWITCH_USER").putExtra("username", "13800000003"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(active());
        assertNotNull(shadowOf(app).getNextStoppedService());
        waitUntil(() -> active() != null);
        assertEquals("AW1P13800000003@vendor.example", active().email);
        // Unregisters the receiver so it does not react to broadcasts sent by later tests.
        work.unRegistFilter();
    }

    @Test
    public void expiredSessionLogsOutAndLogsInAgain() throws Exception {
        Account account = signIn("AW1P13800000004@vendor.example");
        // Not the server's current session, so the account-info request fails. The test expects a
        // stopped service and a fresh login that keeps the same contact id but gets a new session.
        account.sessionId = "expired";
        AccountPersist.getInstance().setActiveAccount(app, account);
        N62InitWork work = new N62InitWork(app, "13800000004");
        waitUntil(() -> active() != null && !"expired".equals(active().sessionId));
        assertNotNull(shadowOf(app).getNextStoppedService());
        assertEquals(account.three_number, active().three_number);
        work.unRegistFilter();
    }

    @Test
    public void switchUserAndSessionErrorWithNoStoredAccountDoNotCrash() throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        // Collects exceptions thrown on any thread, including background task threads, that would
        // otherwise go unnoticed. The finally block restores the previous handler.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            N62InitWork work = new N62InitWork(app, "13800000006");
            // Sent with no username extra and no stored account, to check that both receivers cope
            // with missing data.
            app.sendBroadcast(new Intent("com.yoosee.ACTION_SWITCH_USER"));
            app.sendBroadcast(new Intent("com.yoosee.SESSION_ID_ERROR"));
            // Even after both broadcasts, the phone given to the constructor should end up signed
            // in.
            waitUntil(() -> active() != null);
            assertEquals("AW1P13800000006@vendor.example", active().email);
            assertTrue(crashes.toString(), crashes.isEmpty());
            work.unRegistFilter();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }

    @Test
    public void receiverUpdatesMessagesAndNetworkState() throws Exception {
        signIn("AW1P13800000005@vendor.example");
        N62InitWork work = new N62InitWork(app, "13800000005");
        // The account stored by signIn has no email, so this waits for the refresh to finish.
        waitUntil(() -> active().email != null);
        // Opens the same database that DataManager uses, by name.
        SQLiteDatabase db = app.openOrCreateDatabase(DataManager.DB_NAME, 0, null);
        // Two rows in state 1. Rows are later read in id order, so the first is "delivered" and
        // the second is "failed".
        for (String flag : new String[] { "delivered", "failed" }) {
            ContentValues values = new ContentValues();
            values.put("msgFlag", flag);
            values.put("state", 1);
            db.insert(DataManager.TABLE_MESSAGE, null, values);
        }
        // Each broadcast is matched to its row by msgFlag. The test expects result 9997 to set
        // state 0 and result 9998 to set state 2.
        app.sendBroadcast(new Intent("com.yoosee.RECEIVE_MSG").putExtra("msgFlag", "delivered").putExtra("result", 9997));
        app.sendBroadcast(new Intent("com.yoosee.RECEIVE_MSG").putExtra("msgFlag", "failed").putExtra("result", 9998));
        shadowOf(Looper.getMainLooper()).idle();
        Cursor cursor = db.query(DataManager.TABLE_MESSAGE, new String[] { "state" }, null, null, null, null, "id");
        assertTrue(cursor.moveToNext());
        assertEquals(0, cursor.getInt(0));
        assertTrue(cursor.moveToNext());
        assertEquals(2, cursor.getInt(0));
        cursor.close();

        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // A connected Wi-Fi network should set the Wi-Fi type, set the state flag to true, and
        // send NET_WORK_TYPE_CHANGE.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NpcCommon.NETWORK_TYPE.NETWORK_WIFI, NpcCommon.mNetWorkType);
        assertTrue(NpcCommon.mNetWorkState);
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.yoosee.NET_WORK_TYPE_CHANGE".equals(i.getAction())));
        // With no active network, the same broadcast should set the network state to false.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(NpcCommon.mNetWorkState);
        work.unRegistFilter();
    }
}
