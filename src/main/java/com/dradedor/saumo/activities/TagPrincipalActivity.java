/*
 * Tag picker screen listing every tag from Tag.allTags, with a side bar for jumping through the
 * list. onCreate builds the adapter and click listener, and TagSecondaryActivity reuses this
 * setup, changing both through the protected fields.
 */
package com.dradedor.saumo.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dradedor.saumo.R;
import com.dradedor.saumo.adapters.TagListAdapter;
import com.dradedor.saumo.model.Tag;
import com.dradedor.saumo.views.TagSideBarView;

import java.util.ArrayList;

public class TagPrincipalActivity extends Activity{
	
	protected ListView listView;
	protected TagListAdapter adapter;
	
	public void clickBack(View v){
		onBackPressed();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	this.overridePendingTransition(R.anim.pull_in_from_right, R.anim.hold);
	setContentView(R.layout.activity_tag);
	
	listView = (ListView) findViewById(R.id.myListView);
	ArrayList tags = Tag.allTags;

	adapter = new TagListAdapter (this, 0, tags);
			
	listView.setAdapter(adapter);
	
	// TagSecondaryActivity replaces this listener after calling this onCreate.
	listView.setOnItemClickListener(new TagPrincipalClickListener(this));
	
	TagSideBarView tagSideBarView = (TagSideBarView) findViewById(R.id.sideBar);
	// Converts the side bar text sizes from dp to pixels; at density 2.0, 15 and 13 become 30 and
	// 26.
	float scale = getResources().getDisplayMetrics().density;
	tagSideBarView.largeSize = Math.round(15f*scale);
	tagSideBarView.smallSize = Math.round(13f*scale);
	tagSideBarView.setListView(listView);
	}
	@Override
	protected void onDestroy() {
		this.overridePendingTransition(R.anim.hold, R.anim.pull_out_to_right);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		this.overridePendingTransition(R.anim.hold, R.anim.pull_out_to_right);
		super.onPause();
	}
	@Override
	protected void onStop() {
		this.overridePendingTransition(R.anim.hold, R.anim.pull_out_to_right);
		super.onStop();
	}
	
	
}
