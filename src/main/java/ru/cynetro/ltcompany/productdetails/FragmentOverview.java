/*
 * Builds and shows the overview screen for one product family. The screen has a header with title,
 * description, photo, the Features, Usage and Documents blocks and a button block, and below it a
 * grid of similar families. ProductOverviewLoader runs every database query for smallFamilyKey in
 * the current language off the main thread and assembles a single ProductOverview. The fragment
 * starts that loader in onResume, shows progress when a loader is created, and binds every section
 * in onLoadFinished. The expanded or collapsed state of the three blocks is kept in @InstanceState
 * flags, which title clicks write and each finished load applies again. This happens on phones
 * only: on tablets the titles are not clickable, and only tablets query similar families.
 */
package ru.cynetro.ltcompany.productdetails;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.MyApplication;
import ru.cynetro.ltcompany.base.ParentProductFragment;
import ru.cynetro.ltcompany.base.Utils;
import ru.cynetro.ltcompany.cutomviews.HeaderGridView;
import ru.cynetro.ltcompany.database.parser.BaseLumParamElement;
import ru.cynetro.ltcompany.database.parser.Certificate;
import ru.cynetro.ltcompany.database.parser.ClimaticZone;
import ru.cynetro.ltcompany.database.parser.Ip;
import ru.cynetro.ltcompany.database.parser.LinkTableSmallFamilyAndProjects;
import ru.cynetro.ltcompany.database.parser.Luminaire;
import ru.cynetro.ltcompany.database.parser.MechanicalShockProtection;
import ru.cynetro.ltcompany.database.parser.Passport;
import ru.cynetro.ltcompany.database.parser.Protectionclass;
import ru.cynetro.ltcompany.database.parser.SmallFamily;
import ru.cynetro.ltcompany.database.parser.Usage;
import ru.cynetro.ltcompany.database.parser.Voltage;
import ru.cynetro.ltcompany.productdetails.ProductOverview.Document;
import ru.cynetro.ltcompany.productdetails.ProductOverview.Documents;
import ru.cynetro.ltcompany.productdetails.ProductOverview.ProductOverviewFeatures;
import ru.cynetro.ltcompany.productdetails.ProductOverview.ProductOverviewHeader;
import ru.cynetro.ltcompany.productdetails.ProductOverview.ProductOverviewUsage;
import ru.cynetro.ltcompany.utils.Log;

/**
 * The fragment is its own loader callback. init() must have built the header views and
 * adapterSimilars before onResume starts the loader, because onLoadFinished and onLoaderReset use
 * them without checks.
 */
