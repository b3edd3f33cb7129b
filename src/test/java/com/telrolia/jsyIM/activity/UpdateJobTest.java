/*
 * Checks the update offer that LoginActivity makes on start when the updatesend flag is set: the
 * dialog for a newer version, postponing it, downloading with a signature check, no dialog for an
 * equal version, and ImHelper's version comparison. checkOnStart sets the flag and builds the
 * screen, so every case runs through the same start path. sameVersionGivesNoDialog serves its own
 * update.json from a temporary folder through startServer.
 */
package com.telrolia.jsyIM.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telrolia.jsyIM.AppTest;
import com.telrolia.jsyIM.helper.ImHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class UpdateJobTest extends AppTest {
    /**
     * JUnit creates a fresh directory for each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private void checkOnStart() throws Exception {
        prefs().setValue("updatesend", true);
        Robolectric.buildActivity(LoginActivity.class).setup();
        settle();
    }

    @Test
    public void newerVersionOffersUpdateAndLaterSkipsADay() throws Exception {
        // Postponing stores a positive gxtime, and the next start then shows no dialog at all.
        checkOnStart();
        assertTrue(dialogText().contains("发现新版本1.12.0,更新内容:\n修复已知问题"));
        clickDialogButton("暂不更新");
        assertTrue(prefs().getLong("gxtime", 0) > 0);
        checkOnStart();
        assertEquals("", dialogText());
    }

    @Test
    public void updateDownloadsTheFileAndChecksItsSignatures() throws Exception {
        checkOnStart();
        clickDialogButton("更新");
        // The download and the check take several settle() rounds, so the loop allows up to 20 and
        // stops as soon as the failure message appears. The file stays on disk with its content
        // even though the check fails.
        for (int i = 0; i < 20 && !dialogText().contains("更新文件校验失败"); i++) {
            settle();
        }
        assertTrue(dialogText().contains("更新文件校验失败"));
        File downloaded = new File(app().getExternalFilesDir(null), "jsyIM-1.12.0.apk");
        assertTrue(new String(Files.readAllBytes(downloaded.toPath()), StandardCharsets.UTF_8).startsWith("jsyIM 1.12.0"));
    }

    @Test
    public void sameVersionGivesNoDialog() throws Exception {
        Files.write(folder.getRoot().toPath().resolve("update.json"),
                "{\"STATU\":\"SUCCESS\",\"RESULT\":{\"VERSIONNAME\":\"1.11.1\",\"VERSIONCODE\":\"20180428\"}}".getBytes(StandardCharsets.UTF_8));
        startServer(folder.getRoot());
        checkOnStart();
        assertEquals("", dialogText());
    }

    /**
     * Versions are compared part by part as numbers: "1.10" beats "1.8" although it sorts first as
     * text. Equal or lower first versions give false, and so does an empty second argument.
     */
    @Test
    public void versionRules() {
        ImHelper helper = ImHelper.getInstance();
        assertTrue(helper.isNeedUpdate("1.10", "1.8"));
        assertTrue(helper.isNeedUpdate("2.0", "1.9"));
        assertTrue(!helper.isNeedUpdate("1.8", "1.8"));
        assertTrue(!helper.isNeedUpdate("1.9", "2.0"));
        assertTrue(!helper.isNeedUpdate("1.9", ""));
    }
}
