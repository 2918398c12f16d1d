/*
 * Shows the product grid for one small family. Once the views are set up, it puts the title extra
 * in the action bar. It then builds a FragmentProductsInCategory from the three extras and adds it
 * to the container, unless a fragment with that tag is already attached. The home option closes
 * the activity.
 */
package ru.cynetro.ltcompany.products.chooseproduct;

import android.support.v7.app.ActionBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.ParentRootMenuActivity;

@EActivity(R.layout.activity_choose_product)
public class ChooseProductActivity extends ParentRootMenuActivity {

    @Extra
    String title;
    @Extra("smallFamilySelectFieldTitle")
    String smallFamilySelectFieldTitle;
    @Extra("smallFamilySelectFieldValue")
    String smallFamilySelectFieldValue;

    @AfterViews
    void init() {
        // set title from extra to ActionBar
        ActionBar ab = getSupportActionBar();
        ab.setTitle(title);

        // The lookup by tag matters because after a configuration change the fragment manager
        // re-attaches the earlier fragment. Adding one unconditionally would stack a second grid
        // in the same container.
        FragmentProductsInCategory fragment = (FragmentProductsInCategory) getSupportFragmentManager().findFragmentByTag(FragmentProductsInCategory.TAG);

        if (fragment == null) {
            fragment = FragmentProductsInCategory_.builder().smallFamilySelectFieldTitle(smallFamilySelectFieldTitle)
                                                            .smallFamilySelectFieldValue(smallFamilySelectFieldValue)
                                                            .title(title)
                                                            .build();
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, FragmentProductsInCategory.TAG)
                                                          .commit();
        }
    }

    @OptionsItem(android.R.id.home)
    void onMenuHomeClick() {
        // The up button simply finishes this activity, returning to whichever activity started it.
        finish();
    }

}
