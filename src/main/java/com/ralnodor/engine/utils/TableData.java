/*
 * Walks a string in which each row ends with "~~~~" and columns are split by "||||", keeping a
 * read position and the current row's columns. Text after the last "~~~~" is never returned as a
 * row.
 */
package com.ralnodor.engine.utils;

public class TableData
{	
	private String csvData = null;
	private int currentParseIndex = 0;

	private String []curRowColumns = null;
	
	public TableData(String data)
	{
		this.csvData = data;
	}

	public boolean hasNextRow()
	{
		if(csvData == null || currentParseIndex > csvData.length())
		{
			return false;
		}
		
		int pos = csvData.indexOf("~~~~", currentParseIndex);
		if(pos < 0)
		{
			return false;
		}
		else
		{
			// A limit of -1 keeps trailing empty columns: "a||||||||~~~~" gives ["a", "", ""].
			curRowColumns = csvData.substring(currentParseIndex, pos).split("\\|{4}", -1);
			currentParseIndex = pos + 4;
		}
		
		return true;
	}

	public void reset()
	{
		currentParseIndex = 0;
		curRowColumns = null;
	}
	
	public boolean seekRow(int row)
	{
		if(csvData == null || currentParseIndex > csvData.length())
		{
			return false;
		}
		
		this.currentParseIndex = 0;
		// Rows are zero-based and counted from the start each time; seekRow(0) loads the first
		// row.
		for(int i=0; i<=row; i++)
		{
			int pos = csvData.indexOf("~~~~", currentParseIndex);
			
			if(pos < 0)
			{
				return false;
			}
			
			if(i == row)
			{
				curRowColumns = csvData.substring(currentParseIndex, pos).split("\\|{4}", -1);
				currentParseIndex = pos + 4;
				return true;
			}
			else
			{
				currentParseIndex = pos + 4;
			}
		}
		
		return true;
	}

	public String getColumn(int i)
	{
		// A row must have been loaded by hasNextRow or seekRow first; an index past the last
		// column returns null.
		return curRowColumns.length > i ? curRowColumns[i] : null;
	}
}
