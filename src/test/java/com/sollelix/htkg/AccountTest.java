/*
 * Robolectric tests that drive the account screens end to end against a local backend: each test
 * opens activities, types into fields, clicks by id or by label, and checks toasts, started
 * intents, stored preferences and server state. Local form checks are asserted right after the
 * click through toast(), while server replies are awaited with waitForToast. Phone numbers are
 * drawn at random, and users are created directly through call() when the test is not about
 * registering. assertNoCleartext checks that account traffic went over TLS.
 */
package com.sollelix.htkg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.sollelix.htkg.base.BaseApplication;
import com.sollelix.htkg.utils.SpUtils;
import com.sollelix.htkg.v2.AboutUs;
import com.sollelix.htkg.v2.Agreement;
import com.sollelix.htkg.v2.AlterPassword;
import com.sollelix.htkg.v2.BeforeResume;
import com.sollelix.htkg.v2.Find_Password;
import com.sollelix.htkg.v2.Find_Password_Next;
import com.sollelix.htkg.v2.Login;
import com.sollelix.htkg.v2.Regist;
import com.sollelix.htkg.v2.Settings;
import com.sollelix.htkg.v2.Suggest_Feedback;
import com.sollelix.htkg.view.fragment.Regist_conpany;
import com.sollelix.htkg.view.fragment.Regist_personal;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register, agreement, passwords, settings, about us, feedback, resume. */
public class AccountTest extends Harness {
    /**
     * The generator is unseeded, so each run draws different phone numbers from 100,000,000
     * possibilities.
     */
    private static final Random RANDOM = new Random();

