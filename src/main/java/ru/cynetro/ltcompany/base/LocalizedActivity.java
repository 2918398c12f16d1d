package ru.cynetro.ltcompany.base;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * Base activity for subclasses; its onCreate override only calls the framework's.
 */
public class LocalizedActivity extends ActionBarActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
