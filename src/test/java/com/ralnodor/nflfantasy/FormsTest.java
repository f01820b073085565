/*
 * Tests form pages driven through AppHost. Values are typed with setText, and dropdowns and
 * pickers are chosen in the latest AlertDialog through pick. Each submit is checked through the
 * texts of the page that follows, which must show the sent fields. Empty login fields raise an
 * alert and send no request.
 */
package com.ralnodor.nflfantasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.text.InputType;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ralnodor.engine.Forms.CustomComboBox;
import com.ralnodor.engine.Forms.FormSubmitField;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Forms: render form fields, the login form, the player search and the picker. */
@RunWith(RobolectricTestRunner.class)
public class FormsTest {

	@Test
	public void renderFormSubmitsTheTypedPickedAndTickedValues() {
		AppHost host = AppHost.start("RenderForm");
		// The value contains &, so the text of the result page shows whether it arrived as one
		// field.
		host.find(EditText.class).setText("Bears & Lions");
		// The combo box opens its pick dialog when its first child is tapped; picking "Week 2" is
		// expected to send week=2.
		host.tap(host.find(CustomComboBox.class).getChildAt(0));
		pick("Week 2");
		host.tap(host.find(CheckBox.class));

		host.tap(host.find(FormSubmitField.class).getChildAt(0));

		assertTrue(host.texts().toString(), host.texts().contains("team=Bears & Lions week=2 notify=true Send=yes"));
	}

	@Test
	public void loginAsksForEachEmptyFieldThenSendsBoth() {
		AppHost host = AppHost.start("Login");
		List<EditText> fields = host.findAll(EditText.class);
		// withText throws when no shown Button has exactly this text, because it calls get on an
		// empty Optional.
		Button login = host.withText(Button.class, "Login");

		host.tap(login);
		assertEquals("Please Enter Username", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		fields.get(0).setText("coach");
		host.tap(login);
		assertEquals("Please Enter Password", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Neither rejected tap reached the server: no request names the login result page.
		assertTrue(AppHost.server().requests.stream().noneMatch(r -> r.contains("/LoginResult")));

		fields.get(1).setText("se&cret=1");
		host.tap(login);
		assertTrue(host.texts().toString(), host.texts().contains("username=coach password=se&cret=1"));
	}

	@Test
	public void theSecondLoginButtonFollowsItsOwnLink() {
		AppHost host = AppHost.start("Login");

		host.tap(host.withText(Button.class, "Forgot password"));

		assertTrue(host.texts().contains("We sent you a reset link"));
	}

	@Test
	public void playerSearchSendsTheTermUrlEncoded() {
		AppHost host = AppHost.start("Search");
		host.tap(host.find(EditText.class));
		assertEquals(InputType.TYPE_CLASS_TEXT, host.find(EditText.class).getInputType());
		// The surrounding spaces are expected to be trimmed, and the inner space is expected as +
		// in the request.
		host.find(EditText.class).setText(" Tom Brady ");

		host.tap(host.findAll(Button.class).get(0));

		assertTrue(host.texts().contains("searchTerm=Tom Brady"));
		assertTrue(AppHost.server().requests.stream().anyMatch(r -> r.contains("searchTerm=Tom+Brady")));
	}

	@Test
	public void pickerLoadsItsSubmitUrlWithThePickedValue() {
		AppHost host = AppHost.start("Picker");
		List<Button> buttons = host.findAll(Button.class);

		host.tap(buttons.get(0));
		pick("Tight ends & kickers");
		assertEquals("Tight ends & kickers", buttons.get(0).getText().toString());
		host.tap(buttons.get(1));

		// The picked title "Tight ends & kickers" is expected to submit position=TE&K, so the sent
		// value differs from the shown title.
		assertTrue(host.texts().toString(), host.texts().contains("position=TE&K"));
	}

	/** Picks the item with that title in the open pick dialog. */
	private static void pick(String title) {
		// The dialog must still be showing; indexOf compares with equals, so the title must match
		// an item exactly.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		CharSequence[] items = shadowOf(dialog).getItems();
		shadowOf(dialog).clickOnItem(Arrays.asList(items).indexOf(title));
	}
}
