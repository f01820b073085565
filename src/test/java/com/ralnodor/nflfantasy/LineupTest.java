/*
 * Tests the set-lineup page. The test checks its banner and team images by drawable resource, and
 * finds the slot dropdowns by their background. It then changes one slot through its dialog and
 * checks the lineup that the saved page shows.
 */
package com.ralnodor.nflfantasy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnodor.nflfantasy.components.SetLineupInfo;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LineupTest {

	@Test
	public void pickingASlotAndSavingSendsTheLineup() {
		AppHost host = AppHost.start("Lineup");
		SetLineupInfo lineup = host.find(SetLineupInfo.class);
		// Banners are the shown text views with a resource-made background and no text; the first
		// two must be the starters and bench images.
		List<TextView> banners = host.findAll(TextView.class).stream()
				.filter(t -> t.getBackground() != null && shadowOf(t.getBackground()).getCreatedFromResId() != -1
						&& t.getText().length() == 0)
				.collect(Collectors.toList());
		assertEquals(R.drawable.starters, shadowOf(banners.get(0).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.bench, shadowOf(banners.get(1).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.ne, shadowOf(host.findAll(ImageView.class).get(0).getDrawable()).getCreatedFromResId());
		// Slots are the text views drawn on the small dropdown; getCreatedFromResId gives -1 for
		// drawables not made from a resource.
		List<TextView> slots = host.findAll(TextView.class).stream()
				.filter(t -> t.getBackground() != null && shadowOf(t.getBackground()).getCreatedFromResId() == R.drawable.smalldropdown)
				.collect(Collectors.toList());
		assertEquals(3, slots.size());

		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// The second slot opens no dialog, so the latest dialog stays the one from before the tap.
		host.tap(slots.get(1)); // not editable
		assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());

		host.tap(slots.get(0));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Only QB and BN are offered, and index 1 chooses BN.
		assertArrayEquals(new CharSequence[] {"QB", "BN"}, shadowOf(dialog).getItems());
		shadowOf(dialog).clickOnItem(1);
		assertEquals("BN", slots.get(0).getText().toString());

		// The Save button is the first child of the lineup's last child.
		host.tap(((ViewGroup) lineup.getChildAt(lineup.getChildCount() - 1)).getChildAt(0)); // Save

		// cs_101 carries the changed slot; the other slots keep their values.
		assertTrue(host.texts().contains("team=7 cs_101=BN cs_102=RB cs_103=BN"));
	}
}
