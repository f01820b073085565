/*
 * Tests list pages. A show-more link reveals rows, and the shown count survives leaving and
 * returning until a clear-table page loads. Other tests cover collapsible menu sections, a
 * menu-section block, and the options menu with its More list. Each test starts an AppHost and
 * reads rows, texts and menu items from the window in front.
 */
package com.ralnodor.nflfantasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnodor.engine.render.RenderField;
import com.ralnodor.nflfantasy.components.DisplayItems;
import com.ralnodor.nflfantasy.components.LoadMoreMenu;
import com.ralnodor.nflfantasy.components.MenuSection;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Lists: show more rows, section menus and the options menu. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

	@Test
	public void showMoreShowsTheNextRowsAndTheCountIsKeptUntilATableClears() {
		// The count outlives a single AppHost, so ClearTable is loaded first to begin from the
		// default of two rows.
		AppHost.start("ClearTable");
		AppHost host = AppHost.start("Players");
		assertEquals(2, shownRows(host));

		// The link text starts with two spaces, and withText matches the whole text exactly.
		host.tap(host.withText(TextView.class, "  Show more"));
		assertEquals(4, shownRows(host));

		// RenderField is a link on the page; after Back, the page must keep four rows and not fall
		// back to two.
		host.tap(host.find(RenderField.class)); // a link of the page, then back
		host.press(KeyEvent.KEYCODE_BACK);
		assertEquals(4, shownRows(host));

		AppHost.start("ClearTable");
		assertEquals(2, shownRows(AppHost.start("Players")));
	}

	@Test
	public void aSectionTogglesItsLinksAndALinkLoadsItsPage() {
		AppHost host = AppHost.start("Menu");
		// The first section is open and the Forms section closed, so Login is not yet among the
		// texts.
		assertTrue(host.texts().contains("Render blocks")); // the first section opens expanded
		assertFalse(host.texts().contains("Login"));

		// Taps on the header toggle it open, closed and open again, so Login can be tapped in the
		// last step.
		host.tap(host.withText(TextView.class, "Forms"));
		assertTrue(host.texts().contains("Login"));
		host.tap(host.withText(TextView.class, "Forms"));
		assertFalse(host.texts().contains("Login"));

		host.tap(host.withText(TextView.class, "Forms"));
		host.tap(host.withText(TextView.class, "Login"));
		assertTrue(host.texts().contains("Sign in"));
	}

	@Test
	public void aSectionWithoutItemsLoadsItsOwnLink() {
		AppHost host = AppHost.start("Menu");

		host.tap(host.withText(TextView.class, "League"));

		assertTrue(host.texts().contains("Press Menu for the league's pages"));
	}

	@Test
	public void aMenuSectionRendersItsItems() {
		AppHost host = AppHost.start("MenuSection");
		RenderField items = (RenderField) ((ViewGroup) host.find(MenuSection.class).getChildAt(0)).getChildAt(0);
		// The block is expected to be 60 high; a tap 20 right and 45 down from its corner lands
		// inside it, on a link.
		assertEquals(60f, items.getBlockHeight(), 0);

		int[] at = new int[2];
		items.getLocationInWindow(at);
		host.tap(at[0] + 20, at[1] + 45);

		assertTrue(host.texts().contains("You followed a link"));
	}

	@Test
	public void theOptionsMenuLoadsItsPagesAndMoreListsFurtherLinks() {
		AppHost host = AppHost.start("League");
		// openOptionsMenu presses Menu, then reads the menu from the window's options panel by
		// reflection.
		Menu menu = host.openOptionsMenu();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < menu.size(); i++) {
			titles.add(menu.getItem(i).getTitle().toString());
		}
		// There are four items in this order; the fourth, More, opens LoadMoreMenu with the
		// further links.
		assertEquals(List.of("League Home", "Players", "Standings", "More"), titles);
		assertEquals(R.drawable.home, shadowOf(menu.getItem(0).getIcon()).getCreatedFromResId());
		assertEquals(R.drawable.star, shadowOf(menu.getItem(2).getIcon()).getCreatedFromResId());

		// The Players page is known by its show-more link; Back returns to League so that the menu
		// can be opened again.
		host.choose(menu.getItem(1));
		assertTrue(host.texts().contains("  Show more"));
		host.press(KeyEvent.KEYCODE_BACK);

		host.choose(host.openOptionsMenu().getItem(3));
		assertTrue(host.find(LoadMoreMenu.class) != null);
		assertTrue(host.texts().contains("Player search"));
		host.tap(host.withText(TextView.class, "Second page"));
		assertTrue(host.texts().contains("You followed a link"));
	}

	/**
	 * Counts only visible RenderField children; hidden rows and other children are skipped.
	 */
	private static int shownRows(AppHost host) {
		DisplayItems items = host.find(DisplayItems.class);
		int shown = 0;
		for (int i = 0; i < items.getChildCount(); i++) {
			View row = items.getChildAt(i);
			shown += row instanceof RenderField && row.getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return shown;
	}
}
