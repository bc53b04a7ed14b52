/*
 * Checks the account screens against a fresh StubServer, with one phone logged in before each
 * test. It covers the my page's balance, points and cached avatar, and profile edits that reach
 * the server and return on reopening. It also covers settings with the version check, about page
 * and logout, feedback submission and refusal, and several simple pages. Screens are opened
 * through TestEnv.open, and taps are followed by reading the next intent; next() resolves its
 * class name to a Class so assertions compare classes directly.
 */
package ray.wisdomgo.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ray.wisdomgo.TestEnv.lastToast;
import static ray.wisdomgo.TestEnv.loginAs;
import static ray.wisdomgo.TestEnv.waitUntil;
import static ray.wisdomgo.TestEnv.open;
import static ray.wisdomgo.TestEnv.text;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.android.tpush.XGPushManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Collections;

import ray.wisdomgo.R;
import ray.wisdomgo.entity.response.UserInfo;
import ray.wisdomgo.ui.activity.AboutActivity;
import ray.wisdomgo.ui.activity.ComplainActivity;
import ray.wisdomgo.ui.activity.FeedBackActivity;
import ray.wisdomgo.ui.activity.InstructionActivity;
import ray.wisdomgo.ui.activity.MemberActivity;
import ray.wisdomgo.ui.activity.MyActivity;
import ray.wisdomgo.ui.activity.NewsActivity;
import ray.wisdomgo.ui.activity.NicknameActivity;
import ray.wisdomgo.ui.activity.PwdManageActivity;
import ray.wisdomgo.ui.activity.RishBoxActivity;
import ray.wisdomgo.ui.activity.SetActivity;
import ray.wisdomgo.ui.activity.TicketActivity;
import ray.wisdomgo.ui.activity.UserDetailActivity;
import ray.wisdomgo.ui.common.ItemView;
import ray.wisdomgo.util.DateUtil;
import ray.wisdomgo.util.ImageUtils;
import ray.wisdomgo.util.SharedUtil;
import server.StubServer;

