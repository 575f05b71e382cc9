/*
 * Hosts a GuideAdFragment2 on a screen with no title bar and offers a way to go on to the
 * classification course search. The static fields classification and isFristhLevel are shared
 * state read by GotoSearchCourse, so they must be set before it is called. While classification is
 * null, GotoSearchCourse does nothing.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.Classification;
import com.jalvidor.base.ui.fragment.GuideAdFragment2;

/**
 * 欢迎界面
 */
public class TrickAdActivity extends TitlebarActivity {

	private Context context=null;
	public static boolean isFristhLevel=false;
	public static Classification classification=null;
	public static final int FgGuide=1;
	public static final int FgAd=2;
	public static int fgType;

	public static void launcher(Context self) {
		Intent intent = new Intent(self, TrickAdActivity.class);
		self.startActivity(intent);
	}
	private GuideAdFragment2 contentFragment=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewNoTitlebar(R.layout.trickad);
		captureContext();
		showContentFragment();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Replaces the content container with the fragment, creating the fragment only if this
	 * instance does not already have one.
	 */
	protected void showContentFragment() {
		FragmentTransaction trans=fragmentManager.beginTransaction();
		if(contentFragment==null){
			contentFragment=new GuideAdFragment2();
		}
		trans.replace(R.id.content,contentFragment).commit();
	}

	/**
	 * 封装对自己有用的信息
	 */
	protected void captureContext()
	{
		context=this;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Opens the classification search using the static fields, then closes this screen; with no
	 * classification set, the screen stays open.
	 */
	public void GotoSearchCourse() {
		if(classification!=null){
			SearchCourseByClassificationActivity.launch_top_one(this,classification,isFristhLevel);
			finish();

		}
	}

	
}
