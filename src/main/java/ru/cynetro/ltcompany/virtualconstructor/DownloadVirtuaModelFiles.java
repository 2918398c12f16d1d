/*
 * Downloads one item's zip archive, unpacks it, and turns each colour/mask image pair into a PNG
 * with transparency, stored under <files path>/virtual/alphed/<itemKey>.
 * downloadFileAndSaveToFolder runs every step on a background thread. It reports to the bound
 * Activity3DLumsPicker through sendProgress, sendError and loadingCompleted, which are marked to
 * run on the UI thread. The isCanceled flag is shared between the threads: each run clears it,
 * tryToCancesTask or sendError sets it, and the pipeline polls it between steps and inside its
 * loops so it can stop early. If the target folder already holds the expected number of images,
 * the download is skipped and completion is reported at once.
 */
package ru.cynetro.ltcompany.virtualconstructor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.format.Formatter;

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
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.springframework.web.client.RestClientException;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.Utils;
import ru.cynetro.ltcompany.utils.Log;

@EBean
public class DownloadVirtuaModelFiles {

    /**
     * Receives every progress, error and completion callback. It is set from the root context and
     * stays null when that context is not an Activity3DLumsPicker.
     */
    @RootContext
    Activity3DLumsPicker activity;

    /**
     * Root working folder under the app's files path; the zip, unzipped and alphed folders all sit
     * inside it.
     */
    public static final String FOLDER_NAME = "virtual";

    /**
     * Final images live in virtual/alphed/<itemKey>, and their count decides whether a download is
     * needed.
     */
    public static final String FOLDER_ALPHED = "alphed";

    /**
     * Shared by the UI and background threads; once it is set, the running pipeline returns at its
     * next check without reporting completion.
     */
    private boolean isCanceled = false;

