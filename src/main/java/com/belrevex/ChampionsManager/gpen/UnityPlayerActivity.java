/*
 * Declares an activity subclass that adds no members, so all its behavior comes from
 * UnityPlayerNativeActivity.
 */
package com.belrevex.ChampionsManager.gpen;

public class UnityPlayerActivity extends UnityPlayerNativeActivity{
	
}
