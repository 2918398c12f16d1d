/*
 * Shows one product family as three swipeable pages (overview, datasheet, accessories) with
 * matching action bar tabs, all built from the family key, title and optional luminaire key passed
 * in with the launching intent. Pager and tabs are kept in step both ways: the page-change
 * listener selects the tab, and onTabSelected moves the pager. Every page selection also sends an
 * analytics screen event tagged with the family title. The pager adapter builds each page fragment
 * on demand from the same intent values, and a non-empty luminaire key makes the screen open on
 * the datasheet page.
 */
package ru.cynetro.ltcompany.productdetails;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;

import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.ParentProductFragment;
import ru.cynetro.ltcompany.base.ParentRootMenuActivity;
import ru.cynetro.ltcompany.base.Utils;

/**
 * 
 * Экран трех вкладок с описанием продукта
 * 
 */
@EActivity(R.layout.activity_product_details)
public class ActivityProductDetails extends ParentRootMenuActivity implements ActionBar.TabListener {

    /**
     * Key of the family being shown; it is handed unchanged to every page fragment.
     */
    @Extra("key")
    String smallFamilyKey;

    /**
     * Used both as the action bar title and as the extra parameter of every analytics event.
     */
    @Extra("title")
    String smallFamilyTitle;

    /**
     * Optional; when non-empty the screen starts on the datasheet page, and the datasheet fragment
     * receives it as lumKey.
     */
    @Extra("luminaireKey")
    String luminaireKey;

    ProductDetailsPagerAdapter mSectionsPagerAdapter;

    @ViewById(R.id.pager)
    ViewPager mViewPager;

    /**
     * Page indexes shared by getItem, getPageTitle and the analytics switch; they must stay 0 to 2
     * because getCount returns 3 and tabs are added in index order.
     */
    private static final int TAB_OVERVIEW = 0;
    private static final int TAB_DATASHEET = 1;
    private static final int TAB_ACCESSORIES = 2;

    @AfterViews
    void init() {
        // Настройка заголовка
        getSupportActionBar().setTitle(smallFamilyTitle);

        final ActionBar actionBar = getSupportActionBar();
        // Tab navigation mode is switched on before any tab is added below.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        mSectionsPagerAdapter = new ProductDetailsPagerAdapter(getSupportFragmentManager());

        // настройка viewpager'а
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // Attached before the tabs are added and before the initial jump, so page changes made
        // from code also reach this listener.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step with swipes; onTabSelected then finds the pager
                // already at that position and leaves it alone, so the two listeners do not bounce
                // back and forth.
                actionBar.setSelectedNavigationItem(position);

                // трекинг GA
                switch (position) {
                    case TAB_OVERVIEW:
                        Utils.sendGAScreenNameWithParam("Overview", ActivityProductDetails.this, "Open screen",
                                "Open Overview", smallFamilyTitle);
                        break;
                    case TAB_DATASHEET:
                        Utils.sendGAScreenNameWithParam("Datasheet", ActivityProductDetails.this, "Open screen",
                                "Open Datasheet", smallFamilyTitle);
                        break;
                    case TAB_ACCESSORIES:
                        Utils.sendGAScreenNameWithParam("Accessories", ActivityProductDetails.this, "Open screen",
                                "Open Accessories", smallFamilyTitle);
                        break;
                }
            }
        });
        // Добавление табов в action bar
        for (int i = 0; i < mSectionsPagerAdapter.getCount(); i++) {
            // Tab i is created for page i, so a tab's position equals the pager index used in
            // onTabSelected.
            actionBar.addTab(actionBar.newTab().setText(mSectionsPagerAdapter.getPageTitle(i)).setTabListener(this));
        }

        // Переход на вкладку datasheet, если был указан параметр luminare key
        if (!TextUtils.isEmpty(luminaireKey)) {
            // Passing false jumps without animation. The listener is already
            // attached, so this also selects the datasheet tab and sends its analytics event.
            mViewPager.setCurrentItem(TAB_DATASHEET, false);
        }

    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // The check skips the move when the selection came from the page listener and the pager is
        // already on that page.
        if (mViewPager.getCurrentItem() != tab.getPosition())
            mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    /**
     * Inner class so that getItem can read the activity's intent values; the fragment manager
     * calls getItem only when a page has no existing fragment.
     */
    public class ProductDetailsPagerAdapter extends FragmentPagerAdapter {

        public ProductDetailsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Stays null for positions outside 0 to 2, which the pager never requests while
            // getCount returns 3.
            ParentProductFragment fragment = null;
            switch (position) {
                case TAB_OVERVIEW:
                    fragment = FragmentOverview_.builder()
                            .smallFamilyKey(smallFamilyKey)
                            .build();
                    break;
                case TAB_DATASHEET:
                    // передаем в датасхит параметры - семейство, и ключ лампы
                    // на который дали ссылку
                    fragment = FragmentDatasheet_.builder()
                            .smallFamilyKey(smallFamilyKey)
                            .lumKey(luminaireKey)
                            .build();
                    break;
                case TAB_ACCESSORIES:
                    fragment = FragmentAccessoires_.builder()
                            .smallFamilyKey(smallFamilyKey)
                            .build();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // 3 страницы
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles are upper-cased with the device's default locale, so case rules follow
            // the user's language.
            Locale l = Locale.getDefault();
            String s = null;
            switch (position) {
                case TAB_OVERVIEW:
                    s = getString(R.string.productDetailsOverview).toUpperCase(l);
                    break;
                case TAB_DATASHEET:
                    s = getString(R.string.productDetailsDatasheet).toUpperCase(l);
                    break;
                case TAB_ACCESSORIES:
                    s = getString(R.string.productDetailsAccessoires).toUpperCase(l);
                    break;
            }
            return s;
        }
    }
}