    @Test
    public void loginChecksAndStoresTheUser() throws IOException {
        // The password mixes a slash, a space, a question mark and a hash, all characters with
        // meaning in a URL, and the login below must still succeed with it.
        String tel = newUser("p/w 1?#");
        // This resume is stored for the tel before login, which is why isResume must read true
        // afterwards.
        call("POST", "user/adresume", "{\"Tel\":\"" + tel + "\",\"Name\":\"甲\"}");
        Login login = open(Login.class);
        // Empty fields fail locally: the toast is already there right after the click, with no
        // server round trip.
        expect(login, "用户名密码不能为空");
        // 13800000000 already exists on the backend, as the registration test also shows, so a
        // wrong password gets the server's refusal.
        type(login, R.id.tel, "13800000000");
        type(login, R.id.pwd, "bad");
        clickLogin(login, "用户名或密码错误");
        assertFalse(login.isFinishing());
        assertFalse(BaseApplication.isIslogin());
        type(login, R.id.tel, tel);
        type(login, R.id.pwd, "p/w 1?#");
        clickLogin(login, "登录成功");
        assertNoCleartext();
        SharedPreferences sp = SpUtils.getSp(login);
        assertEquals(tel, sp.getString("username", null));
        assertEquals("p/w 1?#", sp.getString("password", null));
        assertTrue(sp.getBoolean("isResume", false));
        assertTrue(BaseApplication.isIslogin());
        assertEquals(1, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
    }

    @Test
    public void registGetCodeOnCompanyTab() {
        // The company tab is the default fragment in R.id.vessel.
        Regist regist = openRegist();
        assertTrue(regist.getFragmentManager().findFragmentById(R.id.vessel) instanceof Regist_conpany);
        View getcode = regist.findViewById(R.id.getcode);
        // The get-code checks run name, then email, then phone; each message appears only once the
        // fields before it are valid.
        clickExpect(regist, R.id.getcode, "请输入用户名");
        type(regist, R.id.name, "某公司");
        type(regist, R.id.email, "a@b");
        clickExpect(regist, R.id.getcode, "请输入正确的email");
        type(regist, R.id.email, "a@b.cn");
        type(regist, R.id.phone, "1380000");
        clickExpect(regist, R.id.getcode, "请输入正确的电话");
        // a taken tel: the server's message, and the button is free again at once
        type(regist, R.id.phone, "13800000000");
        click(regist, R.id.getcode);
        assertFalse(getcode.isClickable());
        waitForToast("该手机号已注册");
        assertEquals("重新获取", text(regist, R.id.getcode));
        assertTrue(getcode.isClickable());
        String tel = freshTel();
        type(regist, R.id.phone, tel);
        click(regist, R.id.getcode);
        waitForToast("发送成功");
        assertNotNull(backend.codeFor(tel));
        // Waiting for the 58-second label shows that the countdown has started ticking, and the
        // button stays locked during it.
        waitFor(() -> "获取中..58秒".equals(text(regist, R.id.getcode)));
        assertFalse(getcode.isClickable());
    }

    @Test
    public void registCompanyChecksInOrderThenServerReplies() {
        Regist regist = openRegist();
        String tel = freshTel();
        // Each clickExpect fills one more field, so the sequence fixes the order of the local
        // checks: agreement, company name, email, phone, code, password, confirmation, then
        // equality.
        clickExpect(regist, R.id.regist_button, "请阅读使用协议");
        regist.findViewById(R.id.regist_cb_read).performClick();
        clickExpect(regist, R.id.regist_button, "请输入企业名");
        type(regist, R.id.name, "某公司");
        clickExpect(regist, R.id.regist_button, "请输入正确的email");
        type(regist, R.id.email, tel + "@example.com");
        clickExpect(regist, R.id.regist_button, "请输入正确的电话");
        type(regist, R.id.phone, tel);
        clickExpect(regist, R.id.regist_button, "请输入验证码");
        // Any non-empty code passes the local check; the server judges it, as the 验证码错误 reply
        // below shows.
        type(regist, R.id.code, "x");
        clickExpect(regist, R.id.regist_button, "请输入密码");
        type(regist, R.id.password, "pw2");
        clickExpect(regist, R.id.regist_button, "请输入确认密码");
        type(regist, R.id.password_again, "pw3");
        clickExpect(regist, R.id.regist_button, "2次密码输入不一致");
        type(regist, R.id.password_again, "pw2");
        click(regist, R.id.getcode);
        waitForToast("发送成功");
        click(regist, R.id.regist_button);
        waitForToast("验证码错误");
        assertFalse(regist.isFinishing());
        type(regist, R.id.code, backend.codeFor(tel));
        click(regist, R.id.regist_button);
        waitForToast("注册成功");
        assertTrue(regist.isFinishing());
        // the new user logs in; no resume yet
        Login login = open(Login.class);
        type(login, R.id.tel, tel);
        type(login, R.id.pwd, "pw2");
        clickLogin(login, "登录成功");
        // The default given to getBoolean is true, so this passes only if login explicitly stored
        // false for a user with no resume.
        assertFalse(SpUtils.getSp(login).getBoolean("isResume", true));
    }

    @Test
    public void registPersonalTab() {
        Regist regist = openRegist();
        // Switching tabs swaps the fragment in R.id.vessel, and waitFor is needed because the swap
        // is not immediate.
        click(regist, R.id.tv_fragment_second);
        waitFor(() -> regist.getFragmentManager().findFragmentById(R.id.vessel) instanceof Regist_personal);
        String tel = freshTel();
        // No name is filled on this tab, and the agreement box is ticked last, so neither the name
        // nor the order of filling matters here.
        type(regist, R.id.email, tel + "@example.com");
        type(regist, R.id.phone, tel);
        click(regist, R.id.getcode);
        waitForToast("发送成功");
        type(regist, R.id.code, backend.codeFor(tel));
        type(regist, R.id.password, "pw4");
        type(regist, R.id.password_again, "pw4");
        regist.findViewById(R.id.regist_cb_read).performClick();
        click(regist, R.id.regist_button);
        waitForToast("注册成功");
        assertTrue(regist.isFinishing());
    }

    @Test
    public void agreementFromRegistShowsUseragr() {
        Regist regist = openRegist();
        // The agreement link starts Agreement; the test opens that intent itself and waits for the
        // WebView to get its HTML through loadDataWithBaseURL.
        click(regist, R.id.regist_tv_read);
        Intent intent = nextStarted(regist);
        assertEquals(Agreement.class.getName(), intent.getComponent().getClassName());
        Agreement agreement = open(Agreement.class, intent);
        WebView web = (WebView) agreement.findViewById(R.id.web);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("用户使用协议"));
    }

