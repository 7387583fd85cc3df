/*
 * Robolectric checks for the more menu, the about screen, the licence screen and the time-limit
 * alert. Each test builds its activity fully and then inspects its views, the preferences it holds
 * or the intents it started.
 */
package com.talbeza.android.nflifedocuments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceScreen;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talbeza.android.nflifedocuments_pro.R;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MiscScreensTest {

	@Test
	public void moreMenuListsAboutAndLicenceWithoutPaidApp() {
		DocViewerMoreMenu menu = Robolectric.buildActivity(DocViewerMoreMenu.class).setup().get();
		PreferenceScreen screen = menu.getPreferenceScreen();
		assertNull(screen.findPreference("PaidApp"));
		// Exactly two preferences are expected, with About first and the licence entry second.
		assertEquals(2, screen.getPreferenceCount());
		assertEquals(menu.getString(R.string.about), screen.getPreference(0).getTitle());

		ListView list = menu.getListView();
		String[] opened = { DocViewerAbout.class.getName(), DocumentsLicenseActivity.class.getName() };
		for (int i = 0; i < opened.length; i++) {
			// Clicking each row through views from the list's own adapter must start the activity
			// in the same position of opened.
			list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			assertEquals(opened[i], shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void aboutShowsTheVersionName() {
		DocViewerAbout about = Robolectric.buildActivity(DocViewerAbout.class).setup().get();
		assertEquals("v1.0", ((TextView) about.findViewById(R.id.version_number)).getText().toString());
	}

	@Test
	public void licenceScreenShowsLicenseTxt() throws Exception {
		DocumentsLicenseActivity licence = Robolectric.buildActivity(DocumentsLicenseActivity.class).setup().get();
		ViewGroup content = licence.findViewById(android.R.id.content);
		// The licence text sits at content view → ScrollView → that scroller's first child group →
		// that group's first TextView.
		ViewGroup scroller = (ScrollView) content.getChildAt(0);
		TextView text = (TextView) ((ViewGroup) scroller.getChildAt(0)).getChildAt(0);
		// The expected text is license.txt read from the source tree and decoded with the platform
		// default charset.
		assertEquals(new String(Files.readAllBytes(Paths.get("src/main/assets/license.txt"))), text.getText().toString());
	}

	@Test
	public void timeLimitBroadcastStartsTheAlertOverTheOpenedScreens() {
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<DocViewerAbout> about = Robolectric.buildActivity(DocViewerAbout.class).setup();
		app.sendBroadcast(new Intent(app, TimeLimitReceiver.class));
		// Idling the main looper lets the receiver handle the broadcast before the started intent
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(TimeLimitAlert.class.getName(), started.getComponent().getClassName());
		// The alert is started from outside an activity, and Android requires
		// FLAG_ACTIVITY_NEW_TASK for such starts.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// OK / Back finish what registered and then exit the process, so the test stops here.
		TimeLimitAlert alert = Robolectric.buildActivity(TimeLimitAlert.class, started).setup().get();
		assertTrue(alert.findViewById(R.id.btn_ok).isShown());
		// sOpenedActivities holds both the already open about screen and the alert itself.
		assertTrue(TimeLimitAlert.sOpenedActivities.contains(about.get()));
		assertTrue(TimeLimitAlert.sOpenedActivities.contains(alert));
		about.destroy();
		// Destroying the about screen must remove it from sOpenedActivities.
		assertFalse(TimeLimitAlert.sOpenedActivities.contains(about.get()));
	}
}
