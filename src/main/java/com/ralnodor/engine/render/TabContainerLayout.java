/*
 * A vertical layout whose first child is a strip of tab buttons; the children after it are the
 * RenderFields of the selected tab. The constructor makes a button for each 0x0E instruction and
 * keeps its inner block, selects tab 0, then grows ctxRect.bottom by the resulting height.
 * selectTab rebuilds everything below the strip. RenderUtil.imageResources must already hold the
 * tablayoutbg, tabbg and tabbgsel entries.
 */
package com.ralnodor.engine.render;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.PageData;
import com.ralnodor.engine.utils.Utils;

public class TabContainerLayout extends LinearLayout implements
		View.OnClickListener {

	/**
	 * Starting at -1 means the first selectTab(0) is not skipped.
	 */
	private int selectedTab = -1;

	int tabCount;

	private RenderBlock[] tabBlocks;

	private AbsoluteLayout tabButtons;

	private final PageData pageData;

	Button[] buttons;

	public TabContainerLayout(Context context, RenderBlock renderBlock,
			RectF ctxRect, PageData pageData) {
		super(context);
		this.pageData = pageData;
		setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setOrientation(LinearLayout.VERTICAL);
		tabButtons = new AbsoluteLayout(context);
		tabButtons.setLayoutParams(new AbsoluteLayout.LayoutParams(
				Constants.dm.widthPixels, 52, 0, 0));

		// Each instruction becomes a slot, but only id 0x0E makes a button, so other ids leave
		// null entries, which onClick skips.
		tabCount = renderBlock.instructions.length;
		tabBlocks = new RenderBlock[tabCount];
		buttons = new Button[tabCount];

		Integer bg = RenderUtil.imageResources.get("tablayoutbg");
		tabButtons.setBackgroundResource(bg);

		// Screen width minus a 10 pixel margin on each side is split evenly. For example, 480
		// pixels and 4 instructions give 115 each, so button i sits at x = 10 + 115i. At least one
		// instruction is required.
		int width = (Constants.dm.widthPixels - 20) / tabCount;

		for (int i = 0; i < tabCount; i++) {
			Instruction instruction = renderBlock.instructions[i];
			if (instruction.getInstructionId() == 0x0E)// tab
			{
				String tabTitle = instruction.getText(5, "");
				Button tabButton = buttons[i] = new Button(context);
				tabButton.setText(tabTitle);
				// The buttons are 60 high, while the strip is 52 high.
				tabButton.setLayoutParams(new AbsoluteLayout.LayoutParams(width, 60,
						i * width + 10, 0));
				bg = RenderUtil.imageResources.get("tabbg");
				tabButton.setBackgroundResource(bg);
				tabButton.setTextSize(14);
				tabButton.setTextColor(Color.WHITE);
				tabButton.setOnClickListener(this);
				// The tag stores the slot index, which onClick reads back.
				tabButton.setTag(new Integer(i));
				tabButtons.addView(tabButton);

				tabBlocks[i] = instruction.getInnerRenderBlock(0);
			}
		}

		// The first instruction must be a tab, otherwise buttons[0] is null.
		buttons[0].setPressed(true);
		bg = RenderUtil.imageResources.get("tabbgsel");
		buttons[0].setBackgroundResource(bg);
		addView(tabButtons);

		selectTab(0);
		// height was already set by selectTab(0). With fields of 100 and 40, the rectangle grows
		// by 200.
		ctxRect.bottom += height;
	}

	private float height;

	public void selectTab(int index) {
		if (selectedTab != index) {
			// This removes every child except index 0, the button strip.
			removeViews(1, getChildCount() - 1);
			// The 60 pixels count the strip, and each field's height is added to it.
			height = 60;
			// The chosen slot must hold a tab block; other ids leave it null.
			RenderBlock tabData = tabBlocks[index];
			int len = tabData.instructions.length;
			for (int i = 0; i < len; i++) {
				Instruction instruction = tabData.instructions[i];
				if (instruction.getInstructionId() == 0x0F) {
					RenderField renderField = new RenderField(
							Utils.applicationContext,
							instruction.getInnerRenderBlock(0), pageData);
					height += renderField.getBlockHeight();
					addView(renderField);
				}
			}

			selectedTab = index;
			try {
				// Only a RenderField parent works. Any other parent type throws, and the exception
				// is caught and printed.
				if (getParent() != null) {
					((RenderField) getParent()).resetHeight();
				}
			} catch (Exception e) {
				System.out.println("Exception in TabContainerField:" + e);
			}

		}
	}

	public void onClick(View view) {
		// Every existing button is reset first, so only the clicked one stays highlighted.
		for (Button button : buttons) {
			Integer bg = RenderUtil.imageResources.get("tabbg");
			if (button != null)
				button.setBackgroundResource(bg);
		}

		Integer bg = RenderUtil.imageResources.get("tabbgsel");
		view.setBackgroundResource(bg);

		Integer index = (Integer) view.getTag();
		// Clicking the current tab only changes backgrounds, because selectTab returns early.
		selectTab(index);
	}

	/**
	 * Returns 60 plus the field heights of the current tab.
	 */
	public float getInitializedHeight() {
		return height;
	}
}
