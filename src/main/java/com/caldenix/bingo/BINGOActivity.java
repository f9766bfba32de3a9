/*
 * Runs a single-screen bingo game. It builds a 5x5 card whose columns hold five sorted numbers
 * from 1–15, 16–30 and so on. A timer then draws one ball every 7 seconds from the card's pool and
 * shows it, optionally announcing it by chaining recorded letter and number sounds. A tap above
 * the square card toggles the announcements, and a tap on the card marks the touched square.
 * BingoCard holds the shared state: the undrawn pool, the column just generated, and a cursor
 * whose view IDs setNum, clear and bloop look up. When the pool runs out the timer is cancelled
 * and the five letters are called.
 */
package com.caldenix.bingo;

import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class BINGOActivity extends ActionBarActivity implements View.OnTouchListener {

    SoundPool soundPool;
    HashMap<Integer, Integer> soundPoolMap;
    AudioManager audioManager;
    float leftVolume;
    float rightVolume;

    TextView ballTxt;
    TextView bloopTxt;
    ImageView ballImg;
    ImageView bloopImg;
    ImageView cardImg;
    public static final int BLOOP = R.drawable.bloop;
    public static final int CLEAR = R.drawable.clear;
    /**
     * Milliseconds both before the first draw and between draws; play() has its own delay
     * parameter that hides this field inside it.
     */
    public static final int delay = 7000;
    BingoCard card;
    Timer timer;

    /**
     * Starts off and is flipped only by a tap above the card; the timer reads it before each
     * announcement.
     */
    boolean sound_enabled = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bingo);
        ballTxt = (TextView) findViewById(R.id.ballText);
        ballImg = (ImageView) findViewById(R.id.ballImage);
        card = new BingoCard(R.id.cardImage);
        cardImg = (ImageView) findViewById(R.id.cardImage);
        cardImg.setOnTouchListener(this);
        // Must run after the card exists; it leaves card.balls holding the full 75-ball pool for
        // the timer.
        newcard();

        // Load the sound
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        soundPoolMap = new HashMap<Integer, Integer>();
        // Keys 1–28 match the indexes of card.sound_ids, and sound_ids[0] is skipped, so the sound
        // numbers used by say() line up with the array.
        for (int i=1; i<=card.sounds; i++) {
          soundPoolMap.put(i, soundPool.load(this, card.sound_ids[i], 1));
        }
        
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        float curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Announcements play at the current music volume as a 0–1 fraction read once here, e.g. 9
        // of 15 gives 0.6 on both channels.
        leftVolume = curVolume / maxVolume;
        rightVolume = curVolume / maxVolume;

        
        timer = new Timer();
        //Set the schedule function and rate
        timer.scheduleAtFixedRate(new TimerTask() {

                @Override
                public void run() {
                runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Removes one random two-character code from the undrawn pool; it comes back
                    // empty only once all 75 have been drawn.
                    String drawn = card.pick(1, card.balls);
                    if (drawn.length() != 0) {
                        // Turns the code into the text shown and spoken, e.g. "G9" becomes "G55"
                        // (46 + 9).
                        String ball = card.ball_to_num(drawn, false);
                        ballTxt.setText(ball);
                        if (sound_enabled) {
                            // The voice sleeps between words, so it runs off the UI thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    say(ball);
                                }
                            }).start();
                        }
                    } else {
                        if (sound_enabled) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    say_bingo();
                                }
                            }).start();
                        }
                        // Cancelling ends the draws; nothing in this class schedules them again.
                        timer.cancel();
                    }
                }
                });
                }
            },
            //Set how long before to start calling the TimerTask (in milliseconds)
            delay,
            //Set the amount of time between each execution (in milliseconds)
            delay);
    }

    @Override
    protected void onDestroy() {
        // The calls stop and the sounds are freed with the screen; a new screen starts its own.
        timer.cancel();
        soundPool.release();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_bingo, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.action_clear:
            // Resets the card and the undrawn pool, so drawing starts again from all 75 balls if
            // the timer is still running.
            newcard();
            break;
        case R.id.action_about:
            startActivity(new Intent("com.caldenix.bingo.ABOUT"));
            break;
        case R.id.action_quit:
            fin();
            break;
        case R.id.bingo_theme:
            // Themes swap only the card's background picture; numbers and marks sit in their own
            // views and stay as they are.
            cardImg.setImageResource(R.drawable.bingo);
            break;
        case R.id.blue_bingo_theme:
            cardImg.setImageResource(R.drawable.blue_bingo);
            break;
        case R.id.capitol_bingo_theme:
            cardImg.setImageResource(R.drawable.capitol_bingo);
            break;
        case R.id.classic_bingo_theme:
            cardImg.setImageResource(R.drawable.classic_bingo);
            break;
        default:
        }
        // Every choice also reaches the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the initial press is handled; moves and releases return false.
        if( event.getAction() == MotionEvent.ACTION_DOWN )
        {
            int x = (int)event.getX();
            int y = (int)event.getY();
            int w = v.getWidth();
            int h = v.getHeight();
            // The strip above the square card, as tall as the view's height minus its width, works
            // as the sound switch.
            if (y < card.set_top(w,h)) {
                if (sound_enabled)
                {
                    sound_enabled = false;
                    ballImg.setImageResource(R.drawable.muted_ball);
                } else {
                    sound_enabled = true;
                    ballImg.setImageResource(R.drawable.unmuted_ball);
                }
            } else {
                // Moves the card's cursor to the touched square; BingoCard.touch does the mapping.
                card.touch(x, y, w, h);
            }
            // Marks whichever square the cursor names; after a sound toggle that is the last
            // square chosen, marked again.
            bloopImg = (ImageView) findViewById(card.cursor.image);
            bloopImg.setImageResource(BLOOP);
            return true;
        }
        return false;
    }

    /**
     * Blanks all 25 squares, then fills each column with five distinct numbers from its letter's
     * range, sorted top to bottom, e.g. B might get 2, 5, 9, 11, 14.
     */
    private void newcard() {
        for (int i=0; i<5; i++) {
            for (int j=0; j<5; j++) {
                clear(i, j);
            }
        }
        // Each setup overwrites card.column, so its values are copied to the views before the next
        // column is picked.
        card.setup(card.pick(5, card.b_set));
        for (int i=0; i<5; i++) {
            setNum(0, i, card.column[i]);
        }
        card.setup(card.pick(5, card.i_set));
        for (int i=0; i<5; i++) {
            setNum(1, i, card.column[i]);
        }
        card.setup(card.pick(5, card.n_set));
        for (int i=0; i<5; i++) {
            // Row 2 of the N column is the free square: a number is drawn for it but not shown,
            // and it is marked below.
            if (i != 2) setNum(2, i, card.column[i]);
        }
        card.setup(card.pick(5, card.g_set));
        for (int i=0; i<5; i++) {
            setNum(3, i, card.column[i]);
        }
        card.setup(card.pick(5, card.o_set));
        for (int i=0; i<5; i++) {
            setNum(4, i, card.column[i]);
        }
        bloop(2,2);
        // The column picks above left card.balls holding the last column's leftovers; this
        // restores the full pool the timer draws from.
        card.zap();
    }

    /**
     * clear, bloop and setNum all work by moving the shared cursor first, so it is left on the
     * last square they touched.
     */
    public void clear(int col, int row) {
        card.setCursor(col, row);
        bloopImg = (ImageView) findViewById(card.cursor.image);
        bloopImg.setImageResource(CLEAR);
    }

    public void bloop(int col, int row) {
        card.setCursor(col, row);
        bloopImg = (ImageView) findViewById(card.cursor.image);
        bloopImg.setImageResource(BLOOP);
    }

    public void setNum(int col, int row, int num) {
        card.setCursor(col, row);
        bloopTxt = (TextView) findViewById(card.cursor.text);
        bloopTxt.setText(String.valueOf(num));
    }

    /**
     * Sleeps on the calling thread before playing, so delays add up: say_bingo takes about 2.6 s
     * (0+750+750+550+550). The timer runs it on a thread of its own. The sound number goes
     * straight to SoundPool as its ID.
     */
    public void play(int sound, long delay) {
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        soundPool.play(sound, leftVolume, rightVolume, 1, 0, 1f);
    }

    
    /**
     * Plays the five letter sounds in order as the end-of-game call.
     */
    public void say_bingo() {
        play(1, 0);
        play(2, 750);
        play(3, 750);
        play(4, 550);
        play(5, 550);
    }
    
    public void say(String ball) {
        // ball has the form ball_to_num gives with the letter shown, e.g. "N38"; the letter sound
        // plays at once.
        String let = ball.substring(0,1);
        int num = Integer.valueOf(ball.substring(1));
        switch (let) {
        case "B":
            play(1, 0);
            break;
        case "I":
            play(2, 0);
            break;
        case "N":
            play(3, 0);
            break;
        case "G":
            play(4, 0);
            break;
        case "O":
            play(5, 0);
            break;
        }
        // nums[n] is the sound number for the word n, 0 through 15; pres[t] is the word for t
        // tens, and its first two entries are never read because that branch sees only tens from 2
        // to 7.
        int[] nums = {6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21};
        int[] pres = {6,6,23,24,25,26,27,28};
        int tens, ones;
        // Up to 15 the number is one word, e.g. 8 plays nums[8] = 14, the "eight" recording.
        if (num < 16) {
            play(nums[num], 1250);
        } else {
            tens = num / 10;
            ones = num - (tens*10);
            // 16 to 19 are the ones word followed by "teen", e.g. 17 plays seven, then sound 22.
            if (num < 20) {
                play(nums[ones], 1250);
                play(22, 750);
            } else {
                // From 20 the tens word comes first and a ones word follows unless ones is 0, e.g.
                // 45 plays pres[4] = 25 then nums[5] = 11, while 60 plays sixty alone.
                play(pres[tens], 1250);
                if (ones > 0) {
                    play(nums[ones], 750);
                }
            }
        }
    }
    
    /**
     * Stops the draws and ends the whole process rather than only closing this screen.
     */
    private void fin() {
        timer.cancel();
        System.exit(0);
    }
    
 
 
	/**
	 * Banner ad fragment: its layout is inflated in onCreateView, and the ad is looked up and
	 * requested once the activity exists.
	 */
	public static class AdFragment extends Fragment {
    	
    	private AdView mAdView;
    	
    	@Override public void onActivityCreated(Bundle savedInstanceState) {
    		super.onActivityCreated(savedInstanceState);
    		mAdView = (AdView) this.getView().findViewById(R.id.adView);
		    // The request marks the emulator as a test device.
		    AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		    mAdView.loadAd(adRequest);
    	}
	 
    	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    		return inflater.inflate(R.layout.fragment_ad, container, false);
    	}
        
        /**
         * mAdView stays null until onActivityCreated, so each lifecycle forward checks it first.
         */
        @Override public void onPause() {
            if (mAdView != null) {
              mAdView.pause();
            }
            super.onPause();
          }
        @Override public void onResume() {
            super.onResume();
            if (mAdView != null) {
              mAdView.resume();
            }
          }
        
        /** Called before the fragment is destroyed. */
        @Override public void onDestroy() {
            if (mAdView != null) {
              mAdView.destroy();
            }
            super.onDestroy();
          }

    }
}
