/*
 * Checks EvernoteWrapper's rules for listing attachments, for reporting download and upload
 * failures, and for showing the upgrade preference to a premium account, using the service and
 * sign-in helpers of EvernoteJobsTest. Each test starts a wrapper in one mode and collects every
 * message that wrapper sends to a main-looper handler. The messages go into one shared list, which
 * run clears before each start. Setup and teardown are delegated to an EvernoteJobsTest instance,
 * so its static helpers see the state prepared for that test.
 */
package com.talbeza.android.nflifedocuments;

import static com.talbeza.android.nflifedocuments.EvernoteJobsTest.addNote;
import static com.talbeza.android.nflifedocuments.EvernoteJobsTest.app;
import static com.talbeza.android.nflifedocuments.EvernoteJobsTest.service;
import static com.talbeza.android.nflifedocuments.EvernoteJobsTest.signIn;
import static com.talbeza.android.nflifedocuments.EvernoteJobsTest.startService;
import static com.talbeza.android.nflifedocuments.EvernoteJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talbeza.android.nflifedocuments.EvernoteWrapper.WrapperMode;
import com.talbeza.android.nflifedocuments_pro.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EvernoteRulesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Held only to run EvernoteJobsTest's setUp and tearDown around each test here.
     */
    private final EvernoteJobsTest jobs = new EvernoteJobsTest();
    private final List<Message> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The looper recycles a message once handleMessage returns, which clears its fields,
            // so a copy is kept instead.
            messages.add(Message.obtain(msg));
        }
    };

    @Before
    public void setUp() throws Exception {
        jobs.setUp();
    }

    @After
    public void tearDown() {
        jobs.tearDown();
    }

    /**
     * Clearing first stops messages from an earlier run from satisfying this wait. Messages with
     * other codes that arrive before the awaited one stay in messages, where callers can inspect
     * them. get() throws if waitFor returns without any match.
     */
    private Message run(EvernoteWrapper wrapper, int what) throws InterruptedException {
        messages.clear();
        wrapper.start();
        waitFor(() -> messages.stream().anyMatch(m -> m.what == what));
        return messages.stream().filter(m -> m.what == what).findFirst().get();
    }

    /**
     * Names come back in the order the returned DocBrowserDirectoryContents holds them.
     */
    private List<String> list() throws InterruptedException {
        List<String> names = new ArrayList<>();
        // The listing reply is the message whose what is 500, and its obj is the directory
        // contents.
        Message msg = run(new EvernoteWrapper(app, handler, WrapperMode.GETLIST), 500);
        for (DocBrowserIconifiedText item : ((DocBrowserDirectoryContents) msg.obj).listFile) {
            names.add(item.getText());
        }
        return names;
    }

    @Test
    public void premiumAccountCheckOffersNoUpgrade() throws Exception {
        startService(tmp, "PREMIUM");
        DocViewerSettings settings = Robolectric.buildActivity(DocViewerSettings.class).setup().get();
        // Tapping the positive button of the account dialog, opened with the password "secret",
        // starts the sign-in.
        EvernoteJobsTest.signInWithAccountPreference(settings, "secret").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The account level is read only after the account status turns true, so the check waits
        // for that first.
        waitFor(() -> UsernamePasswordPreference.getEvernoteAccountStatus(app));
        assertEquals(3, UsernamePasswordPreference.getEvernoteAccountLevel(app));
        assertNull(settings.findPreference("upgrade_premium_account"));
    }

    @Test
    public void listRules() throws Exception {
        startService(tmp, "NORMAL", "Work/photo.png", "png", 4);
        signIn();
        // An unnamed attachment is named by its guid and MIME type; an octet-stream one needs a
        // known lower-case extension, and one without is skipped alone.
        addNote(3, "application/excel", null);
        addNote(2, "application/octet-stream", "A.DOC");
        addNote(1, "application/octet-stream", "tool.bin", "application/msword", "after.doc");
        List<String> names = list();
        // Of all the attachments added above, only two names survive the listing rules.
        assertEquals(2, names.size());
        // Thirty-six hex digits and hyphens match a hyphenated guid, and .xls comes from the
        // application/excel type.
        assertTrue(names.get(0).matches("[0-9a-f-]{36}\\.xls"));
        assertEquals("after.doc", names.get(1));
    }

    @Test
    public void downloadErrors() throws Exception {
        startService(tmp, "NORMAL", "Work/report.doc", "report", 1);
        signIn();
        // The path of a listed item is its guid, and that guid is passed below as the download
        // source.
        String guid = ((DocBrowserDirectoryContents) run(new EvernoteWrapper(app, handler, WrapperMode.GETLIST), 500).obj).listFile.get(0).getPath();
        Message msg = run(new EvernoteWrapper(app, handler, WrapperMode.DOWNLOAD, "report.doc", "no-such-guid"), EvernoteWrapper.MSG_FAILED);
        assertEquals(EvernoteWrapper.ERR_EVERNOTE_DOWNLOAD, msg.arg1);
        assertEquals(app.getString(R.string.note_err_resource_not_found), msg.obj);
        // A valid guid with a name that climbs out of the folder fails with the generic download
        // text, not the not-found text.
        msg = run(new EvernoteWrapper(app, handler, WrapperMode.DOWNLOAD, "../report.doc", guid), EvernoteWrapper.MSG_FAILED);
        assertEquals(app.getString(R.string.note_err_download), msg.obj);
        // With the service stopped, the download fails with the same generic text, and the account
        // no longer reads as premium.
        service.stop();
        msg = run(new EvernoteWrapper(app, handler, WrapperMode.DOWNLOAD, "report.doc", guid), EvernoteWrapper.MSG_FAILED);
        assertEquals(app.getString(R.string.note_err_download), msg.obj);
        assertFalse(EvernoteWrapper.isPremium(app));
    }

    @Test
    public void uploadReportsEachFailedNoteAndRefusesUnsupportedFiles() throws Exception {
        startService(tmp, "NORMAL", "Work/report.doc", "report", 1);
        signIn();
        File bad = tmp.newFile(" bad.txt");
        File png = tmp.newFile("photo.png");
        File good = tmp.newFile("good.txt");
        Files.writeString(good.toPath(), "good");
        // Run waits for MSG_FINISH_UPLOAD, so the partial-failure message sent earlier remains
        // first in messages.
        run(new EvernoteWrapper(app, handler, WrapperMode.UPLOAD,
                Arrays.asList(bad.getPath(), png.getPath(), good.getPath())), EvernoteWrapper.MSG_FINISH_UPLOAD);
        assertEquals(app.getString(R.string.note_err_upload), messages.get(0).obj);
        assertEquals(EvernoteWrapper.MSG_UPLOAD_PARTIAL_FAIL, messages.get(0).what);
        // Only good.txt reached the service, and it lists ahead of the existing report.doc.
        assertEquals(Arrays.asList("good.txt", "report.doc"), list());

        // When the only file in the batch is refused, the upload ends in MSG_FAILED carrying
        // ERR_EVERNOTE_UPLOAD instead of a finish message.
        Message msg = run(new EvernoteWrapper(app, handler, WrapperMode.UPLOAD, Arrays.asList(png.getPath())), EvernoteWrapper.MSG_FAILED);
        assertEquals(EvernoteWrapper.ERR_EVERNOTE_UPLOAD, msg.arg1);
        assertEquals(app.getString(R.string.note_err_upload), msg.obj);
    }
}
