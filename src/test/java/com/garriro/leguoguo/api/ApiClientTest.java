/*
 * Tests ApiClient against the backend server held in the inherited server field, using the real
 * HTTP path. Rec and ARec record what each kind of callback receives, and await polls them while
 * running the main looper. reward, point and bank wrap single calls into results. Tests sign in
 * when needed, and one reaches into the server by reflection to end the chest cool-down early.
 */
package com.garriro.leguoguo.api;

import com.garriro.leguoguo.AppTestBase;
import com.garriro.leguoguo.bean.BaseData;
import com.garriro.leguoguo.bean.HomeBubbleReward;
import com.garriro.leguoguo.bean.TaskCenterInfo;
import com.garriro.leguoguo.bean.WalletInfo;
import com.google.gson.Gson;
import com.vise.xsnow.http.callback.ACallback;

import org.junit.Test;

import java.net.ServerSocket;

import static org.junit.Assert.*;

public class ApiClientTest extends AppTestBase {

    /**
     * onSuccess and onFailed still call the base class, so its routing, handleData and toast run;
     * onError and handleData only record.
     */
    static class Rec<T> extends ApiCallback<T> {
        T ok, failed;
        String error;
        Object handled;

        @Override public void onSuccess(T t) { ok = t; super.onSuccess(t); }
        @Override public void onFailed(T t) { failed = t; super.onFailed(t); }
        @Override public void onError(int code, String msg) { error = msg; }
        @Override public void handleData(Object data) { handled = data; }
        boolean done() { return ok != null || failed != null || error != null; }
    }

    static class ARec<T> extends ACallback<T> {
        T ok;
        String fail;

        @Override public void onSuccess(T data) { ok = data; }
        @Override public void onFail(int code, String msg) { fail = msg; }
    }

    /**
     * Polls up to 100 times with 50 ms of idle, about 5 s of looper time, and returns even when
     * nothing arrived, so a test then fails on the empty field.
     */
    static <C> C await(C c) {
        for (int i = 0; i < 100; i++) {
            if (c instanceof Rec ? ((Rec<?>) c).done() : ((ARec<?>) c).ok != null || ((ARec<?>) c).fail != null) break;
            idle(50);
        }
        return c;
    }

    static Rec<BaseData<HomeBubbleReward>> reward(String task, String position) {
        Rec<BaseData<HomeBubbleReward>> r = new Rec<>();
        ApiClient.getInstance().receiveBubbleReward("stub", task, position, false, false, r);
        return await(r);
    }

    static int point() {
        Rec<BaseData<WalletInfo>> r = new Rec<>();
        ApiClient.getInstance().getWalletInfo(r);
        // The point value arrives as a string and is parsed to compare sums.
        return Integer.parseInt(await(r).ok.getData().getPoint_data().getPoint());
    }

    static TaskCenterInfo bank() {
        ARec<BaseData<TaskCenterInfo>> r = new ARec<>();
        ApiClient.getInstance().getTaskCenterInfo(r);
        return await(r).ok.getData();
    }

    /**
     * Zeroing the server's chestCoolUntil ends the cool-down, so the next chest reward is
     * accepted.
     */
    void coolDownOver() throws Exception {
        java.lang.reflect.Field f = server.getClass().getDeclaredField("chestCoolUntil");
        f.setAccessible(true);
        f.set(server, 0L);
    }

    // onResponse: status true + code 200 → onSuccess → handleData; anything else → onFailed, which toasts.
    @Test
    public void callbackRoutesByStatusAndCode() {
        // Gson's lenient parsing accepts the unquoted keys and single-quoted strings below.
        Gson gson = new Gson();
        Rec<BaseData> r = new Rec<>();
        BaseData ok = gson.fromJson("{code:200,status:true}", BaseData.class);
        r.onResponse(ok);
        assertSame(ok, r.ok);
        // handleData receives the same object that reached onSuccess.
        assertSame(ok, r.handled);
        r = new Rec<>();
        r.onResponse(gson.fromJson("{code:200,status:false,message:'m1'}", BaseData.class));
        assertEquals("m1", toast());
        r.onResponse(gson.fromJson("{code:500,status:true,message:'m2'}", BaseData.class));
        assertEquals("m2", toast());
        // After both refusals, onSuccess was never reached.
        assertNull(r.ok);
    }

