/*
 * Downloads and installs database update packages for a chosen language and compact or full
 * variant. getUpdates runs on a serial background queue. It checks storage, asks the server for
 * the package list from the local revision up to an optional target revision, clears the
 * language's zip folder, checks free space, and streams each package to disk while reporting
 * progress. It then replaces the unzipped folder by extracting every archive into its own
 * subfolder. Progress, errors and the final UpdateInfo reach the hosting activity through
 * OnUpdateInterface on the UI thread, so the root context must implement it. cancelTask sets a
 * flag that the worker polls between steps and inside the copy loop.
 */
package ru.cynetro.ltcompany.restclient;

import android.app.Activity;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.web.client.RestClientException;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.DeviceUuidFactory;
import ru.cynetro.ltcompany.base.Utils;
import ru.cynetro.ltcompany.database.parser.DataBaseState;
import ru.cynetro.ltcompany.restclient.model.PostDatabaseUpdate;
import ru.cynetro.ltcompany.restclient.model.UpdateInfo;
import ru.cynetro.ltcompany.restclient.model.UpdateInfoUpdate;
import ru.cynetro.ltcompany.utils.Log;

@EBean
public class GetDBUpdatesTask {

	@RestService
	LTRestClient ltRestClient;

	@RootContext
	Activity activity;

	/**
	 * Written by cancelTask from another thread and read by the worker, hence volatile. It is
	 * reset at the start of each run so an earlier cancel does not stop a new run.
	 */
	volatile boolean isCanceled = false;
	String messageInDialog;

	@AfterInject
	void initRestClient() {
		Utils.initRestTemplate(ltRestClient);
	}

