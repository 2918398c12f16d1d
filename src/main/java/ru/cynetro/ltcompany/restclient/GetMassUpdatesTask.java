/*
 * Asks the server in one POST for updates to every locally stored database state, then reports the
 * result or failure to the ActivitySettings screen. getMassUpdates builds one query per stored
 * DataBaseState, adds two fixed queries, and sends them through ltRestClient. It then calls
 * onGetMassUpdatesSuccess or onGetMassUpdatesError.
 */
package ru.cynetro.ltcompany.restclient;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.rest.RestService;

import ru.cynetro.ltcompany.base.Utils;
import ru.cynetro.ltcompany.database.parser.DataBaseState;
import ru.cynetro.ltcompany.restclient.model.MassUpdateInfo;
import ru.cynetro.ltcompany.restclient.model.MassUpdateObjectParam;
import ru.cynetro.ltcompany.restclient.model.PostDatabaseMassUpdate;
import ru.cynetro.ltcompany.settings.ActivitySettings;

@EBean
public class GetMassUpdatesTask {
	@RootContext
	ActivitySettings activity;

	@RestService
	LTRestClient ltRestClient;

	/**
	 * Set true when getMassUpdates starts and back to false on both the success and error paths.
	 */
	public boolean isActive = false;

	@AfterInject
	void initRestClient() {
		Utils.initRestTemplate(ltRestClient);
	}

	@Background
	public void getMassUpdates() {
		isActive = true;

		List<DataBaseState> dataBaseStates = DataBaseState.listAll(DataBaseState.class);
		List<MassUpdateObjectParam> params = new ArrayList<>();

		try {
			for (DataBaseState state: dataBaseStates) {
				// Each stored state supplies its language converted for the server, its revision
				// id and its compact flag.
				MassUpdateObjectParam param = new MassUpdateObjectParam(Utils.convertLangForServer(state.getLang()), state.getRevisionId(), state.isCompact());
				params.add(param);
			}
			// Two fixed entries follow the per-state ones, so n stored states give n + 2 queries,
			// and none stored gives 2.
			MassUpdateObjectParam param = new MassUpdateObjectParam(true);
			params.add(param);

			param = new MassUpdateObjectParam(false);
			params.add(param);

			PostDatabaseMassUpdate postData = new PostDatabaseMassUpdate();
			postData.queries = params;
			MassUpdateInfo ltResult = ltRestClient.getMassUpdate(postData);

			// Called on the background thread that made the request, not on the UI thread.
			activity.onGetMassUpdatesSuccess(ltResult);
			isActive = false;
		} catch (Exception e) {
			e.printStackTrace();
			activity.onGetMassUpdatesError(e);
			isActive = false;
		}
	}
}
