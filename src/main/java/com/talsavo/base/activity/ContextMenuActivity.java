/*
 * Shows a list of menu entries passed in the intent extras and returns the chosen entry's result
 * code to the caller. BaseActivity runs loadRecord on the first resume, and it builds the entries
 * from the parallel arrays "drawable", "text" and "result". Tapping an entry sets the result with
 * the original extras and closes the activity. A touch release that reaches the activity also
 * closes it.
 */
package com.talsavo.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.talsavo.adapter.impl.ContextMenuListViewAdapter;
import com.talsavo.model.ContextMenuModel;
import com.talsavo.widget.component.NoScrollBarListView;
import com.jalnorio.talsavo.R;

import java.util.ArrayList;
import java.util.List;

public class ContextMenuActivity extends BaseActivity {

	private NoScrollBarListView contextMenuListView;
	private List<ContextMenuModel> contextMenuList;
	private ContextMenuListViewAdapter contextMenuListViewAdapter;

	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_context_menu);

		initView();
	}

	private void initView() {
		contextMenuListView = (NoScrollBarListView) findViewById(R.id.context_menu_list_view);

		// The adapter holds this list; loadRecord refills it in place and then notifies.
		contextMenuList = new ArrayList<ContextMenuModel>();
		contextMenuListViewAdapter = new ContextMenuListViewAdapter(this, contextMenuList);
		contextMenuListView.setAdapter(contextMenuListViewAdapter);

		contextMenuListView.setOnItemClickListener(itemClickListener);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ContextMenuModel contextMenu = (ContextMenuModel) parent.getAdapter().getItem(position);

			Intent data = new Intent();
			// The caller gets back the same extras it sent, along with the chosen code.
			data.putExtras(bundle);

			setResult(contextMenu.getResult(), data);

			handleToBack();
		}
	};

	@Override
	protected void loadRecord() {
		// Cleared first so a repeated load does not duplicate entries.
		contextMenuList.clear();

		if (getIntent() != null && getIntent().getExtras() != null) {
			bundle = getIntent().getExtras();

			String[] drawable = bundle.getStringArray("drawable");
			String[] text = bundle.getStringArray("text");
			int[] result = bundle.getIntArray("result");

			// Stops at the shortest array: 3 drawables, 3 texts and 2 results give 2 entries.
			for (int i = 0; i < Math.min(Math.min(drawable.length, text.length), result.length); i++) {
				contextMenuList.add(new ContextMenuModel(drawable[i], text[i], result[i]));
			}
		}

		if (contextMenuList.isEmpty()) {
			// Nothing to show, so the activity closes at once.
			finish();
		} else {
			contextMenuListViewAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void handleToBack() {
		// Closes without the default back handling; when no item was picked no result is set, so
		// the caller receives RESULT_CANCELED.
		finish();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no child view consumed reach here; releasing one closes the menu.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			handleToBack();
			return true;
		}
		return false;
	}

}
