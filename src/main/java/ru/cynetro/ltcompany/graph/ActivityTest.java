/*
 * Shows one GraphColumn from the graph_column layout and seeds it with fixed amounts and a unit
 * label. A button then feeds it new data on every tap, and each setData call re-measures and
 * redraws the column.
 */
package ru.cynetro.ltcompany.graph;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;

import java.util.Random;

import org.androidannotations.annotations.EActivity;

import ru.cynetro.ltcompany.R;

@EActivity
public class ActivityTest extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.graph_column);

		final GraphColumn graph = (GraphColumn) findViewById(R.id.graph);
		graph.setCurrentAmount(40);
		graph.setMaxAmount(50);
		graph.setValuta("евро");
		graph.setData(50, 50, "евроФФФФФФФФФФФ");

		final Random rnd = new Random();
		Button button = (Button) findViewById(R.id.button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// nextInt(80) gives 0 to 79, so the bar never exceeds the fixed maximum of 90.
				graph.setData(rnd.nextInt(80), 90, "rub");
			}
		});

	}
}
