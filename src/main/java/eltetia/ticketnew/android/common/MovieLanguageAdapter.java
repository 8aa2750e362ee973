/*
 * Turns a flat list of movie maps into a sectioned list. The constructor walks the maps in order
 * and adds a LanguageList header whenever languageid differs from the previous map's, then a
 * LanguageItem for that movie. getView then inflates a header row or a movie row depending on
 * isSection. Grouping follows input order, so a language that comes back after another gets a
 * second header.
 */
package eltetia.ticketnew.android.common;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import eltetia.ticketnew.android.ui.R;

public class MovieLanguageAdapter extends BaseAdapter
{
	private Activity activity;
    private ArrayList<HashMap<String, String>> moviedata;
    /**
     * Headers and movie rows interleaved in display order. Adapter positions index this list, not
     * moviedata, so getCount is movies plus headers.
     */
    public ArrayList<Item> items;
    public ImageLoader imageLoader;
    private LayoutInflater inflater; 

    public MovieLanguageAdapter(Activity CurrentActivity, ArrayList<HashMap<String, String>> Movies)
    {
        activity = CurrentActivity;
        moviedata = Movies;

    	ArrayList<Item> tmpitems = new ArrayList<Item>();
    
    	// Movies are grouped by language: a header is added whenever the language id changes
    	int languageid = 0,oldlanguageid = 0,firsttime=0;
    	String languagename;
    	for(int i=0;i<moviedata.size();i++)
    	{
    		// languageid must parse as an int, or parseInt throws and the constructor fails.
    		// Example: ids 1,1,2,1 give header, row, row, header, row, header, row.
    		languageid = Integer.parseInt(moviedata.get(i).get("languageid"));
    		languagename = moviedata.get(i).get("language");
    		
    		// firsttime makes the first map always open a section whatever its id, because
    		// oldlanguageid starts at 0 and id 0 would otherwise match it.
    		if(firsttime == 0)
    		{
    			oldlanguageid = languageid;
    			firsttime++;
        		tmpitems.add(new LanguageList(languagename));
    			// "MovieDescription" must be present because replace is called on it. Only "&amp;"
    			// is decoded; other entities stay as they are.
    			tmpitems.add(new LanguageItem(moviedata.get(i).get("ExtMovieId")
    		    		, moviedata.get(i).get("MovieDescription").replace("&amp;", "&")
    		    		, languagename, moviedata.get(i).get("MovieGenre"), moviedata.get(i).get("certificate")
    		    		, moviedata.get(i).get("imageurl")));
    		}
    		else if(oldlanguageid == languageid)
    		{
    			// Same language as the previous map: only a row is added, under the current
    			// header.
    			tmpitems.add(new LanguageItem(moviedata.get(i).get("ExtMovieId")
    		    		, moviedata.get(i).get("MovieDescription").replace("&amp;", "&")
    		    		, languagename, moviedata.get(i).get("MovieGenre"), moviedata.get(i).get("certificate")
    		    		, moviedata.get(i).get("imageurl")));
    		}
    		else
    		{
    			// A new run starts here; its header takes the language name of the first movie in
    			// the run.
    			oldlanguageid = languageid;
    			tmpitems.add(new LanguageList(languagename));
    			tmpitems.add(new LanguageItem(moviedata.get(i).get("ExtMovieId")
    		    		, moviedata.get(i).get("MovieDescription").replace("&amp;", "&")
    		    		, languagename, moviedata.get(i).get("MovieGenre"), moviedata.get(i).get("certificate")
    		    		, moviedata.get(i).get("imageurl")));
    		}
    	}
    	items = tmpitems;
        // The inflater and image loader are created after the item list is built; getView relies
        // on both.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity.getApplicationContext());
    }
  
    public int getCount() 
    {
        return items.size();
    }

    public Object getItem(int position)
    {
        return items.get(position);
    }
   
    public long getItemId(int position)
    {
            return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	View v = convertView;
    	// For a null entry nothing is inflated and convertView is returned as given.
    	Item i = items.get(position);
        	if (i != null)
        	{
        		if(i.isSection())
        		{
	        		LanguageList si = (LanguageList) i;
	        		// convertView is never reused; a fresh view is inflated each call, because a
	        		// recycled view may come from the other row type. The adapter keeps the
	        		// default single view type.
	        		v = inflater.inflate(R.layout.list_item_header, null);	
	        		v.setOnClickListener(null);
	        		v.setOnLongClickListener(null);
	        		v.setLongClickable(false);
	        			
	            	final TextView sectionView = (TextView) v.findViewById(R.id.list_item_section_text);
	            	sectionView.setText(si.getTitle());
        		}
        		else
        		{
            		LanguageItem ei = (LanguageItem) i;
            		v = inflater.inflate(R.layout.movies_layout, null);

            		// A holder is created and tagged each time but never read back here, since
            		// views are not recycled.
            		ViewHolder holder1 = new ViewHolder();

            	        holder1.movieid = (TextView) v.findViewById(R.id.tvmovieid);
            	        holder1.moviename = (TextView) v.findViewById(R.id.tvmoviename);
            	        holder1.releasedate = (TextView) v.findViewById(R.id.tvreleasedate);
            	        holder1.language = (TextView) v.findViewById(R.id.tvlanguage);
            	        holder1.certificate = (TextView) v.findViewById(R.id.tvcertificate);
            	        holder1.movieimage = (ImageView) v.findViewById(R.id.imgMovie);

            	        v.setTag(holder1);
            	        
            	        LinearLayout rl = (LinearLayout) v.findViewById(R.id.llmovielist0);
            			rl.setBackgroundResource(R.drawable.lv_layout_bg);
            	        holder1.movieid.setText(ei.movieid);
            	        holder1.moviename.setText(ei.moviedescription);
            	        holder1.releasedate.setText(ei.releasedate);
            	        holder1.language.setText(ei.languagename);
            	        holder1.certificate.setText(ei.certificate);
            	        holder1.movieimage.setTag(ei.imageURL);
            	        // The URL tag on the image view is set before ImageLoader starts the
            	        // poster load for this row.
            	        imageLoader.DisplayImage(ei.imageURL, activity,holder1.movieimage);
        	    }
    		}
    		return v;
    }
    
    public static class ViewHolder
    {
        public  TextView movieid;
        public  TextView moviename;
        public  TextView releasedate;
        public  TextView language;
        public  TextView certificate;
        public  ImageView movieimage;
    }
}
