/*
 * Keeps a page's raw bytes and decodes them on demand into a RenderUtil header and an XML
 * Document. releaseReferences turns both into soft references so the garbage collector can reclaim
 * them; getDoc and getRenderUtil decode the bytes again if that has happened. preloadComponents
 * and addComponents build view elements through Constants.engine while holding the viewElements
 * lock. Only the raw bytes go into a Parcel, so a restored instance decodes everything again.
 */
package com.ralnodor.engine.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralnodor.engine.activity.PageActivity;
import com.ralnodor.engine.components.PageView;
import com.ralnodor.engine.render.JDataInputStream;
import com.ralnodor.engine.render.RenderUtil;

import java.io.ByteArrayInputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PageData implements Parcelable 
{
	private byte[] data;
	
	private Document doc;
	private SoftReference<Document> docRef;
	
	private RenderUtil renderUtil;
	
	/**
	 * Once set, this stays set: getDoc and getRenderUtil return null from then on.
	 */
	private boolean error = false;

	public SoftReference<RenderUtil> renderUtilRef;
	public SoftReference<PageView> pageViewRef;
	
	public ArrayList<String> tabKeys;
	public HashMap<String, Object> tabMap;
	
	public List<ViewElement> viewElements = new ArrayList<ViewElement>();
	public boolean preloaded = false;
	public boolean loaded = false;

	
	public PageData(byte[] data)
	{
		this.data = data;
	}
	
	/**
	 * The header and the document come from one stream, so the header must be read first to leave
	 * the stream at the document.
	 */
	public void readData()
	{
		try
		{
			long start = System.currentTimeMillis();
			
			JDataInputStream dataIn = new JDataInputStream(
					new ByteArrayInputStream(data));
			
			renderUtil = new RenderUtil();
			renderUtil.processHeader(dataIn);
			
			if(Utils.debug)
			{
				Utils.debugString += "READ RENDER: " + (System.currentTimeMillis() - start) + "\n";
				start = System.currentTimeMillis();
			}
			
			doc = XMLUtils.getDocument(dataIn);
			
			if(Utils.debug)
			{
				Utils.debugString += "READ DOC: " + (System.currentTimeMillis() - start) + "\n";
			}
		}
		catch(Exception e)
		{
			System.out.println("Error in reading data");
			e.printStackTrace();
			error = true;
		}
	}
	
	public void preloadComponents() 
	{
		try
		{
			if(doc != null)
			{
				preloaded = false;
				synchronized (viewElements)
				{
					if(!preloaded) 
					{
						// Clears earlier elements so a repeated preload does not duplicate them;
						// loaded is cleared so addComponents builds the views again.
						viewElements.clear();
						Constants.engine.preloadComponents(Utils.applicationContext, viewElements, doc.getDocumentElement(), this);
						preloaded = true;
						loaded = false;
					}
				}
			}
		}
		catch(Exception e)
		{
			System.out.println("Error in preloading components");
			e.printStackTrace();
			error = true;
		}
	}
	
	public void addComponents(PageActivity pageActivity, PageView pageView) 
	{
		if(getDoc() != null)
		{
			Element e = getDoc().getDocumentElement();

			synchronized (viewElements) 
			{
				if (!loaded) 
				{
					Constants.engine.addComponents(pageView, Utils.applicationContext, viewElements, e, pageActivity);
					loaded = true;
					preloaded = true;
				}
			}
			
			// Called every time, even when components were already added, so refreshing is
			// rescheduled from this page's document.
			AutoRefresh.init(e);
		}
	}
	
	/**
	 * Soft references keep the objects until memory runs short; the page view reference is dropped
	 * entirely.
	 */
	public void releaseReferences()
	{
		docRef = new SoftReference<Document>(doc);
		doc = null;
		
		renderUtilRef = new SoftReference<RenderUtil>(renderUtil);
		renderUtil = null;
		
		pageViewRef = null;
	}
	public void setPageView(PageView pageView) 
	{
		pageViewRef = new SoftReference<PageView>(pageView);
	}
	
	public Document getDoc()
	{
		if(error)
		{
			return null;
		}
		else
		{
			// Every call clears loaded, so the next addComponents adds components again.
			loaded = false;
			
			if(doc != null)
			{
				return doc;				
			}
			else
			{
				Document pageDoc = null;
				if(docRef != null)
				{
					pageDoc = docRef.get();
				}
				
				// When the soft reference was cleared, the bytes are decoded again and softened
				// again; the local variable keeps a strong reference until the caller gets it.
				if(pageDoc == null)
				{
					readData();
					pageDoc = doc;
					releaseReferences();
				}
				
				return pageDoc;
			}
		}
	}
	
	public RenderUtil getRenderUtil()
	{
		if(error)
		{
			return null;
		}
		else
		{
			if(renderUtil != null)
			{
				return renderUtil;
			}
			else
			{
				RenderUtil cachedRenderUtil = null;
				if(renderUtilRef != null)
				{
					cachedRenderUtil = renderUtilRef.get();
				}
				
				if(cachedRenderUtil == null)
				{
					readData();
					cachedRenderUtil = renderUtil;
					releaseReferences();
				}
				
				return cachedRenderUtil;
			}
		}
	}
	
	public PageView getPageView()
	{
		if(pageViewRef != null)
		{
			return pageViewRef.get();
		}
		
		return null;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		// The length goes first so createFromParcel can size its buffer before reading the bytes.
		out.writeInt(data.length);
		out.writeByteArray(data);
	}
	
	public static final Parcelable.Creator<PageData> CREATOR =
			new Parcelable.Creator<PageData>() 
	{
		public PageData createFromParcel(Parcel in)
		{
			int len = in.readInt();
			byte[] data = new byte[len];
			
			in.readByteArray(data);
			return new PageData(data);
		}

		public PageData[] newArray(int size)
		{
			return new PageData[size];
		}
	};

	/**
	 * Only empties viewElements; pageViewRef is left unchanged.
	 */
	public void clearPageViewRef()
	{
		viewElements.clear();
	}
}
