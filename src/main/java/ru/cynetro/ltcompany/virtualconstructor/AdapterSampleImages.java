/*
 * Supplies a grid of bundled sample background images. Two parallel arrays hold the full-size
 * drawables and their small thumbnails. Cells show the thumbnail at each position, loaded through
 * Universal Image Loader, while getItem returns the full-size id that the picker sends back. Rows
 * are recycled through a view holder stored in each row's tag.
 */
package ru.cynetro.ltcompany.virtualconstructor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import ru.cynetro.ltcompany.R;

public class AdapterSampleImages extends BaseAdapter {
    /**
     * Full-size ids; position i here must match position i in itemsSmall, because the count comes
     * from this array and the display reads the other.
     */
    int[] items = new int[]{R.drawable.sample001, R.drawable.sample002,
            R.drawable.sample003, R.drawable.sample004,
            R.drawable.sample005,
            R.drawable.sample008, R.drawable.sample009,
            R.drawable.sample010, R.drawable.sample011,
            R.drawable.sample012,
            R.drawable.sample015, R.drawable.sample017};

    int[] itemsSmall = new int[]{R.drawable.sample001small, R.drawable.sample002small,
            R.drawable.sample003small, R.drawable.sample004small,
            R.drawable.sample005small,
            R.drawable.sample008small, R.drawable.sample009small,
            R.drawable.sample010small, R.drawable.sample011small,
            R.drawable.sample012small,
            R.drawable.sample015small, R.drawable.sample017small
    };

    /**
     * The image loader's shared singleton instance, used to load each cell's thumbnail.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    private Context context;

    public AdapterSampleImages(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Integer getItem(int position) {
        // Returns the full-size drawable id, not the thumbnail shown in the cell.
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        // A holder is created only when a row is newly inflated; recycled rows reuse the holder
        // stored in their tag.
        if (rowView == null) {
            rowView = LayoutInflater.from(context).inflate(R.layout.item_sample_image, null);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) rowView.findViewById(R.id.imageViewSampleImage);


            rowView.setTag(viewHolder);
        }
        ViewHolder holder = (ViewHolder) rowView.getTag();

        imageLoader.displayImage("drawable://"+itemsSmall[position], holder.imageView);
        return rowView;
    }

    static class ViewHolder {
        public ImageView imageView;
    }

}
