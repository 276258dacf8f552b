/*
 * Robolectric tests of the startup centre and its clip player, project and job details, job tips
 * and the user's own area, all answered by the Backend held in Harness. The clip's media info is
 * registered before the screen creates its player. The apply() helper posts applications into the
 * backend's memory under the logged-in phone number, so each log test uses its own number to keep
 * its list apart. The tips test starts a second backend from edited seed data through the
 * backend.data property, then puts the proxy and the connection pool back on the first backend.
 */
package com.sollelix.htkg;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sollelix.htkg.v2.JobCheats;
import com.sollelix.htkg.v2.My_HTHR;
import com.sollelix.htkg.v2.My_HTHR_Back;
import com.sollelix.htkg.v2.My_HTHR_Job;
import com.sollelix.htkg.v2.My_HTHR_Log;
import com.sollelix.htkg.value.Value;
import com.sollelix.htkg.view.MyPlayer;
import com.squareup.okhttp.ConnectionPool;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Startup centre, project details, job tips and the user's own area. */
public class MyAreaTest extends Harness {

    @Test
    public void startupCentreListsProjectsAndPlaysTheClip() {
        // Robolectric's player is told the clip lasts 5000 ms and takes 300 ms to prepare. This
        // must be registered before the screen sets its data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
                "http://api.jobs-board.example/hrapi/files/clip.mp4"), new ShadowMediaPlayer.MediaInfo(5000, 300));
        CYZXActivity a = open(CYZXActivity.class);
        LinearLayout ll = (LinearLayout) a.findViewById(R.id.ll);
        // Category names and projects share one column of five rows; child 1 is the first project
        // and opens its details under /1.
        waitFor(() -> ll.getChildCount() == 5 && ReflectionHelpers.getField(a, "mediaPlayer") != null);
        assertEquals("创业中心", text(a, R.id.title));
        assertEquals("为创业者提供场地、资金与辅导。", text(a, R.id.cont));
        String[] rows = {"科技创新", "智慧工地管理平台", "社区生鲜小店", "现代服务", "家政服务平台"};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], ((TextView) ll.getChildAt(i)).getText().toString());
        }
        ll.getChildAt(1).performClick();
        Intent next = nextStarted(a);
        assertEquals(CYZX_Details.class.getName(), next.getComponent().getClassName());
        assertEquals(Value.getDETAILS_cyzx("/1"), next.getStringExtra("url"));

        MyPlayer player = (MyPlayer) a.findViewById(R.id.myPlayer);
        MediaPlayer mp = ReflectionHelpers.getField(a, "mediaPlayer");
        // Child 1 of the player is its play cover.
        View play = player.getChildAt(1);
        play.performClick(); // not prepared yet: nothing happens
        assertTrue(play.isShown());
        assertFalse(mp.isPlaying());
        // 400 ms passes the 300 ms preparation, so the next press starts playback and hides the
        // cover.
        pass(400);
        play.performClick();
        assertFalse(play.isShown());
        assertTrue(mp.isPlaying());
        tap(player, 10);
        // After 2500 ms the clock reads 00:02, with the part-second dropped, against 00:05 for the
        // 5000 ms clip.
        pass(2500);
        assertEquals("00:02", ((TextView) player.findViewById(R.id.progress)).getText().toString());
        assertEquals("00:05", ((TextView) player.findViewById(R.id.max)).getText().toString());
        View sb = player.findViewById(R.id.sb);
        // The seek bar must be at least 120 dp wide.
        assertTrue(sb.getWidth() >= 120 * a.getResources().getDisplayMetrics().density);
        // startOrStop toggles playback: first a pause, then play again.
        tap(player.findViewById(R.id.startOrStop), 5);
        assertFalse(mp.isPlaying());
        tap(player.findViewById(R.id.startOrStop), 5);
        assertTrue(mp.isPlaying());
        // A tap at 80% of the bar aims at 0.8 × 5000 = 4000 ms, and the check accepts anything
        // down to 3500 ms.
        tap(sb, sb.getWidth() * 0.8f);
        pass(50);
        assertTrue(mp.getCurrentPosition() >= 3500);
    }

    /** A finger down and up at dx from the view's left edge, through the screen's window. */
    private static void tap(View v, float dx) {
        // Sent through the root view in window coordinates, so the tap is routed down the
        // hierarchy as a real one would be, at the view's vertical centre; pass(0) then runs what
        // it queued.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            v.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + dx, at[1] + v.getHeight() / 2f, 0));
        }
        pass(0);
    }

    @Test
    public void projectDetailsTeamAndIntroTabs() {
        ActivityController<CYZX_Details> c = build(CYZX_Details.class, new Intent(RuntimeEnvironment.getApplication(),
                CYZX_Details.class).putExtra("url", Value.getDETAILS_cyzx("/1"))).create();
        CYZX_Details a = c.get();
        // The reply arrives before the window's first frame: the loading cover still ends hidden.
        waitFor(() -> a.findViewById(R.id.title_ftitle) != null);
        c.start().resume().visible();
        pass(50);
        assertFalse(shows(a.findViewById(R.id.id_loading_view)));
        assertEquals("智慧工地管理平台", text(a, R.id.title_ftitle));
        assertEquals("让工地更安全", text(a, R.id.slogan));
        assertEquals("北京", text(a, R.id.distribute));
        assertEquals("张工", text(a, R.id.principal));
        assertEquals("13900000001", text(a, R.id.phone));
        assertEquals("010-60000001", text(a, R.id.tel));
        byText(a, "项目介绍").performClick();
        waitFor(() -> a.findViewById(R.id.web) != null);
        WebView web = (WebView) a.findViewById(R.id.web);
        assertEquals("<p>用物联网管理工地人员与设备。</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        // Only one tab's content is attached at a time, so on the intro tab the team title is not
        // found at all.
        assertTrue(a.findViewById(R.id.title_ftitle) == null);
        byText(a, "团队").performClick();
        // Back on 团队, the team view is attached and shown again.
        waitFor(() -> shows(a.findViewById(R.id.title_ftitle)));
        assertTrue(a.findViewById(R.id.web) == null);
    }

    @Test
    public void detailsArriveWhileTheScreenIsStopped() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CYZX_Details.class);
        stoppedThenBack(CYZX_Details.class, i.putExtra("url", Value.getDETAILS_cyzx("/1")), R.id.title_ftitle, "智慧工地管理平台");
        i = new Intent(RuntimeEnvironment.getApplication(), Details.class).putExtra("H_Id", "1001");
        stoppedThenBack(Details.class, i.putExtra("url", Value.getDETAILS("/1001")), R.id.job_name, "木工");
    }

    /** The screen is left (stopped, state saved) before its reply comes; back on it, its first tab shows. */
    private <T extends Activity> void stoppedThenBack(Class<T> screen, Intent intent, int id, String shown) {
        // Paused, state saved and stopped right after resume, before the reply can be handled.
        ActivityController<T> c = build(screen, intent).create().start().resume();
        c.pause().saveInstanceState(new Bundle()).stop();
        T a = c.get();
        // root set means the reply was handled while stopped; pass(50) lets any follow-up run
        // before the restart.
        waitFor(() -> ReflectionHelpers.getField(a, "root") != null);
        pass(50);
        c.restart().resume();
        pass(50);
        assertEquals(shown, text(a, id));
    }

    @Test
    public void jobTipsNumberedWithBodiesOrNoDataOverlay() throws Exception {
        JobCheats a = open(JobCheats.class);
        ListView lv = (ListView) a.findViewById(R.id.lv);
        waitFor(() -> lv.getAdapter() != null);
        String[] titles = {"如何写好一份简历", "面试前要准备什么", "警惕招聘陷阱"};
        assertEquals(3, lv.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            assertEquals((i + 1) + ".   " + titles[i], ((TextView) row.findViewById(R.id.title)).getText().toString());
            assertTrue(shadowOf((WebView) row.findViewById(R.id.web)).getLastLoadDataWithBaseURL().data.startsWith("<p>"));
        }
        assertFalse(netFailureShown(a));

        // A server with no tips: the same stand-in seeded without them, for this screen only.
        JsonObject data = JsonParser.parseString(Files.readString(Paths.get("stubs/backend/data.json"),
                StandardCharsets.UTF_8)).getAsJsonObject();
        data.add("tips", new JsonArray());
        Path file = Files.createTempFile("notips", ".json");
        Files.writeString(file, data.toString());
        // Backend.start reads this property, so only the backend started next uses the edited
        // data. Its start() also points the proxy at it.
        System.setProperty("backend.data", file.toString());
        Backend empty = Backend.start(0);
        ConnectionPool.getDefault().evictAll(); // kept-alive connections lead to the first one
        try {
            JobCheats b = open(JobCheats.class);
            waitFor(() -> netFailureShown(b));
            // With an empty list, the net failure overlay is shown with this message.
            assertEquals("骚锐...暂时没有数据", text(b, R.id.tv_msg));
        } finally {
            empty.stop();
            // Cleared so that later backends use the default seed again.
            System.clearProperty("backend.data");
            // Points the proxy properties back at the first backend, since the second start() had
            // overwritten them.
            backend.proxyHere();
            // Evicted again so that no pooled connection to the stopped backend is reused.
            ConnectionPool.getDefault().evictAll();
        }
    }

    @Test
    public void myAreaRowsOpenTheirScreens() {
        // Each row text opens its own screen.
        My_HTHR a = open(My_HTHR.class);
        String[][] rows = {{"投递记录", My_HTHR_Log.class.getName()}, {"反馈记录", My_HTHR_Back.class.getName()},
                {"求职意向", My_HTHR_Job.class.getName()}};
        for (String[] row : rows) {
            byText(a, row[0]).performClick();
            assertEquals(row[1], nextStarted(a).getComponent().getClassName());
        }
    }

    @Test
    public void applicationLogCountsAndOpensDetails() {
        String tel = "13900071001";
        // true gives a user with a resume. Applications come from apply(), in the order 1019 then
        // 1002.
        loginAs(tel, true);
        apply("1019");
        apply("1002");
        My_HTHR_Log a = open(My_HTHR_Log.class);
        ListView lv = (ListView) a.findViewById(R.id.lv);
        waitFor(() -> lv.getAdapter() != null);
        // The log lists jobs in the order they were applied for, so row 0 is job 1019.
        assertEquals("共投递2个职位", text(a, R.id.count));
        assertEquals("外卖配送员", rowText(lv, 0, R.id.title));
        assertEquals("北京", rowText(lv, 0, R.id.adress));
        assertEquals("钢筋工", rowText(lv, 1, R.id.title));
        // The row view comes from getView; position 1 makes the click open job 1002, with its url
        // and id as extras.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 0);
        Intent next = nextStarted(a);
        assertEquals(Details.class.getName(), next.getComponent().getClassName());
        assertEquals(Value.getDETAILS("/1002"), next.getStringExtra("url"));
        assertEquals("1002", next.getStringExtra("H_Id"));
    }

    @Test
    public void feedbackListShowsOnlyJobsWithFeedback() {
        // Three applications give two rows: job 1002 has no feedback and is left out, so row 1 is
        // job 1019.
        loginAs("13900071002", true);
        apply("1001");
        apply("1002");
        apply("1019");
        My_HTHR_Back a = open(My_HTHR_Back.class);
        ListView lv = (ListView) a.findViewById(R.id.lv);
        waitFor(() -> lv.getAdapter() != null);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("木工", rowText(lv, 0, R.id.title));
        assertEquals("简历已通过初审，请周一到朝阳区工地面试。", rowText(lv, 0, R.id.adress));
        assertEquals("外卖配送员", rowText(lv, 1, R.id.title));
        assertEquals("恭喜，您已被录用，请带身份证到站点报到。", rowText(lv, 1, R.id.adress));
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 0);
        Intent next = nextStarted(a);
        assertEquals(Details.class.getName(), next.getComponent().getClassName());
        assertEquals(Value.getDETAILS("/1019"), next.getStringExtra("url"));
    }

    @Test
    public void jobWishRowsFocusTheirFieldsAndSubmitSaysNotStarted() {
        My_HTHR_Job a = open(My_HTHR_Job.class);
        // Each row holds a label and, as its second child, the EditText that clicking the row
        // focuses.
        ViewGroup row2 = (ViewGroup) byText(a, "期望地点").getParent();
        ViewGroup row3 = (ViewGroup) byText(a, "期望薪资").getParent();
        row3.performClick();
        assertTrue(((EditText) row3.getChildAt(1)).isFocused());
        row2.performClick();
        assertTrue(((EditText) row2.getChildAt(1)).isFocused());
        // Focus moves between rows, so the earlier field loses it.
        assertFalse(((EditText) row3.getChildAt(1)).isFocused());
        byText(a, "提交").performClick();
        assertEquals("本功能未启动...敬请关注更新", toast());
    }

    /** Applies for a job as the logged-in user does: its details screen, then 申请职位. */
    private void apply(String id) {
        Details d = open(Details.class, new Intent(RuntimeEnvironment.getApplication(), Details.class)
                .putExtra("url", Value.getDETAILS("/" + id)).putExtra("H_Id", id));
        waitFor(() -> d.findViewById(R.id.job_name) != null);
        // Clears earlier toasts so the wait below cannot match the 投递成功 of a previous apply().
        ShadowToast.reset();
        byText(d, "申请职位").performClick();
        waitForToast("投递成功");
    }

    private static String rowText(ListView lv, int position, int id) {
        // Builds a new row view from the adapter with no recycled view, independent of what the
        // list has laid out.
        return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
    }

    private static View byText(Activity a, String text) {
        // Searches the whole window and fails with the missing text named rather than returning
        // null.
        View v = byText(a.getWindow().getDecorView(), text);
        assertTrue("no view " + text, v != null);
        return v;
    }
}
