/*
 * Fills a sticky-header grid with a mixed list of accessories and similar product families, giving
 * each kind its own header group. Accessories get an empty header, and similar families get a
 * header carrying the similars title. Both kinds are drawn in the same small-family cell, with
 * photo and description picked by an instanceof check on each item. swapData replaces the whole
 * list at once and redraws the grid.
 */
package ru.cynetro.ltcompany.productdetails;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.Utils;
import ru.cynetro.ltcompany.baseAdapters.MyStickyGridHeadersSimpleArrayAdapter;
import ru.cynetro.ltcompany.database.parser.Accessory;
import ru.cynetro.ltcompany.database.parser.BaseElement;
import ru.cynetro.ltcompany.database.parser.SmallFamily;

public class AdapterAccessories extends MyStickyGridHeadersSimpleArrayAdapter {

    private LayoutInflater inflater;
    private Context context;

    public AdapterAccessories(Activity activity) {
        super(activity);
        inflater = activity.getLayoutInflater();
        context = activity;

    }

    /**
     * All accessories share header id 0 and all similar families share id 1; consecutive items
     * with equal ids form one section, so the list is expected to hold accessories first and
     * similar families after them.
     */
    private static final long TYPE_ACCESSORY = 0;
    private static final long TYPE_SIMILAR = 1;

    // аксессуары и похожие семейства попадают в разные группы заголовков
    @Override
    public long getHeaderId(int position) {
        return getItem(position) instanceof Accessory ? TYPE_ACCESSORY : TYPE_SIMILAR;
    }

    @Override
    public View getHeaderView(int position, View view, ViewGroup parent) {
        // если это аксессар - то хедер не нужен, и будет пустота
        // если это похожий, то хедер нужен
        if (getItem(position) instanceof Accessory) {
            // A plain empty View acts as the accessory section's header, so that section shows no
            // caption.
            view = new View(context);
        } else {
            // Inflated against the parent without attaching, so the parent's layout params apply;
            // the layout's root must be a TextView for the cast below.
            view = inflater.inflate(R.layout.item_divider_accessories, parent, false);
            TextView s = (TextView) view;
            s.setText(context.getString(R.string.productOverviewSimilarsTitle));
        }
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null) {
            // Holder setup runs only for new cells; reused cells already carry their holder in the
            // tag.
            vi = inflater.inflate(R.layout.item_small_family, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.textTitle = (TextView) vi.findViewById(R.id.textViewSmallFamiliTitle);
            // Titles may wrap to two lines and end in an ellipsis, while the description stays on
            // one line.
            viewHolder.textTitle.setSingleLine(false);
            viewHolder.textTitle.setLines(2);
            viewHolder.textTitle.setEllipsize(TextUtils.TruncateAt.END);
            viewHolder.textDescription = (TextView) vi.findViewById(R.id.textViewSmallFamilyDescription);
            viewHolder.textDescription.setLines(1);
            viewHolder.imagePhoto = (ImageView) vi.findViewById(R.id.imageViewSmallFamiliPhoto);
            vi.setTag(viewHolder);
        }

        ViewHolder holder = (ViewHolder) vi.getTag();
        holder.textTitle.setText(getItem(position).getTitle()); // Тайтл может быть и у Аксессора и у SmallFamily
        String photoUrl;
        String extendedTitle;
        // Это Аксессар или похожи продукт маленькой семьи?
        if (getItem(position) instanceof Accessory) {
            photoUrl = ((Accessory) getItem(position)).getTeaserParsed();
            // The description line of an accessory shows its key.
            extendedTitle = getItem(position).getKey();// У Аксесора нет Extended title, по этому ключ
        } else {
            photoUrl = ((SmallFamily) getItem(position)).getPhotoParsed();
            extendedTitle = ((SmallFamily) getItem(position)).getExtendedtitleParsed();
        }
        // Images load through the loader and folder held by the base adapter.
        Utils.displayImage(imageLoader, imageFolder, photoUrl, holder.imagePhoto); // загружаем картинку
        holder.textDescription.setText(extendedTitle);

        return vi;
    }

    static class ViewHolder {
        public TextView textTitle;
        public ImageView imagePhoto;
        public TextView textDescription;
    }

    // позволяет обновлять данные адаптреа
    public void swapData(ArrayList<BaseElement> data) {
        // The base adapter's own list is cleared and refilled, so the items are copied out of the
        // caller's list before the grid is told to redraw.
        getItems().clear();
        getItems().addAll(data);
        notifyDataSetChanged();
    }
}
