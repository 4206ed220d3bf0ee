/*
 * Robolectric tests of one task's life. setup4test reads the client's Bundle, executeTest runs the
 * rounds and writes a summary and a detail CSV, checkStatus2 lists status lines, and stopTask and
 * teardown4test end the task. Each test installs apps through OtsClientExample.installBootApp and
 * points both reports into a temporary folder. Setting's statics and the activity's static
 * recordlines outlive a test, so resetStatics puts them back before each one.
 */
package com.evrerel.ots.applist;

import static com.evrerel.ots.applist.OtsClientExample.installBootApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Environment;

import com.evrerel.monitorlibrary.util.UtilsMethod;
import com.evrerel.ots.applist.model.Setting;
import com.evrerel.ots.applist.util.LanguageManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Drives the case as the OTS client does. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationListActivityTest {
    /**
     * Each test gets a fresh root, deleted afterwards, so report files never carry over.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File summary;
    private File detail;

    @Before
    public void resetStatics() throws Exception {
        // A case file can change these statics, and the previous test may have left other values
        // behind. Reset them to one round with no pause.
        Setting.Runtime = 1;
        Setting.Taskinterval = 0;
        // recordlines is private and static, so reflection swaps in an empty list. Otherwise
        // status lines from an earlier test would show in checkStatus2.
        Field lines = ApplicationListActivity.class.getDeclaredField("recordlines");
        lines.setAccessible(true);
        lines.set(null, new ArrayList<String>());
        // Only the files are named here; nothing in this test creates the "out" directory.
        summary = new File(folder.getRoot(), "out/summary.csv");
        detail = new File(folder.getRoot(), "out/detail.csv");
    }

    /**
     * Without caseJson, no taskItemParamPath is put, so setup runs with no case file.
     */
    private Bundle bundle(String language, String caseJson) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("OTSLanguageCode", language);
        bundle.putString("taskItemOutputPath", summary.getPath());
        bundle.putString("taskItemOutputDetailReportPath", detail.getPath());
        bundle.putString("taskItemChildFileName", "AppList");
        bundle.putString("OTSCloudServerIP", "127.0.0.1");
        if (caseJson != null) {
            File caseFile = folder.newFile();
            Files.write(caseFile.toPath(), caseJson.getBytes("UTF-8"));
            bundle.putString("taskItemParamPath", caseFile.getPath());
        }
        return bundle;
    }

    private ApplicationListActivity setUp(Bundle bundle) {
        ApplicationListActivity task = new ApplicationListActivity();
        // setup4test answers "success" or "fail", and every test that calls this helper needs
        // "success".
        assertEquals("success", task.setup4test(RuntimeEnvironment.getApplication(), bundle));
        return task;
    }

    private static List<String> lines(File report) throws Exception {
        // String.split drops trailing empty strings, so a final CRLF adds no element. A blank line
        // inside the report still shows up as "".
        return Arrays.asList(new String(Files.readAllBytes(report.toPath()), Charset.forName("GB2312")).split("\r\n"));
    }

    @Test
    public void setupFallsBackToDefaultReportsAndRejectsAnUnreadableCaseFile() throws Exception {
        Bundle bundle = bundle("en", null);
        // A missing key and an empty value must both fall back to the default folder under
        // external storage.
        bundle.remove("taskItemOutputPath");
        bundle.putString("taskItemOutputDetailReportPath", "");
        setUp(bundle);
        String defaults = Environment.getExternalStorageDirectory().getPath() + "/ots/2.0.0/detail_report/TestCase_Report/00000000/Connecty/";
        assertEquals(defaults + "summary.csv", Setting.OTSSummaryReportPath);
        assertEquals(defaults + "detail.csv", Setting.OTSDetailReportPath);

        // A directory can't be read as a case file, so setup must answer "fail".
        bundle.putString("taskItemParamPath", folder.newFolder().getPath());
        assertEquals("fail", new ApplicationListActivity().setup4test(RuntimeEnvironment.getApplication(), bundle));
    }

    @Test
    public void caseParametersApplyOnlyToTaskItem09001() throws Exception {
        // Capitalised keys must work as well as the lower-case ones used in the other tests.
        setUp(bundle("en", "{\"TaskItemId\":\"09001\",\"taskitempara\":{\"Repeat\":4,\"taskinterval\":7}}"));
        assertEquals(4, Setting.Runtime);
        assertEquals(7, Setting.Taskinterval);

        // A case for another task item, and then no case at all, must both leave 4 and 7 from the
        // first setup in place.
        setUp(bundle("en", "{\"taskitemid\":\"09002\",\"taskitempara\":{\"repeat\":9,\"taskinterval\":9}}"));
        setUp(bundle("en", null));
        assertEquals(4, Setting.Runtime);
        assertEquals(7, Setting.Taskinterval);
    }

    @Test
    public void runWritesBothReportsAndStatusLinesPerRound() throws Exception {
        // Three apps in all, one of them system and two user; Notes alone lacks the boot
        // permission.
        installBootApp("com.example.mail", "Mail", false, true);
        installBootApp("com.example.notes", "Notes", false, false);
        installBootApp("com.android.phone", "Phone", true, true);
        ApplicationListActivity task = setUp(bundle("en", "{\"taskitemid\":\"09001\",\"taskitempara\":{\"repeat\":2,\"taskinterval\":0}}"));
        // Cut to whole seconds because sdFormat keeps no milliseconds. Otherwise a stamp written
        // in the same second would parse as earlier than this.
        long before = System.currentTimeMillis() / 1000 * 1000;
        assertFalse(task.isTestFinish());
        task.executeTest();
        assertTrue(task.isTestFinish());

        List<String> sum = lines(summary);
        assertTrue(sum.get(0).startsWith("Time,"));
        assertTrue(UtilsMethod.sdFormat.parse(sum.get(0).substring(5)).getTime() >= before);
        assertTrue(sum.contains("Public IP,127.0.0.1"));
        // The first blank line ends the header block, and the line after it heads the round table.
        assertTrue(sum.get(sum.indexOf("") + 1).startsWith("Time,Total apps,System apps,User apps,Network type,"));
        // The regex matches a time, then 3,1,2, and a trailing comma. There must be one such row
        // per round, so repeat 2 gives two.
        assertEquals(2, sum.stream().filter(l -> l.matches("[-0-9: ]+,3,1,2,.*,$")).count());
        assertEquals(2, sum.stream().filter(l -> l.equals("Rounds,2")).count());

        List<String> det = lines(detail);
        assertTrue(det.get(0).startsWith("Time,App name,Category,Starts at boot,Package name,"));
        // One header line plus 3 apps × 2 rounds gives 7.
        assertEquals(7, det.size());
        assertTrue(det.get(1).matches(".*,Phone,System app,Yes,com.android.phone,.*"));
        assertTrue(det.get(3).matches(".*,Notes,User app,No,com.example.notes,.*"));

        List<String> status = task.checkStatus2();
        // Each round gives three app lines, then one totals line (index 3), so 2 rounds × 4 gives
        // 8.
        assertEquals(8, status.size());
        assertTrue(status.get(2).endsWith("Notes : com.example.notes , User app , does not start at boot"));
        assertEquals("<AppList>\nApps started at boot: 3 in all, 1 system apps, 2 user apps", status.get(3));
    }

    @Test
    public void noRoundStartsAfterStop() throws Exception {
        installBootApp("com.example.mail", "Mail", false, true);
        ApplicationListActivity task = setUp(bundle("en", "{\"taskitemid\":\"09001\",\"taskitempara\":{\"repeat\":3,\"taskinterval\":1}}"));
        // executeTest blocks until it is done, so it runs on its own thread.
        Thread worker = new Thread(task::executeTest);
        worker.start();
        // Wait for the first round's lines, then stop during the 1-second pause before round two.
        while (task.checkStatus2().isEmpty()) {
            Thread.sleep(10);
        }
        task.stopTask();
        worker.join();
        assertTrue(task.isTestFinish());
        // One app line plus one totals line; a second round would make 4.
        assertEquals(2, task.checkStatus2().size());
        assertEquals(1, lines(summary).stream().filter(l -> l.startsWith("Rounds,")).count());
    }

    @Test
    public void teardownDropsTheStatusLinesAndTheNextTaskStartsAfresh() throws Exception {
        installBootApp("com.example.mail", "Mail", false, true);
        ApplicationListActivity task = setUp(bundle("en", null));
        task.executeTest();
        task.teardown4test();
        assertNull(task.checkStatus2());

        // After teardown, a new task must show only its own 2 lines, not 4.
        ApplicationListActivity next = setUp(bundle("en", null));
        next.executeTest();
        assertEquals(2, next.checkStatus2().size());
    }

    @Test
    public void languageCodePicksTheLabels() throws Exception {
        // After clear(), getString returns the key itself.
        Setting.languageManager.clear();
        assertEquals("time", LanguageManager.getInstance().getString("time"));
        // Points the private static singleton at Setting.languageManager, so both names refer to
        // one object from here on.
        Field instance = LanguageManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, Setting.languageManager);
        installBootApp("com.example.mail", "Mail", false, true);
        // A null language code must give Chinese labels.
        setUp(bundle(null, null)).executeTest();
        assertEquals("测试时间", lines(summary).get(0).split(",")[0]);
        assertTrue(lines(detail).get(1).matches(".*,Mail,用户应用,是,.*"));

        summary.delete();
        // An unknown code such as "fr" must give English labels.
        setUp(bundle("fr", null)).executeTest();
        assertTrue(lines(summary).contains("Case name,AppList"));
        assertEquals("noSuchKey", Setting.languageManager.getString("noSuchKey"));
    }

    @Test
    public void activityStarts() {
        // The activity must come up through the whole Robolectric lifecycle without finishing
        // itself.
        assertFalse(Robolectric.buildActivity(ApplicationListActivity.class).setup().get().isFinishing());
    }
}
