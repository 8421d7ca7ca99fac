package com.garriro.leguoguo.ui.popup;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garriro.leguoguo.AppTestBase;
import com.garriro.leguoguo.R;
import com.garriro.leguoguo.ShuaApplication;
import com.garriro.leguoguo.api.ApiClient;
import com.garriro.leguoguo.bean.BaseData;
import com.garriro.leguoguo.bean.WalletInfo;
import com.garriro.leguoguo.bean.WithdrawJson1;
import com.garriro.leguoguo.bean.WithdrawJson2;
import com.garriro.leguoguo.ui.gift.H5Activity;
import com.garriro.leguoguo.ui.home.Sign2TaskActivity;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.vise.xsnow.http.callback.ACallback;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PopupsTest extends AppTestBase {

    private AppCompatActivity act;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void open() {
        act = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private <T extends CenterPopupView> T show(T popup) {
        new XPopup.Builder(act).asCustom(popup).show();
        return popup;
    }

    private void click(int id) {
        act.findViewById(id).performClick();
    }

    private String txt(int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    private boolean vis(int id) {
        return act.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static boolean until(BooleanSupplier c) {
        for (int i = 0; i < 100; i++) {
            if (c.getAsBoolean()) return true;
            idle(50);
        }
        return false;
    }

    private static <T> T json(String s, Class<T> c) {
        return new Gson().fromJson(s, c);
    }

    private final DialogListener dl = new DialogListener() {
        public void onConfirm() { calls.add("confirm"); }
        public void onCancel() { calls.add("cancel"); }
    };

    private final WithdrawListener wl = new WithdrawListener() {
        public void onNextStep() { calls.add("next"); }
        public void onGoComplete(String value) { calls.add("go " + value); }
    };

    private void tip(CenterPopupView p) {
        show(p);
        assertEquals("看视频10次", txt(R.id.tvMessage1));
        assertEquals("邀请1位好友", txt(R.id.tvMessage2));
        assertEquals("3/10", txt(R.id.tvProgress1));
        assertFalse(vis(R.id.tvFinish1));
        assertTrue(vis(R.id.tvFinish2) && !vis(R.id.tvProgress2));
        assertEquals("去完成", txt(R.id.tvConfirm));
        click(R.id.tvConfirm);
        assertFalse(p.isShow());
    }

    // Rates as text or finish mark; button by is_finish; a fresh ad view guards the tap.
    @Test
    public void withdrawTip2And3() {
        String j = "{task:'看视频10次-或邀请1位好友',rate:['3/10','5/5'],is_finish:false,value:'v'}";
        WithdrawTip2Popup p2 = new WithdrawTip2Popup(act, json(j, WithdrawJson2.class));
        p2.setPopupListener(wl);
        tip(p2);
        WithdrawTip3Popup p3 = new WithdrawTip3Popup(act, json(j, WithdrawJson2.class));
        p3.setPopupListener(wl);
        tip(p3);
        assertEquals("[go v, go v]", calls.toString());

        calls.clear();
        WithdrawTip2Popup p = show(new WithdrawTip2Popup(act, json("{task:'a-b',rate:['abc','1/2'],is_finish:true}", WithdrawJson2.class)));
        p.setPopupListener(wl);
        assertEquals("abc", txt(R.id.tvProgress1));
        assertTrue(vis(R.id.tvProgress1) && !vis(R.id.tvFinish1));
        assertEquals("1/2", txt(R.id.tvProgress2));
        assertEquals("下一步", txt(R.id.tvConfirm));
        p.showAdView(new View(act));
        click(R.id.tvConfirm);
        assertTrue(p.isShow());
        idle(1600);
        click(R.id.tvConfirm);
        assertFalse(p.isShow());
        assertEquals("[next]", calls.toString());
    }

    // One message with "-" as line breaks and the server's button title; close only dismisses.
    @Test
    public void withdrawTip4() {
        WithdrawTip4Popup p = show(new WithdrawTip4Popup(act, json("{task:'第一步-第二步',btnTitle:'去提现',value:'x'}", WithdrawJson1.class)));
        p.setPopupListener(wl);
        assertEquals("第一步\n第二步", txt(R.id.tvMessage));
        assertEquals("去提现", txt(R.id.tvConfirm));
        click(R.id.imgClose);
        assertFalse(p.isShow());
        show(p);
        click(R.id.tvConfirm);
        assertEquals("[go x]", calls.toString());
    }

    private void twoExits(CenterPopupView p) {
        show(p);
        click(R.id.iv_close);
        assertFalse(p.isShow());
        show(p);
        click(R.id.btn_close);
        assertFalse(p.isShow());
    }

    // Confirm reaches the listener, the plain close does not.
    @Test
    public void lackBalanceAndInviteTip() {
        LackBalancePopup lack = new LackBalancePopup(act);
        lack.setPopupListener(dl);
        twoExits(lack);
        InviteTipPopup invite = new InviteTipPopup(act);
        invite.setPopupListener(dl);
        twoExits(invite);
        assertEquals("[confirm, confirm]", calls.toString());
    }

    @Test
    public void inviteFailAndIncomeExplain() {
        InviteFailPopup fail = show(new InviteFailPopup(act, "邀请失败：对方已是老用户"));
        assertEquals("邀请失败：对方已是老用户", txt(R.id.tv_info));
        click(R.id.iv_close);
        assertFalse(fail.isShow());
        IncomeExplainPopup explain = show(new IncomeExplainPopup(act));
        assertNotNull(((TextView) act.findViewById(R.id.tv_content)).getMovementMethod());
        click(R.id.iv_close);
        assertFalse(explain.isShow());
    }

    private int clickCount(String id) {
        int[] n = {0};
        ApiClient.getInstance().reportClick("1", id, new ACallback<BaseData>() {
            public void onSuccess(BaseData d) { n[0] = ((JsonElement) d.getData()).getAsJsonObject().get("count").getAsInt(); }
            public void onFail(int code, String msg) { }
        });
        until(() -> n[0] > 0);
        return n[0];
    }

    // Mode 3 → reward task, .apk → installer, other URL → H5Activity, no target → long press saves.
    @Test
    public void guafenTargets() {
        login();
        String base = "http://127.0.0.1:" + server.getPort() + "/static/";
        GuafenPopup p = show(new GuafenPopup(act, "7", null, "t", base + "a.png", 3));
        ImageView img = act.findViewById(R.id.img_backdrop);
        assertTrue(until(() -> img.getDrawable() instanceof BitmapDrawable));
        img.performClick();
        assertEquals(Sign2TaskActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertTrue(p.isShow());
        assertEquals(2, clickCount("7"));
        p.dismiss();

        show(new GuafenPopup(act, "8", base + "rule.html", "规则", base + "a.png", 1));
        click(R.id.img_backdrop);
        Intent h5 = shadowOf(act).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), h5.getComponent().getClassName());
        assertEquals(base + "rule.html", h5.getStringExtra("money"));
        assertEquals("规则", h5.getStringExtra("title"));
        assertEquals(2, clickCount("8"));

        show(new GuafenPopup(act, "9", base + "app.apk", "t", base + "a.png", 1));
        click(R.id.img_backdrop);
        Intent[] apk = {null};
        until(() -> (apk[0] = shadowOf(act).getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", apk[0].getType());

        GuafenPopup save = show(new GuafenPopup(act, "10", null, "t", base + "a.png", 1));
        click(R.id.img_backdrop);
        assertTrue(save.isShow());
        assertNull(shadowOf(act).getNextStartedActivity());
        act.findViewById(R.id.img_backdrop).performLongClick();
        assertTrue(until(() -> !save.isShow()));
        assertEquals("图片保存成功!", toast());
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "Download").list().length);
    }

    // No cash, signed-in notice, 100% when nothing is needed.
    @Test
    public void homeRewardBranches() {
        ShuaApplication.walletInfo = json("{point_data:{point:'500',need_point:'0',todo_money:'0.30'}}", WalletInfo.class);
        HomeRewardPopup p = show(new HomeRewardPopup(act, "0.00", "100", "0"));
        assertFalse(vis(R.id.ll_red));
        View pro = act.findViewById(R.id.cpv_pro);
        assertEquals("100%", ((TextView) pro.findViewById(R.id.tv_pro_text)).getText().toString());
        assertEquals("可以提现0.30元啦", ((TextView) pro.findViewById(R.id.tv_balance)).getText().toString());
        p.dismiss();
        show(new HomeRewardPopup(act, "0.30", "0", "0", 0, true));
        assertFalse(vis(R.id.ll_coin));
        assertEquals("今日签到已完成，请明日再来", txt(R.id.tv_balance));
    }
}
