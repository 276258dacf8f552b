/*
 * Drives the job-search screens against the shared backend: each test opens a screen, waits until
 * the backend's data arrives, taps rows through the adapters, and checks toasts, started intents,
 * activity results and the backend's delivery log. ProvinceGeocoder is installed as Geocoder's
 * shadow and returns whatever province locate stores in its static field, while locate also seeds
 * the last known GPS fix. answer puts an interceptor on the app's OkHttp client that either
 * replaces one path's reply or holds it until the test ends. answerAsTheBackend removes those
 * interceptors after each test. fresh gives every applying test its own phone number, so each one
 * reads a separate delivery log.
 */
package com.sollelix.htkg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sollelix.htkg.utils.SpUtils;
import com.sollelix.htkg.value.Value;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Searching jobs by place, category and keyword, the lists, details, applying. */
@Config(shadows = JobSearchTest.ProvinceGeocoder.class)
public class JobSearchTest extends Harness {

    /** Reverse-geocodes any fix to the province the test sets. */
    @Implements(Geocoder.class)
    public static class ProvinceGeocoder {
        /**
         * Set by locate before the screen opens; null produces an address with no admin area.
         */
        static String province;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // Ignores the coordinates and max and always returns exactly one address.
            Address a = new Address(Locale.CHINA);
            a.setAdminArea(province);
            return Collections.singletonList(a);
        }
    }

    @Test
    public void socialSearchChecksPlaceThenJobAndOpensTheSeekList() {
        SHZPActivity a = open(SHZPActivity.class);
        // Waiting for the banner image shows the page's network load has finished before the
        // buttons are pressed.
        waitFor(() -> bannerLoaded(a.findViewById(R.id.banner)));
        // The search button has no id, so it is found by its text.
        Button search = (Button) byText(a.getWindow().getDecorView(), "搜索");
        search.performClick();
        // Searching with no place picked only toasts and starts nothing.
        assertEquals("请选择地点", toast());
        ShadowActivity s = shadowOf(a);
        click(a, R.id.position);
        ShadowActivity.IntentForResult place = s.getNextStartedActivityForResult();
        assertEquals(PositionActivity.class.getName(), place.intent.getComponent().getClassName());
        // Feeds back the picker's result as result code 0, with comma-terminated lists; the field
        // shows the name without the comma.
        s.receiveResult(place.intent, 0, new Intent().putExtra("myPosition", "北京,").putExtra("key_code", "110000,"));
        assertEquals("北京", text(a, R.id.position));
        search.performClick();
        assertEquals("请选择职位", toast());
        click(a, R.id.job);
        ShadowActivity.IntentForResult job = s.getNextStartedActivityForResult();
        assertEquals(JobActivity.class.getName(), job.intent.getComponent().getClassName());
        // The job picker answers with result code 100, as its own test asserts.
        s.receiveResult(job.intent, 100, new Intent().putExtra("myJob", "木工,").putExtra("key_H_Id", "101,"));
        assertEquals("木工", text(a, R.id.job));
        search.performClick();
        Intent found = nextStarted(a);
        assertEquals(FindJobs.class.getName(), found.getComponent().getClassName());
        // The trailing commas are dropped when the path is built: "110000," and "101," give
        // "/110000/101/".
        assertEquals(Value.getFindJobs("/110000/101/"), found.getStringExtra("url"));
        byText(a.getWindow().getDecorView(), "关键字搜索").performClick();
        Intent all = nextStarted(a);
        assertEquals(Hold_Search.class.getName(), all.getComponent().getClassName());
        // Keyword search started from this screen carries cl "1"; central hiring passes "2".
        assertEquals("1", all.getStringExtra("cl"));
    }

    @Test
    public void cityPickerKeepsOnePickShowsChipsSearchesAndReturnsIt() {
        PositionActivity a = open(PositionActivity.class);
        ListView lv = a.findViewById(R.id.searchlv);
        // The backend's city list has 10 rows.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 10);
        tap(lv, 0);
        assertTrue(checked(lv, 0));
        assertEquals("1/1", text(a, R.id.tv_show));
        // The city picker allows one pick, so tapping row 1 clears row 0 and the count stays at
        // 1/1.
        tap(lv, 1);
        assertFalse(checked(lv, 0));
        assertTrue(checked(lv, 1));
        assertEquals("1/1", text(a, R.id.tv_show));
        // tv_show opens the chip panel; each chip shows the name followed by "   ×", and clicking
        // a chip unchecks its row.
        click(a, R.id.tv_show);
        assertEquals("上海   ×", text(a, R.id.show_1));
        click(a, R.id.show_1);
        assertFalse(checked(lv, 1));
        assertEquals("0/1", text(a, R.id.tv_show));
        EditText et = a.findViewById(R.id.edit_position);
        // The field acts on a release over its left icon: an empty field toasts, an unknown name
        // toasts, and a listed name checks its row and adds a chip.
        touchIcon(et);
        assertEquals("请输入关键字", toast());
        et.setText("纽约");
        touchIcon(et);
        assertEquals("没找到该城市,请重新输入", toast());
        et.setText("北京");
        touchIcon(et);
        assertTrue(checked(lv, 0));
        assertEquals("北京   ×", text(a, R.id.show_1));
        // Back finishes with result 0 and the same comma-terminated form the social search test
        // feeds to its screen.
        byText(a.getWindow().getDecorView(), "返回").performClick();
        assertTrue(a.isFinishing());
        assertEquals(0, shadowOf(a).getResultCode());
        assertEquals("北京,", shadowOf(a).getResultIntent().getStringExtra("myPosition"));
        assertEquals("110000,", shadowOf(a).getResultIntent().getStringExtra("key_code"));
    }

    @Test
    public void pickersTakeTapsBeforeTheirListsArrive() throws Exception {
        // A null body holds both list requests until the test ends, so the pickers are used with
        // no list at all.
        answer("/hrapi/city", null);
        answer("/hrapi/job", null);
        PositionActivity a = open(PositionActivity.class);
        EditText et = a.findViewById(R.id.edit_position);
        et.setText("北京");
        // Searching against the empty list gives the not-found toast instead of failing.
        touchIcon(et);
        assertEquals("没找到该城市,请重新输入", toast());
        // Opening the chips and clicking an empty chip leaves the count at zero; the job picker's
        // limit is 5.
        click(a, R.id.tv_show);
        click(a, R.id.show_1);
        assertEquals("0/1", text(a, R.id.tv_show));
        JobActivity b = open(JobActivity.class);
        click(b, R.id.tv_show);
        click(b, R.id.show_1);
        assertEquals("0/5", text(b, R.id.tv_show));
    }

    @Test
    public void locatedCityIsShownAfterTwoSecondsAndPickedOrRefused() {
        // locate leaves the screen after its two-second delay, so the located province is already
        // shown.
        PositionActivity a = locate("广东省");
        assertEquals("当前城市: 广东省", text(a, R.id.cb_position));
        a.findViewById(R.id.ll_position).performClick();
        assertTrue(((CheckBox) a.findViewById(R.id.cb_position)).isChecked());
        // The located province matches list row 4; tapping the location line checks that row and
        // the count becomes 1/1.
        assertTrue(checked(a.findViewById(R.id.searchlv), 4));
        assertEquals("1/1", text(a, R.id.tv_show));
        // A province absent from the list only toasts, and the count stays 0/1.
        PositionActivity b = locate("河北省");
        b.findViewById(R.id.ll_position).performClick();
        assertEquals("抱歉..没有改城市的数据", toast());
        assertEquals("0/1", text(b, R.id.tv_show));
        // With no fix, the line shows the failure text.
        PositionActivity c = locate(null);
        assertEquals("当前城市: 定位失败", text(c, R.id.cb_position));
    }

    @Test
    public void jobPickerSkipsHeadersAllowsFiveAndNamesChipsByTheirOwnJobs() {
        JobActivity a = open(JobActivity.class);
        ListView lv = a.findViewById(R.id.lv);
        // The 16 rows include category rows; row 0 is one and cannot be checked, so the count
        // stays 0/5.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 16);
        tap(lv, 0);
        assertFalse(checked(lv, 0));
        assertEquals("0/5", text(a, R.id.tv_show));
        // Five picks in this tap order fill the limit; a sixth is refused with a toast and stays
        // unchecked.
        for (int p : new int[]{15, 1, 8, 14, 5}) {
            tap(lv, p);
        }
        assertEquals("5/5", text(a, R.id.tv_show));
        tap(lv, 2); // a 6th is refused
        assertEquals("5/5", text(a, R.id.tv_show));
        assertEquals("最多选5个哦", toast());
        assertFalse(checked(lv, 2));
        click(a, R.id.tv_show);
        int[] chips = {R.id.show_1, R.id.show_2, R.id.show_3, R.id.show_4, R.id.show_5};
        // Chips follow the tap order: rows 15, 1, 8, 14 and 5 give these names, and deleting chip
        // 2 unchecks row 1.
        String[] names = {"安保", "木工", "快递员", "保洁家政", "厨师"};
        for (int i = 0; i < 5; i++) {
            assertEquals(names[i] + "   ×", text(a, chips[i]));
        }
        // Deleting a chip shifts the later chips left and hides the last one.
        click(a, R.id.show_2);
        assertEquals("4/5", text(a, R.id.tv_show));
        assertFalse(checked(lv, 1));
        assertEquals("快递员   ×", text(a, R.id.show_2));
        assertFalse(shows(a.findViewById(R.id.show_5)));
        byText(a.getWindow().getDecorView(), "返回").performClick();
        assertEquals(100, shadowOf(a).getResultCode());
        // The result lists the picks in list order (rows 5, 8, 14, 15), not tap order, each ending
        // in a comma.
        assertEquals("厨师,快递员,保洁家政,安保,", shadowOf(a).getResultIntent().getStringExtra("myJob"));
        // The ids follow the same order as the names.
        assertEquals("201,301,5,6,", shadowOf(a).getResultIntent().getStringExtra("key_H_Id"));
    }

    @Test
    public void jobPickerNamesAndDeletesChipsOfJobsThatShareAName() throws Exception {
        // Two parts share a name but have ids 401 and 403; a category with no parts is a row of
        // its own, so the rows are category, 401, 403 and the second category.
        answer("/hrapi/job", "[{\"H_Id\":4,\"Name\":\"制造加工\",\"Part\":[{\"H_Id\":401,\"Name\":\"普工\"},"
                + "{\"H_Id\":403,\"Name\":\"普工\"}]},{\"H_Id\":6,\"Name\":\"安保\",\"Part\":[]}]");
        JobActivity a = open(JobActivity.class);
        ListView lv = a.findViewById(R.id.lv);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4);
        // Picks the 403 row and the second category.
        tap(lv, 2);
        tap(lv, 3);
        click(a, R.id.tv_show);
        assertEquals("普工   ×", text(a, R.id.show_1));
        assertEquals("安保   ×", text(a, R.id.show_2));
        // Deleting the first chip unchecks row 2, the row that was picked, and not row 1 with the
        // same name.
        click(a, R.id.show_1);
        assertEquals("1/5", text(a, R.id.tv_show));
        assertFalse(checked(lv, 2));
        assertEquals("安保   ×", text(a, R.id.show_1));
    }

    @Test
    public void jobListPagesRefreshesAndEndsPagingKeepingListedChecks() throws Exception {
        FindJobs a = open(FindJobs.class, intent(FindJobs.class, Value.getDETAILS_hold("/cl/1/")));
        // The first page gives ten jobs, shown in the title.
        waitFor(() -> "已找到10个职位".equals(text(a, R.id.big_title)));
        ListView lv = a.findViewById(R.id.lv);
        // Clicking the footer loads page 2, which adds seven rows for 17.
        loadMore(lv);
        waitFor(() -> "已找到17个职位".equals(text(a, R.id.big_title)));
        assertEquals("装配普工", ((TextView) row(lv, 14).findViewById(R.id.title)).getText().toString());
        loadMore(lv);
        // Page 3 is empty, so it toasts and the total stays at 17.
        waitForToast("没有更多数据了..");
        assertEquals("已找到17个职位", text(a, R.id.big_title));
        String kept = ((TextView) row(lv, 2).findViewById(R.id.title)).getText().toString();
        // Checks a first-page job and the page-2 job at row 14.
        row(lv, 2).findViewById(R.id.cbox).performClick();
        row(lv, 14).findViewById(R.id.cbox).performClick();
        assertEquals("2", text(a, R.id.show_count));
        // After the drag, page 1 replaces the list: 12 adapter rows are the ten jobs plus the
        // header and footer, and the page-2 check is dropped, so the count falls to 1.
        pull(lv);
        waitFor(() -> "已找到10个职位".equals(text(a, R.id.big_title)));
        assertEquals(12, lv.getAdapter().getCount());
        assertEquals("1", text(a, R.id.show_count));
        String tel = fresh();
        loginAs(tel, true);
        click(a, R.id.button_ll);
        waitForToast("投递成功");
        String log = get("deliverlog/" + tel);
        // The application holds only the kept first-page job.
        assertTrue(log.contains(kept) && !log.contains("装配普工"));
    }

    @Test
    public void checkedJobsApplyByLoginAndResumeThenTellWhatWasAppliedBefore() throws Exception {
        // This place and category give two jobs.
        FindJobs a = open(FindJobs.class, intent(FindJobs.class, Value.getFindJobs("/110000/1/")));
        waitFor(() -> "已找到2个职位".equals(text(a, R.id.big_title)));
        ListView lv = a.findViewById(R.id.lv);
        row(lv, 1).findViewById(R.id.cbox).performClick();
        assertTrue(shows(a.findViewById(R.id.button_ll)));
        assertEquals("1", text(a, R.id.show_count));
        click(a, R.id.button_ll);
        // Applying while logged out opens Login; logged in without a resume, it opens
        // BeforeResume; only with a resume does it apply.
        assertEquals("com.sollelix.htkg.v2.Login", nextStarted(a).getComponent().getClassName());
        String tel = fresh();
        loginAs(tel, false);
        click(a, R.id.button_ll);
        assertEquals("com.sollelix.htkg.v2.BeforeResume", nextStarted(a).getComponent().getClassName());
        loginAs(tel, true);
        click(a, R.id.button_ll);
        waitForToast("投递成功");
        assertTrue(get("deliverlog/" + tel).contains("\"H_Id\":\"1001\""));
        // A second application for the same job toasts that job's name as already applied.
        click(a, R.id.button_ll);
        waitForToast("木工  已申请");
        // A row click opens Details, taking its url and H_Id from that row's job.
        lv.performItemClick(row(lv, 2), 2, 0);
        Intent d = nextStarted(a);
        assertEquals(Details.class.getName(), d.getComponent().getClassName());
        assertEquals(Value.getDETAILS("/1002"), d.getStringExtra("url"));
        assertEquals("1002", d.getStringExtra("H_Id"));
    }

    @Test
    public void centralHiringListsOnFocusOpensSearchAndDetailsAndApplies() throws Exception {
        // Robolectric's setup gives the window no focus: the list waits for it, as on a device.
        ActivityController<JZZPActivity> c = build(JZZPActivity.class, new Intent(RuntimeEnvironment.getApplication(), JZZPActivity.class)).setup();
        JZZPActivity a = c.get();
        ListView lv = a.findViewById(R.id.lv);
        // Without window focus the list has no adapter yet.
        assertNull(lv.getAdapter());
        c.windowFocusChanged(true);
        // Ten jobs plus four more rows: row 1 holds the banner, row 2 opens keyword search, and
        // row 3 is the first job.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2 + 10 + 2);
        View banner = row(lv, 1).findViewById(R.id.banner);
        waitFor(() -> bannerLoaded(banner));
        lv.performItemClick(row(lv, 2), 2, 0);
        Intent hold = nextStarted(a);
        assertEquals(Hold_Search.class.getName(), hold.getComponent().getClassName());
        assertEquals("2", hold.getStringExtra("cl"));
        lv.performItemClick(row(lv, 3), 3, 0);
        Intent d = nextStarted(a);
        assertEquals(Value.getDETAILS("/1018"), d.getStringExtra("url"));
        assertEquals("1018", d.getStringExtra("H_Id"));
        // Checks job 1019, which the delivery log shows later.
        row(lv, 4).findViewById(R.id.cbox).performClick();
        loadMore(lv);
        // Page 2 adds one job.
        waitFor(() -> lv.getAdapter().getCount() == 2 + 11 + 2);
        row(lv, 13).findViewById(R.id.cbox).performClick();
        assertEquals("2", text(a, R.id.show_count));
        // Back on the window (from Details, say): page 1 replaces the list, the page-2 check goes.
        c.windowFocusChanged(true);
        waitFor(() -> lv.getAdapter().getCount() == 2 + 10 + 2);
        assertEquals("1", text(a, R.id.show_count));
        String tel = fresh();
        loginAs(tel, true);
        click(a, R.id.button_ll);
        waitForToast("投递成功");
        String log = get("deliverlog/" + tel);
        // Only the first-page job is applied for; 1028 was the page-2 pick.
        assertTrue(log.contains("\"H_Id\":\"1019\"") && !log.contains("1028"));
        // The search bar stays hidden at the top and shows once the list is scrolled down;
        // pass(100) lets the scroll handling run.
        assertFalse(shows(a.findViewById(R.id.ll_search)));
        lv.setSelection(6);
        pass(100);
        assertTrue(shows(a.findViewById(R.id.ll_search)));
    }

    @Test
    public void keywordSearchShowsHotKeywordsKeepsHistoryAndClearsIt() throws Exception {
        Hold_Search a = open(Hold_Search.class, new Intent(RuntimeEnvironment.getApplication(), Hold_Search.class).putExtra("cl", "1"));
        GridView gv = a.findViewById(R.id.gv);
        // The grid gets its adapter once the hot keywords arrive.
        waitFor(() -> gv.getAdapter() != null);
        String[] hot = {"普工", "厨师", "快递员", "安保", "木工", "钢筋工"};
        assertEquals(hot.length, gv.getAdapter().getCount());
        for (int i = 0; i < hot.length; i++) {
            assertEquals(hot[i], hotButton(gv, i).getText().toString());
        }
        hotButton(gv, 0).performClick();
        // A hot keyword opens the result list with the keyword URL-encoded into the path after cl
        // "1".
        assertEquals(Value.getDETAILS_hold("/1/" + Uri.encode("普工") + "/"), nextStarted(a).getStringExtra("url"));
        EditText et = a.findViewById(R.id.et);
        // An empty field only toasts.
        et.setText("");
        touchIcon(et);
        assertEquals("请输入关键字", toast());
        et.setText("木工");
        touchIcon(et);
        Intent found = nextStarted(a);
        assertEquals(FindJobs.class.getName(), found.getComponent().getClassName());
        assertEquals(Value.getDETAILS_hold("/1/" + Uri.encode("木工") + "/"), found.getStringExtra("url"));
        hotButton(gv, 1).performClick();
        // History keeps every keyword searched, typed or hot, and storedHistory reads it from the
        // file.
        assertEquals(new HashSet<>(Arrays.asList("普工", "木工", "厨师")), storedHistory());
        ListView lv = a.findViewById(R.id.lv);
        // Three history rows, plus the clear row at position 3.
        assertEquals(4, lv.getAdapter().getCount());
        String kept = ((TextView) row(lv, 0).findViewById(R.id.item_tv)).getText().toString();
        et.setText("");
        // Tapping a history row copies its text into the field.
        tap(lv, 0);
        assertEquals(kept, et.getText().toString());
        assertEquals("清空历史记录", ((TextView) row(lv, 3).findViewById(R.id.item_tv)).getText().toString());
        // The clear row empties both the list and the stored set.
        tap(lv, 3);
        assertEquals(0, lv.getAdapter().getCount());
        assertTrue(storedHistory().isEmpty());
    }

    @Test
    public void keywordSearchWorksWithoutHotKeywords() throws Exception {
        // A fail state leaves the grid empty, but typed search still opens the result list.
        answer("/hrapi/jobrec", "{\"state\":\"fail\"}");
        Hold_Search a = open(Hold_Search.class, new Intent(RuntimeEnvironment.getApplication(), Hold_Search.class).putExtra("cl", "1"));
        GridView gv = a.findViewById(R.id.gv);
        waitFor(() -> gv.getAdapter() != null);
        assertEquals(0, gv.getAdapter().getCount());
        EditText et = a.findViewById(R.id.et);
        et.setText("木工");
        touchIcon(et);
        assertEquals(FindJobs.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    /** The history as a new start reads it: from the prefs file, the in-memory copy dropped. */
    private static Set<String> storedHistory() throws Exception {
        // Clearing ContextImpl's static prefs cache by reflection makes getSp read the XML file
        // again, so this checks what reached storage.
        ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
        return SpUtils.getSp(RuntimeEnvironment.getApplication()).getStringSet("history_search", null);
    }

    @Test
    public void detailsShowJobAndCompanyAndApplyForTheRelatedJobOnScreen() throws Exception {
        // Details needs both the url and H_Id extras.
        Intent i = intent(Details.class, Value.getDETAILS("/1001")).putExtra("H_Id", "1001");
        Details a = open(Details.class, i);
        // job_name can be null until the details layout has been inflated.
        waitFor(() -> a.findViewById(R.id.job_name) != null && "木工".equals(text(a, R.id.job_name)));
        assertEquals("华建建设集团", text(a, R.id.conpany_name));
        assertEquals("朝阳区工地，白班", text(a, R.id.work));
        View decor = a.getWindow().getDecorView();
        byText(decor, "公司信息").performClick();
        waitFor(() -> a.findViewById(R.id.name) != null);
        assertEquals("华建建设集团", text(a, R.id.name));
        assertEquals("www.huajian.example", text(a, R.id.url));
        ((View) byText(decor, "钢筋工").getParent()).performClick();
        waitFor(() -> a.findViewById(R.id.job_name) != null && "钢筋工".equals(text(a, R.id.job_name)));
        String tel = fresh();
        loginAs(tel, true);
        byText(decor, "申请职位").performClick();
        waitForToast("投递成功");
        String log = get("deliverlog/" + tel);
        // The application names the job now on screen (1002), not the one first opened (1001).
        assertTrue(log, log.contains("\"H_Id\":\"1002\"") && !log.contains("1001"));
    }

    /**
     * One undo action per answer call.
     */
    private final List<Runnable> unanswer = new ArrayList<>();

    /** Until the test ends the app's requests of this path get this body (null: no answer yet). */
    private void answer(String path, String body) {
        List<Interceptor> all = client().interceptors();
        CountDownLatch end = new CountDownLatch(1);
        // Requests for other paths go on unchanged.
        Interceptor i = chain -> {
            if (!chain.request().url().getPath().equals(path)) {
                return chain.proceed(chain.request());
            }
            if (body == null) {
                try {
                    // A held request blocks its OkHttp thread until the test's undo runs, then
                    // goes on to the backend.
                    end.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                return chain.proceed(chain.request());
            }
            // Builds a 200 reply without any network call.
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200)
                    .body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
        };
        // Added to the shared client's interceptor list, so it affects every screen in this test.
        all.add(i);
        unanswer.add(() -> {
            all.remove(i);
            end.countDown();
        });
    }

    @After
    public void answerAsTheBackend() {
        // JUnit runs this before Harness.closeScreens, so held calls are released before it waits
        // for the dispatcher to drain.
        unanswer.forEach(Runnable::run);
    }

    private PositionActivity locate(String province) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        if (province != null) {
            // The coordinates are arbitrary; ProvinceGeocoder ignores them.
            fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(23.1);
            fix.setLongitude(113.3);
            fix.setTime(System.currentTimeMillis());
        }
        // A null fix leaves the provider with no last location, so the screen reports failure.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        ProvinceGeocoder.province = province;
        PositionActivity a = open(PositionActivity.class);
        ListView lv = a.findViewById(R.id.searchlv);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 10);
        // Until two seconds pass, the line shows the locating text.
        assertEquals("正在定位中...", text(a, R.id.cb_position));
        pass(2000);
        return a;
    }

    /** The backend's banner image (160 px wide) replaced the 360 px placeholder. */
    private static boolean bannerLoaded(View v) {
        Drawable d = v.getBackground();
        // A width of 160 tells the backend's image apart from the 360 px placeholder.
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 160;
    }

    private static Intent intent(Class<? extends Activity> screen, String url) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("url", url);
    }

    private static View row(ListView lv, int pos) {
        // A null convertView makes the adapter build a fresh row from its current data; it is not
        // the row on screen.
        return lv.getAdapter().getView(pos, null, lv);
    }

    private static Button hotButton(GridView gv, int i) {
        // The grid item's first child is the keyword button.
        return (Button) ((ViewGroup) gv.getAdapter().getView(i, null, gv)).getChildAt(0);
    }

    private static void tap(ListView lv, int pos) {
        // Passes the position as the id too.
        lv.performItemClick(row(lv, pos), pos, pos);
    }

    private static boolean checked(ListView lv, int pos) {
        return ((CheckBox) row(lv, pos).findViewById(R.id.cbox)).isChecked();
    }

    private static void loadMore(ListView lv) {
        HeaderViewListAdapter ad = (HeaderViewListAdapter) lv.getAdapter();
        // In a HeaderViewListAdapter the last position is the footer, and clicking it loads the
        // next page.
        ad.getView(ad.getCount() - 1, null, lv).performClick();
    }

    private static void pull(ListView lv) {
        // Presses at y 10 and moves down in 30 px steps to 250, a 240 px pull that triggers a
        // refresh.
        lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 40; y <= 250; y += 30) {
            lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 250, 0));
    }

    /** A tap released on the left search icon of the field. */
    private static void touchIcon(EditText et) {
        // A release at (1,1) with no preceding press, which falls on the icon's bounds.
        et.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }


    private static String fresh() {
        // "139" plus the last eight digits of nanoTime, zero-padded: 123456789012 gives 56789012,
        // so "13956789012".
        return "139" + String.format("%08d", System.nanoTime() % 100000000L);
    }

    private static String get(String path) throws Exception {
        // Reads the backend over loopback with URL, bypassing the app's client and its
        // interceptors.
        try (InputStream in = new URL("http://127.0.0.1:" + backend.port() + "/hrapi/" + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
