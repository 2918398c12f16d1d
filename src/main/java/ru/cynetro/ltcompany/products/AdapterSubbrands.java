/*
 * Binds a list of Subbrand objects to grid or list cells. Each cell shows the item's title and
 * loads its parsed teaser image through the shared ImageLoader singleton, using the inherited
 * imageFolder. Recycled cells keep a ViewHolder tag, so the child views are looked up only once
 * per inflated cell.
 */
package ru.cynetro.ltcompany.products;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.Utils;
import ru.cynetro.ltcompany.baseAdapters.MyBaseAdapter;
import ru.cynetro.ltcompany.database.parser.Subbrand;

public class AdapterSubbrands extends MyBaseAdapter {

    private ImageLoader imageLoader = ImageLoader.getInstance();
    private LayoutInflater inflater;
    private List<Subbrand> subbrands;

    public AdapterSubbrands(List<Subbrand> subbrands, Activity activity) {
        super(activity);
        this.subbrands = subbrands;
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return subbrands.size();
    }

    @Override
    public Subbrand getItem(int position) {
        return subbrands.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The list position serves as the id, so an id follows the item only while the list keeps
        // its order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView == null) {

            // A null convertView means there is no recycled cell, so one is inflated with no
            // parent and given a holder that later reuses will find.
            convertView = inflater.inflate(R.layout.item_application, null);
            ViewHolder viewHolder = new ViewHolder();

            viewHolder.text = (TextView) convertView.findViewById(R.id.textViewApplicationTitle);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.imageViewApplicationImage);

            convertView.setTag(viewHolder);
        }

        // Every view reaching this line carries a holder, either just attached above or left on a
        // recycled cell that this method inflated earlier.
        ViewHolder holder = (ViewHolder) convertView.getTag();

        Subbrand subbrand = getItem(position);

        holder.text.setText(subbrand.getTitle());
        Utils.displayImage(imageLoader, imageFolder, subbrand.getTeaserParsed(), holder.image);
        return convertView;
    }

    static class ViewHolder {
        public TextView text;
        public ImageView image;
    }
}
