/*
 * An absolute layout that draws a RenderBlock onto its own canvas. It always measures to the
 * screen width and the block's height. While focused with a non-null url, it draws a translucent
 * overlay on top. The first constructor prepares the block's fields against this view and enables
 * a black drawing cache. The second constructor only records the url and forces the block height.
 * PageData supplies the RenderUtil.
 */
package com.ralnodor.engine.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.PageData;

public class RenderField extends AbsoluteLayout {

	public Context ctx;

	RenderBlock renderBlock;

	private final PageData pageData;

	public boolean renderfocusFlag = false;

	String url = "";

	public RenderField(Context context, RenderBlock renderBlock,
			PageData pageData) {
		super(context);
		ctx = context;
		this.pageData = pageData;
		setDrawingCacheEnabled(true);
		setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
		setDrawingCacheBackgroundColor(Color.BLACK);

		this.renderBlock = renderBlock;
		setBackgroundColor(Color.BLACK);
		if (this.renderBlock != null) {
			// The block is initialized once, with an empty starting rectangle and this view as the
			// container.
			this.renderBlock.initializeFields(context, new RectF(), this);
		}
	}

	public RenderField(Context context, RenderBlock renderBlock, String url,
			int height, PageData pageData) {
		super(context);
		this.renderBlock = renderBlock;
		this.pageData = pageData;
		setBackgroundColor(Color.BLACK);
		this.url = url;
		// This constructor requires a non-null block; a null one throws here.
		this.renderBlock.height = height;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (renderBlock != null) {
			Paint paint = new Paint();

			// Every draw starts from a fresh empty rectangle and a new Paint.
			renderBlock.executeDrawing(canvas, paint, new RectF(), this);
		}
		if (isFocused() && url != null) {
			Paint paint = new Paint();
			// AARRGGBB
			paint.setColor(0x00185AB5);
			// The colour literal has a zero alpha byte, so this call is what makes the overlay
			// visible at about half opacity.
			paint.setAlpha(128);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's measure specs are ignored. The block height is truncated to an int.
		super.onMeasure(Constants.dm.widthPixels,
				(int) getBlockHeight());
		setMeasuredDimension(Constants.dm.widthPixels,
				(int) getBlockHeight());
	}

	public void setHeight(int rh) {
		renderBlock.height = rh;
	}

	public void resetHeight() {

	}

	public float getBlockHeight() {
		// With no block the field measures 10 pixels high.
		return renderBlock != null ? renderBlock.height : 10;
	}

	public RenderUtil getRenderUtil() {
		return pageData != null ? pageData.getRenderUtil() : null;
	}

	public PageData getPageData() {
		return pageData;
	}
}
