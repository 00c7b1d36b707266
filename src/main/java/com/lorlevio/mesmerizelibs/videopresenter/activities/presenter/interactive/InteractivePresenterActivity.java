/*
 * Shows a list of channels and a grid of the selected channel's media, and opens a grid item in an
 * external viewer chosen by MIME type. Collections load on an AsyncTask; its onPostExecute fills
 * allChannelsList, attaches the list adapter and wires both click listeners, so the adapters and
 * listeners depend on that task having finished. A row click fills playListForSelectedChannel and
 * rebuilds the grid; a grid click launches ACTION_VIEW and, on success, posts a playout record to
 * the content logger thread's handler. An inactivity CountDownTimer finishes the activity; every
 * user interaction restarts it and records the interaction time with the ad orchestrator. Both
 * adapters write the outer bm and options fields, so those hold only the last decoded icon.
 */
package com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.interactive;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.lorlevio.mesmerizecore.storage.entities.AllChannels;
import com.lorlevio.mesmerizecore.storage.entities.Layer1PlayListForCurrentDayPart;
import com.lorlevio.mesmerizeinfra.constants.PlayerMode;
import com.lorlevio.mesmerizelib.activities.utils.DialogFactory;
import com.lorlevio.mesmerizelib.application.MesmerizeApplication;
import com.lorlevio.mesmerizelib.filesystem.FileResolver;
import com.lorlevio.mesmerizelib.logger.ContentLoggerThread;
import com.lorlevio.mesmerizelibs.videopresenter.R;
import com.lorlevio.mesmerizelibs.videopresenter.activities.presenter.ad.AdOrchestrator;

import java.io.File;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

@EActivity(resName="interactivemodelayout")
public class InteractivePresenterActivity extends Activity {
	

	public static final String TAG = InteractivePresenterActivity.class.getSimpleName();
	@Bean
	InteractiveOrchestrator interactiveOrchestrator;
	@Bean
	ContentLoggerThread contentLoggerThread;
	@Bean
	AdOrchestrator adOrchestrator;
	BitmapFactory.Options options;
	List<AllChannels> allChannelsList;
	List<Layer1PlayListForCurrentDayPart> playListForSelectedChannel;
	Bitmap bm=null;
	@ViewById(resName = "listView1")
	ListView lv;
	@ViewById(resName="gridView1")
	GridView gridView;

	/**
	 * Stays null until afterViewsInjection builds it, which is why every lifecycle method checks
	 * for null first.
	 */
	private CountDownTimer timer = null;


