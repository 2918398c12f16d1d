/*
 * Adds nothing of its own: rows are inflated and bound entirely by AdapterOfficiesAZ, which
 * receives the context.
 */
package ru.cynetro.ltcompany.wheretobuy;

import android.content.Context;

/**
 * Offices of one distributor in a city or country. The rows are DISTRIBUTOR.* like those of the
 * A–Z office list, and they are shown the same way.
 */
public class AdapterOfficies extends AdapterOfficiesAZ {

    public AdapterOfficies(Context context) {
        super(context);
    }
}
