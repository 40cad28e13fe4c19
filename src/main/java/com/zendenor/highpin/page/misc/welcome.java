/*
 * Shows a full-screen intro screen with a four-page image pager and a SurfaceView that plays a
 * video bundled as a raw resource. Playback needs two things: the player must be prepared and the
 * surface must exist. Both callbacks call tryPlayVideo, so whichever arrives second starts the
 * video, and a mask view is hidden shortly after. When the video completes, the user goes to the
 * main tab screen if logged in, or to signin otherwise. Tapping the last page, or dragging on it,
 * opens signin the first time and just finishes later. The player is paused when the surface goes
 * away and is released in onDestroy.
 */
package com.zendenor.highpin.page.misc;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.R;
import com.zendenor.highpin.page.auth.signin;
import com.zendenor.highpin.page.tabs.main;
import com.zendenor.highpin.tool.caches.Config;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.helper.Jumper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class welcome extends BaseActivity implements SurfaceHolder.Callback {
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Holds the flags that the click, scroll and completion handlers read and write: welcomed,
     * login status, welcomed version and tab chance.
     */
    Config config;
    ViewPager viewPager;
    List<View> views;
    private View mask;
    private SurfaceView           surfaceView;
    /**
     * prepared and surfaceCreated are the two conditions tryPlayVideo waits for; onPrepared sets
     * the first, and the surface callbacks set and clear the second.
     */
    private boolean               prepared;
    private boolean               surfaceCreated;
    private android.media.MediaPlayer player;


    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.misc_welcome_first);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        config = new Config(baseActivity);
        views = new ArrayList<View>();

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        surfaceView = (SurfaceView) findViewById(R.id.surface);
        mask = findViewById(R.id.surface_mask);

        // After the loop this holds the last inflated page, so the click listener below is
        // attached only to the fourth page.
        View addItem = null;
        // views was created empty just above, so the loop runs and builds one page per drawable,
        // four in all.
        if (views.size() == 0) {
            for (int drawable : new int[]{R.drawable.img_welcome_1, R.drawable.img_welcome_2, R.drawable.img_welcome_3, R.drawable.img_welcome_4}) {
                addItem = LayoutInflater.from(this).inflate(R.layout.page_welcome, null);
                ImageView iv = (ImageView) addItem.findViewById(R.id.iv_page_welcome);
                iv.setImageResource(drawable);
                views.add(addItem);
            }
        }

        // 最后一个添加监听 按钮
        if (addItem != null) {
            addItem.setClickable(true);
            addItem.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    // First run: it marks the user as welcomed, opens signin and sets
                    // isWelcomeToLogin on the application; in every case the activity then
                    // finishes.
                    if (!config.getWelcomed()) {
                        config.setWelcomed(true);
                        Intent gotoLogin = new Intent();
                        gotoLogin.setClass(baseActivity, signin.class);
                        startActivity(gotoLogin);
                        baseActivity.application.isWelcomeToLogin = true;
                        finish();
                    }
                    finish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }


        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages are inflated once and reused, so removing the cached view for this
                // position is enough; instantiateItem adds the same view back later.
                container.removeView(views.get(position));
            }

            @Override
            public int getItemPosition(Object object) {
                return super.getItemPosition(object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(views.get(position));
                return views.get(position);
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // instantiateItem returns the page view itself, so a page matches its key only by
                // identity.
                return arg0 == arg1;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Holds the latest state from onPageScrollStateChanged, so onPageScrolled can tell a
            // finger drag apart from settling.
            int scrollState;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // With four pages this fires when position is 3 while the user is still dragging,
                // which means trying to swipe past the end; it then leaves the same way as a tap
                // on the last page.
                if (position == views.size() - 1 && scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
                    if (!config.getWelcomed()) {
                        config.setWelcomed(true);
                        Intent gotoLogin = new Intent();
                        gotoLogin.setClass(baseActivity, signin.class);
                        startActivity(gotoLogin);
                        baseActivity.application.isWelcomeToLogin = true;
                        finish();
                    }
                    finish();
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
            }
        });


        // Registers this activity, so surfaceCreated and surfaceDestroyed bind and unbind the
        // player's display and drive the surfaceCreated flag.
        surfaceView.getHolder().addCallback(this);

        player = new android.media.MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);

        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Log.d(TAG, "onPrepared");
                prepared = true;
                tryPlayVideo();
            }
        });

        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                // The size comes from a fixed 1080x1920 ratio (0.5625). Example: a 1080x2340 view
                // has ratio 0.4615, which is below 0.5625, so the else branch gives width
                // 2340*0.5625=1316 and height 2340. The surface fills the height and overflows the
                // width, centred by the gravity. A 1440x2000 view (ratio 0.72) gives width 1440
                // and height 1440*1920/1080=2560.
                float videoWidth = 1080;
                float videoHeight = 1920;
                float viewWidth = surfaceView.getWidth();
                float viewHeight = surfaceView.getHeight();

                Log.d(TAG, "viewWidth = " + viewWidth + ",videoHeight = " + videoHeight + ",videoWidth = " + videoWidth);
                final float videoRatio = videoWidth / videoHeight;
                final float viewRatio = viewWidth / viewHeight;
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
                lp.gravity = Gravity.CENTER;
                if (viewRatio >= videoRatio) {
                    lp.width = (int) viewWidth;
                    lp.height = (int) (viewWidth * (videoHeight / videoWidth));

                } else {
                    lp.width = (int) (viewHeight * (videoWidth / videoHeight));
                    lp.height = (int) viewHeight;
                }
                surfaceView.setLayoutParams(lp);
            }
        });
        player.setOnCompletionListener(
                new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(android.media.MediaPlayer mediaPlayer) {
                        Log.d(TAG, "video onCompletion");
                        // Stores a fixed welcomed-version string before leaving, whichever branch
                        // follows.
                        config.setWelcomedVersion("624");
                        if (config.getLoginStatus()) {
                            // A second Config instance sets the tab chance just before jumping to
                            // main.
                            Config config1 = new Config(baseActivity);
                            config1.setTabChance("chance");
                            Jumper jumper = new Jumper(baseActivity);
                            jumper.jumpto(main.class);
                            // Passing 0,0 removes the transition animation, so the switch from the
                            // video to the next screen is not animated.
                            overridePendingTransition(0,0);
                            welcome.this.finish();

                        } else {
                            Intent gotoLogin = new Intent();
                            gotoLogin.setClass(baseActivity, signin.class);
                            startActivity(gotoLogin);
                            overridePendingTransition(0,0);
                            baseActivity.application.isWelcomeToLogin = true;
                            finish();
                        }
                    }
                }
        );

        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                Log.d(TAG, "onError what = " + what + ", extra = " + extra);

                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // onCompletion; the user is then not navigated away by an error.
                return true;
            }
        });
        // Setting the source and calling prepare are posted 10 ms later rather than run inline.
        // The source is the raw resource's offset and length inside the package file, and the
        // descriptor is closed once setDataSource has it. On IOException prepared stays false, so
        // the video never starts and the mask stays visible.
        surfaceView.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.welcome);
                    player.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                    file.close();
                    player.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, 10);

    }

    private void tryPlayVideo() {
        // The isPlaying check stops a second start once playback runs. After surfaceDestroyed has
        // paused the video, prepared is still true, so the next surfaceCreated resumes playback
        // here.
        if (!player.isPlaying() && prepared && surfaceCreated) {
            player.start();
            // The mask covering the surface is hidden 200 ms after start.
            mask.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mask != null) {
                        mask.setVisibility(View.GONE);
                    }
                }
            }, 200);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The display is bound before the flag is set, so tryPlayVideo never starts the player
        // without a surface.
        player.setDisplay(holder);
        surfaceCreated = true;
        Log.d(TAG, "surfaceCreated ");

        tryPlayVideo();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(TAG, "surfaceChanged width = " + width + ", height = " + height);

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "surfaceDestroyed ");
        // Clearing the flag stops tryPlayVideo from starting without a display. Using pause rather
        // than stop keeps the player prepared, so start() can resume later.
        surfaceCreated = false;
        try {
            if (player.isPlaying()) {
                player.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back presses are ignored, so this screen is left only through the click, drag and completion
     * handlers.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stop is called only while playing; release then frees the player, which must not be used
        // afterwards.
        if (player.isPlaying()) {
            player.stop();
        }
        player.release();
    }
}