    /**
     * Steps, in order: storage check, cache check, clearing the zip folder, space check, download,
     * unzip, alpha masking, cleanup, completion. A failure ends in one sendError call, while a
     * cancel ends silently. size is the expected archive size in bytes and is used only for the
     * free-space check. The two totals give the expected image count, and all four step values are
     * passed on to loadingCompleted unchanged.
     */
    @Background
    void downloadFileAndSaveToFolder(String urlString, String itemKey, long size, int totalStepsCount, int totalAltSteps, int currentStepCount, int currentAltStep) {

        // Reset here so that a cancel or error from an earlier run does not stop this one.
        isCanceled = false;
        // Проверим, доступна ли внешняя память для записи
        if (!isExternalStorageWritable()) {
            // With no mounted external storage, the error is reported and nothing else runs.
            sendError(activity.getString(R.string.settingsPleaseMountSdCard));
        } else {

            try {
                // получаем путь к папке с файлами
                String path = Utils.getPathWithFiles(activity);

                // A null files path is reported the same way as unmounted storage.
                if (path == null) {
                    sendError(activity.getString(R.string.settingsPleaseMountSdCard));
                } else {
                    // Calls the activity directly from this background thread, unlike the
                    // UI-posted startLoading helper.
                    activity.onStartLoadingImages();
                    path = path + "/" + FOLDER_NAME;
                    // The item key names the archive file, its unzip subfolder and the final image
                    // folder, so all three line up.
                    String fileName = itemKey;

                    File directoryForImages = new File(path + "/" + FOLDER_ALPHED + "/" + fileName);

                    // Cache hit: with 8 steps and 3 alt steps, exactly 24 files are expected. Any
                    // other count, such as one left by a partial earlier run, downloads everything
                    // again.
                    if (directoryForImages.exists() && directoryForImages.listFiles().length == totalStepsCount * totalAltSteps) {

                        Log.d("все файлы по лампочке скачены " + itemKey);
                        loadingCompleted(directoryForImages.getAbsolutePath(), totalStepsCount, totalAltSteps, currentStepCount, currentAltStep);
                    } else {

                        String pathftSaveZip = path + "/" + "zip";
                        String pathForUnzipped = path + "/" + "unzipped";

                        // создаем папку для архивов, если ее нет, иначе очищаем ее
                        File file = new File(pathftSaveZip);

                        // Old archives are deleted so that the unzip loop below sees only this
                        // run's archive.
                        if (file.exists()) {
                            File[] files = file.listFiles();

                            for (File f : files) {
                                f.delete();
                            }

                        } else {
                            file.mkdirs();
                        }

                        // Free space is read from the zip folder's volume, which also holds the
                        // unzipped and final images.
                        long freeSpace = file.getFreeSpace();

                        // Размер файла умножаем на 2.2, для того чтобы на устройстве точно было место на хранение архива и распакованого контента
                        if (freeSpace < size * 2.2) {
                            // The space check needs room for both the archive and its unpacked
                            // content, so a 100 MB archive needs at least 220 MB free.
                            sendError(activity.getString(R.string.settingsNotEnoughtSpaceOnSdCard));
                        } else {
                            if (!isCanceled) {

                                // скачиваем архив
                                URL url = new URL(urlString);
                                // The first connection is made only to read the content length.
                                // The bytes themselves come through url.openStream(), which opens
                                // a separate connection.
                                URLConnection connection = url.openConnection();
                                connection.connect();
                                // this will be useful so that you can show a typical 0-100% progress bar
                                if (!isCanceled) {
                                    // The server-reported byte count is the divisor for the
                                    // percentage and is also shown in the progress text.
                                    int lengthFile = connection.getContentLength();

                                    InputStream input = new BufferedInputStream(url.openStream());

                                    // The archive is saved as zip/<itemKey>.
                                    File outputFileZip = new File(file + "/" + fileName);

                                    OutputStream output = null;
                                    try {
                                        output = new FileOutputStream(outputFileZip);

                                        byte data[] = new byte[1024];
                                        long total = 0;
                                        int count;
                                        while (true) {

                                            // A read may return fewer than 1024 bytes; -1 marks
                                            // the end of the stream.
                                            count = input.read(data, 0, 1024);
                                            if (count == -1) {
                                                break;
                                            }
                                            // A cancel during the download returns here. The
                                            // finally block still closes both streams, and the
                                            // partial archive stays until the next run clears the
                                            // zip folder.
                                            if (isCanceled) {
                                                return;
                                            }
                                            // writing data to file

                                            output.write(data, 0, count);

                                            // Uses the bytes counted before this chunk, because
                                            // total is increased afterwards: after 512 KB of a
                                            // 1024 KB file, the next chunk reports 50.
                                            int percentage = (int) (total * 100 / lengthFile);

                                            String generalMessage = activity.getString(R.string.virtDownloadingFiles);
                                            String currentProgress = Formatter.formatFileSize(activity, total) + "/" + Formatter.formatFileSize(activity, lengthFile);

                                            // Posted to the UI thread once for every chunk read.
                                            sendProgress(generalMessage, currentProgress, percentage);
                                            total += count;
                                        }

                                        output.flush();
                                    } finally {
                                        // output can still be null if opening the file threw; the
                                        // input stream is closed in either case.
                                        if (output != null) {
                                            output.close();
                                        }
                                        input.close();
                                    }

                                    File dir = new File(pathftSaveZip);

                                    // Removes unzipped leftovers from earlier runs before
                                    // unpacking.
                                    deleteRecursive(new File(pathForUnzipped));

                                    if (!isCanceled) {

                                        // One-argument overload, called directly from this thread.
                                        activity.onUpdateProgressLoadingImages(activity.getString(R.string.virtUnzippingFilesDialogMessage));

                                        // разархивируем файлы
                                        for (File f : dir.listFiles()) {
                                            if (isCanceled) {
                                                return;
                                            }
                                            // unzipFiles writes into unzipped/<archive name>/,
                                            // which matches unzippedFolder below because the
                                            // archive is named after the item key. The first
                                            // failure reports an error and stops the run.
                                            if (!unzipFiles(pathForUnzipped, f)) {
                                                sendError(activity.getString(R.string.virtCannotUnzipFiles));
                                                return;
                                            }
                                        }

                                        // удаляем эти архивы, они больше не нужны
                                        deleteRecursive(dir);

                                        // после распаковки имеем общую папку со всеми изображениями
                                        File unzippedFolder = new File(pathForUnzipped + "/" + fileName);

                                        // создаем папку в которой будут находится только изображения
                                        if (!directoryForImages.exists()) {
                                            // mkdirs also creates any missing parent folders.
                                            directoryForImages.mkdirs();
                                        }

                                        // накладываем маски прозрачности на все изображения
                                        File[] arrayWithImages = unzippedFolder.listFiles();
                                        // Sorting by path gives the name order that the pairing
                                        // loop depends on.
                                        Arrays.sort(arrayWithImages);

                                        // Files are taken in pairs in name order: index i is the colour image
                                        // and i + 1 is its mask. The folder is expected to hold an
                                        // even number of files in that order.
                                        for (int i = 0; i < arrayWithImages.length; i += 2) {

                                            String generalMessage = activity.getString(R.string.virtPreparingImagesDialog);
                                            // i counts files, not pairs: with 48 files, the pair
                                            // starting at i = 24 shows 24/48 and 50 percent.
                                            String currentProgress = i + "/" + arrayWithImages.length;

                                            activity.onUpdateProgressLoadingImages(generalMessage, currentProgress, i * 100 / arrayWithImages.length);

                                            // This is a mutable ARGB_8888 copy; setHasAlpha makes
                                            // the saved PNG keep the transparent pixels.
                                            Bitmap bitmapColor = loadBitmapByPath(arrayWithImages[i].getAbsolutePath());
                                            bitmapColor.setHasAlpha(true);

                                            Bitmap bitmapMask = loadBitmapByPath(arrayWithImages[i + 1].getAbsolutePath());

                                            // Clears every colour pixel whose mask pixel is not
                                            // opaque white.
                                            applyAlpha(bitmapColor, bitmapMask);

                                            // The output file takes the mask's name (index i + 1),
                                            // not the colour image's name.
                                            boolean isSuccessSaved = saveBitmapToFile(bitmapColor, directoryForImages.getAbsolutePath() + "/" + arrayWithImages[i + 1].getName());

                                            // Both bitmaps are recycled before the save result is
                                            // checked, so their memory is freed on every path.
                                            bitmapColor.recycle();
                                            bitmapMask.recycle();

                                            if (!isSuccessSaved) {
                                                sendError(activity.getString(R.string.virtCannotSaveImage));
                                                return;
                                            } else if (isCanceled) {
                                                return;
                                            }
                                        }

                                        // Only the final images in alphed stay on disk.
                                        deleteRecursive(unzippedFolder);

                                        loadingCompleted(directoryForImages.getAbsolutePath(), totalStepsCount, totalAltSteps, currentStepCount, currentAltStep);
                                    }
                                }
                            }
                        }
                    }
                }

            } catch (RestClientException e) {
                // Every caught failure, including an OutOfMemoryError while decoding large
                // bitmaps, is reported through sendError with its message.
                e.printStackTrace();
                sendError(e.getLocalizedMessage());
            } catch (MalformedURLException e) {
                e.printStackTrace();
                sendError(e.getLocalizedMessage());
            } catch (IOException e) {
                e.printStackTrace();
                sendError(e.getLocalizedMessage());
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                sendError(e.getLocalizedMessage());
            }
        }
    }

