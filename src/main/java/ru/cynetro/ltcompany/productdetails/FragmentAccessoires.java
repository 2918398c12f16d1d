package ru.cynetro.ltcompany.productdetails;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.MyApplication;
import ru.cynetro.ltcompany.base.ParentProductFragment;
import ru.cynetro.ltcompany.database.parser.Accessory;
import ru.cynetro.ltcompany.database.parser.BaseElement;
import ru.cynetro.ltcompany.database.parser.SmallFamily;

/**
 * Фрагмент, содержащий в себе список аксессуаров и похожих (similars)
 * 
 */
@EFragment
public class FragmentAccessoires extends ParentProductFragment implements
        LoaderManager.LoaderCallbacks<ArrayList<BaseElement>> {

    /**
     * Set through the FragmentAccessoires_ builder. It is passed on to the loader as the family to
     * load.
     */
    @FragmentArg
    String smallFamilyKey;

    private AdapterAccessories adapter;

    // разметка фрагмента
    @Override
    public int getLayoutId() {
        return R.layout.fragment_accessoires;
    }

    // инициализация списка
    @Override
    public void initList(GridView gridView) {
        // Настрйка списка
        adapter = new AdapterAccessories(getActivity());
        gridView.setAdapter(adapter);
    }

    @AfterViews
    void init() {
        View emptyView = getView().findViewById(android.R.id.empty);
        gridView.setEmptyView(emptyView);

        // Отключение StickyHeader'ов у грида со шапками
        ((StickyGridHeadersGridView) gridView).setAreHeadersSticky(false);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // клик по Similars открывает информацию о продукте
                // клик по Accessory ничего не делает
                if (adapter.getItem(position) instanceof SmallFamily) {
                    openProductInfo(adapter.getItem(position).getKey(), adapter.getItem(position).getTitle(),
                            getActivity());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // AsyncTaskLoader does not start loading by itself, so forceLoad is what runs
        // loadInBackground, on every resume. initLoader reuses loader 0 after the first time.
        getLoaderManager().initLoader(0, null, this).forceLoad();

    }

    @Override
    public Loader<ArrayList<BaseElement>> onCreateLoader(int id, Bundle args) {
        // onCreateLoader runs only when loader 0 does not exist yet, so the progress view is only
        // shown on the first load.
        setProgressView();
        return new AccessoriesCursorLoader(getActivity(), smallFamilyKey);
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<BaseElement>> loader, ArrayList<BaseElement> data) {
        setDataView();
        adapter.swapData(data);
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<BaseElement>> loader) {
        setDataView();
        // An empty list keeps the adapter from holding rows of the discarded result.
        adapter.swapData(new ArrayList<BaseElement>());
    }

    // Загрузчик данных таба аксессуаров
    public static final class AccessoriesCursorLoader extends AsyncTaskLoader<ArrayList<BaseElement>> {

        // В SQL надо передать ключ маленького семейства, для которого мы
        // загружаем данные
        private String smallFamilyKey;

        public AccessoriesCursorLoader(Context context, String smallFamilyKey) {
            super(context);
            this.smallFamilyKey = smallFamilyKey;
        }

        @Override
        public ArrayList<BaseElement> loadInBackground() {

            ArrayList<BaseElement> items = new ArrayList<BaseElement>();

            // Accessory и SmallFamily - 2 разных таблицы, адаптер обобщенный,
            // поэтому собираем коллекцию BaseElement:
            // 1. аксессуары, затем 2. похожие семейства

            // 1. Добавлем в коллекцию аксессуары
            // Аксессуары связаны с маленьким семейством через таблицу связи
            // LINK_ACCESSORIES_AND_SMALL_FAMILY (ACCESSORY_KEY,
            // SMALL_FAMILY_KEY, LANG), поэтому выбираем их сырым запросом
            // через Accessory.getRawData и разбираем Cursor вручную.
            // Результат группируется по ключу аксессуара и сортируется по
            // заголовку.

            String sql = " SELECT "
                    + "ACCESSORY.TITLE as accss_title, "
                    + "ACCESSORY.KEY as accss_key,"
                    + "ACCESSORY.TEASER_PARSED as ts_parsed"
                    + " FROM LINK_ACCESSORIES_AND_SMALL_FAMILY "
                    + "LEFT JOIN ACCESSORY ON "
                    + "accss_key = LINK_ACCESSORIES_AND_SMALL_FAMILY.ACCESSORY_KEY "
                    + "AND ACCESSORY.LANG = " + MyApplication.LANG + " "
                    + "WHERE LINK_ACCESSORIES_AND_SMALL_FAMILY.SMALL_FAMILY_KEY = '"
                    + String.valueOf(smallFamilyKey).replace("'", "''") + "' "
                    + "AND LINK_ACCESSORIES_AND_SMALL_FAMILY.LANG = " + MyApplication.LANG + " "
                    + "GROUP BY accss_key ORDER BY ACCESSORY.TITLE";

            // Single quotes in the key are doubled so the key stays inside the SQL literal. A null
            // key becomes the text "null" and matches nothing. GROUP BY keeps one row per
            // accessory when the link table repeats it.
            Cursor cursor = Accessory.getRawData(sql, null);
            if (cursor != null) {
                // moveToFirst is false on an empty result, so no accessory is added.
                if (cursor.moveToFirst()) {
                    do {
                        Accessory accessory = new Accessory();
                        // Columns are looked up by the aliases in the SELECT, so those aliases
                        // must stay as they are.
                        accessory.setTeaserParsed(cursor.getString(cursor.getColumnIndex("ts_parsed")));
                        accessory.setTitle(cursor.getString(cursor.getColumnIndex("accss_title")));
                        accessory.setKey(cursor.getString(cursor.getColumnIndex("accss_key")));
                        items.add(accessory);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            // 2. Добавляем похожие (только если есть аксессуары)
            // Ключи похожих семейств хранятся в поле Similars объекта
            // SmallFamily в виде списка для условия IN

            // Сначала выбираем маленькую семью, а в ней поле Similars
            if (items.size() != 0) {
                List<SmallFamily> sfs = SmallFamily.find(SmallFamily.class, "KEY = ?", smallFamilyKey);
                if (sfs.size() != 0) {
                    // Only the first family with this key is used.
                    SmallFamily sf = sfs.get(0);
                    String similars = sf.getSimilarsParsed();
                    // По списку ключей выбираем похожие семейства методом find()
                    if (!TextUtils.isEmpty(similars)) {
                        // similars is pasted straight after IN, so it must already be an SQL list,
                        // e.g. ('k1','k2'). An empty value skips the query.
                        List<SmallFamily> sfsSimilsrs = SmallFamily.find(SmallFamily.class, "KEY IN " + similars + " AND LANG = " + MyApplication.LANG, null);
                        // Добавляем SimilarsSmallFamily в коллекцию аксессуаров
                        items.addAll(sfsSimilsrs);
                    }
                }
            }
            return items;
        }
    }
}
