/*
 * Shows the details of one office or distributor, chosen by key and the current language. init
 * loads the row, keeps its coordinates and title, and passes its fields to bindData. bindData
 * fills the views and remembers the phone and email for the click handlers. Those handlers then
 * dial, send mail or open a single-item map from the stored values. If no row matches the key,
 * nothing is bound, so phone and email stay null and taps only show a toast.
 */
package ru.cynetro.ltcompany.wheretobuy;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.MyApplication;
import ru.cynetro.ltcompany.base.Utils;
import ru.cynetro.ltcompany.database.parser.Distributor;
import ru.cynetro.ltcompany.database.parser.Office;
import ru.cynetro.ltcompany.projects.ActivityMapWithSingleItem_;

@OptionsMenu(R.menu.menu_projects_list)
@EActivity(R.layout.fragment_office_info)
public class ActivityOfficeInfo extends ActionBarActivity {
    /**
     * The same key extra serves both tables, and isOffice picks both the table and the JSON key
     * names used for the street address.
     */
    @Extra
    String distributorKey;
    @Extra
    boolean isOffice;

    @ViewById
    TextView textViewDistibutorName;
    @ViewById
    TextView textViewDistributorPhones;
    @ViewById
    TextView textViewDistributorSite;
    @ViewById
    TextView textViewDistributorAddress;
    @ViewById
    ImageView imageViewDistributorPhoto;

    /**
     * phone and email are set only by bindData and only when non-empty; lat, lon and title are set
     * by init and read when the map is opened.
     */
    String phone;
    String email;
    double lat;
    double lon;
    String title;

    @AfterViews
    void init() {
        ActionBar ab = getSupportActionBar();
        ab.setTitle(getString(R.string.whereToByLocationDetailsTitle));
        ab.setDisplayHomeAsUpEnabled(true);

        // For an office the map title is its name; for a distributor it is the official name,
        // while the screen shows getName.
        if (isOffice) {
            Office office = Office.findByKey(Office.class, distributorKey, MyApplication.LANG);
            if (office != null) {
                lat = office.getLat();
                lon = office.getLng();
                title = office.getName();

                // Offices pass a null site, so the site view is hidden for them.
                bindData(office.getName(), office.getPhone(), office.getEmail(), office.getLocation(), office.getLogo(), null);
                Utils.sendGAScreenNameWithParam("Office info", this,"Open screen","Open office info", title);
            }
        } else {
            Distributor distributor = Distributor.findByKey(Distributor.class, distributorKey, MyApplication.LANG);
            if (distributor != null) {
                lat = distributor.getLat();
                lon = distributor.getLng();
                title = distributor.getOfficial_name();
                bindData(distributor.getName(), distributor.getPhone(), distributor.getEmail(), distributor.getLocation(), distributor.getLogo1(), distributor.getWeb());
                Utils.sendGAScreenNameWithParam("Distributor info", this, "Open screen", "Open distributor info", title);
            }

        }
    }

    /**
     * The contact text joins a phone line and an email line, each prefixed by its label, with a
     * newline only when both exist. For example, phone "123" and email "a@b" give the phone label,
     * " 123", a newline, then the email label and " a@b".
     */
    void bindData(String name, String phone, String email, String location, String imageUrl, String site) {
        textViewDistibutorName.setText(name);
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(phone)) {
            sb.append(getString(R.string.whereToBuyTel));
            sb.append(" ");
            sb.append(phone);

            this.phone = phone;
        }

        if (!TextUtils.isEmpty(email)) {
            // The builder is non-empty here only if the phone line was added, so a lone email gets
            // no leading newline.
            if (!sb.toString().isEmpty()) {
                sb.append("\n");
            }
            sb.append(getString(R.string.whereToBuyEmail));
            sb.append(" ");
            sb.append(email);

            this.email = email;
        }

        if (!TextUtils.isEmpty(site)) {
            textViewDistributorSite.setText(site);
        } else {
            textViewDistributorSite.setVisibility(View.GONE);
        }