    @Test
    public void findPasswordCodeAndVerify() throws IOException {
        Login login = open(Login.class);
        clickText(login, "忘记密码");
        Intent start = nextStarted(login);
        assertEquals(Find_Password.class.getName(), start.getComponent().getClassName());
        Find_Password find = open(Find_Password.class, start);
        View getCode = button(find, "获取验证码");
        // Find_Password checks email, phone and code, in that order, before calling the server.
        clickExpect(find, "下一步", "请输入正确的email");
        type(find, R.id.email, "nobody@example.com");
        clickExpect(find, "下一步", "请输入正确的电话");
        type(find, R.id.phone, freshTel());
        clickExpect(find, "下一步", "请输入验证码");
        // The server refuses an unregistered tel, and the button is released at once with the 重新获取
        // label.
        getCode.performClick();
        waitForToast("手机号或邮箱不正确");
        assertEquals("重新获取", ((TextView) getCode).getText().toString());
        assertTrue(getCode.isClickable());
        String tel = newUser("pw5");
        type(find, R.id.email, tel + "@example.com");
        type(find, R.id.phone, tel);
        getCode.performClick();
        waitForToast("发送成功");
        type(find, R.id.code, "x");
        clickText(find, "下一步");
        waitForToast("验证码错误");
        type(find, R.id.code, backend.codeFor(tel));
        clickText(find, "下一步");
        waitForToast("校验成功");
        Intent next = nextStarted(find);
        assertEquals(Find_Password_Next.class.getName(), next.getComponent().getClassName());
        // The next screen gets tel, email and the verified code as extras, and Find_Password
        // finishes itself.
        assertEquals(tel, next.getStringExtra("tel"));
        assertEquals(tel + "@example.com", next.getStringExtra("email"));
        assertEquals(backend.codeFor(tel), next.getStringExtra("code"));
        assertTrue(find.isFinishing());
    }

    @Test
    public void findPasswordNextSetsThePassword() throws IOException {
        String tel = newUser("pw6");
        // The code is requested straight from the backend with State find, where newUser uses
        // sign.
        call("POST", "user/getcode", "{\"Tel\":\"" + tel + "\",\"E_Mail\":\"" + tel + "@example.com\",\"State\":\"find\"}");
        // Find_Password_Next is opened with hand-made extras carrying a wrong code, so the
        // mismatch check and the server's code check are tested without the first screen.
        Find_Password_Next wrong = open(Find_Password_Next.class, nextIntent(tel, "x"));
        type(wrong, R.id.pwd, "new6");
        type(wrong, R.id.pwd_, "new7");
        clickExpect(wrong, "确认修改", "两次输入不一致");
        type(wrong, R.id.pwd_, "new6");
        clickText(wrong, "确认修改");
        waitForToast("验证码错误");
        assertFalse(wrong.isFinishing());
        Find_Password_Next next = open(Find_Password_Next.class, nextIntent(tel, backend.codeFor(tel)));
        type(next, R.id.pwd, "new6");
        type(next, R.id.pwd_, "new6");
        clickText(next, "确认修改");
        waitForToast("修改成功");
        assertTrue(next.isFinishing());
        assertTrue(call("GET", "user/login/" + tel + "/new6", null).contains("succeed"));
    }

    @Test
    public void alterPasswordFromSettings() throws IOException {
        String tel = newUser("pw8");
        loginAs(tel, false);
        Settings settings = open(Settings.class);
        clickText(settings, "修改密码");
        Intent intent = nextStarted(settings);
        assertEquals(AlterPassword.class.getName(), intent.getComponent().getClassName());
        AlterPassword alter = open(AlterPassword.class, intent);
        clickExpect(alter, "确认修改", "请输入原密码");
        // Locally the old password is only checked for being non-empty; bad passes here and is
        // refused later by the server with 原密码错误.
        type(alter, R.id.old_password, "bad");
        clickExpect(alter, "确认修改", "请输入新密码");
        type(alter, R.id.new_password, "new8");
        clickExpect(alter, "确认修改", "请再次输入新密码");
        type(alter, R.id.new_password_, "new9");
        clickExpect(alter, "确认修改", "2次输入密码不一致");
        type(alter, R.id.new_password_, "new8");
        clickText(alter, "确认修改");
        waitForToast("原密码错误");
        assertFalse(alter.isFinishing());
        type(alter, R.id.old_password, "pw8");
        clickText(alter, "确认修改");
        waitForToast("修改成功");
        assertTrue(alter.isFinishing());
        assertTrue(call("GET", "user/login/" + tel + "/new8", null).contains("succeed"));
    }

    @Test
    public void aboutUsFromSettings() {
        Settings settings = open(Settings.class);
        clickText(settings, "关于我们");
        Intent intent = nextStarted(settings);
        assertEquals(AboutUs.class.getName(), intent.getComponent().getClassName());
        AboutUs about = open(AboutUs.class, intent);
        // Every field is asserted as soon as the name appears, so the server reply must fill them
        // all in the same pass.
        waitFor(() -> text(about, R.id.name).equals("职聘通人力资源有限公司"));
        assertEquals("service@jobs-board.example", text(about, R.id.email));
        assertEquals("400-000-0000", text(about, R.id.tel));
        assertEquals("www.jobs-board.example", text(about, R.id.url));
        assertEquals("北京市朝阳区示例路1号", text(about, R.id.adress));
    }