    /**
     * Writes bmp as PNG, a lossless format, so the quality argument of 100 has no effect. It
     * returns the result of compress, and any exception leaves the result false. The stream is
     * closed in every case, and a failure to close is only logged.
     */
    private boolean saveBitmapToFile(Bitmap bmp, String filename) {

        boolean isSuccess = false;

        FileOutputStream fileOutputStream = null;

        try {
            fileOutputStream = new FileOutputStream(filename);

            isSuccess = bmp.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);

        } catch (Exception error) {

            error.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return isSuccess;
    }

    /**
     * Has no body; the UI-thread override only posts this empty call.
     */
    @UiThread
    void sendCancelLoading() {
    }

    /**
     * Runs on the UI thread. It marks the run as canceled so the background loop stops at its next
     * check, then shows the error.
     */
    @UiThread
    void sendError(String error) {
        isCanceled = true;

        activity.onErrorLoadingImages(error);
    }

    @UiThread
    void sendProgress(String generalMessage, String currentMessage, int percentage) {
        activity.onUpdateProgressLoadingImages(generalMessage, currentMessage, percentage);
    }

    @UiThread
    void startLoading() {
        activity.onStartLoadingImages();
    }

    /**
     * Hands the final image folder and the unchanged step values to the activity.
     */
    @UiThread
    void loadingCompleted(String pathToLuminaire, int totalStepsCount, int totalAltSteps, int currentStepCount, int currentAltStep) {
        activity.loadingCompleted(pathToLuminaire, totalStepsCount, totalAltSteps, currentStepCount, currentAltStep);
    }

    /**
     * Определяем, можно записыать инфу на SD или нет
     *
     * @return - можно или нельзя записать на внешнюю память
     */