        textViewDistributorPhones.setText(sb.toString());

        try {
            String housenumber;
            // Runs of four slashes are removed before parsing. A parse error prints the stack
            // trace, leaves the address text unset and still goes on to the image below.
            JSONObject jsoAddress = new JSONObject(location.replaceAll("////", ""));
            StringBuilder sb1 = new StringBuilder();
            // Parts are appended as country, postcode, city, street, number, each followed by ", "
            // up to the city. For example,
            // {"country":"C","city":"T","street":"S","housenumber":"5"} gives "C, T, S, 5".
            if (jsoAddress.has("country")) {
                sb1.append(jsoAddress.getString("country"));
                sb1.append(", ");
            }
            if (jsoAddress.has("postcode")) {
                sb1.append(jsoAddress.getString("postcode"));
                sb1.append(", ");
            }
            if (jsoAddress.has("city")) {
                sb1.append(jsoAddress.getString("city"));
                sb1.append(", ");
            }
            // Office locations use streetname and streetnumber, and distributor locations use
            // street and housenumber; the number is added only when non-empty.
            if (isOffice) {
                if (jsoAddress.has("streetname")) {
                    sb1.append(jsoAddress.getString("streetname"));
                }
                if (jsoAddress.has("streetnumber")) {
                    housenumber = jsoAddress.getString("streetnumber");
                    if (!TextUtils.isEmpty(housenumber)) {
                        sb1.append(", ");
                        sb1.append(housenumber);
                    }
                }
            } else {
                if (jsoAddress.has("street")) {
                    sb1.append(jsoAddress.getString("street"));
                }
                if (jsoAddress.has("housenumber")) {
                    housenumber = jsoAddress.getString("housenumber");
                    if (!TextUtils.isEmpty(housenumber)) {
                        sb1.append(", ");
                        sb1.append(housenumber);
                    }
                }
            }

            textViewDistributorAddress.setText(sb1.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Offices always show a bundled drawable. A distributor's logo is loaded only when its URL
        // is non-empty; otherwise the layout's image stays.
        if (isOffice) {
            imageViewDistributorPhoto.setImageResource(R.drawable.lt_office_big);
        } else if (!TextUtils.isEmpty(imageUrl)) {
            Utils.displayImage(this, imageUrl, imageViewDistributorPhoto);
        }
    }

    @Click (R.id.textViewDistributorPhones)
    void onPhoneClick () {
        // phone stays null unless bindData found a non-empty number.
        if (phone != null) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phone));
            startActivity(intent);
        } else {
            Toast.makeText(this, R.string.whereTiBuyNoPhone, Toast.LENGTH_SHORT).show();
        }
    }

    @Click (R.id.textViewDistributorAddress)
    void onMailClick () {
        // email stays null unless bindData found a non-empty address; the chooser lets the user
        // pick a mail app for the mailto intent.
        if (email != null) {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri
                    .fromParts("mailto", email, null));
            startActivity(Intent.createChooser(emailIntent, getString(R.string.whereToBuySendEmailTitle)));
        } else {
            Toast.makeText(this, R.string.whereTiBuyNoEmail, Toast.LENGTH_SHORT).show();
        }
    }

    @OptionsItem(android.R.id.home)
    void onMenuHomeClicked() {
        finish();
    }

    @OptionsItem(R.id.showProjectsOnMap)
    void onShowOnMapClick () {
        // Both branches pass the coordinates saved in init. Only distributors set a custom
        // markerId; the office branch leaves it unset.
        if (isOffice) {
            ActivityMapWithSingleItem_.intent(this)
                    .title(title)
                    .lat(lat)
                    .lon(lon)
                    .start();
        } else {
            ActivityMapWithSingleItem_.intent(this)
                    .title(title)
                    .lat(lat)
                    .lon(lon)
                    .markerId(R.drawable.map_marker_distributor)
                    .start();
        }
    }
}