    // Without login refused; a reward raises the wallet once per transaction; bank 1 → 2 → claim moves its points.
    @Test
    public void rewardsWalletAndBank() {
        Rec<BaseData<WalletInfo>> anon = new Rec<>();
        ApiClient.getInstance().getWalletInfo(anon);
        assertEquals(401, await(anon).failed.getCode());
        assertEquals("请先登录", toast());
        login();
        int before = point();
        assertEquals(1, bank().getStatus());
        HomeBubbleReward got = reward("t1", "13").ok.getData();
        assertEquals(before + Integer.parseInt(got.getPoint()), point());
        // Repeating transaction t1 is refused with 403, and the wallet keeps its single credit.
        Rec<BaseData<HomeBubbleReward>> again = reward("t1", "13");
        assertEquals(403, again.failed.getCode());
        assertEquals(again.failed.getMessage(), toast());
        assertEquals(before + Integer.parseInt(got.getPoint()), point());
        int pot = Integer.parseInt(got.getSaving_pot_point());
        // Rewards t2 to t5 add their saving pot shares; together with t1, five rewards move the
        // bank to status 2 holding pot points.
        for (int i = 2; i <= 5; i++) {
            pot += Integer.parseInt(reward("t" + i, "13").ok.getData().getSaving_pot_point());
        }
        TaskCenterInfo bank = bank();
        assertEquals(2, bank.getStatus());
        assertEquals(String.valueOf(pot), bank.getPoint());
        int beforeClaim = point();
        Rec<BaseData<HomeBubbleReward>> claim = new Rec<>();
        ApiClient.getInstance().receiveBankReward(claim);
        assertEquals(String.valueOf(pot), await(claim).ok.getData().getPoint());
        assertEquals(beforeClaim + pot, point());
        assertNotEquals(2, bank().getStatus());
        claim = new Rec<>();
        ApiClient.getInstance().receiveBankReward(claim);
        // A second claim after the bank was emptied is refused.
        assertNotNull(await(claim).failed);
    }

    // The chest refuses during its cool-down and reports status 4 at the daily limit.
    @Test
    public void chestCoolDownAndDailyLimit() throws Exception {
        login();
        Rec<BaseData<TaskCenterInfo>> chest = new Rec<>();
        ApiClient.getInstance().getChestTaskCenter(chest);
        String position = String.valueOf(await(chest).ok.getData().getAdvert_position());
        assertNotNull(reward("c0", position).ok);
        assertEquals(403, reward("c1", position).failed.getCode());
        chest = new Rec<>();
        ApiClient.getInstance().getChestTaskCenter(chest);
        assertTrue(await(chest).ok.getData().getCool_time() > 0);
        int limit = chest.ok.getData().getLimit();
        // c0 already counts toward the limit, so limit - 1 more rewards are taken, each after the
        // cool-down is reset; the next one is refused and the chest then reports status 4.
        for (int i = 1; i < limit; i++) {
            coolDownOver();
            assertNotNull(reward("c" + i + "x", position).ok);
        }
        coolDownOver();
        assertNotNull(reward("over", position).failed);
        chest = new Rec<>();
        ApiClient.getInstance().getChestTaskCenter(chest);
        assertEquals(4, await(chest).ok.getData().getStatus());
    }

    // Withdraw refused while points are short; a streak task refused before its streak and when claimed twice.
    @Test
    public void withdrawsRefused() throws Exception {
        login();
        Rec<BaseData<com.garriro.leguoguo.bean.WithdrawData>> w = new Rec<>();
        ApiClient.getInstance().withdraw(w);
        assertEquals(403, await(w).failed.getCode());
        assertNotNull(toast());
        ARec<BaseData<com.garriro.leguoguo.bean.WithdrawData>> task = new ARec<>();
        ApiClient.getInstance().sign2TaskWithdraw("1", task);
        // A refused streak task still arrives in onSuccess of ACallback, with code 403 in the
        // body.
        assertEquals(403, await(task).ok.getCode());
        server.setStreak(3);
        task = new ARec<>();
        ApiClient.getInstance().sign2TaskWithdraw("1", task);
        assertEquals(200, await(task).ok.getCode());
        task = new ARec<>();
        ApiClient.getInstance().sign2TaskWithdraw("1", task);
        assertEquals(403, await(task).ok.getCode());
        assertNotNull(task.ok.getMessage());
    }

    // The base URL setting is what ApiClient calls: a closed port reaches onError / onFail.
    @Test
    public void networkErrorReachesCallbacks() throws Exception {
        int port;
        // Port 0 picks a free port, and the socket is closed at once, so nothing listens when
        // ApiClient connects.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        AppConfig.getInstance().setBaseUrl("http://127.0.0.1:" + port);
        Rec<BaseData<WalletInfo>> r = new Rec<>();
        ApiClient.getInstance().getWalletInfo(r);
        assertNotNull(await(r).error);
        // A network error reaches onError only, and never onFailed.
        assertNull(r.failed);
        ARec<BaseData<TaskCenterInfo>> a = new ARec<>();
        ApiClient.getInstance().getTaskCenterInfo(a);
        assertNotNull(await(a).fail);
    }
}