    @Test
    public void suggestFeedback() {
        Suggest_Feedback feedback = open(Suggest_Feedback.class);
        // Blank content is refused locally, and the toast is read at once.
        type(feedback, R.id.content, "  ");
        clickText(feedback, "提交");
        assertEquals("请输入反馈内容", toast());
        // The name is filled but tel and email stay empty, and the submission still succeeds.
        type(feedback, R.id.name, "乙");
        type(feedback, R.id.content, "很好用");
        clickText(feedback, "提交");
        waitForToast("提交成功");
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void resumePickersChecksSubmitAndRefill() throws IOException {
        String tel = newUser("pw9");
        loginAs(tel, false);
        BeforeResume before = open(BeforeResume.class);
        clickText(before, "创建简历");
        Intent intent = nextStarted(before);
        assertEquals(Resume.class.getName(), intent.getComponent().getClassName());
        assertTrue(before.isFinishing());
        Resume resume = open(Resume.class, intent);
        assertEquals(tel, text(resume, R.id.et_phone));
        // Picker items are chosen by index: item 2 of education is 本科, and cancelling with -1
        // keeps the previous choice.
        pick(resume, R.id.et_educationId, 2);
        assertEquals("本科", text(resume, R.id.et_educationId));
        pick(resume, R.id.et_educationId, -1);
        assertEquals("本科", text(resume, R.id.et_educationId));
        Button choice = new Button(resume); // the choice buttons of the panels set their field
        choice.setText("已婚");
        // bt_marriage and bt_sex copy the text of the View they receive into their field.
        resume.bt_marriage(choice);
        assertEquals("已婚", text(resume, R.id.et_marriage));
        choice.setText("男");
        resume.bt_sex(choice);
        assertEquals("男", text(resume, R.id.et_sex));
        // A later picker choice overwrites the panel's value: index 0 of marriage is 未婚, index 3
        // of work experience is 1-3年 and index 1 of sex is 女.
        pick(resume, R.id.et_marriage, 0);
        pick(resume, R.id.et_workExperience, 3);
        pick(resume, R.id.et_sex, 1);
        assertEquals("未婚", text(resume, R.id.et_marriage));
        assertEquals("1-3年", text(resume, R.id.et_workExperience));
        assertEquals("女", text(resume, R.id.et_sex));
        // The prefilled phone is cleared so the empty-phone check can be reached; the checks run
        // name, age, phone, phone format, email, then email format.
        type(resume, R.id.et_phone, "");
        clickExpect(resume, "提交", "请输入姓名");
        type(resume, R.id.et_name, "张三");
        clickExpect(resume, "提交", "请输入年龄");
        type(resume, R.id.et_age, "25");
        clickExpect(resume, "提交", "请输入电话");
        // 23800000000 has eleven digits yet is refused, so the format check looks at more than the
        // length.
        type(resume, R.id.et_phone, "23800000000");
        clickExpect(resume, "提交", "请输入正确电话");
        type(resume, R.id.et_phone, tel);
        clickExpect(resume, "提交", "请输入邮箱");
        type(resume, R.id.et_email, "zs@example");
        clickExpect(resume, "提交", "请输入正确的邮箱");
        type(resume, R.id.et_email, "zs@example.com");
        clickText(resume, "提交");
        waitFor(() -> shows(resume.findViewById(R.id.rl_dialog)));
        assertTrue(SpUtils.getSp(resume).getBoolean("isResume", false));
        // a second visit fills the form from user/resume/{tel}
        Resume again = open(Resume.class);
        waitFor(() -> text(again, R.id.et_name).equals("张三"));
        assertEquals("25", text(again, R.id.et_age));
        assertEquals("zs@example.com", text(again, R.id.et_email));
        assertEquals("本科", text(again, R.id.et_educationId));
        assertEquals("未婚", text(again, R.id.et_marriage));
        assertEquals("1-3年", text(again, R.id.et_workExperience));
        assertEquals("女", text(again, R.id.et_sex));
        assertNoCleartext();
    }

    @Test
    public void resumeRejectedForUnknownTel() {
        // The tel was never registered, and Resume prefills its phone from the login, so every
        // local check passes and only the server refuses.
        loginAs(freshTel(), false);
        Resume resume = open(Resume.class);
        type(resume, R.id.et_name, "李四");
        type(resume, R.id.et_age, "30");
        type(resume, R.id.et_email, "ls@example.com");
        clickText(resume, "提交");
        waitForToast("请先登录");
        assertFalse(shows(resume.findViewById(R.id.rl_dialog)));
        assertFalse(SpUtils.getSp(resume).getBoolean("isResume", false));
    }

    // ---- helpers ----

    private static String freshTel() {
        // Eight zero-padded digits follow 137, so nextInt(100000000) = 42 gives 13700000042; the
        // result always has eleven digits.
        return "137" + String.format("%08d", RANDOM.nextInt(100000000));
    }

    /** A user registered straight at the backend (getcode + reg); email is tel@example.com. */
    /** Credentials and personal data went over TLS: no user/ request reached the cleartext proxy. */
    private static void assertNoCleartext() {
        // The list of cleartext paths is the failure message, so a failing run shows which
        // requests went unencrypted.
        assertTrue(backend.plainPaths().toString(),
                backend.plainPaths().stream().noneMatch(p -> p.startsWith("/hrapi/user/")));
    }

    /**
     * Registers the way the personal tab does: it requests a code with State sign, then calls reg
     * with that code, an empty name and Class 个人注册; the reply must contain succeed.
     */
    private static String newUser(String pwd) throws IOException {
        String tel = freshTel(), mail = tel + "@example.com";
        call("POST", "user/getcode", "{\"Tel\":\"" + tel + "\",\"E_Mail\":\"" + mail + "\",\"State\":\"sign\"}");
        // pwd and tel are spliced into the JSON text as they are, so a password containing a quote
        // or a backslash would need escaping.
        String reply = call("POST", "user/reg", "{\"Class\":\"个人注册\",\"Name\":\"\",\"E_Mail\":\"" + mail
                + "\",\"Tel\":\"" + tel + "\",\"Pwd\":\"" + pwd + "\",\"Code\":\"" + backend.codeFor(tel) + "\"}");
        assertTrue(reply, reply.contains("succeed"));
        return tel;
    }

    private static String call(String method, String path, String json) throws IOException {
        // Talks to the backend directly over HTTP on loopback; Proxy.NO_PROXY keeps any JVM proxy
        // settings out of these calls.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port() + "/hrapi/" + path)
                .openConnection(Proxy.NO_PROXY);
        c.setRequestMethod(method);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws on an error status, so a refused setup call fails the test with
        // an IOException.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private Regist openRegist() {
        // Reaches Regist the way a user does, through Login's 注册 button, and checks where the
        // started intent points before opening it.
        Login login = open(Login.class);
        clickText(login, "注册");
        Intent intent = nextStarted(login);
        assertEquals(Regist.class.getName(), intent.getComponent().getClassName());
        return open(Regist.class, intent);
    }

    private static Intent nextIntent(String tel, String code) {
        // Carries the same extras Find_Password sends after a successful check, with the email
        // that newUser registers.
        return new Intent(RuntimeEnvironment.getApplication(), Find_Password_Next.class)
                .putExtra("tel", tel).putExtra("email", tel + "@example.com").putExtra("code", code);
    }

    private static void clickLogin(Login login, String reply) {
        clickText(login, "登录");
        // Login replies come from the server, so the toast is awaited rather than read at once.
        waitForToast(reply);
    }

    private static void expect(Login login, String message) {
        clickText(login, "登录");
        assertEquals(message, toast());
    }

    private static void clickExpect(Activity activity, int id, String message) {
        click(activity, id);
        // Reads the toast immediately, so this suits only messages that local checks produce
        // before any request.
        assertEquals(message, toast());
    }

    private static void clickExpect(Activity activity, String label, String message) {
        clickText(activity, label);
        assertEquals(message, toast());
    }

    private static void clickText(Activity activity, String label) {
        button(activity, label).performClick();
    }

    /** The one shown, clickable view whose whole text is the label (views bound by android:onClick). */
    private static View button(Activity activity, String label) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any view whose text contains the label, ignoring case, so 登录
        // would also hit a longer text; the filter keeps only exact, shown and clickable matches,
        // and the assert demands exactly one.
        activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(v -> !label.contentEquals(((TextView) v).getText()) || !v.isShown() || !v.isClickable());
        assertEquals(label, 1, found.size());
        return found.get(0);
    }

    /** Opens the picker of the field and taps item i, or cancel for -1. */
    private static void pick(Activity activity, int field, int i) {
        click(activity, field);
        // Relies on the field's click opening an AlertDialog at once, so the latest dialog is the
        // picker.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        if (i < 0) {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        } else {
            shadowOf(dialog).clickOnItem(i);
        }
        // Waits for the dismissal so the field holds its new value before the caller asserts.
        waitFor(() -> !dialog.isShowing());
    }
}