/** My account, profile, settings, feedback and the plain pages. */
@RunWith(RobolectricTestRunner.class)
public class MyTest {
    private static final String PHONE = "13800138000";
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        // Every test starts logged in; feedbackRefusedStaysOpen then overwrites the stored phone.
        loginAs(server, PHONE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Class<?> next(Activity a) throws ClassNotFoundException {
        // Throws if the activity started nothing, since the next intent is then null.
        return Class.forName(shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myShowsAccountAndAvatarFromItsCacheAndOpensRows() throws Exception {
        // A credit of 1234 is shown as ¥ 12.34, with the last two digits after the point.
        server.credit(PHONE, 1234);
        server.user(PHONE).points = 5;
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        // A 4 by 4 JPEG at quality 90 becomes the server-side photo, which is small but decodable.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpg);
        server.setPhoto(PHONE, jpg.toByteArray());
        MyActivity a = open(MyActivity.class);
        waitUntil(() -> text(a, R.id.tv_balance).length() > 0);
        assertEquals(PHONE, text(a, R.id.tv_account));
        assertEquals("余额：¥ 12.34", text(a, R.id.tv_balance));
        assertEquals("积分：5", text(a, R.id.tv_points));
        // The cache name is built by plain concatenation of the location, the phone and the
        // suffix. Waiting for the file shows that the first open downloaded and saved the avatar.
        File cache = new File(ImageUtils.getLocation() + PHONE + "_photo_header.jpg");
        waitUntil(cache::exists);

        // the server's file is gone: the avatar now comes from the cache alone
        server.user(PHONE).photo = "upload/photo/gone.jpg";
        // The second open cannot fetch the renamed photo, so a non-null bitmap in the header shows
        // it was decoded from the cached file.
        MyActivity b = open(MyActivity.class);
        waitUntil(() -> text(b, R.id.tv_balance).length() > 0);
        ImageView header = b.findViewById(R.id.iv_header);
        assertNotNull(((BitmapDrawable) header.getDrawable()).getBitmap());

        b.findViewById(R.id.ll_icon).performClick();
        Intent detail = shadowOf(b).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The icon opens the profile with the fetched UserInfo passed along as a Serializable
        // extra.
        assertEquals(PHONE, ((UserInfo) detail.getSerializableExtra("info")).getPhone());
        b.findViewById(R.id.tv_member).performClick();
        assertEquals(MemberActivity.class, next(b));
        b.findViewById(R.id.tv_ticket).performClick();
        assertEquals(TicketActivity.class, next(b));
        ListView rows = b.findViewById(R.id.listview_item);
        // Row 3 of the item list opens password management. The view is built fresh from the
        // adapter, so its click handler must sit on the view itself.
        rows.getAdapter().getView(3, null, rows).performClick();
        assertEquals(PwdManageActivity.class, next(b));
    }

    @Test
    public void profileChangesAreSentShownAndReachMy() {
        // The profile opens with sex 2 and birth 1990-05-07 preset, the values the pickers must
        // keep when confirmed unchanged.
        UserInfo info = new UserInfo();
        info.setSex(2);
        info.setBirth(DateUtil.stringToLong("1990-05-07"));
        UserDetailActivity a = open(UserDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class).putExtra("info", info));

        a.findViewById(R.id.item_nickname).performClick();
        Intent toNick = shadowOf(a).getNextStartedActivity();
        NicknameActivity n = open(NicknameActivity.class, toNick);
        ((EditText) n.findViewById(R.id.et_nickname)).setText("小王");
        n.findViewById(R.id.btn_sure).performClick();
        // The two activities are built separately, so the nickname screen's result code and intent
        // are fed back to the profile by hand.
        shadowOf(a).receiveResult(toNick, shadowOf(n).getResultCode(), shadowOf(n).getResultIntent());
        ItemView nick = a.findViewById(R.id.item_nickname);
        waitUntil(() -> "小王".equals(nick.getRightText()));
        assertEquals("小王", server.user(PHONE).nickname);

        // a preset "女" confirmed without scrolling stays "女"
        a.findViewById(R.id.item_sex).performClick();
        PopupWindow sex = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sex.getContentView().findViewById(R.id.button).performClick();
        // The server's sex stays null until the picker's request arrives, which makes null a safe
        // thing to wait on.
        waitUntil(() -> server.user(PHONE).sex != null);
        assertEquals(2, (int) server.user(PHONE).sex);

        a.findViewById(R.id.item_birth).performClick();
        PopupWindow birth = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        birth.getContentView().findViewById(R.id.button).performClick();
        ItemView birthItem = a.findViewById(R.id.item_birth);
        waitUntil(() -> server.user(PHONE).birth != null);
        // The date survives the round trip: the same millisecond value is stored, and it is
        // formatted back to 1990-05-07.
        assertEquals(DateUtil.stringToLong("1990-05-07"), server.user(PHONE).birth);
        assertEquals("1990-05-07", birthItem.getRightText());

        // A fresh my page fetches the profile again, so the nickname and sex in its detail intent
        // show that the server stored them.
        MyActivity my = open(MyActivity.class);
        waitUntil(() -> text(my, R.id.tv_account).length() > 0);
        my.findViewById(R.id.ll_icon).performClick();
        UserInfo back = (UserInfo) shadowOf(my).getNextStartedActivity().getSerializableExtra("info");
        assertEquals("小王", back.getNickname());
        assertEquals(2, (int) back.getSex());
    }

    @Test
    public void settingsCheckVersionShowAboutAndLogOut() throws Exception {
        // Registers a push account so that logout can be shown to clear it.
        XGPushManager.registerPush(RuntimeEnvironment.getApplication(), "69233102_" + PHONE);
        SetActivity a = open(SetActivity.class);
        // item_2 runs the version check. At the server's default version it toasts that the app is
        // up to date; after setVersion(2, 0) it offers the update dialog, which cancel dismisses.
        a.findViewById(R.id.item_2).performClick();
        waitUntil(() -> "您已是最新版本".equals(lastToast()));
        server.setVersion(2, 0);
        a.findViewById(R.id.item_2).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_dlg_content) != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本，确定要更新？", ((TextView) offer.findViewById(R.id.tv_dlg_content)).getText().toString());
        offer.findViewById(R.id.btn_cancel).performClick();

        a.findViewById(R.id.item_5).performClick();
        // item_5 opens the about page, which shows the version label.
        AboutActivity about = open(AboutActivity.class, shadowOf(a).getNextStartedActivity());
        assertEquals("版本号 V1.0", text(about, R.id.tv_version));

        // item_4 asks for confirmation before logging out.
        a.findViewById(R.id.item_4).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确认退出？", ((TextView) ask.findViewById(R.id.tv_dlg_content)).getText().toString());
        ask.findViewById(R.id.btn_confirm).performClick();
        waitUntil(a::isFinishing);
        assertEquals("退出成功！", lastToast());
        // The default true makes this fail unless logout stored false explicitly. Logout must also
        // clear the push account and the server-side token.
        assertFalse(SharedUtil.getPreferBool("is_login", true));
        assertNull(XGPushManager.getRegisteredAccount());
        assertNull(server.user(PHONE).token);
    }

    @Test
    public void feedbackNeedsTextThenIsSent() {
        FeedBackActivity a = open(FeedBackActivity.class);
        // An empty text only toasts; the later singletonList check shows that nothing was sent.
        a.findViewById(R.id.btn_commit).performClick();
        assertEquals("请填写意见或建议", lastToast());
        ((EditText) a.findViewById(R.id.et_problem)).setText("车位太少");
        a.findViewById(R.id.btn_commit).performClick();
        waitUntil(a::isFinishing);
        assertEquals("提交成功", lastToast());
        assertEquals(Collections.singletonList("车位太少"), server.feedback());
    }

    @Test
    public void feedbackRefusedStaysOpen() {
        // The stored phone no longer matches the logged-in one. The test expects the server to
        // refuse, a failure toast, and the screen to stay open.
        SharedUtil.setPreferStr("user_phone", "13900139000");
        FeedBackActivity a = open(FeedBackActivity.class);
        ((EditText) a.findViewById(R.id.et_problem)).setText("车位太少");
        a.findViewById(R.id.btn_commit).performClick();
        waitUntil(() -> "提交失败".equals(lastToast()));
        assertFalse(a.isFinishing());
    }

    @Test
    public void plainPagesOpenWithTitlesAndContent() {
        assertEquals("操作手册", text(open(InstructionActivity.class), R.id.tv_titlebar_center));
        assertEquals("百宝箱", text(open(RishBoxActivity.class), R.id.tv_titlebar_center));
        NewsActivity news = open(NewsActivity.class);
        assertEquals("停车资讯", text(news, R.id.tv_titlebar_center));
        // The news page shows its empty placeholder.
        assertTrue(news.findViewById(R.id.ll_no).isShown());

        TicketActivity ticket = open(TicketActivity.class);
        TextView used = ticket.findViewById(R.id.tv_bar_two);
        // Tapping the second ticket tab colours it set_blue, and the first tab must lose that
        // colour.
        used.performClick();
        int blue = ticket.getResources().getColor(R.color.set_blue);
        assertEquals(blue, used.getCurrentTextColor());
        assertFalse(blue == ((TextView) ticket.findViewById(R.id.tv_bar_one)).getCurrentTextColor());

        MemberActivity member = open(MemberActivity.class);
        // The member page's right title action only toasts.
        member.findViewById(R.id.tv_titlebar_right).performClick();
        assertEquals("敬请期待", lastToast());

        ComplainActivity complain = open(ComplainActivity.class);
        assertEquals("客服", text(complain, R.id.tv_titlebar_center));
        complain.findViewById(R.id.btn_call).performClick();
        Intent dial = shadowOf(complain).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL opens the dialer with tel: plus the number the page shows, without placing
        // the call.
        assertEquals("tel:" + text(complain, R.id.tv_phone), dial.getDataString());
        complain.findViewById(R.id.tv_titlebar_left).performClick();
        // The left title button finishes the page.
        assertTrue(complain.isFinishing());
    }
}
