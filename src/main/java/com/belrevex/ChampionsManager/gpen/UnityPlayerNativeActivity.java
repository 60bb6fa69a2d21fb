/*
 * Hosts the Unity player as the activity's whole content view and hands each Android lifecycle,
 * result, intent and configuration callback on to a matching static hook on SGPPlugin. The
 * player's own resume, pause and quit run next to the plugin hooks, so the two stay in step.
 * onCreate has to run first, because it builds the player and points SGPPlugin.mainActivity at
 * this activity, and every later callback uses both.
 */
package com.belrevex.ChampionsManager.gpen;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ralrevia.sgpsdk.SGPPlugin;
import com.unity3d.player.UnityPlayer;

/**
 * Shows the Unity player and hands each lifecycle call on to SGPPlugin, which starts the SDK and
 * registers the game's handlers in onCreate.
 */
public class UnityPlayerNativeActivity extends Activity {

    /**
     * Created only in onCreate, so every other callback here depends on onCreate having run.
     */
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        // mainActivity is set before OnCreate and Init, so it is already in place when they run.
        SGPPlugin.mainActivity = this;
        SGPPlugin.OnCreate();
        SGPPlugin.Init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        SGPPlugin.OnStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SGPPlugin.OnRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player resumes before the plugin hook and, in onPause, pauses before it, after the
        // framework's own call in both cases.
        mUnityPlayer.resume();
        SGPPlugin.OnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
        SGPPlugin.OnPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SGPPlugin.OnStop();
    }

    @Override
    protected void onDestroy() {
        // The player quits and the plugin is told before super.onDestroy, so both tear down while
        // the activity is still alive.
        mUnityPlayer.quit();
        SGPPlugin.OnDestroy();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SGPPlugin.OnConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SGPPlugin.OnActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SGPPlugin.OnNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SGPPlugin.OnSaveInstanceState(outState);
    }

    /** The back key belongs to the game, which leaves through SDK_Exit. */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the framework's default finish never happens
        // here; the key reaches only SGPPlugin.
        SGPPlugin.OnBackPressed();
    }
}
