/*
 * Plays a full-screen guide video from the app's own resources, with no playback controls, a back
 * button and a replay button. onCreate finds the views, wires their listeners and calls
 * initialize, which picks one of two resource URIs from a preference and plays it from the start.
 * When playback ends, only the replay button appears, and tapping it runs initialize again.
 * onPause stores the current position in savedPosition and pauses, and onResume seeks back to that
 * position and restarts playback.
 */
package com.mm.android.phone.guide;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.VideoView;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.utils.LogUtil;

import sdk.AppContext;

public class GuideVideoActivity extends BaseActivity {

    private VideoView videoView;
    private ImageView backButton;
    private ImageView replayButton;
    /**
     * Playback position saved in onPause; it stays 0 until a pause happens after playback has
     * moved, so the onResume right after onCreate does not seek.
     */
    private int savedPosition;

    private void bindEvent() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFinishing()) {
                    GuideVideoActivity.this.finish();
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                replayButton.setVisibility(View.VISIBLE);
            }
        });
        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the video path through initialize, so a replay always starts at position
                // 0 instead of resuming at the end.
                initialize();
                replayButton.setVisibility(View.GONE);
            }
        });
    }

    private void playFrom(int position) {
        // Seeks before start so playback begins at the requested position.
        videoView.seekTo(position);
        videoView.requestFocus();
        videoView.start();
    }

    private void playVideo(String url) {
        videoView.setVideoPath(url);
        // A null controller means no on-screen playback controls are shown.
        videoView.setMediaController(null);
        playFrom(0);
    }

    private void initView() {
        videoView = (VideoView) findViewById(R.id.videoView);
        backButton = (ImageView) findViewById(R.id.title_left_image);
        replayButton = (ImageView) findViewById(R.id.iv_guide_video_replay);
    }

    private void initialize() {
        String url = "android.resource://" + getPackageName() + "/2131689485";

        // The preference picks the alternate video resource; otherwise the default one is kept.
        if (AppContext.getPreferenceProvider().useAlternateGuideVideo()) {
            url = "android.resource://" + getPackageName() + "/2131689486";
        }
        playVideo(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so these calls come ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_video);
        initView();
        bindEvent();
        initialize();
    }

    @Override
    protected boolean initImmerse() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.suspend();
        }
    }

    @Override
    protected void onPause() {
        int currentPosition = videoView.getCurrentPosition();
        // Only a positive position is stored, so a reading of 0 does not overwrite an earlier real
        // position; pausing at 12000 sets savedPosition to 12000, and onResume then seeks there.
        if (currentPosition > 0) {
            savedPosition = currentPosition;
        }
        super.onPause();
        videoView.pause();
        LogUtil.d("onPause（）-> mCurrentPosition:" + savedPosition);

    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d("onResume（）-> mCurrentPosition:" + savedPosition);
        if (savedPosition > 0) {
            playFrom(savedPosition);
        }

    }
}
