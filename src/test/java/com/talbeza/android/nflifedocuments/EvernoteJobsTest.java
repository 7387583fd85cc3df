/*
 * Exercises the app's Evernote parts under Robolectric against a local service built from a
 * temporary folder. The folder holds account.properties and notebook folders of files, and the
 * service's URL reaches the app through the evernote.url system property. The session and the
 * Evernote-mode flag are static, so setUp and tearDown clear them, and tearDown stops any started
 * service; otherwise one test's sign-in would leak into the next. The tests cover sign-in and
 * sign-out from settings, the account preference, the Evernote tab's list and download, uploads
 * from the viewer, the premium level and upload progress reporting.
 */
package com.talbeza.android.nflifedocuments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evernote.android.edam.ProgressInputStream;
import com.evernote.edam.notestore.NoteFilter;
import com.evernote.edam.notestore.NoteList;
import com.evernote.edam.type.Data;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.Resource;
import com.evernote.edam.type.ResourceAttributes;
import com.evernote.standin.StandInService;
import com.talbeza.android.nflifedocuments_pro.R;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class EvernoteJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Static so the static helpers can set it and tearDown can stop whatever the last test
     * started.
     */
    static StandInService service;
    static Context app;

    @Before
    public void setUp() throws Exception {
        // The licence agreement is stored as accepted, so no agreement dialog interrupts the
        // screens started by these tests.
        app = RuntimeEnvironment.getApplication();
        EvernoteWrapper.evernoteSession = null;
        NFLifeDocumentsActivity.m_bEverNoteMode = false;
        new NFLifeEula(app).setAccepted(true);
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.stop();
        }
        service = null;
        System.clearProperty("evernote.url");
        EvernoteWrapper.evernoteSession = null;
        NFLifeDocumentsActivity.m_bEverNoteMode = false;
    }

    /** Starts the service on a new folder: level, then "notebook/file", content, time in minutes. */
    static void startService(TemporaryFolder tmp, String level, Object... files) throws Exception {
        File folder = tmp.newFolder();
        // The password written here is the one the account preference test must type to succeed.
        // The level decides the account level, with NORMAL read back as 1.
        Files.writeString(new File(folder, "account.properties").toPath(), "username=alice\npassword=secret\nlevel=" + level);
        // Files come in triples of "notebook/file", content and minutes; the modification time
        // becomes minutes * 60000 ms, so 30 gives 1,800,000.
        for (int i = 0; i < files.length; i += 3) {
            File file = new File(folder, (String) files[i]);
            file.getParentFile().mkdirs();
            Files.writeString(file.toPath(), (String) files[i + 1]);
            file.setLastModified((Integer) files[i + 2] * 60000L);
        }
        // The URL is read back from the service below rather than built here.
        service = new StandInService(folder, 0);
        System.setProperty("evernote.url", service.getUrl());
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 tries of 20 ms, about twenty seconds, idling the main looper each time so
        // results posted from worker threads are delivered.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    static void clickPreference(PreferenceActivity activity, String key) {
        Preference preference = activity.findPreference(key);
        ListView list = activity.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Finds the preference's row by identity, so the click goes through the list to the
            // preference just as a tap would.
            if (adapter.getItem(i) == preference) {
                list.performItemClick(adapter.getView(i, null, list), i, i);
            }
        }
        // Runs whatever the click posted to the main looper before the caller checks the result.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void s4SignInFromSettingsShowsEvernoteTabAndSignOutHidesIt() throws Exception {
        startService(tmp, "NORMAL", "Work/a.txt", "text", 1);
        ActivityController<NFLifeDocumentsActivity> browser = Robolectric.buildActivity(NFLifeDocumentsActivity.class).setup();
        View tabs = browser.get().findViewById(R.id.storage_location);
        // The storage tabs stay hidden while no one is signed in.
        assertEquals(View.GONE, tabs.getVisibility());

        DocViewerSettings settings = Robolectric.buildActivity(DocViewerSettings.class).setup().get();
        // Clicking this preference signs in here, and the browser shows the tabs once resume
        // re-reads the sign-in state.
        clickPreference(settings, "upgrade_premium_account");
        browser.pause().resume();
        assertEquals(View.VISIBLE, tabs.getVisibility());

        settings = Robolectric.buildActivity(DocViewerSettings.class).setup().get();
        clickPreference(settings, "signout_preference_account");
        // Signing out closes the settings screen, and the next resume hides the tabs again.
        assertTrue(settings.isFinishing());
        browser.pause().resume();
        assertEquals(View.GONE, tabs.getVisibility());
    }

    @Test
    public void s5AccountPreferenceChecksTheAccount() throws Exception {
        startService(tmp, "NORMAL");
        // The error flag is static, so it is reset before the failing sign-in is awaited.
        UsernamePasswordPreference.isErrorMessage = false;
        DocViewerSettings settings = Robolectric.buildActivity(DocViewerSettings.class).setup().get();
        // An empty password is refused: the dialog stays up, no username is stored and the account
        // preference remains.
        signInWithAccountPreference(settings, "").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> UsernamePasswordPreference.isErrorMessage);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(UsernamePasswordPreference.getEvernoteAccountStatus(app));
        assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString(UsernamePasswordPreference.KEY_EVERNOTE_USERNAME, null));
        assertNotNull(settings.findPreference(UsernamePasswordPreference.KEY_EVERNOTE_PREF_ACCOUNT));

        // The right password stores the username and level 1. The account preference is then
        // replaced by sign-out and upgrade entries.
        signInWithAccountPreference(settings, "secret").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> settings.getString(R.string.note_success).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertEquals("alice", PreferenceManager.getDefaultSharedPreferences(app).getString(UsernamePasswordPreference.KEY_EVERNOTE_USERNAME, null));
        assertEquals(1, UsernamePasswordPreference.getEvernoteAccountLevel(app));
        assertNull(settings.findPreference(UsernamePasswordPreference.KEY_EVERNOTE_PREF_ACCOUNT));
        assertNotNull(settings.findPreference("signout_preference_account"));
        assertNotNull(settings.findPreference("upgrade_premium_account"));
    }

    /** Taps the account preference (which signs in) and fills its dialog. */
    static AlertDialog signInWithAccountPreference(DocViewerSettings settings, String password) {
        clickPreference(settings, UsernamePasswordPreference.KEY_EVERNOTE_PREF_ACCOUNT);
        // getDialog returns the dialog the click just opened; the caller presses its positive
        // button.
        AlertDialog dialog = (AlertDialog) ((DialogPreference) settings.findPreference(UsernamePasswordPreference.KEY_EVERNOTE_PREF_ACCOUNT)).getDialog();
        ((EditText) dialog.findViewById(R.id.username_edit)).setText("alice");
        ((EditText) dialog.findViewById(R.id.password_edit)).setText(password);
        return dialog;
    }

    @Test
    public void b8EvernoteTabListsDownloadsAndOpensAttachments() throws Exception {
        // Service files with times in minutes: report.doc 30, photo.png 40, notes.txt 20 and
        // old.docx 10.
        startService(tmp, "NORMAL", "Work/report.doc", "report text", 30, "Work/photo.png", "png", 40,
                "Home/notes.txt", "notes", 20, "Home/old.docx", "old", 10);
        signIn();
        // Notes from elsewhere add plan.pptx at 25 and tool.bin at 35 minutes.
        addNote(25, "application/octet-stream", "plan.pptx");
        addNote(35, "application/octet-stream", "tool.bin");
        NFLifeDocumentsActivity browser = Robolectric.buildActivity(NFLifeDocumentsActivity.class).setup().get();
        waitFor(() -> browser.getListAdapter() != null);
        // Back to the cached local tab while the note list loads: the load is cancelled, so its
        // list is neither shown nor cached as the local one.
        String local = names(browser);
        browser.findViewById(R.id.storage_evernote).performClick();
        // The load thread is read before switching back, so join below waits for that cancelled
        // load to end.
        Thread load = (Thread) field(browser, "mEvernoteWrapper");
        browser.findViewById(R.id.storage_local).performClick();
        load.join();
        // Anything the cancelled load posted is delivered before the list and cache are checked.
        ShadowLooper.idleMainLooper();
        assertEquals(local, names(browser));
        assertNull(DocViewer.m_oEvernoteContent);
        browser.findViewById(R.id.docbrowser_title_text).performClick();
        // Chooses Word (position 2) before switching tabs; the title check below shows the switch
        // resets it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        browser.findViewById(R.id.storage_evernote).performClick();
        waitFor(() -> NFLifeDocumentsActivity.m_bEverNoteMode && DocViewer.m_oEvernoteContent != null);
        // The tab switch shows the tab's whole list, titled "All documents" as the reset dialog says.
        assertEquals("All documents", ((TextView) browser.findViewById(R.id.docbrowser_title_text)).getText().toString());
        // Newest first: report 30, plan 25, notes 20 and old 10. The png and the bin are left out.
        assertEquals("[report.doc, plan.pptx, notes.txt, old.docx]", names(browser));

        ListView list = browser.getListView();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The tap hits the refused licence check, so no viewer starts.
        assertNull(shadowOf(browser).getNextStartedActivity());
        // Behind the refused licence check, the tap's own path: a download with the screen's handler.
        DocBrowserIconifiedText report = (DocBrowserIconifiedText) list.getAdapter().getItem(0);
        // Starts the same download the tap would start, using the activity's private handler, so
        // the result reaches the browser.
        new EvernoteWrapper(browser, (Handler) field(browser, "currentHandler"), EvernoteWrapper.WrapperMode.DOWNLOAD,
                report.getText(), report.getPath()).start();
        waitFor(() -> shadowOf(browser).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(browser).getNextStartedActivity();
        File downloaded = new File(Environment.getExternalStorageDirectory(), "lifedocument/report.doc");
        assertEquals(DocViewerActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer's data is the downloaded file's absolute path as a plain string, under
        // lifedocument in external storage.
        assertEquals(downloaded.getAbsolutePath(), viewer.getData().toString());
        assertTrue(viewer.getBooleanExtra(NFLifeDocumentsActivity.EXTRA_DOWNLOADED_FILE, false));
        assertEquals("report text", Files.readString(downloaded.toPath()));

        ((DbScanner) field(browser, "mDbScanner")).addItem("EV*" + report.getPath() + "/report.doc");
        browser.findViewById(R.id.docbrowser_title_text).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("[report.doc]", names(browser));
    }

    static void signIn() {
        // Runs first because the next line dereferences evernoteSession, which setUp clears.
        EvernoteWrapper.isLoggedIn(app);
        EvernoteWrapper.evernoteSession.authenticate(app);
        EvernoteWrapper.completeAuthentication(app);
    }

    /** A note from another client, updated at the given minute, with attachments of the given types and names. */
    static void addNote(int minutes, String... mimesAndNames) throws Exception {
        Note note = new Note();
        note.setTitle("note");
        note.setUpdated(minutes * 60000L);
        for (int i = 0; i < mimesAndNames.length; i += 2) {
            Resource resource = new Resource();
            resource.setMime(mimesAndNames[i]);
            resource.setData(new Data());
            // A one-byte body is enough; the browser lists attachments by type and name.
            resource.getData().setBody(new byte[1]);
            resource.setAttributes(new ResourceAttributes());
            resource.getAttributes().setFileName(mimesAndNames[i + 1]);
            note.addToResources(resource);
        }
        EvernoteWrapper.evernoteSession.createNoteStore().createNote(EvernoteWrapper.evernoteSession.getAuthToken(), note);
    }

    static String names(ListActivity activity) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < activity.getListAdapter().getCount(); i++) {
            names.add(((DocBrowserIconifiedText) activity.getListAdapter().getItem(i)).getText());
        }
        // Returns the list's string form, so tests compare against text such as "[report.doc]".
        return names.toString();
    }

    static Object field(Object object, String name) throws Exception {
        // getDeclaredField searches only the object's own class, so the field must be declared
        // there and not on a superclass.
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    @Test
    public void v10UploadFromViewerCreatesNoteWithTheFile() throws Exception {
        startService(tmp, "NORMAL", "Work/a.txt", "a", 1);
        signIn();
        File memo = tmp.newFile("memo.txt");
        Files.writeString(memo.toPath(), "memo text");
        DocViewerActivity viewer = Robolectric.buildActivity(DocViewerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(memo.getPath())).putExtra("file_type", 5)).setup().get();
        // The viewer loads the file later; the upload item is checked only after isDocLoaded turns
        // true.
        waitFor(() -> ReflectionHelpers.<Boolean>getField(viewer, "isDocLoaded"));
        RoboMenu menu = new RoboMenu(viewer);
        // The menu is built and prepared by hand, because upload visibility is decided in
        // onPrepareOptionsMenu.
        viewer.onCreateOptionsMenu(menu);
        viewer.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.menu_upload).isVisible());

        upload(viewer);
        waitFor(() -> viewer.getString(R.string.note_completed).equals(ShadowToast.getTextOfLatestToast()));
        NoteList notes = EvernoteWrapper.evernoteSession.createNoteStore().findNotes(EvernoteWrapper.evernoteSession.getAuthToken(), new NoteFilter(), 0, 10);
        // The note takes the file's name as its title and holds one text/plain resource, in a
        // notebook named after the account's username.
        Note note = notes.getNotes().stream().filter(n -> n.getTitle().equals("memo.txt")).findFirst().get();
        assertEquals("text/plain", note.getResources().get(0).getMime());
        assertEquals("alice", EvernoteWrapper.evernoteSession.createNoteStore().listNotebooks(EvernoteWrapper.evernoteSession.getAuthToken())
                .stream().filter(n -> n.getGuid().equals(note.getNotebookGuid())).findFirst().get().getName());
        assertEquals("memo text", new String(EvernoteWrapper.evernoteSession.createNoteStore().getResourceData(
                EvernoteWrapper.evernoteSession.getAuthToken(), note.getResources().get(0).getGuid())));

        // A wrapper made for a note list before an upload runs leaves that upload's job and files.
        File plan = tmp.newFile("plan.txt");
        EvernoteWrapper planUpload = new EvernoteWrapper(viewer, null, EvernoteWrapper.WrapperMode.UPLOAD, List.of(plan.getPath()));
        new EvernoteWrapper(viewer, null, EvernoteWrapper.WrapperMode.GETLIST);
        planUpload.start();
        planUpload.join();
        // Both memo and plan notes exist, so building the list wrapper didn't replace the upload
        // wrapper's job.
        assertEquals(2, EvernoteWrapper.evernoteSession.createNoteStore().findNotes(EvernoteWrapper.evernoteSession.getAuthToken(), new NoteFilter(), 0, 10)
                .getNotes().stream().filter(n -> n.getTitle().matches("(memo|plan).txt")).count());

        service.stop();
        // With the service stopped, the upload shows an error dialog whose message contains
        // "Connection refused"; String.valueOf guards a null message.
        upload(viewer);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("Connection refused"));
    }

    static void upload(DocViewerActivity viewer) {
        shadowOf(viewer).clickMenuItem(R.id.menu_upload);
        // The menu item first asks for confirmation; the positive button starts the upload.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void l5IsPremiumFollowsTheService() throws Exception {
        startService(tmp, "NORMAL");
        signIn();
        assertFalse(EvernoteWrapper.isPremium(app));
        service.stop();
        startService(tmp, "PREMIUM");
        // A new PREMIUM service changes nothing for the session already signed in.
        assertFalse(EvernoteWrapper.isPremium(app));
        EvernoteWrapper.logOut(app);
        signIn();
        // Only after logOut and a fresh signIn does isPremium report the new level.
        assertTrue(EvernoteWrapper.isPremium(app));
    }

    @Test
    public void l4ProgressInputStreamReportsToTheRegisteredWrapper() throws Exception {
        File file = tmp.newFile();
        Files.writeString(file.toPath(), "0123456789");
        AtomicInteger reported = new AtomicInteger(-1);
        // Overrides the progress callback to capture the reported value instead of updating a
        // notification.
        EvernoteWrapper wrapper = new EvernoteWrapper(app, null, EvernoteWrapper.WrapperMode.UPLOAD) {
            @Override
            public void setNotificationProgress(int progress) {
                reported.set(progress);
            }
        };
        // Ties the stream id 42 to this wrapper; the stream below reports its bytes read under the
        // same id.
        DocViewer.addProgressWrapper(wrapper, 42L);
        ProgressInputStream in = new ProgressInputStream(file, 42L);
        in.read(new byte[4]);
        // Four bytes read report 4, but the report arrives later, so it is awaited.
        waitFor(() -> reported.get() == 4);
        in.read(new byte[6]);
        in.close();
        // Read whole in one chunk and closed, a stream reports nothing more.
        ProgressInputStream whole = new ProgressInputStream(file, 42L);
        whole.read(new byte[10]);
        whole.close();
        // Clears earlier reports, so any later change must come from the whole-file stream after
        // it closed.
        reported.set(-1);
        Thread.sleep(2000);
        assertEquals(-1, reported.get());
        // The registry is static, so the id is removed to keep this wrapper from outliving the
        // test.
        DocViewer.removeProgressWrapper(42L);
    }
}
