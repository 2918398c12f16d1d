/*
 * Shows one image from a grid of files on disk and moves through that grid with slide gestures
 * from the zoomable view group. After views are injected, init reads the folder into a
 * column-by-row table of paths, shows the current cell and registers the activity as the slide
 * listener. Horizontal slides wrap around the columns, while vertical slides stop at the first and
 * last row. Each move decodes and displays the file for the new cell.
 */
package ru.cynetro.ltcompany.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.app.ActionBarActivity;
import android.widget.ImageView;

import java.io.File;
import java.util.Arrays;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.utils.Log;
import ru.cynetro.ltcompany.virtualconstructor.ZoomableViewGroup;

@EActivity(R.layout.activity_playground)
public class ActivityPlayGround extends ActionBarActivity implements ZoomableViewGroup.OnSlideListener
{
	@ViewById ImageView imageViewVirtual;
	@ViewById ZoomableViewGroup zoom;

	private int imageColumn;
	private int imageRow;
	
	private String[][] images;
	/**
	 * Grid size: the folder must hold exactly maxColumn times maxRow files, which is 120 with
	 * these values.
	 */
	private int maxColumn=20;
	private int maxRow=6;

	@AfterViews
	void init()
	{
		images = loadImagesToArray(Utils.getPathWithFiles(this) + "/virtual/alphed/000000005",maxColumn,maxRow);
		setImage();
		zoom.setOnSlideListener(this);
	}

	private String[][] loadImagesToArray(String folder, int maxColumn, int maxRow) 
	{
		String[][] res = new String[maxColumn][maxRow];
		File d = new File(folder);
		// Null is returned when the folder is missing or the file count differs from the grid
		// size, and setImage then does nothing.
		if(!d.exists())
		{
			res=null;
		}else
		{
			File[] files = d.listFiles();
			Arrays.sort(files);
			if(files.length!=maxColumn*maxRow)
			{
				res=null;
			}else
			{
				try
				{
					for (int column = 0; column < res.length; column++) {
						for (int row = 0; row < res[column].length; row++) {
							// Sorted files are read row by row, so the first maxColumn names form
							// row 0. For example, column 3 of row 2 takes file 3 + 2 * 20 = 43.
							res[column][row] = files[column + row * maxColumn].getAbsolutePath();
						}
					}
					imageColumn = 0;
					imageRow = 0;
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					res=null;
				}
			}
		}
		return res;
	}

	@Click(R.id.change_mode)
	void changeMode()
	{
		zoom.setZoomMode(!zoom.isZoomMode());
	}

	@Override
	public void onSlideRight()
	{
		imageColumn=(imageColumn+1);
		if(imageColumn>=maxColumn)
		{
			// Wraps from the last column to the first: 19 + 1 = 20 becomes 0.
			imageColumn=imageColumn%maxColumn;
		}
		setImage();
	}

	@Override
	public void onSlideLeft()
	{
		imageColumn=(imageColumn-1);
		if(imageColumn<0)
		{
			imageColumn=maxColumn-1;
		}
		setImage();
	}

	@Override
	public void onSlideTop()
	{
		if(imageRow-1>=0) imageRow=(imageRow-1);
		setImage();
	}

	@Override
	public void onSlideBot()
	{
		if(imageRow+1<maxRow) imageRow=(imageRow+1);
		setImage();
	}

	private void setImage()
	{
		// images is null when the folder could not be loaded
		if(images==null) return;
		Log.d("column: "+imageColumn+" / row: "+imageRow+" / image: "+images[imageColumn][imageRow]);
		imageViewVirtual.setImageBitmap(loadBitmapByPath(images[imageColumn][imageRow]));
	}

	/**
	 * Метод загрузки изображения по пути
	 *
	 * @param filepath
	 */
	private Bitmap loadBitmapByPath(String filepath)
	{
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return BitmapFactory.decodeFile(filepath, o);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
