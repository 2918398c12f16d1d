/*
 * Asks the server on a background thread whether the installed database has newer revisions, and
 * if so tells the main menu to offer an update. It reads the local database state and sends its
 * revision and compact flag with the device id and language. It then sums the byte sizes of the
 * listed update packages and passes the total in megabytes to showUpdateDialogDatabase on the UI
 * thread. With no local state no request is made, and any failure is only logged.
 */
package ru.cynetro.ltcompany.restclient;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.rest.RestService;

import ru.cynetro.ltcompany.base.DeviceUuidFactory;
import ru.cynetro.ltcompany.base.Utils;
import ru.cynetro.ltcompany.database.parser.DataBaseState;
import ru.cynetro.ltcompany.mainmenu.MainMenuActivity;
import ru.cynetro.ltcompany.restclient.model.PostDatabaseUpdate;
import ru.cynetro.ltcompany.restclient.model.UpdateInfo;
import ru.cynetro.ltcompany.restclient.model.UpdateInfoUpdate;
import ru.cynetro.ltcompany.utils.Log;

@EBean
public class CheckUpdatesRequest {

	@RestService
	LTRestClient ltRestClient;

	@RootContext
	MainMenuActivity activity;

	@AfterInject
	void initRestClient() {
		// Runs after ltRestClient has been injected, so the client is configured before
		// checkForUpdate can use it.
		Utils.initRestTemplate(ltRestClient);
	}

	@Background
	public void checkForUpdate() {

		DataBaseState dbState = Utils.getDatabaseState();
		// A null state means no database is installed, so there is nothing to compare and no
		// request is sent.
		if (dbState == null) {
			Log.d("нечего обновлять");
		} else {
			Log.d("прололжаем проверку на апдейт");

			DeviceUuidFactory deviceUuidFactory = new DeviceUuidFactory(activity);
			String deviceUId = deviceUuidFactory.getDeviceUuid().toString();
			String lang = Utils.getLangForServer();

			PostDatabaseUpdate dataBody = new PostDatabaseUpdate();
			dataBody.compact = dbState.isCompact();
			dataBody.device_uid = deviceUId;
			dataBody.lang = lang;
			dataBody.revision_id = dbState.getRevisionId();

			Log.d("отправляем revision id = " + dataBody.revision_id);

			try {
				UpdateInfo updateInfo = ltRestClient.getUpdateInfo(dataBody);

				// An empty update list means no dialog is shown.
				if (updateInfo.data.updates.size() != 0) {
					int fileSize = 0;
					for (UpdateInfoUpdate update : updateInfo.data.updates) {
						fileSize += update.size;
					}
					// Bytes become megabytes, and the float cast keeps fractions. For example,
					// packages of 1048576 and 524288 bytes sum to 1572864, and / 1024 / 1024 gives
					// 1.5.
					sayActivityToUpdateDatabase(dbState.isCompact(), (float) fileSize / 1024 / 1024);
				}
			} catch (Exception e) {
				Log.d("не удалось получить информацию об обновлении");
			}
		}
	}

	@UiThread
	void sayActivityToUpdateDatabase(boolean isCompact, float sizeMb) {
		activity.showUpdateDialogDatabase(isCompact, sizeMb);
	}
}
