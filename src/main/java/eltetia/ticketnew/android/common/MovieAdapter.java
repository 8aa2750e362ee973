/*
 * Adapts a list of string maps, one per movie, to ListView rows. getView inflates movies_layout
 * only when no view is offered for reuse, caches the row's child views in a ViewHolder stored as
 * the view's tag, and fills them from fixed map keys on every call. Poster loading goes to an
 * ImageLoader created per adapter, with the row's image view as target.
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

public class MovieAdapter extends BaseAdapter
{

    private Activity activity;
    private ArrayList<HashMap<String, String>> moviedata;
    /**
     * Static, so all adapter instances share one inflater, and each new adapter replaces it with
     * one from its own activity.
     */
    private static LayoutInflater inflater = null;
    public ImageLoader imageLoader;


    public MovieAdapter(Activity CurrentActivity, ArrayList<HashMap<String, String>> Movies)
    {
        activity = CurrentActivity;
        moviedata = Movies;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity.getApplicationContext());
    }

    public int getCount()
    {
        return moviedata.size();
    }

	public Object getItem(int position)
    {
        // Returns the map held in the list itself; getItemId is simply the position.
        return moviedata.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        View vi = convertView;
        ViewHolder holder;
        // Inflates only when the list offers no view to reuse. A reused view already carries its
        // ViewHolder in its tag, which skips the findViewById calls.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.movies_layout, null);
            holder = new ViewHolder();

            holder.movieid = (TextView) vi.findViewById(R.id.tvmovieid);
            holder.moviename = (TextView) vi.findViewById(R.id.tvmoviename);
            holder.releasedate = (TextView) vi.findViewById(R.id.tvreleasedate);
            holder.language = (TextView) vi.findViewById(R.id.tvlanguage);
            holder.certificate = (TextView) vi.findViewById(R.id.tvcertificate);

            holder.movieimage = (ImageView) vi.findViewById(R.id.imgMovie);
            vi.setTag(holder);
        }
        else
            holder = (ViewHolder) vi.getTag();

        // This lookup and the background reset run on every call, outside the holder cache.
        LinearLayout rl = (LinearLayout) vi.findViewById(R.id.llmovielist0);
        rl.setBackgroundResource(R.drawable.lv_layout_bg);
        // A key missing from the map yields null, which TextView shows as empty text.
        holder.movieid.setText(moviedata.get(position).get("ExtMovieId"));
        holder.moviename.setText(moviedata.get(position).get("MovieDescription"));
        holder.releasedate.setText(moviedata.get(position).get("MovieGenre"));
        holder.language.setText(moviedata.get(position).get("language"));
        holder.certificate.setText(moviedata.get(position).get("certificate"));
        // The URL goes into the image view's tag before the load request is handed to ImageLoader.
        holder.movieimage.setTag(moviedata.get(position).get("imageurl"));
        imageLoader.DisplayImage(moviedata.get(position).get("imageurl"), activity,holder.movieimage);
        return vi;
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
