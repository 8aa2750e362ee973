/*
 * Section header entry that holds a language title. isSection returns true, so the adapter casts
 * it here and draws it with the header layout.
 */
package eltetia.ticketnew.android.common;

public class LanguageList implements Item
{
	private String title;

	public LanguageList(String title)
	{
		
		this.title = title;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String Title)
	{
		this.title = Title;
	}
	
	@Override
	public boolean isSection() 
	{
		return true;
	}
}
