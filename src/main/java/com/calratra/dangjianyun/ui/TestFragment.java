/*
 * Fragment that picks its layout from a string argument "hello": "1" inflates djy_main_721 and any
 * other value returns no view. newInstance stores the argument, onCreate reads it back and
 * onCreateView uses it.
 */
package com.calratra.dangjianyun.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldavan.eye.nsdjy.R;

public class TestFragment extends Fragment {

	private static final String TAG = "TestFragment";
	private String hello;
	private String defaultHello = "default value";
	
	/**
	 * The string goes into the arguments bundle so onCreate can read it back.
	 */
	static TestFragment newInstance(String h) {
		TestFragment testfragment = new TestFragment();

		// Supply the string as an argument.
		Bundle args = new Bundle();
		args.putString("hello", h);
		testfragment.setArguments(args);

		return testfragment;
	} 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "TestFragment-----onCreate");
		hello = getArguments().getString("hello");
		
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Log.d(TAG, "TestFragment-----onCreateView");
		
		View view = null;
		// The match ignores case; for "2" or any other value the method returns null and the
		// fragment shows no view.
		if(hello.equalsIgnoreCase("1")){
			view = inflater.inflate(R.layout.djy_main_721, container, false);
		}else if(hello.equalsIgnoreCase("2")){
			
		}
		 
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "TestFragment-----onDestroy");
	}
	
}
