/*
 * Plays a pre-roll ad through the IMA SDK in a native player, then hands playback to the Anvato
 * SDK for the channel named in the launch intent. onCreate builds the ad view and an AdsLoader
 * and, when online, requests ads; onAdsManagerLoaded initialises the manager, whose LOADED event
 * starts the ad. A COMPLETED ad event or any ad error hides the ad holder and calls
 * initializeAnvato. The SDK's SDK_READY data event then enables the controls, sets isSDKReady and
 * plays targetChannel through playMCPVideo. SDK video events become Messages codes on the
 * main-looper uiHandler, and button clicks run, by reflection, the declared method named after the
 * button id.
 */
package com.cyrarex.linmedia.app.video;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.anvato.androidsdk.integration.AnvatoConfig;
import com.anvato.androidsdk.integration.AnvatoGlobals;
import com.anvato.androidsdk.integration.AnvatoGlobals.DataEvent;
import com.anvato.androidsdk.integration.AnvatoGlobals.VideoEvent;
import com.anvato.androidsdk.integration.AnvatoSDK;
import com.anvato.androidsdk.integration.AnvatoSDKException;
import com.anvato.androidsdk.player.AnvatoPlayerUI;
import com.anvato.androidsdk.util.AnvatoNetwork;
import com.anvato.androidsdk.util.AnvtLog;
import com.anvato.androidsdk.util.UtilitiyChromecastFunctions;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.cyrarex.linmedia.app.LinActivity;
import com.cyrarex.linmedia.app.R;
import com.cyrarex.linmedia.app.net.CompositeAnalytics;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 
 	 AnvatoPlayer
    
 	 Activity that plays a pre-roll ad and then the requested video in the AnvatoPlayerUI.

 	 Note that you should coordinate your use of the namespace/layout.xml file with these
 	 controls...
 	    
 	  @see AnvatoPlayerUI

 */

public class AnvatoVideoPlayer extends LinActivity