    public boolean isExternalStorageWritable() {
        // Only MEDIA_MOUNTED counts, so a read-only mount returns false.
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * Рекурсивно удаляем файлы
     *
     * @param fileOrDirectory - удаляемы й объект
     */
    private void deleteRecursive(File fileOrDirectory) {
        // Children are deleted first because File.delete only removes empty folders. A path that
        // does not exist is neither a folder nor deletable, so nothing happens.
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }

        fileOrDirectory.delete();
    }

    /**
     * Распаковывает файл в выбранное место
     *
     * @param currentFolder - целевая папка для разархивации
     * @param zipFile       - файл архива
     * @return результат работы - удалось или непонятно чего
     */
    private boolean unzipFiles(String currentFolder, File zipFile) {

        // Each archive unpacks into its own folder named after the archive file.
        String outputDirectory = currentFolder + "/" + zipFile.getName() + '/';

        try {
            // The trailing separator stops a sibling folder whose name only starts with the same
            // text from passing the prefix check.
            String targetDirectory = new File(outputDirectory).getCanonicalPath() + File.separator;
            InputStream is = new FileInputStream(zipFile);
            byte[] buffer = new byte[16384];
            int numread = 0;

            ZipInputStream zis = new ZipInputStream(is);
            try {
                ZipEntry ze = zis.getNextEntry();

                while (ze != null) {
                    if (!ze.isDirectory()) {
                        String name = ze.getName();
                        File newFile = new File(outputDirectory + name);
                        // The canonical form resolves ".." segments, so each entry is compared by
                        // where it really lands.
                        String filename = newFile.getCanonicalPath();
                        // записи, выходящие за пределы целевой папки, пропускаем
                        if (!filename.startsWith(targetDirectory)) {
                            ze = zis.getNextEntry();
                            continue;
                        }
                        // Splits the canonical path at its last "/" into a folder and a file name:
                        // .../key/a/b.png gives .../key/a and b.png.
                        name = filename.substring(filename.lastIndexOf("/") + 1);
                        filename = filename.substring(0, filename.lastIndexOf("/"));

                        File dirs = new File(filename);
                        // Creates every missing parent folder, so a file entry works even with no
                        // directory entry before it.
                        dirs.mkdirs();

                        newFile = new File(filename, name);

                        newFile.createNewFile();

                        FileOutputStream fos = new FileOutputStream(newFile);
                        try {
                            // Copies until read returns 0 or less, which is the end of the current
                            // entry.
                            while ((numread = zis.read(buffer)) > 0)

                            {
                                fos.write(buffer, 0, numread);
                            }
                        } finally {
                            fos.close();
                        }
                    } else {
                        File newDir = new File(outputDirectory + ze.getName());
                        // Creates only one level; deeper parents come from the mkdirs call on file
                        // entries.
                        newDir.mkdir();
                    }
                    ze = zis.getNextEntry();
                }
            } finally {
                zis.close();
            }
            // Returns true even when some entries were skipped by the prefix check.
            return true;
        } catch (
                IOException e
                )

        {
            // Any IOException makes the caller report an unzip error; the finally block has
            // already closed the zip stream.
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Stops the running pipeline at its next isCanceled check and sends no callback.
     */
    public void tryToCancesTask() {
        isCanceled = true;
    }

    private Bitmap loadBitmapByPath(String filepath) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // The options ask for ARGB_8888 so the decoded pixels carry an alpha channel.
        Bitmap b = BitmapFactory.decodeFile(filepath, options);
        // The mutable copy is what lets applyAlpha call setPixels. The decoded original is
        // recycled at once to free its pixels.
        Bitmap bb = b.copy(Bitmap.Config.ARGB_8888, true);
        b.recycle();

        return bb;
    }

    private void applyAlpha(Bitmap b, Bitmap bAlpha) {
        // The mask is read using the colour image's width and height, so it must be at least that
        // large.
        int w = b.getWidth(), h = b.getHeight();
        int[] pixels = new int[w * h];
        int[] pixelsAlpha = new int[w * h];
        b.getPixels(pixels, 0, w, 0, 0, w, h);
        bAlpha.getPixels(pixelsAlpha, 0, w, 0, 0, w, h);

        for (int i = 0; i < pixels.length; ++i) {

            int a = pixelsAlpha[i];

            // -1 is 0xFFFFFFFF, which is opaque white. Only those mask pixels keep the colour
            // pixel; any other value, even a near-white one, makes it fully transparent.
            if (a != -1) {
                pixels[i] = (0x00000000);
            }
        }
        // Writes the masked pixels back into the mutable colour bitmap.
        b.setPixels(pixels, 0, w, 0, 0, w, h);
    }
}