	/**
	 * The shared serial makes repeated calls run one after another instead of overlapping on the
	 * same folders.
	 */
	@Background(id = "download_id", serial = "download_serial")
	public void getUpdates(boolean isCompact, int langOfBase, String toRevisionId) {
		isCanceled = false;
		messageInDialog = activity.getString(R.string.settingsDownloadingDataDialog);

		// Without mounted external storage the run ends after reporting the error, and nothing is
		// requested.
		if (!isExternalStorageWritable()) {
			updateUIError(new MyException(activity.getString(R.string.settingsPleaseMountSdCard)));
		}else{
			DeviceUuidFactory deviceUuidFactory = new DeviceUuidFactory(activity);
			String deviceUId = deviceUuidFactory.getDeviceUuid().toString();
			String lang = Utils.convertLangForServer(langOfBase);
	
			PostDatabaseUpdate dataBody = new PostDatabaseUpdate();
			dataBody.compact = isCompact;
			dataBody.device_uid = deviceUId;
			dataBody.lang = lang;
	
			if (!isCanceled) {
				DataBaseState dbState = Utils.getDatabaseState(langOfBase, isCompact);
				// revision_id stays unset when no local database exists for this language and
				// variant.
				if (dbState != null) {
					dataBody.revision_id = dbState.getRevisionId();
					Log.d("отправляем revision id = " + dataBody.revision_id);
				}
				if (toRevisionId != null) {
					dataBody.to_revision_id = toRevisionId;
				}
	
				try {
					UpdateInfo updateInfo = ltRestClient.getUpdateInfo(dataBody);
	
					if (!isCanceled) {
						String pathWithFiles = Utils.getPathWithFiles(activity);
						if (pathWithFiles == null) {
							updateUIError(new MyException(activity.getString(R.string.settingsPleaseMountSdCard)));
						} else {
							// Layout used below: <files>/<lang>/zip holds the downloaded archives
							// and <files>/<lang>/unzipped holds their extracted contents.
							pathWithFiles += "/" + lang;
	
							String pathForZips = pathWithFiles + "/zip";
							String pathForUnzippedFiles = pathWithFiles + "/unzipped";
	
							File file = new File(pathForZips);
							// Leftover archives from an earlier, possibly interrupted run are
							// removed, so only this run's packages get extracted later.
							if (file.exists()) {
								for (File child : file.listFiles())
									child.delete();
	
							} else {
								file.mkdirs();
							}
	
							long overallSize = 0;
							for (UpdateInfoUpdate updateItem : updateInfo.data.updates) {
								overallSize += updateItem.size;
							}
	
							// reserve room for both the archives and their unpacked contents
							long free = file.getFreeSpace();
							// Needs 2.2 times the total package size free. For example, packages
							// totalling 100 MB require 220 MB on the volume holding the zip
							// folder.
							if (free < overallSize * 2.2) {
								updateUIError(new MyException(activity.getString(R.string.settingsNotEnoughtSpaceOnSdCard)));
								return;
							}
	
							for (UpdateInfoUpdate updateItem : updateInfo.data.updates) {
	
								if (!isCanceled) {
									URL url = new URL(updateItem.url);
									URLConnection cx = url.openConnection();
									cx.connect();
									if (!isCanceled) {
	
										int lengthFile = cx.getContentLength();
										// The file name is the text after the last slash of the
										// URL, e.g. a/b/base_1.zip gives base_1.zip. A later
										// package with the same name replaces the earlier file.
										String fileName = updateItem.url.substring(updateItem.url.lastIndexOf('/') + 1, updateItem.url.length());
	
										// The connection opened above supplies only the content
										// length. The bytes come from a second stream opened on
										// the same URL.
										InputStream input = new BufferedInputStream(url.openStream());
										File f = new File(file + "/" + fileName);
										OutputStream output = null;
										try {
											output = new FileOutputStream(f);
	
											byte data[] = new byte[1024];
											long total = 0;
											int count;
											while ((count = input.read(data, 0, data.length)) != -1) {
												// A cancel mid-copy returns at once. The finally
												// block still closes both streams, and the partial
												// file stays in the zip folder until the next run
												// clears it.
												if (isCanceled) {
													return;
												}
												output.write(data, 0, count);
												// Progress is published before total includes the
												// current chunk. For example, after 524288 of
												// 1048576 bytes it shows 0.50 of 1.00 MB and 50
												// percent.
												publishDownloadingProgress((float) total / 1024 / 1024, (float) lengthFile / 1024 / 1024, (int) (total * 100 / lengthFile), false);
												total += count;
											}
	
											output.flush();
										} finally {
											if (output != null) {
												output.close();
											}
											input.close();
										}
									} else {
										return;
									}
								} else {
									return;
								}
							}
	
							File downloadedZips = new File(pathForZips);
							// The previous extracted tree is deleted before unpacking, so the
							// result holds only this update's files.
							deleteRecursive(new File(pathForUnzippedFiles));
	
							if (!isCanceled) {
	
								publishUnzippingProgress();
								// Archives are processed in listFiles order. The first one that
								// fails aborts the run, leaving earlier archives extracted and the
								// zip folder in place.
								for (File child : downloadedZips.listFiles())
									if (!unzipFiles(pathForUnzippedFiles, child)) {
										updateUIError(new MyException(activity.getString(R.string.settingsCantInstallDatabase)));
										return;
									}
								deleteRecursive(downloadedZips);
	
								// Language and variant are stored on the result so the activity
								// knows which database the files belong to.
								updateInfo.lang = lang;
								updateInfo.isCompact = isCompact;
								downloadingComplete(updateInfo);
							}
						}
					}
				} catch (RestClientException e) {
					updateUIError(e);
				} catch (MalformedURLException e) {
					e.printStackTrace();
					updateUIError(e);
				} catch (IOException e) {
					e.printStackTrace();
					updateUIError(e);
				}
			}
		}
	}