implements View.OnClickListener,
		   AnvatoGlobals.AnvatoDataEventListener,
		   AnvatoGlobals.AnvatoVideoEventListener,
                   AdErrorEvent.AdErrorListener,
                   AdEvent.AdEventListener,
		   AdsLoader.AdsLoadedListener,
		   TrackingVideoView.CompleteCallback
{
    
    // == Fields ==
    private static final String TAG = "AnvRefApp";
    
    /**
     * Intent extra keys read in onCreate: CHANNEL gives the id later passed to playMCPVideo, TITLE
     * the label sent to CompositeAnalytics.
     */
    public static final String CHANNEL = "channel";
    public static final String TITLE = "title";

    // == Private ==
   
    // The instance of the SDK used by the player
    private AnvatoSDK anvPlayerSDK;
        
    // The AnvatoPlayerUI is programmatically set to display either fullscreen or small size
    // within the layouts.
    private AnvatoPlayerUI playerUI;
    /**
     * Starts false (windowed); onFullScreenClicked flips it after each layout change, so it must
     * stay in step with the real layout.
     */
    private boolean isFullScreenActive;

    /**
     * Controls that need a ready SDK (pause/resume and stop); disabled at start and after close,
     * enabled on SDK_READY.
     */
    private ArrayList<Button> buttons;
    
    // Flag that indicates that the SDK has been initialized
    private boolean isSDKReady ;
    
    // Video ids shown on the VOD buttons
    private final String [] mContents = { "c38",
    		                              "830306",
    		                              "830305"
    		                            };                                        
    /**
     * Id from the CHANNEL extra; it is null when the extra is absent, and it is replayed on every
     * SDK_READY, including after a close/open cycle.
     */
    private String targetChannel;

    /**
     * Stays "" unless a non-empty TITLE extra is given.
     */
    private String title = "";
    /**
     * Static, so it is replaced by each new instance's onCreate; it runs on the main looper so SDK
     * callbacks can safely touch views through it.
     */
    private static Handler uiHandler;
    

    private int lastPercentage = -1;
    
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        // The layout must be set before any findViewById call made by the init methods below.
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_main_anvato );
        
        setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
        
        Bundle args = getIntent().getExtras();
        // With no extras there is no channel to play, so the activity ends without building any
        // player.
        if (args == null) {
            finish();
        } else {            
            String channel = args.getString(CHANNEL);
            if ( !TextUtils.isEmpty(args.getString(TITLE)) ) {
                title = args.getString(TITLE);
            }
            targetChannel = channel;
            isSDKReady = false;

             /*
             * Init the ad player UI
             */   
            initadUi();

            sdkFactory = ImaSdkFactory.getInstance();
            // Create an AdsLoader.
            createAdsLoader();

            // initUIElements must run before the connectivity check, because the offline branch
            // shows its dialog through playerUI.
            initUIElements();
            // The handler is created before any SDK can start, so onVideoEvent never finds it
            // unset in this activity.
            initBackgroundHandler();

            /*
            * Check for internet connectivity
            */
            if (!AnvatoNetwork.checkInternetConnection(getApplicationContext()) )
            {
                 Bundle bundle = new Bundle();
                 bundle.putString("type","InternetCheck");
                 playerUI.player.showMessageDialog("No internet connection?",  "Try again", bundle);
            }
            else
            {
                // request an advert only if there is Internet connection
                requestAd();
            }
           
        }
    }

    protected FrameLayout videoHolder;
    protected NativeDemoPlayer videoPlayer;

    /**
     * Creates the native player only once, wiring this activity as its completion callback, then
     * puts it in videoHolder with the loading indicator on top.
     */
    protected void initadUi() {
        videoHolder = (FrameLayout) findViewById(R.id.videoHolder);

        if (videoPlayer == null) {
            videoPlayer = new NativeDemoPlayer(this);
            videoPlayer.setCompletionCallback(this);
            videoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The loading indicator is hidden 500 ms after the media is prepared, on a
                    // one-shot background timer.
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask()  {
                        @Override
                        public void run() {
                            // The single task ends the timer's thread.
                            timer.cancel();
                            // The timer thread may not touch views, so the hide is posted to the
                            // UI thread.
                            AnvatoVideoPlayer.this.runOnUiThread( new  Runnable() {
                                @Override
                                public void run() {
                                    AnvatoVideoPlayer.this.findViewById(R.id.loading_indicator).setVisibility(View.GONE);
                                }
                            });
                        }
                    }, 500);
                }
            });
        }

        // addView runs on every call, so this method is meant to be called once per activity.
        videoHolder.addView(videoPlayer);
        findViewById(R.id.loading_indicator).bringToFront();
    }

    protected void createAdsLoader() {
        // Both listeners are registered before any request, so onAdsManagerLoaded and onAdError
        // are never missed.
        adsLoader = sdkFactory.createAdsLoader(this, getImaSdkSettings());
        adsLoader.addAdErrorListener(this);
        adsLoader.addAdsLoadedListener(this);
    }

    /**
     * Lazily creates the settings once and reuses them on later calls.
     */
    protected ImaSdkSettings getImaSdkSettings() {
        if (sdkSettings == null) {
            sdkSettings = sdkFactory.createImaSdkSettings();
        }
        return sdkSettings;
    }

    /**
     * Builds a new ad display container bound to videoPlayer and its UI container, then an IMA
     * request whose tag URL carries the station ad id from resources.
     */
    protected AdsRequest buildAdsRequest(String description_url) {
        container = sdkFactory.createAdDisplayContainer();
        container.setPlayer(videoPlayer);
        container.setAdContainer(videoPlayer.getUiContainer());

        AdsRequest request = sdkFactory.createAdsRequest();
        // With an empty argument (what requestAd passes) the sz value stays "9x1000" and no
        // description_url parameter is added.
        String descriptionUrl = "";
        String sz = "9x1000";
        if (!TextUtils.isEmpty(description_url)) {
            try {
                // A non-empty argument switches sz to "1x1000" and appends it URL-encoded; for
                // example "a b&c" becomes "&description_url=a+b%26c".
                sz = "1x1000";
                descriptionUrl = "&description_url=" + URLEncoder.encode(description_url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "Failed to URL encode description_url in video ad request", e);
            }
        }
        // The station ad id is placed between the fixed path segments, and ad_rule=1 asks for an
        // ad rules response.
        String tagUrl = "http://pubads.g.doubleclick.net/gampad/ads?sz=" + sz + "&iu=/5678/" + getString(R.string.station_ad_id) + "/mobileapp&gdfp_req=1" + descriptionUrl + "&env=vp&output=xml_vast2&ad_rule=1";
        request.setAdTagUrl(tagUrl);

        request.setAdDisplayContainer(container);
        return request;
    }
    
    /**
     * The result arrives later through onAdsManagerLoaded or onAdError, never as a return value.
     */
    protected void requestAd() {
        AdsRequest request = buildAdsRequest("");

        adsLoader.requestAds(request);
    }

    @Override
    protected void onPostCreate( Bundle savedInstanceState )
    {
        super.onPostCreate(savedInstanceState);
    }
    
    // == Overrides ==
    @Override
    public void onConfigurationChanged( Configuration newConfig )
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy()
    {
        // The field is cleared after destroy so later callbacks find no SDK.
        if ( anvPlayerSDK != null )
            anvPlayerSDK.onDestroy();        
        
        anvPlayerSDK = null;
        super.onDestroy();
    }
      
    /**
     * Builds the global AnvatoConfig from the key and secret resources with an empty JSON options
     * object, then gets the SDK with this activity as both data and video listener and binds it to
     * playerUI.
     */
    private void initializeAnvato()
    {
        // An SDK that already runs is kept, so each caller may ask for it.
        if ( anvPlayerSDK != null )
            return;

        try
        {
            String anvKey    = getResources().getString( R.string.anvato_key );
            String anvSecret = getResources().getString( R.string.anvato_secret );            
            
            // The config must exist before AnvatoSDK.getInstance, and the CHROMECAST_CONNECTED
            // handler later reads its anvack and secKey.
            AnvatoConfig.createNew(getApplicationContext(),
                                   anvKey,
                                   anvSecret,
                                   new JSONObject() );

            AnvtLog.e(TAG, AnvatoConfig.getInstance().toString()) ;

            // SDK_READY arrives later through onDataEvent; only then does playback start.
            anvPlayerSDK = AnvatoSDK.getInstance(getApplicationContext(), this, this ); 
            anvPlayerSDK.video.initPlayer(getApplicationContext(), playerUI);
        }
        catch( AnvatoSDKException e )
        {
            e.printStackTrace();
            
            // SDK failures go to the log and to showNotification, whose runnable is empty, so no
            // message reaches the user.
            showNotification( "AnvatoSDK: " + e.getMessage() );
        }
    }
    
    /**
     * Does nothing unless SDK_READY has been seen and the SDK exists; a false load result or an
     * exception shows a dialog, while success makes playerUI visible.
     */
    private void playMCPVideo(String mcpid)
    {
        if (isSDKReady)
        {
            if( anvPlayerSDK != null )
            {
                try
                {
                    if( !anvPlayerSDK.video.load( mcpid, AnvatoGlobals.VideoType.VIDEO_TYPE_MCP ) )
                        playerUI.player.showMessageDialog("Play advanced VOD has failed.", "Cont.", new Bundle());
                    else
                        playerUI.setVisibility( View.VISIBLE );
                }
                catch( AnvatoSDKException e )
                {                 
                    playerUI.player.showMessageDialog("Play request has failed: " + e.getLocalizedMessage(),  "Cont.", new Bundle());
                }
            }
        }
    }

    @Override 
    public void onBackPressed()
    {
    	// The SDK sees the back press and is closed before the activity handles it.
    	if( anvPlayerSDK != null )
        {
        	anvPlayerSDK.onBackPressed();
        	anvPlayerSDK.anvato.close();
        }
        
        super.onBackPressed();
    }
    
    @Override 
    protected void onPause()
    {
        // The position is saved before pausing so onResume can restore the same playhead.
        if (videoPlayer != null) {
            // Pause the VideoPlayer and content/ad playhead
            videoPlayer.savePosition();
            videoPlayer.pauseVideo();
        }

        if( anvPlayerSDK != null )
            anvPlayerSDK.onPause();
        
        // super.onPause runs last, after the players have paused.
        super.onPause();
    }
    
    @Override 
    public void onResume()
    {
        // super.onResume runs first, and the players resume after it.
        super.onResume();

    	// Resume the content/ad playhead and VideoPlayer
        if (videoPlayer != null) {
            videoPlayer.restorePosition();
        }

        if( anvPlayerSDK != null )
            anvPlayerSDK.onResume();
        
        if( playerUI != null )
        	playerUI.onResume();
    }
      
    // == ButtonListener ==
    
    @Override
    public void onClick( View v )
    {
        // getResourceName gives "package:id/btn_xxx", so index 1 after splitting on "btn_" is the
        // button's suffix; an id with no "btn_" throws ArrayIndexOutOfBoundsException here.
        String buttonName = getResources().getResourceName( v.getId() ).split( "btn_" )[1];
            
        boolean isFound = false;
        
        // We use reflection here, and look for a 'method' with matching button name
        // so we can reference the method easily with the name of the button.
        Method m[] = AnvatoVideoPlayer.class.getDeclaredMethods();
        
        // Any declared method with the suffix's name is called with no arguments, so pauseResume,
        // stopVideo and close match their buttons.
        for( Method method : m )
        {
            if( method.getName().equals( buttonName ) )                
            {
                try
                {
                    // If invoke throws, the trace is printed, isFound stays false and the loop
                    // goes on to the next method.
                    method.invoke( this );
                    
                    isFound = true;
                    break;
                }
                catch( Exception e )
                {
                    e.printStackTrace();
                }
            }
        }
        
        // The VOD buttons have no matching method, so they fall through to here.
        if( !isFound && buttonName.startsWith( "playAdVod" ) )
        {
               // Only the last character is used as the index: for "playAdVod1" the index is 1 and
               // mContents[1] is played, so only single-digit suffixes work.
               int index = Integer.parseInt("" + buttonName.charAt( buttonName.length() - 1 )) ;
               
               playMCPVideo( this.mContents[index] );
        }
    }
    
    // == Private ==

    protected boolean onFullScreenClicked()
    {
        // Entering full screen fills the parent and hides the status and navigation bars with
        // sticky immersion, so swipes show them only briefly.
        if ( !isFullScreenActive )
        {
            // Brings playerUI above its siblings so full screen covers the button bar.
            playerUI.bringToFront();
            
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT );
            playerUI.setLayoutParams( param );
            
            getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                                  WindowManager.LayoutParams.FLAG_FULLSCREEN );

            playerUI.setSystemUiVisibility( View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        else
        {
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT );
            // Leaving full screen keeps the player above player_buttons so the controls are
            // visible again.
            param.addRule( RelativeLayout.ABOVE, R.id.player_buttons );
            playerUI.setLayoutParams( param );
            getWindow().clearFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN );
            
            playerUI.setSystemUiVisibility( View.SYSTEM_UI_FLAG_IMMERSIVE );
        }

        // The flag flips after the layout change and the new state is returned. The window
        // FLAG_FULLSCREEN is set when entering and cleared when leaving.
        isFullScreenActive = !isFullScreenActive;
        
        return isFullScreenActive;
    }
    
    /**
     * Finds playerUI and registers this activity as click listener for the SDK controls, the close
     * button and eight VOD buttons.
     */
    private void initUIElements()
    {
        DisplayMetrics dm = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics( dm );

        playerUI = (AnvatoPlayerUI)findViewById( R.id.anvatoPlayer );
        
        buttons = new ArrayList<>();            
        buttons.add( (Button)findViewById( R.id.btn_pauseResume ) );
        buttons.add( (Button)findViewById( R.id.btn_stopVideo ) );
        
        // These stay disabled until onDataEvent sees SDK_READY.
        disableButtons( buttons );
        
        for( Button button : buttons )
            button.setOnClickListener( this );
        
        ArrayList<Button> constantButtons = new ArrayList<>();
        
        // Close stays enabled at all times, because it also reopens the SDK after a close.
        constantButtons.add( (Button)findViewById(R.id.btn_close) );
        
        for( Button button : constantButtons )
            button.setOnClickListener( this );
        
        ArrayList<Button> vods = new ArrayList<>();
        
        vods.add((Button)findViewById(R.id.btn_playAdVod0));
        vods.add((Button)findViewById(R.id.btn_playAdVod1));
        vods.add((Button)findViewById(R.id.btn_playAdVod2));
        vods.add((Button)findViewById(R.id.btn_playAdVod3));
        vods.add((Button)findViewById(R.id.btn_playAdVod4));
        vods.add((Button)findViewById(R.id.btn_playAdVod5));
        vods.add((Button)findViewById(R.id.btn_playAdVod6));
        vods.add((Button)findViewById(R.id.btn_playAdVod7));
        
        // index only grows while labels remain: with 3 ids, buttons 0 to 2 show them and buttons 3
        // to 7 are hidden.
        int index=0;
        for( Button vodBt : vods )
        {
            vodBt.setOnClickListener(this);
            
            if ( index < mContents.length )
            {
                vodBt.setText(mContents[index++]);
            }
            else
            {
                vodBt.setVisibility(View.GONE);
            }
        }
    }        

    /**
     * Helpers used on SDK_READY and on close to toggle the SDK-dependent controls.
     */
    private void enableButtons(ArrayList<Button> buttons )
    {
        for( Button button : buttons )
            button.setEnabled( true );
    }
    
    private void disableButtons(ArrayList<Button> buttons )
    {
        for( Button button : buttons )
            button.setEnabled( false );
    }
    
    /**
     * The posted runnable has an empty body, so calls have no visible effect.
     */
    private void showNotification( final String content )
    {     
        runOnUiThread( new Runnable()
        {            
            public void run()
            {
            }
        });      
    }
    
     /**
      * Maps Messages ordinals to the pause/resume button: started enables it and shows "Pause",
      * resumed shows "Pause", paused shows "Play", and ended or playlist completed disables it and
      * shows "Play".
      */
     private void initBackgroundHandler()
     {
    	  uiHandler = new Handler( this.getMainLooper() )
    	  {
              @Override
              public void handleMessage( Message msg )
              {					              
                  // This check stands apart from the else-if chain below; since the codes differ,
                  // only one branch matches per message.
                  if( msg.what == Messages.VIDEO_STARTED.ordinal() )
                  {
                	  findViewById( R.id.btn_pauseResume ).setEnabled( true );
                	  ((Button)(findViewById( R.id.btn_pauseResume ))).setText( "Pause" );
                  }
                  
                  if (msg.what == Messages.VIDEO_RESUMED.ordinal() ){
                     ((Button) (findViewById(R.id.btn_pauseResume) )).setText( "Pause" );
                  }
                  else
                      if( msg.what == Messages.VIDEO_PAUSED.ordinal() ){
                  
                        Button pauseResumeBt  = ((Button)(findViewById( R.id.btn_pauseResume )));

                        pauseResumeBt.setText( "Play" );
                      }
                      else
                          if(  msg.what == Messages.VIDEO_ENDED.ordinal() ||
                                  msg.what == Messages.VIDEO_PLAYLIST_COMPLETED.ordinal() ){
                              findViewById( R.id.btn_pauseResume ).setEnabled( false );
                              ((Button) (findViewById(R.id.btn_pauseResume) )).setText( "Play" );
                          }
             }
          };
     }      
  
    /**
     * SDK callback that turns playback events into uiHandler messages so the button updates run on
     * the main thread, records start and stop with CompositeAnalytics, and returns false for every
     * event.
     */
    @Override
    public boolean onVideoEvent( VideoEvent event, Bundle bundle )
    {
    	// For example VIDEO_PAUSED sends ordinal 2, which the handler turns into a "Play" label.
    	if( event == VideoEvent.VIDEO_STARTED )
    	 {
            CompositeAnalytics.recordVideoStart(title);
    		 uiHandler.sendEmptyMessage( Messages.VIDEO_STARTED.ordinal() );
    	 }
    	 else
    		 if( event == VideoEvent.VIDEO_RESUMED )
    		 {
    			 uiHandler.sendEmptyMessage( Messages.VIDEO_RESUMED.ordinal() );
    		 }
    		 else
    			 if( event == VideoEvent.VIDEO_PAUSED )
    			 {
    				 uiHandler.sendEmptyMessage( Messages.VIDEO_PAUSED.ordinal() );
    			 }
    			 else
    				 if( event ==  VideoEvent.VIDEO_ENDED )
    				 {
                         CompositeAnalytics.recordVideoStop(title);
    					 uiHandler.sendEmptyMessage( Messages.VIDEO_ENDED.ordinal() );
    				 }
    				 else
    					 if( event ==  VideoEvent.VIDEO_PLAYLIST_COMPLETED )
    					 {
    						 uiHandler.sendEmptyMessage( Messages.VIDEO_PLAYLIST_COMPLETED.ordinal() );
    					 }
    					 else
    						 if( event ==  VideoEvent.VIDEOVIEW_FULLSCREEN_ON_REQUESTED || event == VideoEvent.VIDEOVIEW_FULLSCREEN_OFF_REQUESTED )
    						 {
    							 // Both fullscreen requests call the same toggle, so the result
    							 // depends only on isFullScreenActive, and the returned state is
    							 // ignored.
    							 onFullScreenClicked();
    						 }
                             else if (event ==  VideoEvent.STREAMINFO_ADPOD_STARTED ) {
                                 AnvtLog.d(TAG, "Pod bundle is " + bundle) ;
                             }
                             else if( event == VideoEvent.CHROMECAST_CONNECTED ) {

                                 // Send custom payload for verification.
                                 anvPlayerSDK.ccast.sendCustomMessage( UtilitiyChromecastFunctions.getChromecastVerificationPayload(
                                         AnvatoConfig.getInstance().anvack,
                                         AnvatoConfig.getInstance().secKey ) );
                             }

       // Every event ends here with false.
       return false;
    }

    /**
     * SDK data callback; only SDK_READY changes state here, and every event returns false.
     */
    @Override
    public boolean onDataEvent( DataEvent event, String message, Bundle bundle )
    {
        if( event.toString().contains( "ADOBE" ) )
        {                               
        	runOnUiThread( new Runnable()
        	    {            
                     public void run()
                     {
                     }
        	    });
        }
        
        // Once the SDK is ready the controls work, isSDKReady is set and targetChannel is played;
        // this repeats each time the SDK is reopened.
        if( event == DataEvent.SDK_READY )
        {        	
            enableButtons(buttons);
            
            isSDKReady = true;
            
            // Now when we have the SDK ready then play MCP
            playMCPVideo( targetChannel );
        }
        
        return false;
    }
    
    // == Buttons ==
        /**
         * This button pauses the video if playing and resumes if paused.
         */
        private void pauseResume()
        {
            if( isSDKReady )
            {
                if( anvPlayerSDK != null )
                {
                    // The status JSON decides the action: state "started" (any case) pauses; any
                    // other value, or a missing state (optString returns ""), resumes.
                    if ( anvPlayerSDK.video.getStatus().optString("state").equalsIgnoreCase("started") )
                    {
                        anvPlayerSDK.video.pause();
                    }
                    else
                    {
                        anvPlayerSDK.video.resume();
                    }
                }
            }
        }
        
        /**
         * This button stops the video.
         */
        private void stopVideo()
        {
            // Stop runs even before SDK_READY, as long as the SDK exists.
            if( anvPlayerSDK != null )
                anvPlayerSDK.video.stop();
        }
   
        /**
         * This button calls the close method and wait for it to close, then updates the UI.
         */
        private void close()
        {
            // Works as a toggle: with an SDK it closes and clears it and relabels the button
            // "Open"; with none it starts initializeAnvato and relabels it "Close".
            if( anvPlayerSDK != null )
            {
                // The flag drops first so playMCPVideo and pauseResume do nothing while closing.
                isSDKReady = false;
                
                Long startTime = System.currentTimeMillis();
                
                if ( anvPlayerSDK.anvato.close() )
                {   
                    // Elapsed time of a successful close, e.g. a start at 1000 ms and a return at
                    // 1042 ms gives 42 ms.
                    long closeTime = System.currentTimeMillis() - startTime;
                    
                    showNotification( "SDK Closed after " + closeTime + " ms." );
                }
                
                disableButtons( buttons );
                
                ((Button)findViewById( R.id.btn_close)).setText( "Open" );
                
                // Clearing the field lets the next click take the reopen branch and lets
                // initializeAnvato build a new SDK.
                anvPlayerSDK = null;
            }
            else
            {
                initializeAnvato();
                
                ((Button)findViewById( R.id.btn_close)).setText( "Close" );
            }
        }
        
        /**
         * Handler codes: uiHandler compares ordinal() values on both sending and receiving sides,
         * so reordering keeps them consistent.
         */
        private enum Messages
        {
            VIDEO_STARTED,
            VIDEO_RESUMED,
            VIDEO_PAUSED,
            VIDEO_ENDED,
            VIDEO_PLAYLIST_COMPLETED
        }



    /**
     * IMA state: the factory and loader are built in onCreate, the container per request, and
     * adsManager when ads load.
     */
    protected ImaSdkFactory sdkFactory;
    protected ImaSdkSettings sdkSettings;
    protected AdsLoader adsLoader;
    protected AdDisplayContainer container;
    protected AdsManager adsManager;
    /**
     * True once playVideo has run; the ad events use it to decide between pausing or resuming
     * content and starting it.
     */
    protected boolean contentStarted = false;

    /**
     * Starts content in the native player and sets contentStarted so later ad pause and resume
     * events act on it.
     */
    protected void playVideo() {
        videoPlayer.play();
        contentStarted = true;
    }

    // AdError Event Handler for when IMA has failed to play the Ad.
    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        // On any ad error content is started in the native player directly, and, as after a
        // completed ad, the ad holder is hidden and the Anvato SDK started unless it already runs.
        playVideo();
        findViewById(R.id.videoHolder).setVisibility(View.GONE);
        initializeAnvato();
    }
    // AdEvent Handler that determines whether to play Ad, resume Content, or end Content.
    @Override
    public void onAdEvent(AdEvent adEvent) {
        // Ad flow: LOADED starts ads, pause and resume requests control content, COMPLETED hands
        // over to the Anvato SDK, and ALL_ADS_COMPLETED releases the manager.
        switch (adEvent.getType()) {
            case LOADED:
                // AdEvent.AdEventType.LOADED will be fired when ads are ready to be played.
                // AdsManager.start() begins ad playback.
                adsManager.start();
                break;
            case CONTENT_PAUSE_REQUESTED:
                // AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED will be fired when the SDK wants to
                // play an ad.  Pause the content here if it has started.
                if(contentStarted) videoPlayer.pauseContent();
                break;
            // When no content has started yet, a resume request starts it through playVideo.
            case CONTENT_RESUME_REQUESTED:
                // AdEvent.AdEventType.CONTENT_RESUME_REQUESTED will be fired when ad  playback is
                // done and the content should resume.
                if(contentStarted) videoPlayer.resumeContent();
                else playVideo();
                break;
            case COMPLETED:
                // AdEvent.AdEventType.COMPLETED will be fired when a single ad is done playing.
                // Hide the ad player and start the Anvato SDK.

                findViewById(R.id.videoHolder).setVisibility(View.GONE);
                // COMPLETED fires after each single ad; only the first one of a pod starts the
                // Anvato SDK. Its SDK_READY data event then plays targetChannel.
                initializeAnvato();
                break;
            case ALL_ADS_COMPLETED:
                // AdEvent.AdEventType.ALL_ADS_COMPLETED will be fired when a group of ads are
                // done playing.  Release the AdsManager.
                adsManager.destroy();
                // The manager is not used after it is destroyed here.
                break;
            default:
                break;
        }
    }
    // AdsManager Loaded Event indicates that ads are ready to be played.
    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
        // The ads have finished loading and can now be accessed.
        // The AdsManager gives you some control over playback.
        adsManager = adsManagerLoadedEvent.getAdsManager();

        // Register the AdError listener.
        adsManager.addAdErrorListener(this);

        // Register the AdEvent listener.
        adsManager.addAdEventListener(this);

        // Initialize the AdsManager.
        adsManager.init();
    }

    /**
     * Reports content completion to the loader only while content is playing and a loader exists,
     * so IMA can run any ads scheduled after the content.
     */
    @Override
    public void onComplete() {
        if (videoPlayer.isContentPlaying() && adsLoader != null) {
            adsLoader.contentComplete();
        }
    }

    /**
     * Progress callbacks are accepted but ignored.
     */
    @Override
    public void onPlaybackProgress(int percentage) {
    }
}
