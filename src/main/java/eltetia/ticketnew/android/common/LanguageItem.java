/*
 * Holds one movie's display strings for a sectioned list row, each set once by the constructor.
 * isSection returns false, so the adapter draws it with the movie row layout rather than as a
 * header.
 */
package eltetia.ticketnew.android.common;

public class LanguageItem implements Item
{
	public final String movieid;
	public final String moviedescription;
	public final String languagename;
	public final String releasedate;
	public final String certificate;
	public final String imageURL;

	public LanguageItem(String movieid, String moviedescription,String languagename ,String releasedate,String certificate,String imageURL)
	{
		this.movieid = movieid;
		this.moviedescription = moviedescription;
		this.languagename = languagename;
		this.releasedate = releasedate;
		this.certificate = certificate;
		this.imageURL = imageURL;
	}
	
	@Override
	public boolean isSection()
	{
		return false;
	}
}