	public boolean isExternalStorageWritable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Extracts one archive into unzipDirectory/<archive name>/, creating parent folders as needed.
	 * Entry names are resolved to canonical paths, and any entry that lands outside that folder,
	 * such as one named ../x, is skipped. Returns false only on an IOException; skipped entries do
	 * not count as failure.
	 */
	private boolean unzipFiles(String unzipDirectory, File zipFile) {
		boolean isSuccess = false;

		InputStream is;
		ZipInputStream zis;
		String nameUnzipDirectory = unzipDirectory + "/" + zipFile.getName() + "/";

		try {
			String basePath = new File(nameUnzipDirectory).getCanonicalPath() + File.separator;
			is = new FileInputStream(zipFile);
			byte[] buf = new byte[16384];
			String filename;
			zis = new ZipInputStream(is);
			try {
				ZipEntry ze;
				while ((ze = zis.getNextEntry()) != null) {
					if (!ze.isDirectory()) {
						filename = ze.getName();

						File outputFile = new File(nameUnzipDirectory + filename);
						String path = outputFile.getCanonicalPath();
						if (!path.startsWith(basePath)) {
							continue;
						}
						// Splits the canonical path at the last slash so the parent folders can be
						// created before the file is written.
						filename = path.substring(path.lastIndexOf("/") + 1);
						path = path.substring(0, path.lastIndexOf("/"));

						File pathFile = new File(path);
						pathFile.mkdirs();

						File outputFile1 = new File(path, filename);
						outputFile1.createNewFile();
						FileOutputStream out = new FileOutputStream(outputFile1);
						try {
							int numread = 0;
							// read reports the end of the current entry rather than of the
							// archive, so this loop copies exactly one entry's bytes.
							while ((numread = zis.read(buf)) > 0) {
								out.write(buf, 0, numread);
							}
						} finally {
							out.close();
						}
					} else {
						File newDir = new File(nameUnzipDirectory + ze.getName());
						if (!newDir.getCanonicalPath().startsWith(basePath)) {
							continue;
						}
						newDir.mkdir();
					}
				}
			} finally {
				zis.close();
			}

			isSuccess = true;
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * Depth-first: children are deleted before their directory, because File.delete does not
	 * remove a non-empty directory.
	 */
	private void deleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory())
			for (File child : fileOrDirectory.listFiles())
				deleteRecursive(child);

		fileOrDirectory.delete();
	}

	@UiThread
	public void publishDownloadingProgress(float currentMb, float totalMb, int percentage, boolean isIntermediate) {
		// Formats, for example, 1.5 of 3 MB as 1.50, the localized word for of, 3.00, then the
		// localized MB. %.2f uses the default locale, so the decimal separator may be a comma.
		String megabytes = String.format("%.2f", currentMb) + " " + activity.getString(R.string.settingsProgressOf) + " "
				+ String.format("%.2f", totalMb) + " " + activity.getString(R.string.settingsProgressMb);

		((OnUpdateInterface) activity).updateProgressDialog(messageInDialog, megabytes, percentage, isIntermediate, true);
	}

	/**
	 * Switches the dialog to an indeterminate, non-cancelable unzip message. Extraction reports no
	 * further progress after this.
	 */
	@UiThread
	public void publishUnzippingProgress() {
		((OnUpdateInterface) activity).updateProgressDialog(activity.getString(R.string.settingsUnzippinggDataDialog), "", 0, true, false);
	}

	@UiThread
	void downloadingComplete(UpdateInfo result) {
		((OnUpdateInterface) activity).onDownloadingComplete(result);
	}

	@UiThread
	void updateUIError(Exception e) {
		((OnUpdateInterface) activity).onUpdateGetError(e);
	}

	/**
	 * Only sets the flag. The worker stops at its next check, and a step already past its last
	 * check, such as extraction, runs to completion.
	 */
	public void cancelTask() {
		isCanceled = true;
	}

	public interface OnUpdateInterface {
		public void updateProgressDialog(String message, String megabytes, int percentage, boolean isIntermediate, boolean isCancelable);

		public void onDownloadingComplete(UpdateInfo result);

		public void onUpdateGetError(Exception exception);
	}
}
