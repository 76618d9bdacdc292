/*
 * A frameless dialog, placed at the bottom of the screen, that announces a live stream.
 * newInstance packs the stream's message, start and end times and URL into arguments, or none for
 * a null stream. onCreateView shows the message and widens the close button's touch area once
 * layout is done. While the dialog is resumed, a handler task flips the TextSwitcher every second.
 * A tap on the stream area plays the URL in MovieView, and a tap on the root or the close button
 * dismisses the dialog.
 */
package com.qualara.android.e.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.eonline.mx.E.R;
import com.qualara.android.e.api.model.LiveStream;
import com.qualara.android.e.constants.Extra;
import com.qualara.android.e.view.MovieView;

public class LiveStreamDialogFragment extends DialogFragment implements View.OnClickListener {

	private TextSwitcher mTextSwitcher;
	/**
	 * Bound to the looper of the thread that builds the fragment; it schedules the switcher task.
	 */
	private Handler mHandler = new Handler();
	
	 public static LiveStreamDialogFragment newInstance(LiveStream ls) {
		 LiveStreamDialogFragment f = new LiveStreamDialogFragment();
		 
		 // A null stream leaves the fragment without arguments, which onCreateView and onClick
		 // both check for.
		 if (ls != null) {
			 // Supply the stream details as arguments.
			 Bundle args = new Bundle();
			 args.putString(Extra.LIVE_STREAM_MSG, ls.getDisplayMessage());
			 args.putString(Extra.LIVE_STREAM_START, ls.getStartTimestamp());
			 args.putString(Extra.LIVE_STREAM_END, ls.getEndTimestamp());
			 args.putString(Extra.LIVE_STREAM_URL, ls.getStreamUrl());
			 f.setArguments(args);
		 }
		 
		 return f;
	 }
	 
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
	     super.onCreate(savedInstanceState);
	
	     // No frame is drawn around the dialog, and theme 0 keeps the default theme for that
	     // style.
	     setStyle(DialogFragment.STYLE_NO_FRAME, 0);
	 }
	
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
	         Bundle savedInstanceState) {
		 setCancelable(true);
		 
	     View v = inflater.inflate(R.layout.frag_live_stream, container, false);
               
	     mTextSwitcher = (TextSwitcher) v.findViewById(R.id.liveTextSwitcher);
	     Animation in = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
	     Animation out = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);
	     mTextSwitcher.setInAnimation(in);
	     mTextSwitcher.setOutAnimation(out);
	     
	     
	     // The root, the stream layout and the close button all share this listener; onClick tells
	     // them apart by id.
	     v.setOnClickListener(this);
	     View liveStreamLayout = v.findViewById(R.id.liveStreamLayout);
	     liveStreamLayout.setOnClickListener(this);
	     
	     final View  btnClose = v.findViewById(R.id.btn_close);
	     btnClose.setOnClickListener(this);
	     
	     // Posting defers the work until after layout, when getHitRect returns real bounds instead
	     // of an empty rect.
	     liveStreamLayout.post(new Runnable() {

			@Override
			public void run() {
		        Rect parentBounds = new Rect();
				btnClose.getHitRect(parentBounds);
				
				// Enlarge the close button's touch area
				parentBounds.left -= 50;
				parentBounds.top -= 50;
				parentBounds.right += 50;
				parentBounds.bottom += 50;
				
		        // The hit rect is in the parent's coordinates, so the delegate goes on the parent;
		        // for example, a 40 by 40 button at left 100, top 100 becomes touchable from 50,50
		        // to 190,190.
		        TouchDelegate touchDelegate = new TouchDelegate(parentBounds, btnClose);
		            
		        // Set the parent to use the TouchDelegate created above
	            if (View.class.isInstance(btnClose.getParent()))
	            {
	                ((View)btnClose.getParent()).setTouchDelegate(touchDelegate);	
	            }
	        }
	       });
	     
	     // With no arguments the message view keeps its layout text.
	     if (getArguments() != null) {
		     TextView msgView = (TextView) v.findViewById(R.id.message);
		     msgView.setText(getArguments().getString(Extra.LIVE_STREAM_MSG));
	     }
	     
	     // A touch outside the dialog cancels it, in addition to the back key allowed by
	     // setCancelable.
	     getDialog().setCanceledOnTouchOutside(true);
	     getDialog().getWindow().setGravity(Gravity.BOTTOM);
	     
	     return v;
	 }
	
		/** Shows the next text in the switcher every second. */
	     private Runnable mLiveSwitcherTask = new Runnable() {
	              // Reposting itself gives one switch per second until the callbacks are removed.
	              public void run() {
	                       mTextSwitcher.showNext();
	                       mHandler.postDelayed(this, 1000);
	              }
	   };

	   @Override
	   public void onPause() {
			// Removing the task on pause stops the switching while the dialog is not in the
			// foreground.
			mHandler.removeCallbacks(mLiveSwitcherTask);
	        super.onPause();
	   };

	   @Override
	   public void onResume() {
		   // Schedule the show next task
	        mHandler.removeCallbacks(mLiveSwitcherTask);
	        // The first switch comes after 100 ms and then every second; removing the task first
	        // keeps only one chain scheduled.
	        mHandler.postDelayed(mLiveSwitcherTask, 100);
	
	        super.onResume();
	   }

		@Override
		public void onClick(View v) {
			// Only the stream layout plays the stream, and that tap leaves the dialog open; any
			// other id, such as the root or the close button, dismisses it.
			switch (v.getId()) {
				case R.id.liveStreamLayout:
					// Made without a stream, there is nothing to play.
					if (getArguments() == null) {
						break;
					}
					String url = getArguments().getString(Extra.LIVE_STREAM_URL);
					Intent intent = new Intent(getActivity(), MovieView.class);
		   	    	// The flag tells MovieView that the URL is a live stream rather than a regular
		   	    	// video.
		   	    	intent.putExtra(Extra.IS_LIVE_STREAM, true);
					intent.putExtra(Extra.VIDEO_URL, url);
					getActivity().startActivity(intent);
					break;
				default:
					dismiss();
					break;
			}	
		}

}