	@Override
	protected void onPause() {
		if (timer != null) {
			// Cancelling on pause and calling start on resume means the countdown restarts from
			// its full length rather than continuing where it stopped.
			timer.cancel();
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		if (this.timer != null) {
			this.timer.start();
		}
		super.onResume();
		MesmerizeApplication.activityResumed();
	}
	
	@Override
	public void onUserInteraction() {
		//so that the timeout will restart
		if (this.timer != null) {
			// Cancel followed by start resets the countdown, so the timeout is measured from the
			// latest touch or key event.
			this.timer.cancel();		
			this.timer.start();
		}		
		super.onUserInteraction();
		// The ad orchestrator receives the same interaction time that the timer reset is based on.
		adOrchestrator.setLastInteractionTime(new Date());
	}

	
	@AfterInject
	void afterInjectionCompleted() {
		// The logger thread is started here, before any grid click can post to contentLogHandler.
		contentLoggerThread.setPlayerMode(PlayerMode.InteractiveMode);
		contentLoggerThread.start();
		adOrchestrator.setPlayerMode(PlayerMode.InteractiveMode);
		adOrchestrator.setLastInteractionTime(new Date());
	}
	
	@AfterViews
	void afterViewsInjection() {
		// The dialog stays up until onPostExecute dismisses it, after both listeners have been
		// wired.
		final ProgressDialog progressDialog = DialogFactory.CreateProgressDialog(this, "Interactive Mode", "Loading Collections.. Please Wait!");
		progressDialog.show();
		AsyncTask<Void, Void, Void> interactiveLoadTask = new AsyncTask<Void, Void, Void>() {
			
			@Override
			protected Void doInBackground(Void... params) {				
				// Runs off the UI thread; the views are touched only in onPostExecute.
				interactiveOrchestrator.LoadCollections();
				return null;
			}	

			@Override
			protected void onPostExecute(Void result) {
				
				try {
					// If this throws, the stack trace is printed and allChannelsList keeps its
					// previous value.
					allChannelsList=interactiveOrchestrator.getCurrentChannels();
					
				} catch (Exception e) {
					e.printStackTrace();
				}

				lv.setAdapter(new ListViewAdapter(InteractivePresenterActivity.this));
				Animation anim = AnimationUtils.loadAnimation(
	                    InteractivePresenterActivity.this, android.R.anim.slide_in_left);
	            LayoutAnimationController controller = new LayoutAnimationController(anim);
	            // The delay is a fraction of the animation duration, so with 1 each row starts
	            // sliding in when the previous row's slide has finished.
	            controller.setDelay(1);
	            lv.setLayoutAnimation(controller);
	            controller.start();
				lv.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						try {
							// The position indexes allChannelsList in the same order
							// ListViewAdapter shows it, so the row maps to its channel ID. On
							// SQLException the previous playlist stays in place.
							playListForSelectedChannel = interactiveOrchestrator.getMediaInCurrentChannel(allChannelsList.get(position).getChannelID());
						} catch (SQLException e) {
							e.printStackTrace();
						}
						gridView.setAdapter(new GridViewAdapter(InteractivePresenterActivity.this,playListForSelectedChannel));

						Animation anim = AnimationUtils.loadAnimation(InteractivePresenterActivity.this, android.R.anim.fade_in);
						// Column delay 0.5 and row delay 1.5 are fractions of the fade duration,
						// so cells in a row fade in half a duration apart and rows start 1.5
						// durations apart.
						GridLayoutAnimationController controller = new GridLayoutAnimationController(anim, .5f, 1.5f);

						gridView.setLayoutAnimation(controller);
						controller.start();
					}
				});

				gridView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent= new Intent();
						intent.setAction(android.content.Intent.ACTION_VIEW);
						String filePath=null;
						String mimeType=null;
						// The position indexes the playlist from the most recent row click, the
						// same list the current GridViewAdapter displays.
						Layer1PlayListForCurrentDayPart layer1PlayListForCurrentDayPart = playListForSelectedChannel.get(position);
						String filePathOnTheServer = layer1PlayListForCurrentDayPart.getMediaFile();
						File fullPathOfTheFile = FileResolver.getMediaFile(filePathOnTheServer);
						// Starts as the server path; only the file-backed cases below replace it
						// with the local absolute path.
						filePath = filePathOnTheServer;
						switch (layer1PlayListForCurrentDayPart.getMediaType()) {
						case IMAGE:
							filePath = fullPathOfTheFile.getAbsolutePath();
							mimeType="image/*";
							break;
						case VIDEO:
							filePath = fullPathOfTheFile.getAbsolutePath();
							mimeType="video/*";
							break;
						case AUDIO:
							filePath = fullPathOfTheFile.getAbsolutePath();
							mimeType="audio/*";
							break;
						case SWF:
							filePath = fullPathOfTheFile.getAbsolutePath();
							mimeType="application/swf";
							break;
						case PDF:
				           filePath = fullPathOfTheFile.getAbsolutePath();
				           mimeType="application/pdf";
				           // NO_HISTORY keeps the PDF viewer out of the back stack once the user
				           // leaves it.
				           intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						   break;
						case WEB:
							// The server value is opened directly as a URI. mimeType stays null,
							// so the block below is skipped and no playout is logged for web
							// items.
							intent.setData(Uri.parse(filePathOnTheServer));
							try {
								startActivity(intent);
							} catch (ActivityNotFoundException e) {
								e.printStackTrace();
								Toast.makeText(getApplicationContext(), "The player cannot play this media type!", Toast.LENGTH_SHORT).show();
							}
						   break;
						// Any other media type leaves mimeType null, so nothing is launched and no
						// message is shown.
						default:
							break;
						}
						
						if (mimeType != null) {
							File file = new File(filePath);
							try {
							   intent.setDataAndType(Uri.fromFile(file), mimeType);
							   startActivity(intent);
							   //log the playout with the content logger thread
							   Message m = contentLoggerThread.contentLogHandler.obtainMessage();
							   layer1PlayListForCurrentDayPart.setPlayOutStartTime(new Date());
							   // The end time is now plus the duration in seconds; a duration of
							   // 15 puts it 15 000 ms after the current time.
							   layer1PlayListForCurrentDayPart.setPlayOutEndTime(new Timestamp(System.currentTimeMillis() + (layer1PlayListForCurrentDayPart.getDuration() * 1000)));
							   m.obj = layer1PlayListForCurrentDayPart;
							   contentLoggerThread.contentLogHandler.sendMessage(m);
							} catch (ActivityNotFoundException e) {
								e.printStackTrace();
								Toast.makeText(getApplicationContext(), "The player cannot play this media type!", Toast.LENGTH_SHORT).show();
							}
						}
					}
					
				});
				progressDialog.dismiss();
			}

			
		};
		interactiveLoadTask.execute();
		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		
		// This value is kept when the stored preference is not a valid integer.
		int timeoutInSeconds = 30; //default
		try {
			timeoutInSeconds = Integer.parseInt(settings.getString("interactive_timeout_preference", "30"));
		}
		catch (NumberFormatException ne) {
			ne.printStackTrace();
		}
		// With 30 seconds, the countdown lasts 30 000 ms and ticks every 3 000 ms; onTick does
		// nothing. The timer is only created here, and onResume or onUserInteraction start it.
		timer = new CountDownTimer(timeoutInSeconds * 1000, timeoutInSeconds * 100) {
		     @Override
		     public void onTick(long millisUntilFinished) {}

			@Override
			public void onFinish() {
				finish();
			}
		  };		
	}
	
	/**
	 * Reads the outer allChannelsList directly, so it must only be attached after that list has
	 * been loaded.
	 */
	public class ListViewAdapter extends BaseAdapter {

		  private final Context context;
		  private ImageView imageView;

		  public ListViewAdapter(Context context) {
		    this.context = context;
		  }

		  @Override
		  public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			
			// reuse views
		    if (rowView == null) {
		      LayoutInflater inflater = (LayoutInflater) context
		          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		      // Inflation happens only when there is no recycled row; a recycled row has its text
		      // and icon overwritten below.
		      rowView = inflater.inflate(R.layout.row_layout, null);
		    }
		    TextView textView = (TextView) rowView.findViewById(R.id.listTextView);
	
		    imageView = (ImageView) rowView.findViewById(R.id.ListImageView);
			
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setVisibility(View.VISIBLE);
			textView.setText(allChannelsList.get(position).getChannelName());
			textView.setSelected(true);
			
			// options and bm are outer fields shared with GridViewAdapter and are overwritten on
			// each call.
			options = new BitmapFactory.Options();
			options.inPurgeable = true;
			
			// The channel grade picks a coloured icon; any grade not listed gets the question-mark
			// icon.
			switch (allChannelsList.get(position).getChannelGrade()) {
			case PRIMARY:
				bm = BitmapFactory.decodeResource(getResources(), R.drawable.red, options);
				break;
			case SECONDARY:
				bm = BitmapFactory.decodeResource(getResources(), R.drawable.yellow, options);
				break;
			case FILLER:
				bm = BitmapFactory.decodeResource(getResources(), R.drawable.blue, options);
				break;
			case OVERLAY:
				bm = BitmapFactory.decodeResource(getResources(), R.drawable.green, options);
				break;
			case AUDIO:
				bm = BitmapFactory.decodeResource(getResources(), R.drawable.audioicon, options);
				break;				
			default:
				bm = BitmapFactory.decodeResource(getResources(), R.drawable.questionmark, options);

				break;
			}
			
			if (bm != null) {
				// Every decoded icon is scaled to 100 by 100 pixels, whatever its source size.
				Bitmap decodedBitmap = Bitmap.createScaledBitmap(bm, 100, 100, true);
				
				imageView.setImageBitmap(decodedBitmap);
			}
		     		    
		    return rowView;
		  }

		@Override
		public int getCount() {
			return allChannelsList.size();
		}

		@Override
		public Object getItem(int position) {
			return allChannelsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The item ID is the channel ID, the same value the row click passes to
			// getMediaInCurrentChannel.
			return allChannelsList.get(position).getChannelID();
		}
		} 
	
		
		
	/**
	 * Holds its own reference to a playlist, and each channel click creates a new instance of this
	 * adapter.
	 */
	public class GridViewAdapter extends BaseAdapter {
	    private Context mContext;
	    ImageView imageView=null;
	    TextView textView=null;
	    View view;
	    Bitmap imageBitmap;
	    List<Layer1PlayListForCurrentDayPart> playList;
	    public GridViewAdapter(Context c,List<Layer1PlayListForCurrentDayPart> playList) {
	        mContext = c;
	        this.playList=playList;
	        // Reads the theme's galleryItemBackground resource once per adapter; 0 is stored if
	        // the attribute is absent.
	        TypedArray a = obtainStyledAttributes(R.styleable.Theme);
	        mGalleryItemBackground = a.getResourceId(R.styleable.Theme_android_galleryItemBackground, 0);
	        a.recycle();
	    }

	    @Override
		public int getCount() {
	        return playList.size();
	    }

	    @Override
		public Object getItem(int position) {
	        return playList.get(position);
	    }

	    @Override
		public long getItemId(int position) {
	        // Returns the channel ID, so every item in one grid shares the same ID.
	        return playList.get(position).getChannelID();
	    }
	    
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	
	    	// reuse views
		    if (convertView == null) {
		      LayoutInflater inflater = getLayoutInflater();
		      view = inflater.inflate(R.layout.imagethumbnail, null);
		    }
		    else 
		    	view=convertView;
		    String thumbNailFile=playList.get(position).getIconThumbnail();
		    String displayName=playList.get(position).getDisplayName();
			// imageView, textView and view are fields, so they point at the last cell bound rather
			// than at a particular position.
			imageView = (ImageView)view.findViewById(R.id.imageView1);
			textView = (TextView)view.findViewById(R.id.imagetextView);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setPadding(8, 8, 8, 8);
            imageView.setBackgroundResource(mGalleryItemBackground);
            options = new BitmapFactory.Options();
            options.inPurgeable = true;
	        switch (playList.get(position).getMediaType()) {
			case IMAGE:
				// IMAGE and VIDEO decode their thumbnail from disk; decodeFile gives null for a
				// missing or unreadable file, which sends the cell to the INVISIBLE branch.
				bm=BitmapFactory.decodeFile(FileResolver.getThumbnailFilesDirFile(thumbNailFile).getAbsolutePath(), options);
				break;
			case VIDEO:
				bm=BitmapFactory.decodeFile(FileResolver.getThumbnailFilesDirFile(thumbNailFile).getAbsolutePath(), options);
				break;
			case SWF:
				bm=BitmapFactory.decodeResource(getResources(), R.drawable.swficon, options);
				break;	
			case PDF:
				bm=BitmapFactory.decodeResource(getResources(), R.drawable.pdficon, options);
				break;
			case WEB:
				bm=BitmapFactory.decodeResource(getResources(), R.drawable.webicon, options);
				break;
			case RSS:
				bm=BitmapFactory.decodeResource(getResources(), R.drawable.rssicon, options);
				// RSS and SCROLLTEXT items are labelled with their media file value instead of the
				// display name.
				displayName=playList.get(position).getMediaFile();
				break;	
			case SCROLLTEXT:
				bm=BitmapFactory.decodeResource(getResources(), R.drawable.scrollicon, options);
				displayName=playList.get(position).getMediaFile();
				break;	
			default:
				// Types without a case of their own, such as AUDIO, get the generic file icon.
				bm=BitmapFactory.decodeResource(getResources(), R.drawable.file, options);
				break;
			}
			if (bm != null) {
				// Scaled to 450 by 450 pixels; CENTER_INSIDE then fits that bitmap within the
				// padded cell.
				imageBitmap = Bitmap.createScaledBitmap(bm, 450, 450, true);
				imageView.setImageBitmap(imageBitmap);
				// A recycled cell may have been hidden for an item without a thumbnail.
				imageView.setVisibility(View.VISIBLE);
			}
			else
				imageView.setVisibility(View.INVISIBLE);
			// Marking the label as selected lets it scroll as a marquee if the layout enables one.
			textView.setSelected(true);
			textView.setText(displayName);
	  		  
	    	return view;

	    }
	    /**
	     * Set once in the constructor and applied as the background of every cell.
	     */
	    int mGalleryItemBackground;
	   
	}

	@Override
	protected void onDestroy(){
		// An empty message with code 0 is posted only when the handler exists; what that code
		// means is decided by the logger thread's handler.
		if(contentLoggerThread.contentLogHandler!=null)
			contentLoggerThread.contentLogHandler.sendEmptyMessage(0);
		super.onDestroy();
	}
}
