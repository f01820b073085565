package com.ralnodor.nflfantasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ralnodor.engine.components.InfoImagedetails;
import com.ralnodor.engine.render.RenderField;
import com.ralnodor.engine.render.TabContainerLayout;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.nflfantasy.activity.NFLFantasyPageActivity;
import com.ralnodor.nflfantasy.components.Header;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Pages from the content server: their views, render blocks, links and errors. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PagesTest {

	@Test
	public void pageViewsShowTheirContent() {
		AppHost host = AppHost.start("Views");

		assertEquals(List.of("Page views", "An info message", "A text view", "Inside a view container",
				"3 results found", "Scores", "News"), host.texts());
		assertNotNull(((ImageView) host.find(Header.class).getChildAt(0)).getDrawable());
		List<InfoImagedetails> images = host.findAll(InfoImagedetails.class);
		assertEquals(2, images.size());
		for (InfoImagedetails image : images) {
			assertNotNull(((ImageView) image.getChildAt(0)).getDrawable());
		}
	}

	@Test
	public void renderBlocksDrawTheirInstructions() {
		AppHost host = AppHost.start("Render");
		List<RenderField> fields = host.findAll(RenderField.class);

		Bitmap shapes = draw(fields.get(0));
		assertEquals(Color.rgb(230, 190, 0), shapes.getPixel(240, 20)); // local drawable
		assertEquals(Color.rgb(0, 170, 80), shapes.getPixel(290, 15)); // remote image
		assertEquals(Color.rgb(200, 0, 0), shapes.getPixel(80, 70)); // rounded rect
		assertEquals(Color.rgb(0, 120, 255), shapes.getPixel(240, 60)); // line
		assertTrue(count(shapes, 10, 0, 200, 30, Color.WHITE) > 20); // text
		assertTrue(count(shapes, 10, 110, 300, 140, Color.rgb(255, 204, 0)) > 20); // nested block

		Bitmap gradient = draw(fields.get(1));
		assertTrue(Color.blue(gradient.getPixel(300, 1)) > 240 && Color.red(gradient.getPixel(300, 1)) > 240);
		assertTrue(Color.red(gradient.getPixel(300, 58)) < 20 && Color.blue(gradient.getPixel(300, 58)) > 140);

		assertEquals(50f, fields.get(2).getBlockHeight(), 0); // two rows of 25
		Bitmap table = draw(fields.get(2));
		assertTrue(count(table, 220, 25, 320, 50, Color.WHITE) > 10); // third column, second row
		assertEquals(25f, fields.get(3).getBlockHeight(), 0); // a table without column widths
	}

	@Test
	public void tappingATabShowsItsContent() {
		AppHost host = AppHost.start("Views");
		TabContainerLayout tabs = host.find(TabContainerLayout.class);
		assertEquals(Color.rgb(0, 90, 200), draw(tabs.getChildAt(1)).getPixel(150, 20));

		host.tap(host.findAll(Button.class).get(1));

		assertEquals(Color.rgb(200, 60, 0), draw(tabs.getChildAt(1)).getPixel(150, 20));
	}

	@Test
	public void linksAndButtonsLoadTheirPagesAndBackReturns() {
		AppHost host = AppHost.start("Home");
		int[] links = new int[2];
		host.find(RenderField.class).getLocationInWindow(links);

		host.tap(links[0] + 20, links[1] + 135); // render link
		assertTrue(host.texts().contains("You followed a link"));
		host.press(KeyEvent.KEYCODE_BACK);
		assertTrue(host.texts().contains("Your league"));

		host.tap(links[0] + 170, links[1] + 135); // render button
		assertTrue(host.texts().contains("You followed a link"));
		host.press(KeyEvent.KEYCODE_BACK);
		assertTrue(host.texts().contains("Your league"));

		host.tap(links[0] + 20, links[1] + 75); // target=.
		Intent browser = host.outsideIntents.get(0);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://" + AppHost.serverAddress() + "/Rules?target=.", browser.getDataString());
	}

	@Test
	public void anUnknownPageShowsTheServerErrorMessage() {
		AppHost host = AppHost.start("Home");
		int[] links = new int[2];
		host.find(RenderField.class).getLocationInWindow(links);

		host.tap(links[0] + 20, links[1] + 105);

		assertEquals(Constants.SERVER_ERR_MSG, ShadowToast.getTextOfLatestToast());

		// a page screen that gets no page data says so, and closes
		Robolectric.buildActivity(NFLFantasyPageActivity.class, new Intent()).setup().destroy();
		assertEquals(Constants.SERVER_ERR_MSG, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void aServerThatIsDownShowsAnErrorMessage() throws IOException {
		int closedPort;
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}

		AppHost.start("127.0.0.1:" + closedPort, "Home");

		assertEquals(Constants.SERVER_ERR_MSG, ShadowToast.getTextOfLatestToast());
	}

	private static Bitmap draw(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static int count(Bitmap bitmap, int left, int top, int right, int bottom, int color) {
		int n = 0;
		for (int x = left; x < right; x++) {
			for (int y = top; y < bottom; y++) {
				n += bitmap.getPixel(x, y) == color ? 1 : 0;
			}
		}
		return n;
	}
}