@EFragment
public class FragmentOverview extends ParentProductFragment implements
		LoaderCallbacks<ProductOverview> {

	/**
	 * The family key passed in as a fragment argument. It selects every row the loader reads and
	 * is also handed to the button block.
	 */
	@FragmentArg
	String smallFamilyKey;

	/**
	 * These views are found in the separately inflated header layout, not in the fragment layout.
	 * They are null until init() has run.
	 */
	TextView textViewTitle;
	TextView textViewDescription;
	TextView textViewExtendedTitle;

	ImageView imageViewPhoto;

	ViewFeatures viewFeaturesData;
	TextView textViewFeaturesTitle;

	ViewUsage viewUsageData;
	TextView textViewUsageTitle;

	LinearLayout viewProductDetailsDocsAndDatasheets;
	TextView textViewDocsTitle;

	TextView textViewProducrDetailsSimilarProductsTitle;

	ViewButtonsBlockOverview viewButtonsBlockOverview;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_owerview;
	}

	/**
	 * The flags survive recreation through the instance state and start as false. So on a phone,
	 * the first display shows all three blocks collapsed, and a rotation keeps whatever the user
	 * opened.
	 */
	@InstanceState
	boolean isFeatiresExpanded;
	@InstanceState
	boolean isUsageExpanded;
	@InstanceState
	boolean isDocsExpanded;

	@Override
	public void initList(GridView gridView) {

	}

	/**
	 * Turns the title into a toggle for its block. Each click flips visibility, swaps the
	 * right-hand indicator drawable and title background, and records the new state in the flag
	 * for that block. On tablets any existing listener is removed and the block stays as laid out.
	 */
	private void setClickOnBlockTitle(final TextView title, final View block) {
		if (Utils.isItTablet(getActivity())) {
			title.setOnClickListener(null);
			return;
		}
		title.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (block.getVisibility() == View.GONE) {
					block.setVisibility(View.VISIBLE);
					title.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.group_indicator_expanded, 0);
					Utils.setViewBackgroundWithoutResettingPadding(title,
							R.drawable.selector_overview_expandable_title_background);
					// The flag is chosen by the block's runtime type: ViewFeatures, ViewUsage, and
					// anything else counts as the documents block. A new block of another plain
					// type would therefore write isDocsExpanded.
					if (block instanceof ViewFeatures)
						isFeatiresExpanded = true;
					else if (block instanceof ViewUsage)
						isUsageExpanded = true;
					else
						isDocsExpanded = true;
				} else {
					block.setVisibility(View.GONE);
					title.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.group_indicator_collapsed, 0);
					Utils.setViewBackgroundWithoutResettingPadding(title,
							R.drawable.selector_overview_collapsable_title_background);
					if (block instanceof ViewFeatures)
						isFeatiresExpanded = false;
					else if (block instanceof ViewUsage)
						isUsageExpanded = false;
					else
						isDocsExpanded = false;
				}
			}
		});
	}

	// Applies the saved expanded/collapsed state of the blocks (phones only).
	private void setVisibilityOfExpandableBlocks() {
		// Returns when the fragment is no longer attached, since getActivity() is then null and
		// Utils.isItTablet needs it.
		if (getActivity() == null || Utils.isItTablet(getActivity()))
			return;
		// Only the collapsed branches hide a block. The expanded branches restyle the title and
		// leave the block's visibility as it already is.
		if (!isFeatiresExpanded) {
            Log.d("скываем (церрый цвет)");
			viewFeaturesData.setVisibility(View.GONE);
			textViewFeaturesTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.group_indicator_collapsed, 0);
			Utils.setViewBackgroundWithoutResettingPadding(textViewFeaturesTitle,
					R.drawable.selector_overview_collapsable_title_background);
		} else {
            Log.d("показываем (сервый цвет)");
			textViewFeaturesTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.group_indicator_expanded, 0);
			Utils.setViewBackgroundWithoutResettingPadding(textViewFeaturesTitle,
					R.drawable.selector_overview_expandable_title_background);
		}

		if (!isUsageExpanded) {
			viewUsageData.setVisibility(View.GONE);
			textViewUsageTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.group_indicator_collapsed, 0);
			Utils.setViewBackgroundWithoutResettingPadding(textViewUsageTitle,
					R.drawable.selector_overview_collapsable_title_background);
		} else {
			textViewUsageTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.group_indicator_expanded, 0);
			Utils.setViewBackgroundWithoutResettingPadding(textViewUsageTitle,
					R.drawable.selector_overview_expandable_title_background);
		}

		if (!isDocsExpanded) {
			viewProductDetailsDocsAndDatasheets.setVisibility(View.GONE);
			textViewDocsTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.group_indicator_collapsed, 0);
			Utils.setViewBackgroundWithoutResettingPadding(textViewDocsTitle,
					R.drawable.selector_overview_collapsable_title_background);
		} else {
			textViewDocsTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.group_indicator_expanded, 0);
			Utils.setViewBackgroundWithoutResettingPadding(textViewDocsTitle,
					R.drawable.selector_overview_expandable_title_background);
		}
	}

	@AfterViews
	void init() {
		// The header is added to the grid as a header view, so it scrolls together with the
		// similar-products items.
		View header = LayoutInflater.from(getActivity()).inflate(
				R.layout.header_product_overview, null);

		textViewTitle = (TextView) header
				.findViewById(R.id.textViewSmallFamiliTitle);
		textViewDescription = (TextView) header
				.findViewById(R.id.textViewSmallFamilyDescription);
		textViewExtendedTitle = (TextView) header
				.findViewById(R.id.textViewSmallFamilyExtendedTitle);
		// These settings override the header layout for this screen: the extended title is shown
		// on several lines and the description may take up to 100 lines.
		textViewExtendedTitle.setVisibility(View.VISIBLE);
		textViewExtendedTitle.setSingleLine(false);
		textViewDescription.setMaxLines(100);

		imageViewPhoto = (ImageView) header
				.findViewById(R.id.imageViewSmallFamiliPhoto);

		viewFeaturesData = (ViewFeatures) header
				.findViewById(R.id.viewProductDetailsHeaderFeatures);
		textViewFeaturesTitle = (TextView) header
				.findViewById(R.id.textViewProducrDetailsFeaturesTitle);
		setClickOnBlockTitle(textViewFeaturesTitle, viewFeaturesData);

		viewUsageData = (ViewUsage) header
				.findViewById(R.id.viewProductDetailsHeaderUsage);
		textViewUsageTitle = (TextView) header
				.findViewById(R.id.textViewProducrDetailsUsageTitle);
		setClickOnBlockTitle(textViewUsageTitle, viewUsageData);

		viewProductDetailsDocsAndDatasheets = (LinearLayout) header
				.findViewById(R.id.viewProductDetailsDocsAndDatasheets);
		textViewDocsTitle = (TextView) header
				.findViewById(R.id.textViewProducrDetailsDocsTitle);
		setClickOnBlockTitle(textViewDocsTitle,
				viewProductDetailsDocsAndDatasheets);

		viewButtonsBlockOverview = (ViewButtonsBlockOverview) header
				.findViewById(R.id.viewProductsDetailsButtonsBlock);

		textViewProducrDetailsSimilarProductsTitle = (TextView) header
				.findViewById(R.id.textViewProducrDetailsSimilarProductsTitle);

		((HeaderGridView) gridView).addHeaderView(header, null, false);

		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Grid positions include the header row, which spans getNumColumns() slots, so the
				// columns are subtracted to get the adapter index. With 3 columns, a tap at
				// position 3 maps to the first similar family, index 0.
				position -= gridView.getNumColumns();
				SmallFamily sf = adapterSimilars.getItem(position);
				openProductInfo(sf.getKey(), sf.getTitle(), getActivity());
			}
		});
		// The click listener above reads adapterSimilars only when clicked, so creating the
		// adapter after setting the listener is fine. It must exist before the loader delivers,
		// because onLoadFinished calls swapData on it.
		adapterSimilars = new AdapterSimilarsSmallFamily(getActivity());
		gridView.setAdapter(adapterSimilars);
	}

	AdapterSimilarsSmallFamily adapterSimilars;

	@Override
	public void onResume() {
		super.onResume();
		// Loader id 0 is reused on later resumes. An existing loader redelivers its cached result
		// through onStartLoading instead of creating a new loader.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public Loader<ProductOverview> onCreateLoader(int id, Bundle args) {
		// The progress view is shown only when a new loader is created. A loader that already
		// exists hands its cached result straight to onLoadFinished, which switches back to the
		// data view.
		setProgressView();
		return new ProductOverviewLoader(getActivity(), smallFamilyKey);
	}

	@Override
	public void onLoadFinished(Loader<ProductOverview> loader,
			final ProductOverview data) {
		setDataView();
		textViewTitle.setText(data.getHeader().getTitle());
		textViewDescription.setText(data.getHeader().getDescriptions());
		textViewExtendedTitle.setText(data.getHeader().getExtendedTitle());
		Utils.displayImage(getActivity(), data.getHeader().getPhoto(),
				imageViewPhoto);

		viewFeaturesData.setData(data.getFeatures());
		viewUsageData.setData(data.getUsage());

		// The button block receives the tablet flag, the key, the family title, the number of
		// projects with images and the site representation type from the header.
		viewButtonsBlockOverview.setData(Utils.isItTablet(getActivity()),
				smallFamilyKey, data.getHeader().getTitle(),
				data.getCountOfProjects(), data.getHeader()
						.getSiteRepresentType());

		// This runs after the blocks are filled, so it restyles the titles and hides collapsed
		// blocks on top of the fresh content.
		setVisibilityOfExpandableBlocks();

		LayoutInflater inflater = LayoutInflater.from(getActivity());

		// The document rows are cleared first, because onLoadFinished also runs again when a
		// cached result is redelivered and would otherwise duplicate the rows.
		viewProductDetailsDocsAndDatasheets.removeAllViews();
		for (final Document doc : data.getDocuments().documents) {

			ViewGroup view = (ViewGroup) inflater.inflate(
					R.layout.view_single_doc, null);

			((TextView) view.findViewById(R.id.textViewDocTitle))
					.setText(doc.filetitle);

			// The extension is the text after the last dot. For "files/spec.pdf" the description
			// ends in "PDF". A path without a dot gives index -1, so substring(0) uses the whole
			// path.
			int dot = doc.filepath.lastIndexOf(".");
			String ext = doc.filepath.substring(dot + 1);

			String descr = getString(R.string.productOverviewOpenDocAs)
					+ ext.toUpperCase(Locale.getDefault());

			((TextView) view.findViewById(R.id.textViewDocDescription))
					.setText(descr);

			// A tap on a document row starts a download of its path through Utils, labelled with
			// the document title and the family title.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Utils.startDownloadSomeFile(getActivity(), doc.filepath,
							doc.filetitle, data.getHeader().getTitle());
				}
			});

			viewProductDetailsDocsAndDatasheets.addView(view);
		}
		// The similar-products title is shown only when the list is non-empty. Its visibility is
		// set explicitly in both cases, so it is correct after every redelivery.
		if (data.getSimilars().size() == 0) {
			textViewProducrDetailsSimilarProductsTitle.setVisibility(View.GONE);
		} else {
			textViewProducrDetailsSimilarProductsTitle
					.setVisibility(View.VISIBLE);
		}
		adapterSimilars.swapData(data.getSimilars());
	}

	@Override
	public void onLoaderReset(Loader<ProductOverview> loader) {
		// Swapping in an empty list stops the grid from showing rows of a result the loader no
		// longer holds.
		setDataView();
		adapterSimilars.swapData(new ArrayList<SmallFamily>());
	}

	/**
	 * A loader that caches its last ProductOverview in productOverview. The cache is delivered as
	 * soon as loading starts, and a new background load is forced only when there is no cache or
	 * the content has changed.
	 */
	public static final class ProductOverviewLoader extends
			AsyncTaskLoader<ProductOverview> {

		private ProductOverview productOverview;

		/**
		 * The loader keeps its own copy of the key, because it outlives any single fragment
		 * instance.
		 */
		private String smallFamilyKey;

		public ProductOverviewLoader(Context context, String smallFamilyKey) {
			super(context);
			this.smallFamilyKey = smallFamilyKey;
		}

		/**
		 * DatabaseUtils.sqlEscapeString wraps the key in single quotes and doubles any inner
		 * quote, so it can be concatenated into the SQL below. A null key becomes the quoted text
		 * 'null'.
		 */
		private String quotedSmallFamilyKey() {
			return DatabaseUtils.sqlEscapeString(String.valueOf(smallFamilyKey));
		}

		@Override
		public ProductOverview loadInBackground() {
			// Every query below runs synchronously on the loader's worker thread. The object is
			// filled step by step and returned whole.
			ProductOverview productOverview = new ProductOverview();
			List<SmallFamily> sfs;
			SmallFamily sf;
			sfs = SmallFamily.find(SmallFamily.class, "KEY = "
					+ quotedSmallFamilyKey() + " AND LANG = "
					+ MyApplication.LANG);
			// When no family row exists in this language, an empty ProductOverview with no header,
			// features or documents is returned.
			if (sfs.size() == 0)
				return productOverview;
			// Only the first row matching the key and language is used.
			sf = sfs.get(0);
			productOverview.setHeader(new ProductOverviewHeader(sf.getTitle(), sf
					.getDescriptionParsed(), sf.getPhotoParsed(), sf
					.getExtendedtitleParsed(), sf.getSite_represent_type()));
			productOverview.setFeatures(new ProductOverviewFeatures(sf
					.getDesignParsed(), sf.getInstallationParsed(), sf
					.getOpticalpartParsed(), getLamptypesAsString(), sf
					.getExtraInformationParsed(), sf.getExMarkParsed()));
			productOverview.setUsage(new ProductOverviewUsage(
					getUsagesAsString(), getVoltage(), getProtectionClassLevel(),
					getIp(), getMechanicalShockProtection(), getClimaticZone(),
					getTemperatureRange(), getSustainability(),
					getEmergencyPowerSupply()));
			productOverview.setDocuments(parseDocements(sf));
			productOverview.setCountOfProjects(getCountOfProjects());
			// The parsed similars value is placed directly after "KEY IN", so it must already be a
			// parenthesised SQL list. The query runs only on tablets.
			if (!TextUtils.isEmpty(sf.getSimilarsParsed())
					&& Utils.isItTablet(getContext())) {
				List<SmallFamily> similars = SmallFamily.find(SmallFamily.class,
						"KEY IN " + sf.getSimilarsParsed()
								+ " AND LANG = "
								+ MyApplication.LANG);
				productOverview.setSimilars(similars);
			}
			return productOverview;
		}

		/**
		 * Called when there is new data to deliver to the client. The super
		 * class will take care of delivering it; the implementation here just
		 * adds a little more logic.
		 */
		@Override
		public void deliverResult(ProductOverview apps) {
			if (isReset() && apps != null) {
				// A result came in after the loader was reset. We
				// don't need the result.
				onReleaseResources(apps);
			}
			// The new result replaces the cache before the old one is released, so onStartLoading
			// can redeliver the current value later.
			ProductOverview oldApps = productOverview;
			productOverview = apps;

			if (isStarted()) {
				// If the Loader is in a started state, deliver the results to the
				// client.  The superclass method does this for us.
				super.deliverResult(apps);
			}

			// Invalidate the old data as we don't need it any more.
			if (oldApps != null) {
				onReleaseResources(oldApps);
			}
		}

		/**
		 * Handles a request to start the Loader.
		 */
		@Override
		protected void onStartLoading() {
			if (productOverview != null) {
				// If we currently have a result available, deliver it
				// immediately.
				deliverResult(productOverview);
			}

			// takeContentChanged also clears the changed flag, so one change triggers only one
			// reload.
			if (takeContentChanged() || productOverview == null) {
				// If the data has changed since the last time it was loaded
				// or is not currently available, start a load.
				forceLoad();
			}
		}

		/**
		 * Handles a request to stop the Loader.
		 */
		@Override
		protected void onStopLoading() {
			// Attempt to cancel the current load task if possible.
			cancelLoad();
		}

		/**
		 * Handles a request to cancel a load.
		 */
		@Override
		public void onCanceled(ProductOverview apps) {
			super.onCanceled(apps);

			// At this point we can release the resources associated with 'apps'
			// if needed.
			onReleaseResources(apps);
		}

		/**
		 * Handles a request to completely reset the Loader.
		 */
		@Override
		protected void onReset() {
			super.onReset();

			// Ensure the loader is stopped
			onStopLoading();

			// At this point we can release the resources associated with 'apps'
			// if needed.
			if (productOverview != null) {
				onReleaseResources(productOverview);
				productOverview = null;
			}
		}

		/**
		 * Helper function to take care of releasing resources associated with
		 * an actively loaded data set.
		 */
		protected void onReleaseResources(ProductOverview apps) {
			// Nothing to release.
		}

		/**
		 * Collects document links in this order: datasheets, installation instructions, passports,
		 * certificates. Nothing is collected when the family's documents string is empty, not even
		 * passports and certificates.
		 */
		private Documents parseDocements(SmallFamily sf) {
			Documents documents = new Documents();
			if (!TextUtils.isEmpty(sf.getDocuments())) {
				// Every backslash is removed before parsing. For example, an escaped slash "\/"
				// becomes "/".
				String sfDocumentsString = sf.getDocuments().replaceAll("\\\\",
						"");
				try {
					JSONObject jso = new JSONObject(sfDocumentsString);
					// getJSONArray throws when a key is missing. A missing "datasheets" array
					// therefore also skips "installinstruction", while entries added before the
					// exception are kept.
					JSONArray jsa = jso.getJSONArray("datasheets");
					for (int i = 0; i < jsa.length(); i++) {
						Document doc = new Document();
						doc.filetitle = getContext().getString(
								R.string.productOverviewDatasheetFileTitle);
						doc.filepath = jsa.getJSONObject(i).getString("filepath");
						// Entries whose filepath is empty are dropped.
						if (!TextUtils.isEmpty(doc.filepath))
							documents.documents.add(doc);
					}
					jsa = jso.getJSONArray("installinstruction");
					for (int i = 0; i < jsa.length(); i++) {
						Document doc = new Document();
						doc.filetitle = getContext().getString(
								R.string.productOverviewInstallationInstructionFileTitle);
						doc.filepath = jsa.getJSONObject(i).getString("filepath");
						if (!TextUtils.isEmpty(doc.filepath))
							documents.documents.add(doc);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				documents.documents.addAll(getLuminairePassports());
				documents.documents.addAll(getLuminaireCertificates());
			}
			return documents;
		}

		/**
		 * Finds the passport files of all luminaires in this family. GROUP BY FILEPATH merges
		 * luminaires that share one file into a single row. Errors are logged, the rows read so
		 * far are returned, and the cursor is always closed.
		 */
		private List<Document> getLuminairePassports() {
			Cursor c;
			c = Passport
					.getRawData("SELECT PASSPORT.* "
							+ "FROM PASSPORT LEFT JOIN LUMINAIRE"
							+ " ON LUMINAIRE.KEY = PASSPORT.LUMINAIRE_KEY LEFT JOIN SMALL_FAMILY ON LUMINAIRE.SMALLFAMILYID = SMALL_FAMILY.KEY WHERE SMALL_FAMILY.KEY = "
							+ quotedSmallFamilyKey() + " GROUP BY PASSPORT.FILEPATH", null);
			List<Document> passports = new ArrayList<Document>();
			try {
				while (c.moveToNext()) {
					Document doc = new Document();
					doc.filepath = c.getString(c.getColumnIndex("FILEPATH"));
					doc.filetitle = getContext().getString(
							R.string.productOverivewDocsPassportTitle);
					passports.add(doc);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				c.close();
			}
			return passports;
		}

		/**
		 * Works the same way as getLuminairePassports, but for the certificate table: there is one
		 * row per distinct file, and each row gets the certificate title string.
		 */
		private List<Document> getLuminaireCertificates() {
			Cursor c;
			c = Certificate
					.getRawData(
							"SELECT CERTIFICATE.* "
									+ "FROM CERTIFICATE LEFT JOIN LUMINAIRE"
									+ " ON LUMINAIRE.KEY = CERTIFICATE.LUMINAIRE_KEY LEFT JOIN SMALL_FAMILY ON LUMINAIRE.SMALLFAMILYID = SMALL_FAMILY.KEY WHERE SMALL_FAMILY.KEY = "
									+ quotedSmallFamilyKey()
									+ " GROUP BY CERTIFICATE.FILEPATH", null);
			List<Document> certificates = new ArrayList<Document>();
			try {
				while (c.moveToNext()) {
					Document doc = new Document();
					doc.filepath = c.getString(c.getColumnIndex("FILEPATH"));
					doc.filetitle = getContext().getString(
							R.string.productOverivewDocsCertificatetTitle);
					certificates.add(doc);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				c.close();
			}
			return certificates;
		}

		/**
		 * Counts distinct link rows between this family and projects in the current language that
		 * have an image with a non-empty path. A project with several images counts once per link
		 * row. When the cursor has no row, the result is 0.
		 */
		private long getCountOfProjects() {
			Cursor c = LinkTableSmallFamilyAndProjects
					.getRawData(
							"SELECT  COUNT (DISTINCT  LINK_TABLE_SMALL_FAMILY_AND_PROJECTS._id)"
									+ " FROM LINK_TABLE_SMALL_FAMILY_AND_PROJECTS LEFT JOIN PROJECT_IMAGES ON "
									+ "LINK_TABLE_SMALL_FAMILY_AND_PROJECTS.PROJECT_KEY = PROJECT_IMAGES.PROJECT_KEY"
									+ " WHERE LINK_TABLE_SMALL_FAMILY_AND_PROJECTS.LANG =  "
									+ MyApplication.LANG
									+ "  AND  LINK_TABLE_SMALL_FAMILY_AND_PROJECTS.SMALL_FAMLY_KEY = "
									+ quotedSmallFamilyKey()
									+ " AND PROJECT_IMAGES.IMAGE_PATH != '' ", null);
			try {
				if (c.moveToFirst()) {
					return c.getInt(0);
				} else
					return 0;
			} finally {
				c.close();
			}
		}

		/**
		 * Returns the distinct lamp type titles of the family's luminaires in the current
		 * language, joined by getParamsAsString.
		 */
		private String getLamptypesAsString() {
			String select = "SELECT LAMPTYPE.* "
					+ "FROM LAMPTYPE LEFT JOIN LUMINAIRE"
					+ " ON LUMINAIRE.LAMPTYPEID = LAMPTYPE.KEY"
					+ " LEFT JOIN SMALL_FAMILY"
					+ " ON SMALL_FAMILY.KEY = LUMINAIRE.SMALLFAMILYID"
					+ " WHERE SMALL_FAMILY.KEY = " + quotedSmallFamilyKey()
					+ " AND LAMPTYPE.LANG = " + MyApplication.LANG + " GROUP BY LAMPTYPE.KEY";
			return getParamsAsString(select, "TITLE");
		}

		/**
		 * Returns the titles of the usages linked to the family in the current language, one per
		 * usage key, joined into a single string.
		 */
		private String getUsagesAsString() {
			String select = "SELECT USAGE.* "
					+ "FROM USAGE "
					+ "LEFT JOIN LINK_TABLE_USAGE_AND_SMALL_FAMILY ON USAGE.KEY = LINK_TABLE_USAGE_AND_SMALL_FAMILY.USAGE_KEY"
					+ " WHERE LINK_TABLE_USAGE_AND_SMALL_FAMILY.SMALL_FAMILY_KEY = "
					+ quotedSmallFamilyKey() + " AND USAGE.LANG = "
					+ MyApplication.LANG + " GROUP BY USAGE.KEY ";
			return getParamsAsString(select, "TITLE");
		}

		/**
		 * Reads the column from the first row only and resolves that key to an element of clazz in
		 * the current language. Returns null when there is no row, the key is empty, or the lookup
		 * finds nothing.
		 */
		private <T extends BaseLumParamElement> T getIconofiedParam(Class<T> clazz,
																	String select, String columnName) {
			Cursor c = Luminaire.getRawData(select, null);
			String key = null;
			try {
				if (c.moveToNext()) {
					key = c.getString(c.getColumnIndex(columnName));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				c.close();
			}
			if (TextUtils.isEmpty(key))
				return null;
			BaseLumParamElement result = BaseLumParamElement.findByKey(clazz, key,
					MyApplication.LANG);
			if (result == null)
				return null;
			return (T) result;
		}

		/**
		 * Resolves every row's key to an element of clazz in the current language. Rows with an
		 * empty key and keys with no match are skipped. Exceptions are not caught here, but the
		 * cursor is still closed.
		 */
		private <T extends BaseLumParamElement> List<BaseLumParamElement> getIconofiedParams(
				Class<T> clazz, String select, String columnName) {
			Cursor c = Luminaire.getRawData(select, null);
			List<BaseLumParamElement> result = new ArrayList<BaseLumParamElement>();
			try {
				while (c.moveToNext()) {
					String key = c.getString(c.getColumnIndex(columnName));
					if (TextUtils.isEmpty(key))
						continue;
					BaseLumParamElement item = BaseLumParamElement.findByKey(clazz,
							key, MyApplication.LANG);
					if (item != null)
						result.add(item);
				}
			} finally {
				c.close();
			}
			return result;
		}

		/**
		 * Each row becomes a plain BaseLumParamElement built from its KEY, TITLE and ICON columns,
		 * with no further lookup. The select must therefore return those three column names.
		 */
		private <T extends BaseLumParamElement> List<BaseLumParamElement> getIconofiedProtectionParam(
				Class<T> clazz, String select) {
			Cursor c = Luminaire.getRawData(select, null);
			List<BaseLumParamElement> items = new ArrayList<BaseLumParamElement>();
			try {
				while (c.moveToNext()) {
					BaseLumParamElement item = new BaseLumParamElement();
					item.setKey(c.getString(c
							.getColumnIndex("KEY")));
					item.setTitle(c.getString(c.getColumnIndex("TITLE")));
					item.setIcon(c.getString(c.getColumnIndex("ICON")));
					items.add(item);
				}
			} finally {
				c.close();
			}
			return items;
		}

		/**
		 * Takes each distinct VOLTAGE value of the family's luminaires in this language and
		 * resolves it to a Voltage element through getIconofiedParams.
		 */
		private List<BaseLumParamElement> getVoltage() {
			Class clazz = Voltage.class;
			String select = "SELECT LUMINAIRE.VOLTAGE, LUMINAIRE.SMALLFAMILYID"
					+ " FROM LUMINAIRE"
					+ " LEFT JOIN SMALL_FAMILY"
					+ " ON SMALL_FAMILY.KEY = LUMINAIRE.SMALLFAMILYID"
					+ " WHERE LUMINAIRE.LANG = "
					+ MyApplication.LANG
					+ " AND LUMINAIRE.SMALLFAMILYID = "
					+ quotedSmallFamilyKey()
					+ "  GROUP BY LUMINAIRE.VOLTAGE";
			return getIconofiedParams(clazz, select, "VOLTAGE");
		}

		/**
		 * Returns true as soon as any distinct EMERGENCYPOWERSUPPLY value of the family's
		 * luminaires equals 1. It returns false when there are no rows, when every value differs
		 * from 1, or when reading fails.
		 */
		private boolean getEmergencyPowerSupply() {
			Cursor c = Luminaire
					.getRawData(
							"SELECT LUMINAIRE.EMERGENCYPOWERSUPPLY"
									+ " FROM LUMINAIRE"
									+ " LEFT JOIN SMALL_FAMILY"
									+ " ON SMALL_FAMILY.KEY = LUMINAIRE.SMALLFAMILYID"
									+ " WHERE LUMINAIRE.LANG = "
									+ MyApplication.LANG
									+ " AND LUMINAIRE.SMALLFAMILYID = "
									+ quotedSmallFamilyKey()
									+ " GROUP BY LUMINAIRE.EMERGENCYPOWERSUPPLY", null);
			try {
				while (c.moveToNext()) {
					if (c.getInt(c.getColumnIndex("EMERGENCYPOWERSUPPLY")) == 1)
						return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				c.close();
			}
			return false;
		}

		/**
		 * Each protection getter passes a table name and the luminaire column that holds its key
		 * to the shared select builder, then reads KEY, TITLE and ICON from the rows.
		 */
		private List<BaseLumParamElement> getProtectionClassLevel() {
			return getIconofiedProtectionParam(Protectionclass.class,
					createSelectForProtectionIconofiedFields("PROTECTIONCLASS", "PROTECTIONCLASSID"));
		}

		private List<BaseLumParamElement> getIp() {
			return getIconofiedProtectionParam(Ip.class,
					createSelectForProtectionIconofiedFields("IP", "IPID"));
		}

		private List<BaseLumParamElement> getMechanicalShockProtection() {
			return getIconofiedProtectionParam(MechanicalShockProtection.class,
					createSelectForProtectionIconofiedFields(
							"MECHANICAL_SHOCK_PROTECTION",
							"MECHANICALSHOCKPROTECTIONID"));
		}

		private List<BaseLumParamElement> getClimaticZone() {
			return getIconofiedProtectionParam(ClimaticZone.class,
					createSelectForProtectionIconofiedFields(
							"CLIMATIC_ZONE", "CLIMATICZONEID"));
		}

		/**
		 * Temperature ranges have no icon, so only their distinct titles are joined into a single
		 * string.
		 */
		private String getTemperatureRange() {
			return getPrimitiveProtectionField("TEMPERATURE_RANGE",
					"TEMPERATURERANGEID", "TITLE");
		}

		private String getPrimitiveProtectionField(final String tableName,
				String keyInLuminaireName, String fieldName) {
			String select = createSelectForProtectionFields(tableName,
					keyInLuminaireName);
			return getParamsAsString(select, fieldName);
		}

		/**
		 * The condition on the joined table's LANG drops luminaires that have no matching row,
		 * because that column is NULL for them. GROUP BY on the title merges luminaires with the
		 * same value.
		 */
		private String createSelectForProtectionFields(final String tableName,
				String keyInLuminaireName) {
			return "SELECT "
					+ tableName
					+ ".TITLE FROM LUMINAIRE"
					+ " LEFT JOIN SMALL_FAMILY"
					+ " ON SMALL_FAMILY.KEY = LUMINAIRE.SMALLFAMILYID"
					+ " LEFT JOIN "
					+ tableName
					+ " ON "
					+ tableName
					+ ".KEY = LUMINAIRE."
					+ keyInLuminaireName
					+ " WHERE "
					+ tableName
					+ ".LANG = "
					+ MyApplication.LANG
					+ " AND LUMINAIRE.SMALLFAMILYID = "
					+ quotedSmallFamilyKey()
					+ " GROUP BY " + tableName + ".TITLE ";
		}

		/**
		 * For example, ("IP", "IPID") gives SELECT IP.KEY, IP.TITLE, IP.ICON FROM LUMINAIRE ...
		 * LEFT JOIN IP ON IP.KEY = LUMINAIRE.IPID WHERE IP.LANG = ... GROUP BY IP.TITLE.
		 */
		private String createSelectForProtectionIconofiedFields(
				final String tableName, String keyInLuminaireName) {
			return "SELECT "
					+ tableName
					+ ".KEY, "
					+ tableName
					+ ".TITLE, "
					+ tableName
					+ ".ICON FROM LUMINAIRE"
					+ " LEFT JOIN SMALL_FAMILY"
					+ " ON SMALL_FAMILY.KEY = LUMINAIRE.SMALLFAMILYID"
					+ " LEFT JOIN "
					+ tableName
					+ " ON "
					+ tableName
					+ ".KEY = LUMINAIRE."
					+ keyInLuminaireName
					+ " WHERE "
					+ tableName
					+ ".LANG = "
					+ MyApplication.LANG
					+ " AND LUMINAIRE.SMALLFAMILYID = "
					+ quotedSmallFamilyKey()
					+ " GROUP BY " + tableName + ".TITLE";
		}

		/**
		 * Returns the distinct SUN values of the family's luminaires in this language, joined by
		 * getParamsAsString.
		 */
		private String getSustainability() {
			String select = "SELECT LUMINAIRE.SUN FROM LUMINAIRE LEFT JOIN SMALL_FAMILY ON SMALL_FAMILY.KEY = LUMINAIRE.SMALLFAMILYID WHERE LUMINAIRE.LANG = "+ MyApplication.LANG +" AND LUMINAIRE.SMALLFAMILYID = "+ quotedSmallFamilyKey() +" GROUP BY LUMINAIRE.SUN";
			return getParamsAsString(select, "SUN");
		}

		/**
		 * Joins the named column of every row with two spaces. Values that are empty or equal to
		 * the no_value string are skipped, so rows "A", "", "B" give "A  B". No rows give an empty
		 * string, and a read error returns the part built so far.
		 */
		private String getParamsAsString(String select, String fieldName) {
			Cursor c = Usage.getRawData(select, null);
			StringBuilder sb = new StringBuilder();
			try {
				while (c.moveToNext()) {
					String value = c.getString(c.getColumnIndex(fieldName));
					if (TextUtils.isEmpty(value)
							|| getContext().getString(R.string.no_value)
                            .equals(value)) {
						continue;
					}
					if (sb.length() != 0) {
						sb.append("  ");
					}
					sb.append(value);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				c.close();
			}
			return sb.toString();
		}
	}
}
